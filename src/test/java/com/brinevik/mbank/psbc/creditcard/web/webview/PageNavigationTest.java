/*
 * Calls the navigation methods of SysClientJs on a bank page and of GetInfoJs on an outside page.
 * For each call it checks the intent that was started: its target activity and the extras it
 * carries. bankPage and outsidePage build PluginPages and register them, so @After closes them.
 * next takes the page's next started intent and asserts its class, so the checks must follow the
 * order in which the calls started screens. The user is logged out around each test, because
 * go2Pay chooses its target by the login state.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.content.Intent;

import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.creditcard.login.LoginActivity;
import com.brinevik.mbank.psbc.creditcard.other.CouponInfoActivity;
import com.brinevik.mbank.psbc.creditcard.other.MerchantInfoActivity;
import com.brinevik.mbank.psbc.creditcard.other.SpecialMerchantActivity;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.NativePlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.PluginPage;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.ThirdPlugin;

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
import org.robolectric.shadows.ShadowActivity;

/** A page's navigation calls open the screens they name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginPage.RecordingWebView.class)
public class PageNavigationTest {

    /**
     * Every page built by bankPage or outsidePage, closed together in stop.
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
        UserSession.getInstance().updateLoginState(false, null);
        BankServer.stop();
    }

    private PluginPage bankPage() {
        PluginPage page = PluginPage.webViewActivity();
        pages.add(page);
        return page;
    }

    private PluginPage outsidePage() {
        PluginPage page = PluginPage.thirdPageActivity(PathManager.resolveBasePath("page/index.html"));
        pages.add(page);
        return page;
    }

    private static Intent next(PluginPage page, Class<?> screen) {
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        // Fails at once when the call opened a different screen, before any extras are read.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theBankPagesNavigationCallsOpenTheScreensTheyName() {
        PluginPage page = bankPage();
        NativePlugin sysClientJs = page.js("SysClientJs");

        // An absolute web URL opens the outside page container, passing the URL and the showTitle
        // flag as extras.
        sysClientJs.go2Other("{\"url\":\"https://shop.example.com/a\",\"showTitle\":true}");
        Intent outside = next(page, WebViewForThirdPageActivity.class);
        assertEquals("https://shop.example.com/a", outside.getStringExtra("URL"));
        assertTrue(outside.getBooleanExtra("showTitle", false));
        // A relative URL opens another bank page with the URL resolved against the base path.
        sysClientJs.go2Other("{\"url\":\"page/card/list.html\"}");
        assertEquals(PathManager.resolveBasePath("page/card/list.html"), next(page, WebViewActivity.class).getStringExtra("URL"));
        sysClientJs.go2Other("{\"url\":\"native://mcc.productList\"}");
        next(page, SpecialMerchantActivity.class);

        // The query parameters become fields of the CouponVo passed as coupon: MCI_ID=C7 gives C7
        // and ACCESS_MODE=2 gives 2.
        sysClientJs.bannerGo("native://couponDetial?MCI_ID=C7&ACCESS_MODE=2");
        CouponVo coupon = (CouponVo) next(page, CouponInfoActivity.class).getSerializableExtra("coupon");
        assertEquals("C7", coupon.getMCI_ID());
        assertEquals("2", coupon.getACCESS_MODE());
        // Without the native scheme, bannerGo treats its argument as a bank page and resolves it
        // like go2Other.
        sysClientJs.bannerGo("page/card/list.html");
        assertEquals(PathManager.resolveBasePath("page/card/list.html"), next(page, WebViewActivity.class).getStringExtra("URL"));

        sysClientJs.gotoOther("https://shop.example.com/b");
        assertEquals("https://shop.example.com/b", next(page, WebViewForThirdPageActivity.class).getStringExtra("URL"));
        // gotoOtherPage reads URL and flag from its JSON; flag 1 is forwarded as an extra of the
        // same name.
        sysClientJs.gotoOtherPage("{\"URL\":\"https://shop.example.com/c\",\"flag\":\"1\"}");
        assertEquals("1", next(page, WebViewForThirdPageActivity.class).getStringExtra("flag"));
        sysClientJs.jumpToMerchantDetial("{\"MERCH_ID\":\"M2\",\"ACCESS_MODE\":\"1\",\"name\":\"23\"}");
        // The merchant screen is started for a result, so it is read through the for-result queue.
        // Its MERCH_ID travels inside the PreMerBean extra merchant.
        ShadowActivity.IntentForResult merchant = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MerchantInfoActivity.class.getName(), merchant.intent.getComponent().getClassName());
        assertEquals("M2", ((PreMerBean) merchant.intent.getSerializableExtra("merchant")).getMERCH_ID());
        sysClientJs.gotoSystemBrower("https://bank.example.com/");
        // The browser intent is checked by its ACTION_VIEW action and its data rather than through
        // next, which asserts a component class.
        Intent browser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://bank.example.com/", browser.getDataString());

        // gotoIndex finishes only the page that called it.
        sysClientJs.gotoIndex();
        assertTrue(page.activity.isFinishing());
        PluginPage other = bankPage();
        PluginPage outsideToo = outsidePage();
        ((NativePlugin) other.js("SysClientJs")).gotoHomePage();
        // gotoHomePage from one bank page also finishes the outside page opened after it.
        assertTrue(other.activity.isFinishing() && outsideToo.activity.isFinishing());
    }

    @Test
    public void theOutsidePagesNavigationCallsGoBackOrToThePaymentPage() {
        PluginPage page = outsidePage();
        ThirdPlugin getInfoJs = page.js("GetInfoJs");

        getInfoJs.goBackByPage("{\"backCall\":\"onBack\"}");
        // goBackByPage evaluates the named backCall function with no arguments.
        assertEquals("onBack()", page.lastCall());
        // The call's JSON is URL-encoded into the parameters query value: {"amt":"1"} becomes
        // %7B%22amt%22%3A%221%22%7D after merchandise.html.
        String payment = PathManager.resolveBasePath("page/eMall/merchandiseInstal/merchandise.html?parameters=%7B%22amt%22%3A%221%22%7D");
        getInfoJs.go2Pay("{\"amt\":\"1\"}");
        // While logged out, go2Pay opens LoginActivity carrying the payment URL and THIRD_START
        // set to true.
        Intent login = next(page, LoginActivity.class);
        assertEquals(payment, login.getStringExtra("URL"));
        assertTrue(login.getBooleanExtra("THIRD_START", false));
        UserSession.getInstance().updateLoginState(true, new UserInfoVo());
        getInfoJs.go2Pay("{\"amt\":\"1\"}");
        // Once logged in, the same call opens the payment page in WebViewActivity for a result,
        // with request code 1003.
        ShadowActivity.IntentForResult pay = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(payment, pay.intent.getStringExtra("URL"));
        assertEquals(1003, pay.requestCode);

        // goBack finishes the container itself.
        getInfoJs.goBack();
        assertTrue(page.activity.isFinishing());
    }
}
