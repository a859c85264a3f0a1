/*
 * Drives the page object that a WebViewForThirdPageActivity registers as GetInfoJs by calling its
 * methods directly, as an outside page's script would, and checks the javascript: callbacks that
 * reach the WebView through PluginPage.calls and lastCall. The callback name travels inside the
 * JSON argument (under "fn", "callback" or "callBack") or as the whole string argument.
 * jsonArgument parses the quoted JSON back out of a callback. Before each test the server is
 * started, the user logged out and the page opened, and after it all three are undone, so login
 * state and server do not carry over between tests.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.CreditCardVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.login.LoginActivity;

import app.util.SecurePrefs;
import bankserver.BankServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** GetInfoJs: what an outside page in a WebViewForThirdPageActivity asks of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginPage.RecordingWebView.class)
public class ThirdPluginTest {

    private PluginPage page;
    private ThirdPlugin getInfoJs;

    @Before
    public void openPage() throws Exception {
        // startServer yields the base URL, so the server has to be up before the page is built on
        // that URL.
        String base = AppTestSupport.startServer();
        // Each test starts as a guest, whatever an earlier test left in the shared session.
        UserSession.getInstance().updateLoginState(false, null);
        page = PluginPage.thirdPageActivity(base + "/page/index.html");
        // page.js casts without a check, so a wrong interface name or type only fails here, on
        // assignment to the field.
        getInfoJs = page.js("GetInfoJs");
    }

    @After
    public void closePage() {
        // The page is closed before the session is cleared and the server stopped.
        page.close();
        UserSession.getInstance().updateLoginState(false, null);
        BankServer.stop();
    }

    /**
     * Builds a user with two cards locally and sets it on the session without a server round trip.
     * The first card has the default flag "0" and the second "1"; with these cards
     * getUserTiedCardStatus reports '2'.
     */
    private static void logIn() {
        UserInfoVo user = new UserInfoVo();
        user.setCustNo("C000000001");
        user.setCustName("张三");
        user.setIdType("01");
        user.setIdNo("110101199003071234");
        user.setMobile("13800000001");
        user.setCustFlag("0");
        ArrayList<CreditCardVo> cards = new ArrayList<>();
        // Each pair holds a card number and its isDefault flag.
        for (String[] card : new String[][]{{"6221000000000001", "0"}, {"6221000000000002", "1"}}) {
            CreditCardVo vo = new CreditCardVo();
            vo.setCardNo(card[0]);
            vo.setIsDefault(card[1]);
            cards.add(vo);
        }
        user.setACCT_LIST(cards);
        UserSession.getInstance().updateLoginState(true, user);
    }

    /**
     * Strips "function('" at the front (name length + 2) and "')" at the end. For example, with
     * function "onUser" (6 chars) and the call onUser('{"a":1}'), the text from index 8 up to
     * length − 2 leaves {"a":1}. The failure message is the call itself.
     */
    private static JSONObject jsonArgument(String call, String function) throws Exception {
        assertTrue(call, call.startsWith(function + "('") && call.endsWith("')"));
        return new JSONObject(call.substring(function.length() + 2, call.length() - 2));
    }

    /**
     * The tests read the first four callbacks in exactly this order, so the order of these calls
     * matters.
     */
    private void askForTheUser() {
        getInfoJs.loginStatus("{\"fn\":\"onLogin\"}");
        getInfoJs.getCustNo("onCustNo");
        getInfoJs.getUserTiedCardStatus("{\"fn\":\"onTied\"}");
        getInfoJs.getUserInfo("{\"callback\":\"onUser\"}");
    }

    @Test
    public void theUserAndTheDeviceAsAnOutsidePageSeesThem() throws Exception {
        // The device id and longitude are stored before any call, so the logged-in user's deviceId
        // and the location can be checked against them later.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        SecurePrefs.putSecureString("longitude", "120.15");
        askForTheUser();
        // calls() idles the main looper for two seconds and then drains the record, so the second
        // batch holds only what follows.
        List<String> calls = page.calls();
        assertEquals(List.of("onLogin('false')", "onCustNo('00000000')", "onTied('0')"), calls.subList(0, 3));
        assertEquals("游客", jsonArgument(calls.get(3), "onUser").getString("name"));

        // Only the session changes; the same page and GetInfoJs are asked again.
        logIn();
        askForTheUser();
        getInfoJs.getLocation("{\"callBack\":\"onLocation\"}");
        getInfoJs.getSystemVersion("onVersion");
        calls = page.calls();
        assertEquals(List.of("onLogin('true')", "onCustNo('C000000001')", "onTied('2')"), calls.subList(0, 3));
        JSONObject user = jsonArgument(calls.get(3), "onUser");
        assertEquals("张三", user.getString("name"));
        assertEquals("13800000001", user.getString("phone"));
        assertEquals("a1b2c3d4", user.getString("deviceId"));
        assertEquals("120.15", jsonArgument(calls.get(4), "onLocation").getString("longitude"));
        assertEquals("A", jsonArgument(calls.get(5), "onVersion").getString("CLIENT_OS"));
    }

    @Test
    public void theCustomersCardsAndTheShopCodeNeedALogin() throws Exception {
        // With nobody logged in, getCustInfo starts LoginActivity instead of answering the page.
        getInfoJs.getCustInfo("{\"fn\":\"onCustInfo\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());

        // Unlike the private logIn, this login goes through the server, so the customer's name and
        // cards come from the server's data.
        AppTestSupport.logIn("13700000003", "qwe135790");
        getInfoJs.getCustInfo("{\"fn\":\"onCustInfo\"}");
        JSONObject info = jsonArgument(page.lastCall(), "onCustInfo");
        assertEquals("王小五", info.getString("CUST_NAME"));
        // The card numbers come back in one string, joined by '|'.
        assertEquals("6200000000000005|6200000000000004", info.getString("ACCT_NOS"));

        // data.json: this user authorised shop S01 only; S02's request is refused and the page gets an empty code.
        Supplier<List<String>> pageCalls = () -> {
            // An empty drain is turned into null, so await keeps polling until the server's answer
            // has reached the page.
            List<String> calls = page.calls();
            return calls.isEmpty() ? null : calls;
        };
        getInfoJs.getOnlyIC("{\"fn\":\"onShopCode\",\"shopid\":\"S02\",\"sign\":\"x\",\"time\":\"20240101\"}");
        assertEquals(List.of("onShopCode({\"mac\":\"\"})"), await(pageCalls, 10));
        getInfoJs.getOnlyIC("{\"fn\":\"onShopCode\",\"shopid\":\"S01\",\"sign\":\"x\",\"time\":\"20240101\"}");
        // The expected mac is computed here rather than written out: the hashCode of
        // "C000000003/S01", formatted as eight lowercase, zero-padded hex digits.
        assertEquals(List.of("onShopCode({\"mac\":\"" + String.format("%08x", "C000000003/S01".hashCode()) + "\"})"), await(pageCalls, 10));
    }

    @Test
    public void aPhotoTakenForAnOutsidePageGoesBackAsBase64() throws Exception {
        // Read permission is granted up front, before the image is picked from storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 20×10 PNG in the cache directory serves as the image the user picks.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        getInfoJs.takePhotos("{\"fn\":\"onPhoto\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the dialog entry with exactly this text.
        withText(dialog.getWindow().getDecorView(), "从相册选择").performClick();
        Intent pick = shadowOf(page.activity).getNextStartedActivity();
        // The picker's result is handed back with a file URI to the PNG written above.
        shadowOf(page.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // The callback must carry at least 40 Base64 characters inside single quotes.
        assertTrue(page.lastCall().matches("onPhoto\\('[A-Za-z0-9+/=]{40,}'\\)"));
    }

    @Test
    public void anOutsidePageSharesThroughTheShareSdk() {
        // The records are cleared so that get(0) below is this test's share.
        ShareSDK.clearSharedRecords();
        getInfoJs.showShare("{\"title\":\"活动\",\"content\":\"满减\",\"url\":\"https://shop.example/a\"}");
        // Idles the main looper so the share dialog is shown; the callbacks themselves are
        // dropped.
        page.calls();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友").performClick();

        assertEquals("Wechat", ShareSDK.getSharedRecords().get(0).getPlatform());
        assertEquals("https://shop.example/a", ShareSDK.getSharedRecords().get(0).getUrl());
    }

    /**
     * Returns the first TextView under view whose text matches exactly; contentEquals also
     * compares styled CharSequence text.
     */
    private static View withText(View view, String text) {
        return AppTestSupport.findView(view, TextView.class, v -> text.contentEquals(v.getText()));
    }
}
