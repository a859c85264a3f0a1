/*
 * Wraps one AsyncHttpClient built from the constructor's timeouts and retry count. Every call that
 * carries a body ends in the private post, which wraps the text in a UTF-8 StringEntity. Bodies
 * from postWithoutContext and postWithParams pass through merge first. postEntity sends its body
 * unchanged, and a null body makes it a GET. merge reads paramMerger when each request is sent, so
 * setParamMerger affects every later call.
 */
package app.net.api;

import android.content.Context;

import app.net.body.RequestBody;

import com.brinevik.http.AsyncHttpClient;
import com.brinevik.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Consts;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;

/**
 * 通过一个AsyncHttpClient发送请求；设置了ParamMerger时，请求体先经它按请求的密钥处理再发送
 */
public class HttpHelper {
    private final AsyncHttpClient client;
    /**
     * Null until setParamMerger is called; while it is null, merge returns the body unchanged and
     * the key has no effect.
     */
    private ParamMerger paramMerger;

    public interface ParamMerger {
        /**
         * Returns what goes on the wire for the body data of a request made with key.
         */
        String merge(String data, String key);
    }

    public HttpHelper(int connectTimeout, int socketTimeout, int maxRetries) {
        client = new AsyncHttpClient(connectTimeout, socketTimeout, maxRetries);
    }

    public AsyncHttpClient getClient() {
        return client;
    }

    public void setParamMerger(ParamMerger paramMerger) {
        this.paramMerger = paramMerger;
    }

    public void setSslSocketFactory(LayeredConnectionSocketFactory sslSocketFactory) {
        client.setSslSocketFactory(sslSocketFactory);
    }

    public List<Cookie> getCookies() {
        return client.getCookieStore().getCookies();
    }

    public void clearCookies() {
        client.getCookieStore().clear();
    }

    public void postWithoutContext(String url, RequestBody requestBody, ResponseHandlerInterface handler, String key) {
        // The content type comes from the RequestBody itself; postWithParams instead takes it from
        // the caller.
        post(url, merge(requestBody.getBody(), key), requestBody.getContentType(), handler);
    }

    public void postWithParams(Context context, String url, String data, String contentType,
                               ResponseHandlerInterface handler, String key) {
        post(url, merge(data, key), contentType, handler);
    }

    /**
     * With no data this is a GET (HttpClientManager.getAsync); data is POSTed as it is.
     */
    public void postEntity(Context context, String url, String data, String contentType, ResponseHandlerInterface handler) {
        if (data == null) {
            client.get(url, handler);
        } else {
            post(url, data, contentType, handler);
        }
    }

    private String merge(String data, String key) {
        // The key is handed over exactly as the caller passed it, null included, so its meaning is
        // up to the merger.
        return paramMerger == null ? data : paramMerger.merge(data, key);
    }

    private void post(String url, String body, String contentType, ResponseHandlerInterface handler) {
        // The body is always encoded as UTF-8, whatever charset contentType names.
        client.post(null, url, new StringEntity(body, Consts.UTF_8), contentType, handler);
    }
}
