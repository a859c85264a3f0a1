/*
 * Checks that server requests a page sends through plugin calls reach the local BankServer, and
 * that each reply comes back as JavaScript recorded by the RecordingWebView shadow. Replies arrive
 * asynchronously, so the tests wait on page.lastCall with await. reply extracts the JSON first
 * argument from a recorded call of the form fn(json,status). Each test assigns one PluginPage to
 * page, which @After closes, then logs the user out and stops the server.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.login.LoginActivity;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.NativePlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.PluginPage;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.ThirdPlugin;

import app.net.PathManager;
import bankserver.BankServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Server calls a page makes through SysClientJs and GetInfoJs, answered by the bank-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginPage.RecordingWebView.class)
public class PageServerCallsTest {

    /**
     * A request body for the commonService/getCities service with an empty payload, sent by both
     * post and imagePost.
     */
    private static final String CITIES = "{\"header\":{\"service\":\"commonService/getCities\"},\"payload\":{}}";

    /**
     * stop closes this page unconditionally, so every test must assign it.
     */
    private PluginPage page;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppTestSupport.startServer();
        UserSession.getInstance().updateLoginState(false, null);
    }

    @After
    public void stop() {
        page.close();
        UserSession.getInstance().updateLoginState(false, null);
        BankServer.stop();
    }

    /** The JSON object the page's function gets as its first argument. */
    private static JSONObject reply(String call, String function) throws Exception {
        // The failure message carries the whole recorded call when it does not start with the
        // expected function.
        assertTrue(call, call.startsWith(function + "("));
        // Takes the text between fn( and the last comma, so onCities({...},200) yields {...}. The
        // status argument after the last comma must therefore contain no comma.
        return new JSONObject(call.substring(function.length() + 1, call.lastIndexOf(',')));
    }

    @Test
    public void aPostAndAnImagePostReachTheServerAndTheirRepliesTheSuccessFunction() throws Exception {
        page = PluginPage.webViewActivity();
        NativePlugin sysClientJs = page.js("SysClientJs");

        sysClientJs.post(new JSONObject().put("url", PathManager.getBaseRootPath()).put("params", CITIES)
                .put("success", "onCities").put("failure", "onFailed").toString());
        // The reply arrives off the test's own step, so await polls until a call has been
        // recorded.
        String call = await(page::lastCall, 10);
        assertEquals("北京市", reply(call, "onCities").getJSONObject("result").getJSONArray("all_city").getJSONObject(0).getString("CITY_NAME"));
        // The second argument of the success call is the HTTP status, here 200.
        assertTrue(call.endsWith(",200)"));

        // imagePost is given no url, and its reply carries success true.
        sysClientJs.imagePost(new JSONObject().put("params", CITIES).put("success", "onUploaded").put("failure", "onFailed").toString());
        assertTrue(reply(await(page::lastCall, 10), "onUploaded").getBoolean("success"));
    }

    @Test
    public void anOutsidePageGetsTheDatesOfTheUsersCardFromTheServer() throws Exception {
        page = PluginPage.thirdPageActivity(PathManager.resolveBasePath("page/index.html"));
        ThirdPlugin getInfoJs = page.js("GetInfoJs");

        // Logging in against the server gives it a session whose user owns the card asked about
        // below.
        AppTestSupport.logIn("13700000003", "qwe135790");

        // data.json: the user's card 6200000000000005 has its bill on the 10th, its repayment on the 28th.
        getInfoJs.getCardDateInfo("{\"fn\":\"onDates\",\"param\":\"6200000000000005\"}");
        String call = await(page::lastCall, 10);
        // Here the dates arrive as a single-quoted JSON string, not a bare object as in post
        // replies.
        assertTrue(call, call.startsWith("onDates('") && call.endsWith("')"));
        // 9 is the length of onDates(' and length minus 2 drops the closing ').
        JSONObject dates = new JSONObject(call.substring(9, call.length() - 2));
        assertEquals("10", dates.getString("BILL_DATE"));
        assertEquals("28", dates.getString("REPAY_DATE"));
    }

    @Test
    public void aLoginTimeoutOpensTheLoginScreenAndThePageReloadsAfterTheLogin() throws Exception {
        // logged in here, the server has no session for it
        UserSession.getInstance().updateLoginState(true, new UserInfoVo());
        page = PluginPage.webViewActivity();
        NativePlugin sysClientJs = page.js("SysClientJs");

        // getCurrentSession fails for lack of a server session, and the app then shows a relogin
        // dialog.
        sysClientJs.post(new JSONObject().put("url", PathManager.getBaseRootPath())
                .put("params", "{\"header\":{\"service\":\"loginNewService/getCurrentSession\"},\"payload\":{}}")
                .put("success", "onSession").put("failure", "onFailed").toString());
        // Polls until the relogin dialog appears.
        Dialog relogin = await(() -> ShadowDialog.getLatestDialog(), 10);
        // While the dialog is up, getSession answers the page with an empty JSON object.
        sysClientJs.getSession("{\"callback\":\"onSession\"}");
        assertEquals("onSession({})", await(page::lastCall, 10));
        // Confirming the dialog starts LoginActivity for a result with request code 1002.
        relogin.findViewById(R.id.tvDialogSureConfirm).performClick();

        ShadowActivity.IntentForResult login = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1002, login.requestCode);
        // Returning RESULT_OK for that login request makes the page's WebView reload exactly once.
        shadowOf(page.activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
    }
}
