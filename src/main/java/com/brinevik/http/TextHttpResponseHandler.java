/*
 * AsyncHttpClient calls sendResponseMessage or sendFailureMessage on its worker thread. The
 * handler works out the status and body there, then posts one Runnable to the main looper that
 * runs the matching callback. onFinish sits in a finally block, so it runs even when onSuccess or
 * onFailure throws.
 */
package com.brinevik.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Reads the response body as text and reports it on the main thread: status 2xx to onSuccess,
 * any other status to onFailure with an HttpResponseException, no response to onFailure with
 * status 0. onFinish follows either.
 */
public abstract class TextHttpResponseHandler implements ResponseHandlerInterface {
    private final String encoding;
    /**
     * Bound to the main looper, so callbacks reach the UI thread whichever thread built the
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TextHttpResponseHandler() {
        this("UTF-8");
    }

    public TextHttpResponseHandler(String encoding) {
        this.encoding = encoding;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    public void onFinish() {
    }

    @Override
    public void sendResponseMessage(HttpResponse response) throws IOException {
        final int statusCode = response.getStatusLine().getStatusCode();
        final Header[] headers = response.getAllHeaders();
        // The body is read here, before posting, because AsyncHttpClient closes the response as
        // soon as this method returns. A read error propagates to its catch and arrives as
        // sendFailureMessage.
        final String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), encoding);
        // Any status below 300 counts as success. For example, 404 gives
        // HttpResponseException(404, reason), and onFailure still gets the body.
        final Throwable error = statusCode >= 300
                ? new HttpResponseException(statusCode, response.getStatusLine().getReasonPhrase()) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (error == null) {
                        onSuccess(statusCode, headers, body);
                    } else {
                        onFailure(statusCode, headers, body, error);
                    }
                } finally {
                    onFinish();
                }
            }
        });
    }

    @Override
    public void sendFailureMessage(final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Status 0 with null headers and body marks a request that got no response.
                    onFailure(0, null, null, error);
                } finally {
                    onFinish();
                }
            }
        });
    }
}
