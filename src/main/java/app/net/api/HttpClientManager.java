/*
 * Static facade over one shared HttpHelper, created at class load with a user-agent header and
 * used for most requests and for cookies. refreshCertificates applies the fixed SSL factory to
 * that shared helper. sendRequestWithTimeout instead builds a fresh helper on each call, with
 * 30000 as its second constructor argument in place of 65000, and copies over the fixed SSL
 * factory and any interceptor stored by setInterceptor.
 */
package app.net.api;

import app.net.body.RequestBody;

import com.brinevik.http.AsyncHttpClient;
import com.brinevik.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 访问网络
 *
 */
@Deprecated
public class HttpClientManager {
    private static HttpHelper helper;
    private static HttpHelper.ParamMerger paramMerger;

    static {
        helper = new HttpHelper(20000, 65000, 3);
        // getClient works here only because helper is assigned on the line above; inside this
        // static block the order matters.
        getClient().addHeader("user-agent", "android");
    }

    /**
     * 只设置ConnectionTimeout和SocketTimeout，不设置请求上下文
     */
    public static void sendRequestWithTimeout(String urlStr, RequestBody requestBody, ResponseHandlerInterface handler, String key) {
        HttpHelper httpHelper = new HttpHelper(20000, 30000, 3);
        httpHelper.getClient().addHeader("user-agent", "android");
        httpHelper.setSslSocketFactory(SslSocketUtil.getFixedSslFactory());
        if (paramMerger != null) {
            httpHelper.setParamMerger(paramMerger);
        }

        httpHelper.postWithoutContext(urlStr, requestBody, handler, key);
    }

    /**
     * 请参考HttpHelper的用法，尽量少用这个
     */
    public static AsyncHttpClient getClient() {
        return helper.getClient();
    }

    /**
     * 获得Cookies
     */
    public static List<Cookie> getCookies() {
        return helper.getCookies();
    }

    /**
     * 发送异步请求
     */
    public static void sendRequestAsync(String urlStr, RequestBody requestBody, ResponseHandlerInterface handler, String key) {
        helper.postWithoutContext(urlStr, requestBody, handler, key);
    }

    /**
     * 异步Get方法
     */
    public static void getAsync(String urlString, String data,
                                ResponseHandlerInterface hander) {
        // Sends data through helper.postEntity, passing null for the first and fourth arguments.
        helper.postEntity(null, urlString, data, null, hander);
    }

    /**
     * 异步Post方法
     */
    public static void postAsync(String urlString, String data,
                                 ResponseHandlerInterface hander, String key) {

        helper.postWithParams(null, urlString, data, null, hander, key);
    }

    /**
     * 取消所有请求
     */
    public static void cancelAll() {
        // Acts only by clearing the shared helper's cookies.
        helper.clearCookies();
    }

    /**
     * 设置发送前对执行方法的参数对象的拦截合并
     */
    public static void setInterceptor(HttpHelper.ParamMerger interceptor) {
        // Stored before it is applied, so later sendRequestWithTimeout helpers also receive it.
        paramMerger = interceptor;
        helper.setParamMerger(interceptor);
    }

    public static void refreshCertificates() {
        helper.setSslSocketFactory(SslSocketUtil.getFixedSslFactory());
    }
}
