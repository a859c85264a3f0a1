package com.brinevik.http;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Receives the outcome of a request sent by AsyncHttpClient, on the request's thread.
 */
public interface ResponseHandlerInterface {

    /**
     * Reads the response (any status code) and reports it.
     */
    void sendResponseMessage(HttpResponse response) throws IOException;

    /**
     * Reports a request that got no response, e.g. no connection or a timeout.
     */
    void sendFailureMessage(Throwable error);
}
