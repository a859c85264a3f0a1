/*
 * Sets up a WebView for the app's hybrid pages and routes its events back to native code. The
 * constructor applies the settings, removes several JavaScript bridges, and installs three
 * handlers: the client that intercepts special URLs, a download listener, and an alert-handling
 * chrome client. The client shows and hides the NativePlugin wait panel and forwards page start,
 * finish and error events to a WebViewListener. setListener must be called before the first load,
 * because the start and finish callbacks call the listener without a null check. setCookies first
 * blanks the cookies for the service host, then writes the new ones against the base dir through
 * syncCookies.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brinevik.mbank.psbc.creditcard.other.NoNetActivity;
import com.brinevik.mbank.psbc.creditcard.web.webcache.WebCacheInterceptor;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.NativePlugin;
import com.brinevik.mbank.psbc.view.base.ActivityTracker;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;

import android.net.http.SslError;

import app.config.AppContext;
import app.net.PathManager;
import app.util.AppUtils;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.SecurePrefs;

import java.util.HashSet;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.bouncycastle.util.encoders.Hex;

/**
 * Webview 管理类
 */
public class WebViewManager {
    /**
     * onPageStarted and onPageFinished fire for every page event. resetError fires before the
     * error dialog appears, and onErrorConfirmed fires when the user taps its confirm button.
     */
    public interface WebViewListener {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void resetError();

        //确认错误提示
        void onErrorConfirmed(int errorCode, String description);
    }

    /**
     * Cast to Activity during error handling and URL routing, so it must be an Activity instance.
     */
    private Context context;
    private WebView webView;
    /**
     * Holds the list last passed to setCookies; syncCookies works from its own argument.
     */
    private List<Cookie> cookies = null;
    private NativePlugin nativePlugin = null;
    private WebCacheInterceptor resourceCache;
    private WebViewListener listener = null;
    /**
     * When true, onPageStarted never shows the wait panel, even for base-dir pages; the
     * three-argument constructor leaves it false.
     */
    private boolean suppressWaitPanel = false;

    /**
     * initWebView runs inside the constructor, so settings and handlers are in place before any
     * caller loads a URL.
     */
    public WebViewManager(Context context, WebView webView, NativePlugin nativePlugin) {
        this.context = context;
        this.webView = webView;
        this.nativePlugin = nativePlugin;

        initWebView();
    }

    public WebViewManager(Context context, WebView webView, NativePlugin nativePlugin, boolean suppressWaitPanel) {
        this.context = context;
        this.webView = webView;
        this.nativePlugin = nativePlugin;
        this.suppressWaitPanel = suppressWaitPanel;

        initWebView();
    }

    /**
     * If no app can handle the market details URI, the ActivityNotFoundException is swallowed and
     * nothing visible happens.
     */
    private void openMarket(String appPackageName) {
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException ignore) {
        }
    }

    /**
     * As a field initializer this runs before the constructor body, so the client already exists
     * when initWebView installs it.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // 证书错误时取消加载
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.logInfo("YTWebViewManage", "SSLError");
            // Cancelling stops the load for every certificate error; no error is ever allowed to
            // proceed.
            handler.cancel();
        }

        // Created lazily on the first error and reused afterwards, so each later error replaces
        // its text and confirm listener.
        private DialogSure dialog = null;

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (listener != null) {
                listener.resetError();
            }

            // Error codes not handled by the switch keep this default message.
            String msg = "未知错误";
            switch (errorCode) {
                case WebViewClient.ERROR_UNKNOWN:
                    msg = "未知错误";
                    break;

                case WebViewClient.ERROR_HOST_LOOKUP:
                    msg = "服务器绑定或代理失败";
                    break;

                case WebViewClient.ERROR_CONNECT:
                    msg = "连接服务器失败";
                    break;

                case WebViewClient.ERROR_AUTHENTICATION:
                    msg = "用户认证失败";
                    break;

                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                    msg = "用户代理验证失败";
                    break;

                case WebViewClient.ERROR_TIMEOUT:
                    msg = "网络连接超时";
                    break;

                case WebViewClient.ERROR_BAD_URL:
                    msg = "URL 格式错误";
                    break;
            }

            if (dialog == null) {
                dialog = new DialogSure(context);
            }

            // Returning here on a finishing Activity also skips the goBack below.
            if (((Activity) context).isFinishing()) {
                return;
            }
            dialog.setTitleText("温馨提示");
            dialog.setMessageText(msg);
            dialog.setConfirmText("确 定");
            dialog.show();
            // The callback captures this error's code and description, so confirming reports the
            // most recent error.
            dialog.setConfirmListener(new DialogSure.ConfirmListener() {
                @Override
                public void doConfirm() {
                    if (listener != null) {
                        listener.onErrorConfirmed(errorCode, description);
                    }
                }
            });
            // Going back removes the failed page from view; with no history, the WebView stays on
            // it.
            if (view.canGoBack()) {
                view.goBack();
            }
        }

        // Override the loading of url
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Branches are tested in order and the first match wins; returning true keeps the
            // WebView from loading the URL itself.
            LogUtil.logInfo("YTWebViewManage", url);
            // These markers mean "return to native" and close only the current Activity; note they
            // are tested with equals, endsWith and contains.
            if (url.equals("http://psbc.mcc.0401/")
                    || url.endsWith("http://web2native/psb/back_to_bank.do")
                    || url.equals("http://mcc.Other") || url.contains("http://mcc.other") || url.contains("https://mcc.other") || url.contains("https://psbc.other")) {
                // 返回原生页面
                ((Activity) context).finish();
                return true;
            } else if (url.contains("https://mcc.third.backhome") || url.contains("http://mcc.third.backhome")) {
                // Closes every Activity the tracker holds, not just this one.
                ActivityTracker.getInstance().finishAll();
                return true;
            } else if (url.startsWith("upwrp://")) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(context
                        .getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    openMarket("com.unionpay");
                }
                return true;
            } else if (url.startsWith("upwallet://quickbindcard")) {
                Intent upPayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (upPayIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(upPayIntent);
                } else {
                    Toast.makeText(context, "未安装云闪付app", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (url.startsWith("alipays://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    openMarket("com.eg.android.AlipayGphone");
                }
                return true;
            } else if (url.startsWith("imeituan://")) {
                Intent meituanIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                if (meituanIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(meituanIntent);
                }
                return true;
            } else if (url.startsWith("zywallet://")) {
                Intent zywalletIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                if (zywalletIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(zywalletIntent);
                } else {
                    openMarket("com.youcash.ZYWallet");
                }
                return true;
            } else if (url.startsWith("psbccreditcard://")) {
                // The URL is consumed even when the context is another Activity type, in which
                // case nothing happens.
                if (context instanceof WebViewForThirdPageActivity) {
                    ((WebViewForThirdPageActivity) context).finish();
                }

                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                Intent weChatIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (weChatIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(weChatIntent);
                } else {
                    Toast.makeText(context, "你尚未安装微信", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if(url.startsWith("https://qr.95516.com/qrcGtwWeb-web/api/userAuth")){
                // indexOf returns -1 when there is no "?", so the +1 yields 0 and the whole URL
                // becomes the query. With a "?", for example "…userAuth?x=1", the query is "x=1".
                String query = url.substring(Math.max(0, url.indexOf("?") + 1));
                if(!TextUtils.isEmpty(query)){
                    // Here the query is appended unchanged to the local page URL, unlike the
                    // hex-encoded pay branch below.
                    webView.loadUrl(PathManager.resolveBasePath("page/cardManager/QRcodePayment_JS/activieScan/activieScan_JSSQ.html?") + query);
                }
                return true;
            } else if(url.startsWith("https://qr.95516.com/qrcGtwWeb-web/api/pay")){
                // 查询参数以十六进制编码后拼接到本地页面地址
                String query = url.substring(Math.max(0, url.indexOf("?") + 1));
                // A URL ending in "?" yields an empty query, so nothing is loaded, but the URL is
                // still consumed.
                if (!TextUtils.isEmpty(query)) {
                    // The query is hex encoded with the default charset and appended after "?".
                    // For example, "a=1" becomes "613d31".
                    webView.loadUrl(PathManager.resolveBasePath("page/cardManager/QRcodePayment_JS/activieScan/activieScan.html?") + new String(Hex.encode(query.getBytes())));
                }
                return true;
            }
            // For all other URLs, going offline opens NoNetActivity, yet the method still returns
            // false, so the WebView attempts the load anyway.
            if (!AppUtils.isNetworkConnected()) {
                Intent it = new Intent(context, NoNetActivity.class);
                context.startActivity(it);
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.logInfo("YTWebViewManage", "onPageFinished----");
            // Runs on every finished page, including pages that never showed the panel.
            nativePlugin.hideWaitPanel();
            listener.onPageFinished(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only pages under the local base dir show the wait panel; remote pages load without
            // it.
            if (url.startsWith(PathManager.getBaseDir()) && !suppressWaitPanel) {
                nativePlugin.showWaitPanel("\"msg\":\"正在加载中。。。\",\"touchable\":\"false\"");
            }
            listener.onPageStarted(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtil.logVerbose("YTWebViewManage", "shouldInterceptRequest----[%s]", url);
            // Returning null lets the WebView fetch the resource normally; a non-null response
            // replaces the network load.
            return resourceCache != null ? resourceCache.intercept(url) : null;
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            // The request-based overload delegates to the string version, so both API levels share
            // the same cache lookup.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }
    };

    /**
     * For "m.a.b.com" this returns "m.a.b.com", ".m.a.b.com" and ".a.b.com". For "a.com", the
     * first and last dot coincide, so only the first two are returned.
     */
    private static HashSet<String> getCookieDomains(String url) {
        HashSet<String> ret = new HashSet<>();
        Uri uri = Uri.parse(url);
        String host = uri.getHost();

        ret.add(host);
        ret.add("." + host);

        if (host.indexOf(".") != host.lastIndexOf(".")) {
            ret.add(host.substring(host.indexOf(".")));
        }

        return ret;
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setUseWideViewPort(true);
        // The app tag is appended to the default user agent, so pages can detect they run inside
        // the app.
        webSettings.setUserAgentString(webView.getSettings().getUserAgentString() + "; CreditCardAppNew UnionPay/1.0 PSBC");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // for android 5.0
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setSavePassword(false);

        // Software rendering is used on all devices except those whose model name contains either
        // listed string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && !NetworkUtils.getDeviceModel().contains("HONOR") && !NetworkUtils.getDeviceModel().contains("HUAWEI")) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 开启日志并且初始化webview
        if (AppContext.logEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webView.setInitialScale(70);
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        webView.setFocusable(true);
        webView.setLongClickable(true);

        // 隐藏WebView横向和纵向滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // 长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        // Remove javascript interfaces
        removeJavascriptInterfaces();
        // Set a WebViewClient
        webView.setWebViewClient(webViewClient);
        // 设置下载监听器
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ignore) {
                }
            }
        });

        // A chrome client is always installed at start; callers can remove it later with
        // setChromeClientEnabled(false).
        setChromeClientEnabled(true);
    }

    public static void clearAllCookies(Context context) {
        // createInstance must precede CookieSyncManager.getInstance, which depends on it on older
        // platforms.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @SuppressWarnings("deprecation")
    private void removeCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();

        if (cookieManager == null) {
            return;
        }

        // Below Honeycomb, a leading dot is stripped before lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && url.startsWith(".")) {
            url = url.substring(1);
        }

        String cookieString = cookieManager.getCookie(url);

        if (cookieString != null) {
            String[] cookies = cookieString.split(";");

            for (String cookie : cookies) {
                // Only the part before "=" is used; for "sid=abc", the name is "sid".
                String[] cookieContent = cookie.split("=");

                for (String domain : getCookieDomains(url)) {
                    // The cookie is blanked to "name=;" rather than deleted, and this is repeated
                    // for each domain form so that domain-scoped copies are overwritten too.
                    cookieManager.setCookie(domain, cookieContent[0] + "=;");
                }
            }

            CookieSyncManager.getInstance().sync();
        }
    }

    @SuppressLint("NewApi")
    private void removeJavascriptInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object javascriptInterface, String interfaceName) {
        webView.addJavascriptInterface(javascriptInterface, interfaceName);
    }

    public void setCookies(List<Cookie> cookies) {
        // 清除之前的Cookie
        String host = AppContext.logEnabled
                ? SecurePrefs.getSecureStringOrDefault("SERVICE_URL",
                "https://service.example:9090/mcc").replace("/mcc", "")
                : "https://service.example:9090/mcc".replace("/mcc", "");
        removeCookies(host);
        // 设置新的Cookie
        this.cookies = cookies;
        // Old cookies are blanked before the new list is written, so stale names do not survive.
        syncCookies(cookies);
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public void setChromeClientEnabled(boolean val) {
        // Passing false sets a null client, which drops the native alert dialog and the console
        // filtering.
        webView.setWebChromeClient(val ? new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be cancelled, and result.confirm is called only from the
                // button, so the page's alert() blocks until the user taps it.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                        .setTitle("提示：")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });

                alertDialog.setCancelable(false);
                alertDialog.create();
                alertDialog.show();

                // Returning true tells the WebView the alert was handled here, so it shows no
                // alert of its own.
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // With logging off, messages are reported as consumed so they stay out of the log;
                // with logging on, default handling prints them.
                return !AppContext.logEnabled;
            }
        } : null);
    }

    /**
     * Read on every intercepted request, so a new value applies from the next resource fetch.
     */
    public void setResourceCache(WebCacheInterceptor resourceCache) {
        this.resourceCache = resourceCache;
    }

    /**
     * Each cookie is written as "name=value;domain=d" against the base dir. A null list clears all
     * cookies, including session cookies; an empty list changes nothing but still syncs.
     */
    public void syncCookies(List<Cookie> cookies) {
        CookieSyncManager.createInstance(context);
        // Cookie设置
        CookieManager cookieManager = CookieManager.getInstance();

        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                String sessionstring = cookies.get(i).getName() + "=" + cookies.get(i).getValue() + ";domain="
                        + cookies.get(i).getDomain() + "";
                cookieManager.setCookie(PathManager.getBaseDir(), sessionstring);
                // Only the name and domain are logged; the cookie value is left out.
                LogUtil.logInfo("YTWebViewManage", "sessionstring----->" + cookies.get(i).getName() + ";domain="
                        + cookies.get(i).getDomain());
            }
        } else {
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
        }

        CookieSyncManager.getInstance().sync();
    }
}
