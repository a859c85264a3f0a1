package com.brinevik.http;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Sends requests on background threads through one Apache HttpClient, which keeps the cookies
 * (the server session) and adds the headers set with addHeader to every request, including
 * those sent directly through getHttpClient(). https works once setSslSocketFactory is called.
 * HttpClient's own SSLConnectionSocketFactory is never used: Android's framework (and so
 * Robolectric's) carries older org.apache.http.conn.ssl classes that break its initialisation.
 */
public class AsyncHttpClient {
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    private final CookieStore cookieStore = new BasicCookieStore();
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private final RequestConfig requestConfig;
    private final int maxRetries;
    private volatile CloseableHttpClient httpClient;

    public AsyncHttpClient(int connectTimeout, int socketTimeout, int maxRetries) {
        requestConfig = RequestConfig.custom().setConnectTimeout(connectTimeout).setSocketTimeout(socketTimeout).build();
        this.maxRetries = maxRetries;
        setSslSocketFactory(null);
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * Builds a new HttpClient with this factory for https; cookies and headers carry over.
     */
    public void setSslSocketFactory(LayeredConnectionSocketFactory sslSocketFactory) {
        RegistryBuilder<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        if (sslSocketFactory != null) {
            schemes.register("https", sslSocketFactory);
        }
        httpClient = HttpClients.custom()
                .setConnectionManager(new PoolingHttpClientConnectionManager(schemes.build()))
                .setDefaultCookieStore(cookieStore)
                .setDefaultRequestConfig(requestConfig)
                .setRetryHandler(new DefaultHttpRequestRetryHandler(maxRetries, false))
                .addInterceptorLast(new HttpRequestInterceptor() {
                    @Override
                    public void process(HttpRequest request, HttpContext context) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            request.setHeader(header.getKey(), header.getValue());
                        }
                    }
                })
                .build();
    }

    public void get(String url, ResponseHandlerInterface responseHandler) {
        send(new HttpGet(url), responseHandler);
    }

    /**
     * contentType, when given, replaces the entity's Content-Type; context is not used.
     */
    public void post(Context context, String url, HttpEntity entity, String contentType,
                     ResponseHandlerInterface responseHandler) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        if (contentType != null) {
            post.setHeader("Content-Type", contentType);
        }
        send(post, responseHandler);
    }

    private void send(final HttpUriRequest request, final ResponseHandlerInterface responseHandler) {
        final CloseableHttpClient client = httpClient;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try (CloseableHttpResponse response = client.execute(request)) {
                    responseHandler.sendResponseMessage(response);
                } catch (IOException | LinkageError e) {
                    // A connect timeout arrives as NoSuchMethodError: the framework's older
                    // ConnectTimeoutException lacks the constructor HttpClient 4.5 calls.
                    responseHandler.sendFailureMessage(e);
                }
            }
        });
    }
}
