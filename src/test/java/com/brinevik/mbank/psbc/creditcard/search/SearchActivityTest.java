/*
 * Robolectric tests for the search page. The first test seeds two keywords through SearchHistory,
 * opens the page and checks that the history tags read newest first. It then checks that the clear
 * control removes the tags, hides itself and leaves an empty stored SEARCH_HISTORY value. The
 * second test starts the bank server, stores a city and runs a search, expecting hits in
 * lv_result2 while lv_result1 stays gone. setUp and tearDown share RxJava's global plugin state,
 * so each test's scheduler override is reset before the next test runs.
 */
package com.brinevik.mbank.psbc.creditcard.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.SearchMenuResult;
import com.brinevik.mbank.psbc.creditcard.data.history.SearchHistory;
import com.brinevik.mbank.psbc.view.widget.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config.AppContext;
import app.util.SecurePrefs;
import bankserver.BankServer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        AppContext.application = RuntimeEnvironment.getApplication();
        // Trampoline runs io-scheduled work synchronously on the calling thread, so loading
        // finishes inside the call and its main-thread callbacks only wait for the looper to be
        // idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The page once its layout (inflated off the main thread) and the stored history are in. */
    private static SearchActivity openSearchPage() throws InterruptedException {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Polls at most 200 times with a 10 ms sleep each, about 2 seconds, idling the main looper
        // so the posted inflation result can attach; it stops as soon as the history layout
        // exists, and returns the activity even if it never does.
        for (int i = 0; i < 200 && activity.findViewById(R.id.fl_history_search) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle delivers work posted after the layout appeared, such as the history tags
        // bound to it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void storedKeywordsShowNewestFirstAndTheClearButtonEmptiesThem() throws InterruptedException {
        SearchHistory.addKeyword("签到");
        SearchHistory.addKeyword("账单分期");

        SearchActivity activity = openSearchPage();
        TagFlowLayout history = activity.findViewById(R.id.fl_history_search);
        assertEquals(2, history.getChildCount());
        assertEquals("账单分期", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("签到", ((TextView) history.getChildAt(1)).getText().toString());
        View clear = activity.findViewById(R.id.iv_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, clear.getVisibility());
        // The default "x" is not empty, so this passes only when an empty value is stored, not
        // when the key is missing.
        assertTrue(SecurePrefs.getSecureStringOrDefault("SEARCH_HISTORY", "x").isEmpty());
    }

    @Test
    public void withNoCityChosenTheSearchFindsTheLocatedCitysActivities() throws Exception {
        AppTestSupport.startServer();
        try {
            SecurePrefs.putSecureString("city", "上海市");

            SearchActivity activity = openSearchPage();
            activity.search("商户满减");

            ListView found = activity.findViewById(R.id.lv_result2);
            // await yields the list once its adapter holds at least one item, and null after 10
            // seconds, which fails assertNotNull.
            assertNotNull(AppTestSupport.await(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0 ? found : null, 10));
            assertEquals("上海商户满减", ((SearchMenuResult.MenuResult) found.getAdapter().getItem(0)).getCAMP_NAME());
            assertEquals(View.GONE, activity.findViewById(R.id.lv_result1).getVisibility());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running into the
            // next test.
            BankServer.stop();
        }
    }
}
