/*
 * Drives LoginActivity the way the app reaches it: a plain host activity asks RedirectManager for
 * a screen that needs login, and the intent it starts is used to build LoginActivity. Phone and
 * password are typed key by key on the YTSafeEditText keyboard, and BankServer decides the
 * outcome; captcha and SMS codes are read back from it by the JSESSIONID cookie held by
 * HttpClientManager. Gesture and fingerprint tests first log in with the password, register
 * through LockSettingActivity or OpenFingerActivity, log out through UserSession and reopen login,
 * which then shows the gesture or fingerprint view. Shared static state is reset in both setup and
 * stop.
 */
package com.brinevik.mbank.psbc.creditcard.login;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;
import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.forgetLastClick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.view.biometric.AndroidKeyStoreStandIn;
import com.brinevik.mbank.psbc.view.biometric.BiometricDialog23;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.brinevik.mbank.psbc.view.widget.LockPatternView;

import app.net.api.HttpClientManager;
import app.util.SecurePrefs;
import bankserver.BankServer;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Login as a user does it: a screen that needs login opens LoginActivity, the phone and password
 * are typed on the secure keyboard and the bank-server stand-in checks them; an unbound device is
 * bound by SMS code; a gesture or fingerprint registered after a login logs in the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The screen RedirectManager is asked to open; a completed login starts it.
     */
    private static final String PENDING = "com.brinevik.mbank.psbc.creditcard.main.MainActivity";

    /**
     * A new pair of controllers is made for each opened login screen and kept so both activities
     * can be destroyed.
     */
    private ActivityController<Activity> homeController;
    private ActivityController<LoginActivity> loginController;
    private Activity home;
    private LoginActivity login;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppTestSupport.startServer();
        // Static flag: reset so a failure left by an earlier test does not change this login.
        LoginActivity.loginFailed = false;
        UserSession.getInstance().updateLoginState(false, null);
    }

    @After
    public void stop() {
        // Ended so that their EventBus subscriptions do not answer the next test's login events.
        homeController.destroy();
        loginController.destroy();
        // The session and the failed-login flag are static: the next tests start logged out.
        UserSession.getInstance().updateLoginState(false, null);
        LoginActivity.loginFailed = false;
        BankServer.stop();
        DatabaseManager.getInstance().reset();
        AndroidKeyStoreStandIn.uninstall();
    }

    /** A screen asks for a page that needs login: the login screen it starts is opened and shows the view shown. */
    private void openLoginFromAPendingScreen(int shown) throws Exception {
        if (loginController != null) {
            // A login screen left registered would answer this one's login events too.
            homeController.destroy();
            loginController.destroy();
        }
        homeController = Robolectric.buildActivity(Activity.class).setup();
        home = homeController.get();
        // The session is logged out, so asking for PENDING starts LoginActivity instead, as the
        // next lines assert.
        RedirectManager.getInstance().init(home).redirectWithIntent(new Intent().setClassName(home, PENDING), true, false);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent the redirect started, so LoginActivity gets the same extras the
        // app would pass.
        loginController = Robolectric.buildActivity(LoginActivity.class, started).setup();
        login = loginController.get();
        // Waits until the given view is shown: et_pwd for the password, view_lock_pattern for a
        // gesture, view_finger_remember for a fingerprint, so the test knows which mode the screen
        // chose.
        await(() -> login.findViewById(shown) != null && login.findViewById(shown).isShown() ? true : null, 10);
    }

    /** The user logs in with phone and password and is back on the pending screen. */
    private void logInWithThePassword() throws Exception {
        openLoginFromAPendingScreen(R.id.et_pwd);
        type(R.id.et_phone, "13800000001");
        type(R.id.et_pwd, "abc123456");
        tap(R.id.btn_login);
        assertNotNull(await(() -> login.isFinishing() ? true : null, 10));
        assertEquals(PENDING, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger drags through the cells (1 to 9, row by row) and lifts. */
    private static void draw(LockPatternView view, String cells) throws Exception {
        // Waits for layout; with width 0 every point would land at the corner.
        await(() -> view.getWidth() > 0 ? true : null, 10);
        long now = SystemClock.uptimeMillis();
        // Runs length + 1 times: DOWN on the first cell, MOVE on each cell, UP at i == length,
        // where Math.min keeps the index on the last cell. For "12" the events are DOWN on 1, MOVE
        // on 2, UP on 2.
        for (int i = 0; i <= cells.length(); i++) {
            // Cell '1'..'9' becomes 0..8; column is cell % 3 and row cell / 3, and the point is
            // the centre of that third. '5' gives 4, column 1, row 1: the middle of the view.
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    view.getWidth() * (cell % 3 + 0.5f) / 3, view.getHeight() * (cell / 3 + 0.5f) / 3, 0));
        }
    }

    private static Dialog shownDialog(Class<? extends Dialog> type) throws Exception {
        // Returns the latest dialog only when it has the given type and is showing; others keep
        // the wait going.
        return await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null, 10);
    }

    /** A device with a fingerprint enrolled on its sensor, and its key store. */
    private static ShadowFingerprintManager fingerprintSensor() {
        Application app = RuntimeEnvironment.getApplication();
        // Feature, hardware and enrolled finger are all set so the app offers fingerprint login.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        // Uninstalled again in stop.
        AndroidKeyStoreStandIn.install();
        return sensor;
    }

    /** The enrolled finger on the sensor, once a prompt asks for it. */
    private static void touchTheSensor() throws Exception {
        // Waits until a biometric prompt is open, then reports a successful match to it.
        assertNotNull(await(ShadowBiometricPrompt::getCurrentPrompt, 10));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    }


    /** Touches the field, which opens its secure keyboard, and taps the keys of text. */
    private void type(int field, String text) {
        YTSafeEditText edit = login.findViewById(field);
        long now = SystemClock.uptimeMillis();
        // A touch at (1, 1) opens the field's secure keyboard, as asserted next.
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(edit.mKeyboard.isShowing());
        View panel = edit.mKeyboard.findViewById(com.brinevik.basic.R.id.flayout_keyboard_content);
        // Each character is found by its key label; if the current panel lacks it, the panel is
        // switched once and the key looked up again.
        for (char c : text.toCharArray()) {
            Button key = keyLabelled(panel, String.valueOf(c));
            if (key == null) {
                // The letter panel switches to digits with "123", the digit panel back with "ABC".
                Button letters = keyLabelled(panel, "ABC");
                (letters != null ? letters : keyLabelled(panel, "123")).performClick();
                key = keyLabelled(panel, String.valueOf(c));
            }
            key.performClick();
        }
        edit.mKeyboard.closeKeyboard();
    }

    private static Button keyLabelled(View view, String label) {
        return AppTestSupport.findView(view, Button.class, b -> label.equals(b.getText().toString()));
    }

    private void tap(int id) throws Exception {
        forgetLastClick();
        login.findViewById(id).performClick();
    }

    private static String session() {
        // BankServer keeps captcha and SMS codes per session, so this JSESSIONID value is the key
        // used to read them back.
        return HttpClientManager.getCookies().stream()
                .filter(cookie -> "JSESSIONID".equals(cookie.getName())).findFirst().get().getValue();
    }

    @Test
    public void typedPasswordLogsInAndTheLoginReturnsToThePendingScreen() throws Exception {
        openLoginFromAPendingScreen(R.id.et_pwd);
        type(R.id.et_phone, "13800000001");
        type(R.id.et_pwd, "abc123456");
        // The field shows one bullet per typed character: nine for "abc123456".
        assertEquals("•••••••••", ((YTSafeEditText) login.findViewById(R.id.et_pwd)).getText().toString());

        tap(R.id.btn_login);

        assertNotNull(await(() -> login.isFinishing() ? true : null, 10));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("C000000001", UserSession.getInstance().getUserInfo().getCustNo());
        assertEquals(PENDING, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRetryNeedsTheCaptcha() throws Exception {
        openLoginFromAPendingScreen(R.id.et_pwd);
        type(R.id.et_phone, "13800000001");
        // Differs from the right password only in its last character.
        type(R.id.et_pwd, "abc123450");

        tap(R.id.btn_login);

        assertNotNull(await(() -> ShadowToast.getLatestToast(), 10));
        assertEquals("手机号或登录密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
        ImageView captchaImage = login.findViewById(R.id.iv_verify_code);
        // After the failure a captcha image is loaded; the wait ends when its drawable is set.
        assertNotNull(await(() -> captchaImage.getDrawable(), 10));
        type(R.id.et_pwd, "abc123456");
        ((EditText) login.findViewById(R.id.et_verify_code)).setText(BankServer.captchaOf(session()));
        tap(R.id.btn_login);

        assertNotNull(await(() -> login.isFinishing() ? true : null, 10));
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void anUnboundDeviceIsBoundBySmsCodeAndTheLoginCompletes() throws Exception {
        openLoginFromAPendingScreen(R.id.et_pwd);
        // This account's device is not bound, so login stops at the binding step, which shows the
        // phone masked.
        type(R.id.et_phone, "13900000002");
        type(R.id.et_pwd, "xyz654321");
        tap(R.id.btn_login);

        TextView mobile = await(() -> {
            View shown = login.findViewById(R.id.tv_mobile);
            return shown != null && shown.isShown() ? (TextView) shown : null;
        }, 10);
        assertEquals("139****0002", mobile.getText().toString());
        assertFalse(UserSession.getInstance().isLoggedIn());
        tap(R.id.tv_get_msg);
        // Waits until the server has recorded an SMS code for this session after the tap.
        String code = await(() -> BankServer.smsCodeOf(session()), 10);
        ((EditText) login.findViewById(R.id.et_check_code)).setText(code);
        tap(R.id.btn_confirm);

        assertNotNull(await(() -> login.isFinishing() ? true : null, 10));
        assertTrue(UserSession.getInstance().isLoggedIn());
        // After binding, the user info has BIND_STATUS "1".
        assertEquals("1", UserSession.getInstance().getUserInfo().getBIND_STATUS());
        assertEquals(PENDING, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTooSimplePasswordIsPointedOutAfterLoginBeforeThePendingScreenOpens() throws Exception {
        openLoginFromAPendingScreen(R.id.et_pwd);
        type(R.id.et_phone, "13600000004");
        // This password gets the too-simple warning; the user is logged in, but the pending screen
        // opens only after the warning is confirmed.
        type(R.id.et_pwd, "135790");
        tap(R.id.btn_login);

        Dialog warning = shownDialog(DialogSureCancel.class);
        assertTrue(((TextView) warning.findViewById(R.id.tvDialogSCMsg)).getText().toString().contains("您的密码设置过于简单"));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        warning.findViewById(R.id.tvDialogSCConfirm).performClick(); // 不再提示

        assertTrue(login.isFinishing());
        assertEquals(PENDING, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Confirming stores the phone number under "IsSimPwd".
        assertEquals("13600000004", SecurePrefs.getSecureStringOrDefault("IsSimPwd", ""));
    }

    @Test
    public void aGestureDrawnTwiceInLockSettingLogsInOnTheGestureScreen() throws Exception {
        logInWithThePassword();
        ActivityController<LockSettingActivity> setting = Robolectric.buildActivity(LockSettingActivity.class).setup();
        draw(setting.get().findViewById(R.id.lock_pattern_view), "12357");
        // The same pattern drawn a second time confirms it.
        draw(setting.get().findViewById(R.id.lock_pattern_view), "12357");
        Dialog done = shownDialog(DialogSure.class);
        assertEquals("手势登录开启成功", ((TextView) done.findViewById(R.id.tvDialogSureCMsg)).getText().toString());
        done.findViewById(R.id.tvDialogSureConfirm).performClick();
        assertTrue(setting.get().isFinishing());
        setting.destroy();
        // Logs out so the next login screen opens on the gesture view.
        UserSession.getInstance().updateLoginState(false, null);

        openLoginFromAPendingScreen(R.id.view_lock_pattern);
        // Differs in the last cell, so it is refused and the user stays logged out.
        draw(login.findViewById(R.id.view_lock_pattern), "12358");
        assertNotNull(await(() -> "手势密码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 10));
        assertFalse(UserSession.getInstance().isLoggedIn());
        draw(login.findViewById(R.id.view_lock_pattern), "12357");

        assertNotNull(await(() -> login.isFinishing() ? true : null, 10));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(PENDING, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShortGestureAfterAMismatchIsRefusedInLockSetting() throws Exception {
        logInWithThePassword();
        ActivityController<LockSettingActivity> setting = Robolectric.buildActivity(LockSettingActivity.class).setup();
        draw(setting.get().findViewById(R.id.lock_pattern_view), "12357");
        draw(setting.get().findViewById(R.id.lock_pattern_view), "12358");
        // After a mismatch, a two-cell pattern gets the tip asserted below.
        draw(setting.get().findViewById(R.id.lock_pattern_view), "12");

        assertEquals("至少连接4个点，请重新输入", ((TextView) setting.get().findViewById(R.id.tv_tip)).getText().toString());
        setting.destroy();
    }

    @Test
    public void aFingerprintEnrolledInOpenFingerLogsInOnTheFingerprintScreen() throws Exception {
        // Set up before login and before OpenFingerActivity, which checks the sensor when it
        // opens.
        fingerprintSensor();
        logInWithThePassword();

        ActivityController<OpenFingerActivity> open = Robolectric.buildActivity(OpenFingerActivity.class).setup();
        touchTheSensor();
        Dialog done = shownDialog(DialogSure.class);
        assertEquals("指纹登录开启成功", ((TextView) done.findViewById(R.id.tvDialogSureCMsg)).getText().toString());
        done.findViewById(R.id.tvDialogSureConfirm).performClick();
        open.destroy();
        UserSession.getInstance().updateLoginState(false, null);

        openLoginFromAPendingScreen(R.id.view_finger_remember);
        touchTheSensor();

        assertNotNull(await(() -> login.isFinishing() ? true : null, 10));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(PENDING, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onAOnePlusTheEnrolmentAsksInTheAppsOwnDialog() throws Exception {
        // With this brand set, enrolment asks in BiometricDialog23 and succeeds through
        // ShadowFingerprintManager, not through a BiometricPrompt.
        ShadowBuild.setBrand("OnePlus");
        ShadowFingerprintManager sensor = fingerprintSensor();
        logInWithThePassword();

        ActivityController<OpenFingerActivity> open = Robolectric.buildActivity(OpenFingerActivity.class).setup();
        Dialog asking = shownDialog(BiometricDialog23.class);
        sensor.authenticationSucceeds();

        Dialog done = shownDialog(DialogSure.class);
        assertEquals("指纹登录开启成功", ((TextView) done.findViewById(R.id.tvDialogSureCMsg)).getText().toString());
        // The app's own dialog is closed once the success dialog shows.
        assertFalse(asking.isShowing());
        open.destroy();
    }
}
