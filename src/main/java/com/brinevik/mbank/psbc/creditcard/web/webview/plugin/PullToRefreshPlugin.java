/*
 * Lets a web page control a pull-to-refresh wrapper around its WebView. The page registers a
 * script with setPullRefresh, which stores it and applies the stored pull mode. A later pull runs
 * that script in the page through a javascript: URL. The page then calls refreshComplete to end
 * the refresh. setPullAvailable switches pulling between the stored mode and disabled, and the
 * getters and setters expose the wrapper, the inner view and the mode.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import app.jsbridge.JsBridge;
import app.util.LogUtil;

public class PullToRefreshPlugin extends JsBridge {

    private PullToRefreshWebView pullToRefreshWebView;
    private WebView webView;
    /**
     * Set by the page through setPullRefresh; the refresh listener loads it verbatim after
     * "javascript:".
     */
    private String refreshScript;

    /**
     * The mode that enablePull applies. setmPullMode affects only later enable calls, not the
     * current mode.
     */
    private PullToRefreshBase.Mode pullMode = PullToRefreshBase.Mode.PULL_FROM_START;
    private Activity activity;

    public PullToRefreshPlugin(Activity activity, PullToRefreshWebView pullToRefreshWebView) {
        this.activity = activity;
        this.pullToRefreshWebView = pullToRefreshWebView;
        init();
    }

    /**
     * Registers the script-running listener and caches the inner WebView that the script is loaded
     * into.
     */
    private void init() {
        pullToRefreshWebView.setOnRefreshListener(refreshListener);
        webView = pullToRefreshWebView.getRefreshableView();
    }

    private void enablePull() {
        pullToRefreshWebView.setMode(pullMode);
        LogUtil.logInfo("PullToRefreshPlugin", "AvailableFromJs");
    }

    private void disablePull() {
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        LogUtil.logInfo("PullToRefreshPlugin", "DisableFromJs");
    }

    public PullToRefreshBase.Mode getmPullMode() {
        return pullMode;
    }

    public PullToRefreshWebView getmPullToRefreshWebView() {
        return pullToRefreshWebView;
    }

    public WebView getmRefreshableView() {
        return webView;
    }

    @JavascriptInterface
    public void refreshComplete() {
        // Posted to the UI thread, since bridge calls arrive elsewhere. The refresh stays in
        // progress until the page calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullToRefreshWebView.onRefreshComplete();
            }
        });
    }

    /**
     * Replaces refreshListener, after which a pull no longer runs refreshScript.
     */
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<WebView> listener) {
        pullToRefreshWebView.setOnRefreshListener(listener);
    }

    @JavascriptInterface
    @Deprecated
    public void setPullAvailable(final boolean enablePull) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // True applies the stored pull mode; false disables pulling.
                if (enablePull)
                    enablePull();
                else
                    disablePull();
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener<WebView> refreshListener = new PullToRefreshBase.OnRefreshListener<WebView>() {
        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            webView.loadUrl("javascript:" + refreshScript);
        }
    };

    @JavascriptInterface
    public void setPullRefresh(final String script) {
        // Stored before enabling is posted, so a pull after enabling runs this script.
        refreshScript = script;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enablePull();
            }
        });
    }


    public void setmPullMode(PullToRefreshBase.Mode mPullMode) {
        this.pullMode = mPullMode;
    }

    public void setmPullToRefreshWebView(PullToRefreshWebView mPullToRefreshWebView) {
        this.pullToRefreshWebView = mPullToRefreshWebView;
    }

    public void setmRefreshableView (WebView mRefreshableView) {
        this.webView = mRefreshableView;
    }
}
