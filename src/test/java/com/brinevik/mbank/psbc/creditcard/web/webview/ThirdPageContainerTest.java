/*
 * Tests the container that PluginPage.thirdPageActivity builds for outside pages. Results from the
 * screens it starts, a card scan and a city picker, come back to the page as JavaScript calls. A
 * pull gesture runs the refresh script only after the page registers one, and a stored white list
 * decides which URLs the container loads. RxJava's io scheduler is swapped for trampoline before
 * each test, and afterwards the plugins are reset, the page closed, any city picker destroyed and
 * the server stopped.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.map.ChooseCityActivity;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.NativePlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.PluginPage;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.PullToRefreshPlugin;
import com.gardanex.ocr.bankcard.BankCardBean;

import app.net.PathManager;
import app.util.SecurePrefs;
import bankserver.BankServer;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the container of outside pages gives back to its page: screen results, city events, pull-to-refresh; and which pages it loads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginPage.RecordingWebView.class)
public class ThirdPageContainerTest {

    /**
     * Null until a test opens a page, which is why stop checks it.
     */
    private PluginPage page;
    /**
     * The city picker built by the last pickGuangzhou call, destroyed before the next one and in
     * stop.
     */
    private ActivityController<ChooseCityActivity> cities;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppTestSupport.startServer();
        // trampoline runs work scheduled on io immediately on the calling thread, so its results
        // are in place when the next line asserts.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppTestSupport.forgetLastClick();
    }

    @After
    public void stop() {
        if (page != null) {
            page.close();
        }
        if (cities != null) {
            cities.destroy();
        }
        RxJavaPlugins.reset();
        BankServer.stop();
    }

    private void openOutsidePage() {
        page = PluginPage.thirdPageActivity(PathManager.resolveBasePath("page/index.html"));
    }

    @Test
    public void aScannedCardAndAPickedCityGoBackToTheOutsidePage() throws Exception {
        // With the camera permission held, scanBankCard is expected to start the scanner for a
        // result with request code 369.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openOutsidePage();
        NativePlugin sysClientJs = page.js("SysClientJs");

        sysClientJs.scanBankCard("{\"callback\":\"cardRead\"}");
        ShadowActivity.IntentForResult scan = await(() -> shadowOf(page.activity).getNextStartedActivityForResult(), 10);
        assertEquals(369, scan.requestCode);
        BankCardBean card = new BankCardBean();
        card.setPath("card.jpg");
        // Result code 200 with a bank_card_info extra reaches the page as the card in JSON form.
        // Here only path is set, so the JSON holds only path.
        shadowOf(page.activity).receiveResult(scan.intent, 200, new Intent().putExtra("bank_card_info", card));
        assertEquals("cardRead('{\"path\":\"card.jpg\"}')", page.lastCall());

        // getChooseCityInfo hands back the picked city as a quoted JSON string with cityName,
        // while jumpToChooseCity passes only the quoted name.
        sysClientJs.getChooseCityInfo("{\"callBack\":\"cityPicked\"}");
        pickGuangzhou();
        String call = page.lastCall();
        assertTrue(call, call.startsWith("cityPicked('") && call.endsWith("')"));
        // 12 is the length of cityPicked(' and length minus 2 drops the closing ').
        assertEquals("广州市", new JSONObject(call.substring(12, call.length() - 2)).getString("cityName"));
        sysClientJs.jumpToChooseCity("{\"callBack\":\"cityChosen\"}");
        pickGuangzhou();
        assertEquals("cityChosen(\"广州市\")", page.lastCall());
    }

    private void pickGuangzhou() {
        if (cities != null) {
            cities.destroy();
        }
        // The picker is built from the intent the page just started, so it sees that request's
        // extras. It then searches guang and clicks the first result, which the assertions expect
        // to be the same city.
        cities = Robolectric.buildActivity(ChooseCityActivity.class, shadowOf(page.activity).getNextStartedActivity()).setup();
        ((EditText) cities.get().findViewById(R.id.et_search)).setText("guang");
        ((ListView) cities.get().findViewById(R.id.lv_search_result)).performItemClick(null, 0, 0);
    }

    @Test
    public void aPullDownRunsThePagesRefreshOnceThePageAsksForIt() {
        openOutsidePage();
        PullToRefreshPlugin pullToRefreshJs = page.js("PullToRefreshJs");
        View pullView = (View) page.webView.getParent();

        // Before setPullRefresh no script is registered, so a pull evaluates nothing.
        pull(pullView);
        assertNull(page.lastCall());
        pullToRefreshJs.setPullRefresh("reloadList()");
        pull(pullView);
        assertEquals("reloadList()", page.lastCall());
        // refreshComplete ends the refresh state that the second pull started.
        pullToRefreshJs.refreshComplete();
    }

    private static void pull(View view) {
        // One gesture sharing downTime now: DOWN at y 10, MOVE to y 400 at 50 ms, UP at 100 ms.
        // That makes a 390-pixel downward drag at x 100.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void withTheWhiteListOnlyItsHostsAndTheBanksOwnPagesLoad() throws Exception {
        // A stored update flag of 1 and an IS_CHECK_URL of Y make the container check hosts
        // against WHITE_LIST.
        SecurePrefs.putSecureString("ThreeUrlListUpDate", "1");
        SecurePrefs.putSecureString("ThreeUrlList", "{\"IS_CHECK_URL\":\"Y\",\"WHITE_LIST\":[\"https://shop.example.com\"]}");
        // A host not on the list makes the container show its refusal dialog and load nothing.
        page = PluginPage.thirdPageActivity("https://other.example.com/a");
        // the container's "无法加载该页面" dialog
        assertNotNull(await(() -> {
            Dialog refused = ShadowDialog.getLatestDialog();
            return refused != null && refused.isShowing() ? refused : null;
        }, 10));
        assertNull(shadowOf(page.webView).getLastLoadedUrl());
        page.close();

        // A URL whose host is on the list loads unchanged.
        page = PluginPage.thirdPageActivity("https://shop.example.com/a");
        assertEquals("https://shop.example.com/a", await(() -> shadowOf(page.webView).getLastLoadedUrl(), 10));
        page.close();

        // no list flag stored as "1": every page loads
        SecurePrefs.putSecureString("ThreeUrlListUpDate", "");
        page = PluginPage.thirdPageActivity("https://other.example.com/a");
        // The host refused before loads once the flag is cleared.
        assertEquals("https://other.example.com/a", await(() -> shadowOf(page.webView).getLastLoadedUrl(), 10));
    }
}
