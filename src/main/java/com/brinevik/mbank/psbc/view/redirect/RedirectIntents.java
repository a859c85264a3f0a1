/*
 * Builds explicit Intents that name their target activities by class-name string. Every builder
 * adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because an activity started
 * from another kind of context needs a new task. buildUrlIntent picks between the third-party page
 * builder and the in-app web view builder by looking at the URL's prefix.
 */
package com.brinevik.mbank.psbc.view.redirect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;

import app.net.PathManager;

public class RedirectIntents {

    /**
     * Base builder for targets that need no extras; RedirectManager adds its own Bundle to the
     * result.
     */
    public static Intent buildIntent(Context context, String target) {
        Intent intent = new Intent().setClassName(context, target);
        // setFlags replaces all flags rather than adding to them; the intent is new here, so
        // nothing is lost.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent buildLoginIntent(Context context) {
        return buildIntent(context, "com.brinevik.mbank.psbc.creditcard.login.LoginActivity");
    }

    public static Intent buildMerchantInfoIntent(Context context, PreMerBean merBean, boolean isFromSpecialMerchantActivity) {
        Intent intent = new Intent().setClassName(context, "com.brinevik.mbank.psbc.creditcard.other.MerchantInfoActivity");
        // The merchant bean goes under "merchant"; FROM_SPECIAMERCHANT is put only when true, so a
        // reader has to default it to false.
        intent.putExtra("merchant", merBean);
        if (isFromSpecialMerchantActivity) {
            intent.putExtra("FROM_SPECIAMERCHANT", true);
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    public static Intent buildThirdPageIntent(Context context, String url, boolean showTitle) {
        Intent intent = new Intent().setClassName(context, "com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity");
        Bundle bundle = new Bundle();
        // Both extras go in through one Bundle; the page reads "URL" and "showTitle".
        bundle.putBoolean("showTitle", showTitle);
        bundle.putString("URL", url);
        intent.putExtras(bundle);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    public static Intent buildWebViewIntent(Context context, String url) {
        Intent intent = new Intent().setClassName(context, "com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity");
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        intent.putExtras(bundle);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * An absolute http(s) URL that is not under the app's root dir goes to the third-party page.
     * Anything else, such as "/page/x.html" or a URL under the root dir, goes to WebViewActivity
     * and showTitle is dropped. url must be non-null.
     */
    public static Intent buildUrlIntent(Context context, String url, boolean showTitle) {
        if (url.startsWith("http") && !url.startsWith(PathManager.getRootDir())) {
            return RedirectIntents.buildThirdPageIntent(context, url, showTitle);
        }
        return RedirectIntents.buildWebViewIntent(context, url);
    }

}
