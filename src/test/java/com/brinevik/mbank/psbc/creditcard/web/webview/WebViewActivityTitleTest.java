/*
 * Opens a WebViewActivity on a page URL and calls initPageTitle on its SysClientJs bridge the way
 * the page would. It then checks the title text, that the right button is shown with its label,
 * and that the back button is hidden when the JSON has no leftButton. It also checks that tapping
 * the right button loads a javascript: URL calling the named handler.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.NativePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTitleTest {

    @Test
    public void initPageTitleFromThePageSetsTheTitleBarAndItsRightButtonCallsThePage() {
        // The static application handle is filled before setup() runs the activity lifecycle, so
        // app code reached during creation finds it.
        AppContext.application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", "http://127.0.0.1/page/a.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.pull_refresh_webview);
        // The bridge is fetched from the WebView shadow by the name the page script uses, so the
        // test calls exactly the object the page would.
        NativePlugin plugin = (NativePlugin) shadowOf(webView).getJavascriptInterface("SysClientJs");

        // what the page sends through SysClientJs.initPageTitle
        plugin.initPageTitle("{\"title\":\"账单\",\"rightButton\":{\"text\":\"说明\",\"handler\":\"showHelp\"}}");
        // The title bar changes are only asserted after the main looper has run its pending tasks;
        // before idle() the views may still show their old state.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("账单", ((TextView) activity.findViewById(R.id.tvTopTextTitle)).getText().toString());
        TextView right = activity.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("说明", right.getText().toString());
        // no leftButton: the page takes the back button away
        assertEquals(View.GONE, activity.findViewById(R.id.iv_left).getVisibility());
        right.performClick();
        // The handler name showHelp becomes the URL javascript:showHelp(), the last one the
        // WebView loaded.
        assertEquals("javascript:showHelp()", shadowOf(webView).getLastLoadedUrl());
    }
}
