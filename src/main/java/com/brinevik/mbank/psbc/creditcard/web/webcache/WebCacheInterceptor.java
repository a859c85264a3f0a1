package com.brinevik.mbank.psbc.creditcard.web.webcache;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.InputStream;

/**
 * WebView 资源拦截：缓存打开时，由本地资源库提供页面资源
 */
public class WebCacheInterceptor {
    public static final String TAG = "WEBCACHE_MODE";

    public enum InterceptMode {
        OPEN, CLOSE
    }

    private static final WebCacheInterceptor instance = new WebCacheInterceptor();

    private volatile InterceptMode mode = InterceptMode.CLOSE;

    public static WebCacheInterceptor getInstance() {
        return instance;
    }

    public void setMode(InterceptMode mode) {
        this.mode = mode;
    }

    /**
     * @return 缓存中的资源；缓存关闭或没有该资源时返回 null，由 WebView 走网络
     */
    public WebResourceResponse intercept(String url) {
        if (mode != InterceptMode.OPEN) {
            return null;
        }
        InputStream in = WebCacheUpdater.getInstance().openResource(url);
        if (in == null) {
            return null;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return new WebResourceResponse(mimeType, "UTF-8", in);
    }
}
