package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brinevik.mbank.psbc.creditcard.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A web container started under Robolectric as a page would have it, its page objects (the
 * interfaces it registered by name) and every URL the plugins load back into its WebView.
 * Tests using it declare {@code @Config(shadows = PluginPage.RecordingWebView.class)}.
 */
public final class PluginPage {

    /** Keeps every loadUrl in order; Robolectric's own WebView shadow keeps the last one only. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> loaded = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    public final ActivityController<? extends Activity> controller;
    public final Activity activity;
    public final WebView webView;

    private PluginPage(ActivityController<? extends Activity> controller, int webViewId) {
        this.controller = controller;
        this.activity = controller.get();
        this.webView = activity.findViewById(webViewId);
        shadowOf(Looper.getMainLooper()).idle();
        // the page has the focus, as after a tap on one of its fields
        shadowOf(activity).setCurrentFocus(webView);
        RecordingWebView.loaded.clear();
    }

    /** A WebViewActivity (SysClientJs, KeyboardJs, CalendarJs) on one of the app's pages. */
    public static PluginPage webViewActivity() {
        return new PluginPage(Robolectric.buildActivity(com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity.class)
                        .putExtra("URL", "page/index.html")).setup(),
                R.id.pull_refresh_webview);
    }

    /** A WebViewForThirdPageActivity (GetInfoJs and the rest) on an outside page of the stand-in server. */
    public static PluginPage thirdPageActivity(String url) {
        return new PluginPage(Robolectric.buildActivity(com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity.class)
                        .putExtra("URL", url)).setup(),
                R.id.pull_refresh_webview);
    }

    @SuppressWarnings("unchecked")
    public <T> T js(String name) {
        return (T) shadowOf(webView).getJavascriptInterface(name);
    }

    /** The javascript: URLs loaded since the last call, in order. */
    public List<String> calls() {
        // animated wheels and dialogs settle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> calls = new ArrayList<>();
        for (String url : RecordingWebView.loaded) {
            if (url.startsWith("javascript:")) {
                calls.add(url.substring("javascript:".length()));
            }
        }
        RecordingWebView.loaded.clear();
        return calls;
    }

    /** The last javascript: call since the last calls(), or null. */
    public String lastCall() {
        List<String> calls = calls();
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    public void close() {
        controller.pause().stop().destroy();
    }
}
