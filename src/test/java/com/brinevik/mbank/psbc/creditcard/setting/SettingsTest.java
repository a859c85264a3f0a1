package com.brinevik.mbank.psbc.creditcard.setting;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevik.android.widget.keyboard.crypto.CryptoUtil2;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.ServerUrlConfig;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.dialog.version.VersionUpdateDialog;
import com.brinevik.mbank.psbc.view.dialog.version.VersionUpdateManager;
import com.brinevik.mbank.psbc.view.view.AppSetLogoutView;
import com.brinevik.mbank.psbc.view.view.AppSetView;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.SecurePrefs;
import bankserver.BankServer;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowDialog;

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
        String base = BankServer.start(0);
        SecurePrefs.putSecureString("SERVICE_URL", base);
        SecurePrefs.putSecureString("RESOURCE_URL", base + "/resources");
        ServerUrlConfig.configureServer();
    }

    @After
    public void stop() {
        BankServer.stop();
        DatabaseManager.getInstance().reset();
    }

    /** Runs the main looper, with real time for the server, until found gives non-null or 10 seconds pass. */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        return AppTestSupport.await(found, 10);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view.findViewById(R.id.tv_left)).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AppSetView row(Activity activity, String leftName) throws InterruptedException {
        return await(() -> find(activity.findViewById(android.R.id.content), AppSetView.class, leftName));
    }

    /** The row's right-hand text once it reads expected (rows are looked up afresh: a refresh may rebind them), else null. */
    private static String rightText(Activity activity, String leftName, String expected) throws InterruptedException {
        return await(() -> {
            AppSetView row = find(activity.findViewById(android.R.id.content), AppSetView.class, leftName);
            String shown = row == null ? null : ((TextView) row.findViewById(R.id.tv_right)).getText().toString();
            return expected.equals(shown) ? shown : null;
        });
    }

    private static Dialog shownDialog() throws InterruptedException {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        });
    }

    /** The app's own HTTP layer (and so its cookie store); the reply's error code, or null on success. */
    private static <T> Object[] call(ServiceRequest request, Class<T> type) throws InterruptedException {
        Object[] outcome = new Object[2];
        String key = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<T>(type, key) {
            @Override
            public void onSuccess(T result) {
                outcome[0] = result;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                outcome[1] = errorCode;
            }
        }, key);
        await(() -> outcome[0] != null || outcome[1] != null ? outcome : null);
        return outcome;
    }

    @Test
    public void aboutFindsTheOptionalUpdateAndOffersIt() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionName = "0.95";
        shadowOf(app.getPackageManager()).installPackage(info);
        Field instance = VersionUpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // no version info from an earlier test
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("新版本:1.0", rightText(about, "版本更新", "新版本:1.0"));
        row(about, "版本更新").performClick();

        // The check's progress bar shows first; the offer comes with the server's answer.
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.tv_nexttime)).getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesGlidesDiskCache() throws Exception {
        Glide.tearDown(); // a Glide made in an earlier test keeps that test's cache folder
        File cacheDir = Glide.getPhotoCacheDir(app);
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, "entry.0"))) {
            out.write(new byte[4096]);
        }
        AppSetActivity settings = Robolectric.buildActivity(AppSetActivity.class).setup().get();
        row(settings, "清除缓存").performClick();
        shownDialog().findViewById(R.id.tvDialogSCCancel).performClick();

        String zero = Formatter.formatFileSize(app, 0);
        assertEquals(zero, rightText(settings, "清除缓存", zero));
        assertEquals(0, cacheDir.list().length);
    }

    @Test
    public void logoutEndsTheAppsAndTheServersSessionAndLeavesSettings() throws Exception {
        ServiceRequest login = new ServiceRequest("loginNewService/executeLogin");
        login.addParameter("USER_NO", "13800000001");
        login.addParameter("LOGIN_TYPE", "1");
        login.addParameter("QUERY_PWD", CryptoUtil2.encrypt(app, "abc123456"));
        Object[] loggedIn = call(login, UserInfoVo.class);
        assertEquals(null, loggedIn[1]);
        UserSession.getInstance().updateLoginState(true, (UserInfoVo) loggedIn[0]);
        List<Cookie> session = new ArrayList<>(HttpClientManager.getCookies());
        AppSetActivity settings = Robolectric.buildActivity(AppSetActivity.class).setup().get();

        await(() -> find(settings.findViewById(android.R.id.content), AppSetLogoutView.class, null)).performClick();
        shownDialog().findViewById(R.id.tvDialogSCCancel).performClick();

        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
        // With the login's cookie sent again, only a session the server ended answers 401.
        session.forEach(HttpClientManager.getClient().getCookieStore()::addCookie);
        assertEquals(401, await(() -> {
            try {
                Object code = call(new ServiceRequest("loginNewService/getCurrentSession"), Object.class)[1];
                return Integer.valueOf(401).equals(code) ? code : null;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    @Test
    public void theHotlineRowDialsTheNumber() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        row(contact, "24小时信用卡服务热线").performClick();
        shownDialog().findViewById(R.id.tvDialogSCCancel).performClick();

        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-00-12345", call.getDataString());
    }
}
