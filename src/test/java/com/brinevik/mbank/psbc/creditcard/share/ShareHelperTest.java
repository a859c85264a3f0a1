/*
 * Checks two share flows end to end under Robolectric, reading back what ShareSDK recorded after a
 * platform is tapped. The first flow runs from the settings screen's share entry and the second
 * from ShareHelper's QR picture share. setUp points AppContext at the Robolectric application and
 * clears ShareSDK's recorded shares, so the record count and index 0 refer only to the current
 * test. pick and findText drive the share dialog by its visible labels, draining the main looper
 * around the click.
 */
package com.brinevik.mbank.psbc.creditcard.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.setting.AppSetActivity;
import com.brinevik.mbank.psbc.view.view.AppSetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.config.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareHelperTest {
    private Activity activity;

    @Before
    public void setUp() {
        // AppContext.application is a static field, so it is set before any activity is built; app
        // code that reads it during setup then sees this test's application.
        AppContext.application = RuntimeEnvironment.getApplication();
        // Without clearing, shares recorded by an earlier test would remain, and the size check of
        // 1 and the reads at index 0 would see them.
        ShareSDK.clearSharedRecords();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Taps the platform entry with this label in the share dialog that is showing. */
    private static void pick(String label) {
        // Draining the looper first lets a dialog posted to the main thread show before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findText(dialog.getWindow().getDecorView(), label).performClick();
        // Draining again runs the work the click posted, such as the share and its callback,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        // Matches a TextView whose text equals text exactly. contentEquals compares with the
        // CharSequence itself, so styled text matches too.
        return AppTestSupport.findView(view, TextView.class, v -> text.contentEquals(v.getText()));
    }

    @Test
    @Config(qualifiers = "h1000dp") // the settings list laid out down to its share entry
    public void theSettingsShareEntryReachesTheShareSdkWithTheAppsTitleAndUrl() {
        AppSetActivity settings = Robolectric.buildActivity(AppSetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View entry = findText(settings.getWindow().getDecorView(), "分享给朋友");
        // The text match finds the inner TextView; walking up its parents reaches the enclosing
        // AppSetView, which is the view clicked. The loop expects such an ancestor to exist.
        while (!(entry instanceof AppSetView)) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        pick("微信朋友圈");

        List<Platform.ShareParams> shared = ShareSDK.getSharedRecords();
        // Exactly one record shows the tap produced one share, sent with the app_name title and
        // the share_app_url link.
        assertEquals(1, shared.size());
        assertEquals("WechatMoments", shared.get(0).getPlatform());
        assertEquals(activity.getString(R.string.app_name), shared.get(0).getTitle());
        assertEquals(activity.getString(R.string.share_app_url), shared.get(0).getUrl());
    }

    @Test
    public void qrPictureShareCallsBackAfterTheSdkReportsSuccess() {
        // A one-element array lets the lambda set the flag, because captured locals must be
        // effectively final.
        boolean[] calledBack = {false};
        ShareHelper.getInstance().showQrPictureShare(activity, "{\"url\":\"https://bank.example/a\"}", () -> calledBack[0] = true);
        // Opening the dialog alone must not trigger the callback; it runs only after a platform is
        // picked.
        assertTrue(!calledBack[0]);
        pick("微信好友");

        assertTrue(calledBack[0]);
        // A non-empty file at the recorded image path shows the QR picture existed on disk when
        // the share was sent.
        assertTrue(new java.io.File(ShareSDK.getSharedRecords().get(0).getImagePath()).length() > 0);
    }
}
