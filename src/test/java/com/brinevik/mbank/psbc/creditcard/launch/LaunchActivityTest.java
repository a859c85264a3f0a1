/*
 * Runs the app's start under Robolectric: LaunchActivity is built from the package's launch intent
 * and pointed at a BankServer started in setup. Each test first sets the stored version in
 * SecurePrefs, the installed versionName, permissions or network, then answers the privacy view,
 * guide and dialogs by clicks and checks which activity is started next, or the exit status. A
 * SecurityManager installed in setup turns System.exit into a SecurityException and keeps its
 * status in exitStatus; stop restores the previous manager, stops the server and resets the
 * database.
 */
package com.brinevik.mbank.psbc.creditcard.launch;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;
import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.forgetLastClick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.mbank.psbc.creditcard.data.ServerUrlConfig;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.creditcard.web.webcache.WebCacheUpdater;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.view.GuideView;
import com.brinevik.mbank.psbc.view.view.PrivacyView;
import com.brinevik.mbank.util.security.DeviceIdCodec;

import app.config.AppContext;
import app.net.PathManager;
import app.util.SecurePrefs;
import bankserver.BankServer;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start as Android runs it (PSBCApplication from the manifest, then LaunchActivity) against
 * the bank-server stand-in, whose latest version is 1.0 and minimum 0.9.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Compared as a class-name string with the component of the next started intent.
     */
    private static final String MAIN = "com.brinevik.mbank.psbc.creditcard.main.MainActivity";

    private Application app;
    private String base;
    private LaunchActivity launch;
    /**
     * Stays null unless checkExit ran, so a start that must not exit is checked with assertNull.
     */
    private Integer exitStatus;
    private SecurityManager systemSecurity;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.application = app; // set once per JVM, to the first test's application
        base = BankServer.start(0);
        useServer(base);
        // System.exit would end the test run: it is turned into an exception and its status kept.
        systemSecurity = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every permission other than exit is granted and only System.exit is
            // intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status is stored before the throw, so the test can read it even though the
                // exception unwinds the app's exit call.
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    public void stop() {
        System.setSecurityManager(systemSecurity);
        BankServer.stop();
        DatabaseManager.getInstance().reset();
    }

    /**
     * Both URLs are stored first, then configureServer is called; the resource URL is the service
     * URL plus "/resources".
     */
    private static void useServer(String url) {
        SecurePrefs.putSecureString("SERVICE_URL", url);
        SecurePrefs.putSecureString("RESOURCE_URL", url + "/resources");
        ServerUrlConfig.configureServer();
    }

    /** As on a phone where the start's three permissions were granted before. */
    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Re-installs the package info with a changed versionName, so the app reads that version as
     * its own.
     */
    private void setVersion(String versionName) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void launch() {
        // The same intent a launcher would send; setup runs the activity through create, start and
        // resume.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }


    /**
     * Polls the content view tree until a view of the type appears.
     */
    private <T extends View> T shown(Class<T> type) throws InterruptedException {
        return await(() -> find(launch.findViewById(android.R.id.content), type), 10);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return AppTestSupport.findView(view, type, v -> true);
    }

    /**
     * Waits until the latest dialog is showing, then clicks the view with the id inside it.
     */
    private static void clickInDialog(int id) throws InterruptedException {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }, 10).findViewById(id).performClick();
    }

    /**
     * A null from await, when nothing was started in time, is passed on as null, which tests use
     * to show the start is held.
     */
    private String nextStarted(int seconds) throws InterruptedException {
        Intent next = await(() -> shadowOf(launch).getNextStartedActivity(), seconds);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsPrivacyThenTheGuideAndReachesMain() throws Exception {
        launch();
        shown(PrivacyView.class).findViewById(R.id.tv_yes).performClick();
        // The dialog that follows accepting privacy is answered with its cancel button.
        clickInDialog(R.id.tv_dialog_cancel);

        shown(GuideView.class).findViewById(R.id.v_skip).performClick();

        assertEquals(MAIN, nextStarted(10));
        // After the first start the stored version becomes 1.0.
        assertEquals("1.0", SecurePrefs.getSecureString("name_app_version"));
        // Cached files are named from the MD5 hex of the resolved page path, so a file starting
        // with that hash shows the index page was fetched into RES_DIR.
        String page = DeviceIdCodec.md5Hex(PathManager.resolveBasePath("/page/index.html").getBytes());
        assertTrue(Arrays.stream(new File(WebCacheUpdater.RES_DIR).list()).anyMatch(name -> name.startsWith(page)));
    }

    @Test
    public void secondStartWithTheStoredVersionGoesStraightToMain() throws Exception {
        SecurePrefs.putSecureString("name_app_version", "1.0");
        grantPermissions();
        launch();

        assertEquals(MAIN, nextStarted(10));
        assertNull(find(launch.findViewById(android.R.id.content), PrivacyView.class));
        assertNull(find(launch.findViewById(android.R.id.content), GuideView.class));
    }

    @Test
    public void optionalUpdateHoldsTheStartUntilLater() throws Exception {
        // 0.95 is below the latest version but not below the minimum, so the update is offered but
        // can be put off.
        SecurePrefs.putSecureString("name_app_version", "0.95");
        setVersion("0.95");
        launch();
        clickInDialog(R.id.tv_dialog_cancel);

        // While the update dialog is up, no activity is started within 5.
        assertNull(nextStarted(5));
        clickInDialog(R.id.tv_nexttime);

        assertEquals(MAIN, nextStarted(10));
    }

    @Test
    public void forcedUpdateBlocksAndItsExitEndsTheApp() throws Exception {
        // 0.8 is below the minimum of 0.9, so the update is forced and nothing is started.
        SecurePrefs.putSecureString("name_app_version", "0.8");
        setVersion("0.8");
        grantPermissions();
        launch();

        assertNull(nextStarted(5));
        // In the forced case this button exits with status 0 instead of going on.
        clickInDialog(R.id.tv_nexttime);

        assertEquals(Integer.valueOf(0), exitStatus);
    }

    @Test
    public void refusingPrivacyEndsTheApp() throws Exception {
        launch();
        shown(PrivacyView.class).findViewById(R.id.tv_no).performClick();
        forgetLastClick();

        clickInDialog(R.id.tvDialogSCConfirm);

        assertEquals(Integer.valueOf(0), exitStatus);
    }

    @Test
    public void anOfflineStartGoesOnToMain() throws Exception {
        SecurePrefs.putSecureString("name_app_version", "1.0");
        grantPermissions();
        // No active network, so the app sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();

        assertEquals(MAIN, nextStarted(10));
        assertNull(exitStatus);
    }

    @Test
    public void aFailedVersionCheckDoesNotHoldTheSplash() throws Exception {
        SecurePrefs.putSecureString("name_app_version", "1.0");
        grantPermissions();
        // Requests go under a path the server does not serve, so the version check fails, yet the
        // start must still reach MainActivity.
        useServer(base + "/nothing");
        launch();

        assertEquals(MAIN, nextStarted(10));
    }
}
