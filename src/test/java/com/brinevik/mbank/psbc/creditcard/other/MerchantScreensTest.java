/*
 * Tests the coupon centre and coupon detail, merchant detail, merchant search with its history,
 * the special district's filters and paging, menu search, and the news module's note page, against
 * a BankServer started before each test. start keeps every controller so that stop can destroy
 * them. next takes the intent a screen started last, checks its class and builds that activity, so
 * a test walks from screen to screen one step at a time. Replies arrive asynchronously, so the
 * tests wait through await, usually for up to 10 seconds.
 */
package com.brinevik.mbank.psbc.creditcard.other;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;
import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.forgetLastClick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.view.adapter.PreMerchantAdapter;
import com.brinevik.mbank.psbc.view.adapter.coupon.CouponPagerAdapter;
import com.brinevik.mbank.psbc.creditcard.search.SearchActivity;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.brinevik.mbank.psbc.view.view.uiview.InnerView0b000000;
import com.brinevik.mbank.psbc.view.view.uiview.UiView0b000000;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import bankserver.BankServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The coupon centre, merchant search, special district, menu search and news notes against the bank-server stand-in (data.json). */
@RunWith(RobolectricTestRunner.class)
public class MerchantScreensTest {

    /**
     * Every controller built through start. stop destroys them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppTestSupport.startServer();
        // Run before each test, so the first tap of a test is not compared with a click from an
        // earlier test.
        forgetLastClick();
    }

    @After
    public void stop() {
        // Destroyed before the redirect is cancelled and the server is stopped.
        controllers.forEach(ActivityController::destroy);
        RedirectManager.getInstance().cancelRedirect();
        BankServer.stop();
        DatabaseManager.getInstance().reset();
    }

    private <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The activity the page started last, as the next page. */
    private <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return AppTestSupport.findView(view, type, v -> true);
    }

    /**
     * The first RecyclerView under the page, as findView reaches it.
     */
    private static RecyclerView listOf(View page) {
        return find(page, RecyclerView.class);
    }

    @Test
    public void aHomeLinkOpensTheCouponCentreWhoseCouponsPageAndOpenTheirDetail() throws Exception {
        // A bare Activity serves as the host that RedirectManager starts screens from.
        Activity home = start(Activity.class, null);
        RedirectManager.getInstance().init(home);
        // A native link named "yhq" that needs no login opens CouponActivity.
        RedirectManager.getInstance().redirectByJson("{\"linkType\":\"native\",\"link\":\"yhq\",\"needLogin\":\"N\"}");
        CouponActivity centre = next(home, CouponActivity.class);

        // rb_coupon selects the coupons tab of the pager.
        centre.findViewById(R.id.rb_coupon).performClick();
        // Waits until the pager's page exists and its list holds at least one coupon.
        CouponPagerAdapter.CouponPagerView coupons = await(() -> {
            CouponPagerAdapter.CouponPagerView page = find(centre.findViewById(R.id.vp2), CouponPagerAdapter.CouponPagerView.class);
            return page != null && listOf(page).getAdapter().getItemCount() > 0 ? page : null;
        }, 10);
        // Beijing (the default city) has 12 coupons in data.json: a page of 10, then the other 2.
        assertEquals(10, listOf(coupons).getAdapter().getItemCount());
        // Asks for the next page: 10 + 2 = 12 coupons in all.
        coupons.getDataList(false);
        assertEquals((Integer) 12, await(() -> listOf(coupons).getAdapter().getItemCount() == 12 ? 12 : null, 10));

        RecyclerView list = listOf(coupons);
        // Measuring and laying out the list at 480 × 4000 makes the RecyclerView create its row
        // views; before that, getChildAt(0) has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.getChildAt(0).performClick();
        CouponInfoActivity coupon = next(centre, CouponInfoActivity.class);
        TextView price = coupon.findViewById(R.id.price_tv);
        // The nearest coupon: 优惠券1号 of 绿洲咖啡（丰台店）, 35 after the discount.
        assertEquals("35", await(() -> price.getText().length() > 0 ? price.getText().toString() : null, 10));
        assertEquals("北京市丰台区南苑路1号", ((TextView) coupon.findViewById(R.id.merchant_address_tv)).getText().toString());
    }

    @Test
    public void theCouponsPageShowsTheDistanceOfEachCoupon() throws Exception {
        Activity home = start(Activity.class, null);
        RedirectManager.getInstance().init(home);
        RedirectManager.getInstance().redirectByJson("{\"linkType\":\"native\",\"link\":\"yhq\",\"needLogin\":\"N\"}");
        CouponActivity centre = next(home, CouponActivity.class);

        centre.findViewById(R.id.rb_coupon).performClick();
        // Waits for the coupons page to show items, then returns its list.
        RecyclerView list = await(() -> {
            CouponPagerAdapter.CouponPagerView page = find(centre.findViewById(R.id.vp2), CouponPagerAdapter.CouponPagerView.class);
            return page != null && listOf(page).getAdapter().getItemCount() > 0 ? listOf(page) : null;
        }, 10);
        // Laid out the same way as in the previous test, so the first row exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        TextView distance = list.getChildAt(0).findViewById(R.id.merchant_distance_tv);
        // The nearest coupon, 优惠券1号, lies 222 m from the default location.
        assertEquals(View.VISIBLE, distance.getVisibility());
        // The distance is shown in metres with one decimal place.
        assertEquals("222.0m", distance.getText().toString());
    }

    @Test
    public void aMerchantWithoutADistanceShowsNone() {
        Activity activity = start(Activity.class, null);
        PreMerBean merchant = new PreMerBean();
        merchant.setMERCH_NAME("绿洲咖啡（丰台店）");
        // The adapter is filled with setItems and rows are asked for directly, with no screen in
        // between.
        PreMerchantAdapter adapter = new PreMerchantAdapter(activity);
        adapter.setItems(List.of(merchant));
        View row = adapter.getView(0, null, new ListView(activity));
        // This merchant has no distance set, and the distance field shows empty text.
        assertEquals("", ((TextView) row.findViewById(R.id.merchant_distance_tv)).getText().toString());
    }

    @Test
    public void aMerchantOfTheCouponCentreShowsItsCoupons() throws Exception {
        PreMerBean merchant = new PreMerBean();
        merchant.setMERCH_ID("G01");
        // Merchant G01 with ACCESS_MODE "1" is the merchant of the coupon centre.
        merchant.setACCESS_MODE("1");
        MerchantInfoActivity info = start(MerchantInfoActivity.class, new Intent().putExtra("merchant", merchant));

        // Waits until the merchant's name has been filled in.
        TextView name = await(() -> {
            TextView view = info.findViewById(R.id.merchant_name_tv);
            return view != null && view.getText().length() > 0 ? view : null;
        }, 10);
        assertEquals("绿洲咖啡（丰台店）", name.getText().toString());
        // C001, C004, C007 and C010 are its coupons.
        assertEquals(4, ((ListView) info.findViewById(R.id.lv_coupon)).getAdapter().getCount());
    }

    @Test
    public void merchantsFoundByKeywordOpenAndStayInTheHistory() throws Exception {
        MerchantSearchActivity search = start(MerchantSearchActivity.class, null);
        // Waits until the page's search field exists.
        EditText input = await(() -> search.findViewById(R.id.et_search), 10);
        ListView results = search.findViewById(R.id.lv_hot_search);

        input.setText("咖啡");
        // Typing alone lists the 2 matching merchants.
        assertEquals((Integer) 2, await(() -> results.getAdapter().getCount() == 2 ? 2 : null, 10));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action keeps the same 2 results.
        assertEquals((Integer) 2, await(() -> results.getAdapter().getCount() == 2 ? 2 : null, 10));
        results.performItemClick(null, 0, 0);
        // The first result opens MerchantInfoActivity carrying merchant G01.
        assertEquals("G01", ((PreMerBean) next(search, MerchantInfoActivity.class).getIntent().getSerializableExtra("merchant")).getMERCH_ID());

        // Opened again, the page lists the merchant opened and the keyword searched, newest first.
        MerchantSearchActivity again = start(MerchantSearchActivity.class, null);
        await(() -> again.findViewById(R.id.et_search), 10);
        // The history is read from the hot-search list of a page opened a second time.
        ListAdapter history = ((ListView) again.findViewById(R.id.lv_hot_search)).getAdapter();
        assertEquals(2, history.getCount());
        assertEquals("绿洲咖啡（丰台店）", ((PreMerBean) history.getItem(0)).getMERCH_NAME());
        // The searched keyword is kept as a PreMerBean whose MERCH_NAME holds it.
        assertEquals("咖啡", ((PreMerBean) history.getItem(1)).getMERCH_NAME());
    }

    /** Picks the row of the filter popup the tab opens. */
    private static void choose(Activity activity, int tab, int row) {
        // The tab's click opens a popup; the row is clicked in the latest popup the application
        // shows.
        activity.findViewById(tab).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.thsp_pop_area_lv)).performItemClick(null, row, row);
    }

    private static String footerLabel(PullToRefreshListView list) {
        // The footer sits at child index 2 of the pull-to-refresh list, and its first TextView
        // holds the label.
        return find(list.getChildAt(2), TextView.class).getText().toString();
    }

    /** Scrolls to the last row and pulls the list up past its footer. */
    private static void pullUp(PullToRefreshListView list) {
        // Selecting the last row puts the list at its end, so the pull reaches the footer.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // Down at y = 400 and up at y = 100: a 300 px upward drag spread over 100 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void theSpecialDistrictFiltersByTypeAndRangeAndPages() throws Exception {
        SpecialMerchantActivity district = start(SpecialMerchantActivity.class, null);
        PullToRefreshListView list = district.findViewById(R.id.content_lv_left);
        // The rows sit behind a header adapter; the wrapped adapter counts data rows only.
        ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        // 16 in Beijing: a first page of 10.
        assertEquals((Integer) 10, await(() -> rows.getCount() == 10 ? 10 : null, 10));

        // Row 1 of the type popup is 餐饮美食.
        choose(district, R.id.rl_life_server, 1);
        // 餐饮美食: 14, the nearest 10 first, then the 4 others when pulled up.
        assertEquals("美食坊1号店", await(() -> rows.getCount() == 10 ? ((PreMerBean) rows.getItem(0)).getMERCH_NAME() : null, 10));
        // One pull loads the remaining 4 of the 14.
        pullUp(list);
        assertEquals((Integer) 14, await(() -> rows.getCount() == 14 ? 14 : null, 10));

        // Within 500 m: 10, one page (10 / 10), so the next pull up finds it all loaded.
        choose(district, R.id.rl_all_city, 1);
        // Item 9 is the tenth, and last, row of the page.
        assertEquals("美食坊10号店", await(() -> rows.getCount() == 10 ? ((PreMerBean) rows.getItem(9)).getMERCH_NAME() : null, 10));
        pullUp(list);
        // The pull finds nothing more, and the footer shows that everything is loaded.
        assertEquals("已加载全部数据", await(() -> footerLabel(list).equals("已加载全部数据") ? footerLabel(list) : null, 10));
        assertEquals(10, rows.getCount());
    }

    @Test
    public void aMenuFoundBySearchOpensItsPage() throws Exception {
        // The search text arrives in the SEARCH_STR extra.
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("SEARCH_STR", "账单"));
        // Waits until the menu result list exists and has an adapter.
        ListView menus = await(() -> {
            ListView list = search.findViewById(R.id.lv_result3);
            return list != null && list.getAdapter() != null ? list : null;
        }, 10);
        // Two menus hold the word; of the activities, the Beijing one and the one for every city, not Shanghai's.
        assertEquals(2, menus.getAdapter().getCount());
        // Only the first activity list is shown; lv_result2 stays hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.lv_result1).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.lv_result2).getVisibility());

        // Menu 1 opens WebViewActivity with its page path as the URL.
        menus.performItemClick(null, 1, 1);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals("com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity", page.getComponent().getClassName());
        assertEquals("page/instalment/index.html", page.getStringExtra("URL"));
    }

    @Test
    public void aNoteOfTheNewsModuleOpensOnItsOwnPage() throws Exception {
        Activity home = start(Activity.class, null);
        // The news module is built by the test itself and set as the host's whole content.
        UiView0b000000 news = new UiView0b000000(home);
        home.setContentView(news);
        // With null, the module loads its news from the server.
        news.setData(null);
        // The first news (SORT 1) is the note 系统公告.
        InnerView0b000000 first = await(() -> {
            // Waits until the first news item shows text.
            InnerView0b000000 shown = find(news, InnerView0b000000.class);
            return shown != null && shown.getText().length() > 0 ? shown : null;
        }, 10);
        first.performClick();

        // Tapping the note opens NoteActivity with its title and content.
        NoteActivity note = next(home, NoteActivity.class);
        assertEquals("系统公告", ((TextView) note.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("12月20日凌晨系统维护", ((TextView) note.findViewById(R.id.tv_content)).getText().toString());
    }
}
