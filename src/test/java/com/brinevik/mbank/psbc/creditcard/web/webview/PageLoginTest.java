/*
 * Drives the login calls that pages make through their JavaScript plugin objects. The bank page is
 * a WebViewActivity using SysClientJs as a NativePlugin; the outside page uses GetInfoJs as a
 * ThirdPlugin; PluginPage builds both. The RecordingWebView shadow records the JavaScript the app
 * evaluates, which the tests read with lastCall and calls, and nextScreen reads the activity a
 * page started next. UserSession is a shared singleton, so each test starts and ends logged out.
 * Pages registered through open are closed in @After, and any redirect RedirectManager holds is
 * cancelled, so nothing carries over to the next test.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.login.DeviceBindActivity;
import com.brinevik.mbank.psbc.creditcard.login.LockSettingActivity;
import com.brinevik.mbank.psbc.creditcard.login.LoginActivity;
import com.brinevik.mbank.psbc.creditcard.login.OpenFingerActivity;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.NativePlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.PluginPage;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.ThirdPlugin;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import bankserver.BankServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Login asked for by a page: the login screen when logged out, the page's function (through its LoginEvent type) when logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginPage.RecordingWebView.class)
public class PageLoginTest {

    /**
     * Every page opened in a test, so stop can close them all.
     */
    private final List<PluginPage> pages = new ArrayList<>();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppTestSupport.startServer();
        UserSession.getInstance().updateLoginState(false, null);
    }

    @After
    public void stop() {
        pages.forEach(PluginPage::close);
        // Cancelling here keeps a redirect set up by a logged-out login request in one test from
        // acting in the next.
        RedirectManager.getInstance().cancelRedirect();
        UserSession.getInstance().updateLoginState(false, null);
        BankServer.stop();
    }

    private PluginPage open(PluginPage page) {
        pages.add(page);
        return page;
    }

    private static String nextScreen(PluginPage page) {
        // getNextStartedActivity removes the intent it returns, so successive calls give the
        // screens in the order they were started.
        return shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aPageAsksForTheLoginAndHearsBackOnceLoggedIn() {
        PluginPage bank = open(PluginPage.webViewActivity());
        PluginPage outside = open(PluginPage.thirdPageActivity(PathManager.resolveBasePath("page/index.html")));
        NativePlugin sysClientJs = bank.js("SysClientJs");
        ThirdPlugin getInfoJs = outside.js("GetInfoJs");

        // While logged out, gotoLogin opens LoginActivity instead of calling the page back, on
        // both kinds of page.
        sysClientJs.gotoLogin("{\"callBack\":\"afterLogin\"}");
        assertEquals(LoginActivity.class.getName(), nextScreen(bank));
        getInfoJs.gotoLogin("{\"callBack\":\"afterLogin\"}");
        assertEquals(LoginActivity.class.getName(), nextScreen(outside));

        UserSession.getInstance().updateLoginState(true, new UserInfoVo());
        // Once logged in, the same call evaluates the named callback at once with no arguments.
        sysClientJs.gotoLogin("{\"callBack\":\"afterLogin\"}");
        assertEquals("afterLogin()", bank.lastCall());
        // gotoLoginCallback reads its function name from the key callback and calls it with 1
        // while logged in.
        getInfoJs.gotoLoginCallback("{\"callback\":\"loggedIn\"}");
        getInfoJs.gotoLogin("{\"callBack\":\"afterLogin\"}");
        // Only these two calls were recorded on the outside page, so its earlier logged-out
        // gotoLogin evaluated no JavaScript.
        assertEquals(List.of("loggedIn(1)", "afterLogin()"), outside.calls());
    }

    @Test
    public void theWebSessionAPageKeepsAndTheGestureAndFingerLoginSetUpFromAPage() throws Exception {
        PluginPage bank = open(PluginPage.webViewActivity());
        NativePlugin sysClientJs = bank.js("SysClientJs");
        sysClientJs.setWebSession("{\"token\":\"t1\"}");
        // setWebSession stores the JSON, and getWebSession hands it back through Fw.initSession as
        // a quoted string argument.
        sysClientJs.getWebSession();
        assertEquals("Fw.initSession('{\"token\":\"t1\"}')", bank.lastCall());

        UserInfoVo user = new UserInfoVo();
        UserSession.getInstance().updateLoginState(true, user);
        AppTestSupport.forgetLastClick();
        // setGestureOn stores the SSDL value as the user's open token before opening the gesture
        // setup screen. openFingerLogin does the same with ZWDL before opening the finger setup
        // screen.
        sysClientJs.setGestureOn("{\"SSDL\":\"g1\"}");
        assertEquals(LockSettingActivity.class.getName(), nextScreen(bank));
        assertEquals("g1", user.getOpenToken());
        sysClientJs.openFingerLogin("{\"ZWDL\":\"f1\"}");
        assertEquals(OpenFingerActivity.class.getName(), nextScreen(bank));
        assertEquals("f1", user.getOpenToken());
    }

    @Test
    public void goLoginAndATimeoutEndTheLoginAndTheRiskCheckGoesOnToDeviceBinding() {
        PluginPage bank = open(PluginPage.webViewActivity());
        UserSession.getInstance().updateLoginState(true, new UserInfoVo());
        ((NativePlugin) bank.js("SysClientJs")).goLogin();
        // goLogin opens LoginActivity, finishes the page and logs the user out, even when a user
        // was logged in.
        assertEquals(LoginActivity.class.getName(), nextScreen(bank));
        assertTrue(bank.activity.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());

        // A fresh page is opened, because the first one is finishing.
        PluginPage other = open(PluginPage.webViewActivity());
        UserSession.getInstance().updateLoginState(true, new UserInfoVo());
        ((NativePlugin) other.js("SysClientJs")).sessionTimeout("{}");
        // sessionTimeout shows this toast, logs the user out and finishes the page.
        assertEquals("会话超时，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(other.activity.isFinishing());

        // the risk check of a login can end on an outside page too
        PluginPage outside = open(PluginPage.thirdPageActivity(PathManager.resolveBasePath("page/index.html")));
        ((NativePlugin) outside.js("SysClientJs")).finishLoginRiskAuthen();
        // The outside page also exposes SysClientJs. finishLoginRiskAuthen there opens
        // DeviceBindActivity and finishes the page.
        assertEquals(DeviceBindActivity.class.getName(), nextScreen(outside));
        assertTrue(outside.activity.isFinishing());
    }
}
