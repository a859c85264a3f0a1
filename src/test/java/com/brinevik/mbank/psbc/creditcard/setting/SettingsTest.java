/*
 * Robolectric tests that drive the settings, about, contact, security and user-setting activities
 * against BankServer and read what the screens show or start. Rows are found by their tv_left
 * label with find and row, and right-hand text and switch state are polled with await, because
 * server answers arrive on real time while the main looper is run. Started pages are reduced to a
 * short string by opened so that one assertion covers both class and URL. Each test builds its own
 * activities. The @Before method binds AppContext and starts the server, and the @After method
 * stops it, drops the UserSession singleton and resets the database, so no login or data crosses
 * tests.
 */
package com.brinevik.mbank.psbc.creditcard.setting;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.call;
import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.logIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.creditcard.data.entity.FingerOpen;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.dialog.version.VersionUpdateDialog;
import com.brinevik.mbank.psbc.view.dialog.version.VersionUpdateManager;
import com.brinevik.mbank.psbc.view.view.AppSetLogoutView;
import com.brinevik.mbank.psbc.view.view.AppSetView;
import com.brinevik.mbank.psbc.view.view.PwdSettingView;
import com.brinevik.mbank.psbc.view.view.UserHeadSettingView;
import com.brinevik.mbank.psbc.view.view.uiview.UiView000000002;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.util.NetworkUtils;
import app.util.SecurePrefs;
import bankserver.BankServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

/**
 * The settings screens against the bank-server stand-in, whose latest version is 1.0 (minimum 0.9).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // tall enough for every settings row to be laid out
public class SettingsTest {

    private Application app;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.application = app;
        AppTestSupport.forgetFileProviderRoots();
        AppTestSupport.startServer();
    }

    @After
    public void stop() throws Exception {
        BankServer.stop();
        // The server is stopped first, so the session is dropped by nulling the singleton field
        // reflectively rather than through any network call.
        Field session = UserSession.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null); // logged out, without a logout request
        // Resets database state so rows written by one test are not seen by the next.
        DatabaseManager.getInstance().reset();
    }

    /** Runs the main looper, with real time for the server, until found gives non-null or 10 seconds pass. */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        return AppTestSupport.await(found, 10);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A null text matches the first view of the given type, and otherwise the view's tv_left
        // label must equal text exactly.
        return AppTestSupport.findView(view, type, v -> text == null || text.equals(((TextView) v.findViewById(R.id.tv_left)).getText().toString()));
    }

    private static AppSetView row(Activity activity, String leftName) throws InterruptedException {
        // Waits until a row with that label has been laid out under the content view, so a row
        // bound after a server reply is still found.
        return await(() -> find(activity.findViewById(android.R.id.content), AppSetView.class, leftName));
    }

    /** The row's right-hand text once it reads expected (rows are looked up afresh: a refresh may rebind them), else null. */
    private static String rightText(Activity activity, String leftName, String expected) throws InterruptedException {
        return await(() -> {
            AppSetView row = find(activity.findViewById(android.R.id.content), AppSetView.class, leftName);
            String shown = row == null ? null : ((TextView) row.findViewById(R.id.tv_right)).getText().toString();
            // Returns the text only when it equals expected, so assertEquals(expected,
            // rightText(...)) fails with null after the timeout instead of on an early, not yet
            // refreshed value.
            return expected.equals(shown) ? shown : null;
        });
    }

    private static Dialog shownDialog() throws InterruptedException {
        return await(() -> {
            // getLatestDialog gives the most recently created dialog, and the isShowing check
            // skips one that was already dismissed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        });
    }

    /** The page an intent opens: its activity class and URL, or for an intent without class its action and data. */
    private static String opened(Intent intent) {
        // For example, a component ending in ".WebViewActivity" with URL extra "/a" gives
        // "WebViewActivity /a", because the greedy regex strips everything up to the last dot; an
        // implicit intent gives its action, a space and its data string.
        return intent.getComponent() == null ? intent.getAction() + " " + intent.getDataString()
                : intent.getComponent().getClassName().replaceAll(".*\\.", "") + (intent.hasExtra("URL") ? " " + intent.getStringExtra("URL") : "");
    }

    @Test
    public void aboutFindsTheOptionalUpdateAndOffersIt() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // 0.95 is below the server's latest version 1.0 but not below the minimum 0.9, which is
        // the case the test expects to be offered as optional.
        info.versionName = "0.95";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The manager is a singleton, and clearing its field makes this activity fetch version
        // info again.
        Field instance = VersionUpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // no version info from an earlier test
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // The update row's right-hand text reflects the latest version the server reported.
        assertEquals("新版本:1.0", rightText(about, "版本更新", "新版本:1.0"));
        row(about, "版本更新").performClick();

        // The check's progress bar shows first; the offer comes with the server's answer.
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        // The dialog carries a tv_nexttime button, which is the postpone choice this test looks
        // for.
        assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.tv_nexttime)).getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesGlidesDiskCache() throws Exception {
        Glide.tearDown(); // a Glide made in an earlier test keeps that test's cache folder
        File cacheDir = Glide.getPhotoCacheDir(app);
        // A 4096-byte entry makes the cache non-empty before clearing, so a size of zero
        // afterwards shows the clearing ran.
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, "entry.0"))) {
            out.write(new byte[4096]);
        }
        AppSetActivity settings = Robolectric.buildActivity(AppSetActivity.class).setup().get();
        row(settings, "清除缓存").performClick();
        // Clicking tvDialogSCCancel is the step that goes ahead with clearing, as the assertions
        // below depend on.
        shownDialog().findViewById(R.id.tvDialogSCCancel).performClick();

        // The expected text is the platform's own rendering of zero bytes, so the unit text
        // follows the locale and is not written into the test.
        String zero = Formatter.formatFileSize(app, 0);
        assertEquals(zero, rightText(settings, "清除缓存", zero));
        // Only the entries go; the folder itself must still exist, or list() would return null.
        assertEquals(0, cacheDir.list().length);
    }

    @Test
    public void logoutEndsTheAppsAndTheServersSessionAndLeavesSettings() throws Exception {
        logIn("13800000001", "abc123456");
        // The cookies are copied before logout, so the old session cookie can be sent again after
        // the app has ended the session.
        List<Cookie> session = new ArrayList<>(HttpClientManager.getCookies());
        AppSetActivity settings = Robolectric.buildActivity(AppSetActivity.class).setup().get();

        // Passing null text takes the first AppSetLogoutView found.
        await(() -> find(settings.findViewById(android.R.id.content), AppSetLogoutView.class, null)).performClick();
        shownDialog().findViewById(R.id.tvDialogSCCancel).performClick();

        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
        // With the login's cookie sent again, only a session the server ended answers 401.
        session.forEach(HttpClientManager.getClient().getCookieStore()::addCookie);
        assertEquals(401, await(() -> {
            try {
                // call returns an array whose index 1 holds the response code; polling repeats the
                // request until the server answers 401.
                Object code = call(new ServiceRequest("loginNewService/getCurrentSession"), Object.class)[1];
                return Integer.valueOf(401).equals(code) ? code : null;
            } catch (InterruptedException e) {
                // Supplier cannot throw checked exceptions, so the interrupt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }));
    }

    @Test
    public void theHotlineRowDialsTheNumber() throws Exception {
        // ACTION_CALL needs CALL_PHONE, so the permission is granted before the row is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        row(contact, "24小时信用卡服务热线").performClick();
        shownDialog().findViewById(R.id.tvDialogSCCancel).performClick();

        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-00-12345", call.getDataString());
    }

    @Test
    public void eachSettingsEntryOpensItsPage() throws Exception {
        AppSetActivity settings = Robolectric.buildActivity(AppSetActivity.class).setup().get();
        // Each pair holds a row label and the string opened() should give: a bare class name, or
        // WebViewActivity followed by its URL extra.
        String[][] entries = {{"密码管理", "WebViewActivity /page/mine/setting/pwdManage/main.html"}, {"安全管理", "PwdSettingActivity"},
                {"隐私政策", "WebViewActivity /page/mine/newRegisters/privacyPolicy.html"}, {"安全提示", "WebViewActivity /page/mine/setting/safeTip/main.html"},
                {"联系我们", "ContactUsActivity"}, {"帮助", "WebViewActivity /page/mine/setting/helper/main.html"}, {"关于", "AboutActivity"}};
        for (String[] entry : entries) {
            row(settings, entry[0]).performClick();
            // The row label is used as the assertion message, so a failure names the row that
            // opened the wrong page.
            assertEquals(entry[0], entry[1], opened(shadowOf(settings).getNextStartedActivity()));
        }

        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        row(contact, "官方网站网址").performClick();
        shownDialog().findViewById(R.id.tvDialogSCCancel).performClick();
        // The website row starts an implicit ACTION_VIEW intent, so opened() yields action and
        // data rather than a class.
        assertEquals(Intent.ACTION_VIEW + " http://www.bank.example", opened(shadowOf(contact).getNextStartedActivity()));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        row(about, "客户端说明").performClick();
        // Unlike the settings entries, these URLs carry the PathManager.getBaseDir() prefix.
        assertEquals("WebViewActivity " + PathManager.getBaseDir() + "/page/mine/setting/about/clientDesc/main.html", opened(shadowOf(about).getNextStartedActivity()));
        row(about, "引导页").performClick();
        assertEquals("GuideActivity", opened(shadowOf(about).getNextStartedActivity()));
    }

    /** The login switch row once it shows on (or off), else null. */
    private static PwdSettingView loginSwitch(Activity activity, String name, boolean on) throws InterruptedException {
        return await(() -> {
            PwdSettingView row = find(activity.findViewById(android.R.id.content), PwdSettingView.class, name);
            // The row's iv_right selected state is read as the switch's on or off position.
            return row != null && row.findViewById(R.id.iv_right).isSelected() == on ? row : null;
        });
    }

    @Test
    public void turningFingerprintAndGestureLoginOffEndsThemOnTheServerAndInPrefs() throws Exception {
        // The feature flag, detected hardware and one enrolled fingerprint together give the
        // device what the security page checks before showing fingerprint login.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        // ANDROID_ID is set before getDeviceId is read, so the same device id is used for the
        // registrations here and the server lookups below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d41402abc4b2a76");
        String device = NetworkUtils.getDeviceId();
        UserInfoVo user = logIn("13800000001", "abc123456");
        // Gesture and fingerprint login turned on as LockSettingActivity and OpenFingerActivity do it.
        ServiceRequest gesture = new ServiceRequest("personalSetService/executeGesture");
        gesture.addParameter("CUST_NO", user.getCustNo());
        gesture.addParameter("CLIENT_NO", device);
        gesture.addParameter("MOBILE", user.getPhoneNo());
        gesture.addParameter("GESTURE", "0-1-2-5-8");
        gesture.addParameter("CLIENT_OS", "A");
        gesture.addParameter("SSDL", user.getOpenToken());
        // A null code in index 1 is taken as success for the gesture registration.
        assertEquals(null, call(gesture, Object.class)[1]);
        ServiceRequest finger = new ServiceRequest("fingerprintService/executeGesture");
        finger.addParameter("CUST_NO", user.getCustNo());
        finger.addParameter("CLIENT_NO", device);
        finger.addParameter("MOBILE", user.getPhoneNo());
        finger.addParameter("CLIENT_OS", "A");
        finger.addParameter("ZWDL", user.getOpenToken());
        // Index 0 holds the parsed FingerOpen body, whose ID is stored below in SP_USER_FINGER as
        // "phone|id".
        FingerOpen fingerId = (FingerOpen) call(finger, FingerOpen.class)[0];
        // These prefs match what the app stores after turning the features on, so the security
        // page opens with both switches on.
        SecurePrefs.putSecureString("name_memory_acc", user.getPhoneNo());
        SecurePrefs.putSecureString("SP_USER_GESTURE", "choosePatString");
        SecurePrefs.putSecureString("SP_USER_FINGER", user.getPhoneNo() + "|" + fingerId.getID());
        String[] services = {"personalSetService/executeGesture", "fingerprintService/executeGesture"};
        for (String service : services) {
            // The server keeps a login token per service, phone and device, and each one must
            // exist before the switches are turned off.
            assertNotNull(service, BankServer.loginTokenOf(service, user.getPhoneNo(), device));
        }
        PwdSettingActivity security = Robolectric.buildActivity(PwdSettingActivity.class).setup().get();

        turnOffGestureAndFingerprintLogin(security);
        for (String service : services) {
            // Turning the switches off reaches the server asynchronously, so each token is polled
            // until it is gone.
            assertEquals(service, Boolean.TRUE, await(() -> BankServer.loginTokenOf(service, user.getPhoneNo(), device) == null ? Boolean.TRUE : null));
        }
    }

    /** Turns both login switches off through their confirm dialogs; both local keys are cleared. */
    private static void turnOffGestureAndFingerprintLogin(PwdSettingActivity security) throws InterruptedException {
        for (String name : new String[]{"手势登录", "指纹登录"}) {
            // Waits for the switch to show on, clicks it, confirms the dialog, then waits for it
            // to show off; the order gestures before fingerprints follows the array.
            loginSwitch(security, name, true).performClick();
            shownDialog().findViewById(R.id.tvDialogSCCancel).performClick();
            assertNotNull(name, loginSwitch(security, name, false));
        }

        // The default "" means this passes whether the key was removed or set to empty.
        assertEquals("", SecurePrefs.getSecureStringOrDefault("SP_USER_GESTURE", ""));
        assertEquals("", SecurePrefs.getSecureStringOrDefault("SP_USER_FINGER", ""));
    }

    @Test
    public void loggedOutTheRememberedAccountsFingerprintAndGestureLoginTurnOffInPrefs() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        // No one is logged in here; only the remembered account and both local keys are set, and
        // the same helper must still turn both switches off.
        SecurePrefs.putSecureString("name_memory_acc", "13800000001");
        SecurePrefs.putSecureString("SP_USER_GESTURE", "choosePatString");
        SecurePrefs.putSecureString("SP_USER_FINGER", "13800000001|1");
        PwdSettingActivity security = Robolectric.buildActivity(PwdSettingActivity.class).setup().get();

        turnOffGestureAndFingerprintLogin(security);
    }

    /**
     * Native graphics mode makes bitmaps hold real pixels, which the centre-pixel colour check at
     * the end depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedGalleryImageBecomesTheAvatarInTheTitleView() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        logIn("13800000001", "abc123456");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // The title view is added with a height of 600 so the header image is laid out with a
        // non-zero size for getPixel.
        UiView000000002 title = new UiView000000002(settings);
        settings.addContentView(title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        File picked = new File(app.getCacheDir(), "picked.png");
        // A 400 by 300 solid red PNG is written, so any centre pixel of the shown avatar is red
        // only if this image was used.
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        await(() -> find(settings.findViewById(android.R.id.content), UserHeadSettingView.class, "头像")).performClick();
        shownDialog().findViewById(R.id.tv_choice_pic).performClick();
        // Choosing a picture from the dialog must start an ACTION_PICK activity for a result.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result returns a file Uri to the written PNG.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop screen writes the picked image where it is asked to.
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        // No crop activity actually runs, so the test copies the crop input Uri to the
        // EXTRA_OUTPUT path itself.
        try (InputStream in = app.getContentResolver().openInputStream(crop.getData());
             OutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            in.transferTo(out);
        }
        // An empty result intent is enough, since the app takes the image from the output file it
        // asked for.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());

        ImageView header = title.findViewById(R.id.iv_user_header);
        // Passes once the header shows a bitmap whose centre pixel is red, proving the cropped
        // image reached the title view.
        assertNotNull(await(() -> header.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) header.getDrawable()).getBitmap()
                .getPixel(header.getWidth() / 2, header.getHeight() / 2) == Color.RED ? header : null));
    }

    @Test
    public void userSettingsShowTheServersDefaultCardAndOpenTheReservedInfoAndAddressPages() throws Exception {
        // This account's default card, as the server holds it, ends in 0005.
        logIn("13700000003", "qwe135790");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();

        assertNotNull(await(() -> {
            AppSetView row = find(settings.findViewById(android.R.id.content), AppSetView.class, "默认账户");
            // Only the "[尾号0005]" suffix is checked; the rest of the right-hand text is not
            // compared.
            return row != null && ((TextView) row.findViewById(R.id.tv_right)).getText().toString().endsWith("[尾号0005]") ? row : null;
        }));
        assertEquals("绿洲之约", rightText(settings, "预留信息", "绿洲之约"));
        row(settings, "预留信息").performClick();
        // The reserved-info and address pages are started for a result, so they are read from
        // getNextStartedActivityForResult.
        assertEquals("WebViewActivity " + PathManager.getBaseDir() + "/page/mine/userManage/setReservedInfo_C.html",
                opened(shadowOf(settings).getNextStartedActivityForResult().intent));
        row(settings, "地址信息").performClick();
        assertEquals("WebViewActivity " + PathManager.getBaseDir() + "/page/cardManager/credit_setting/index_address.html?type=a",
                opened(shadowOf(settings).getNextStartedActivityForResult().intent));
    }
}
