/*
 * Tests ChooseCityActivity's city list: picking a hot city, search by pinyin or by Chinese text,
 * the side letter bar, and replacing the bundled list with the server's list. The IO scheduler is
 * swapped for trampoline, so the page's background loading runs on the thread that subscribes. A
 * pick is caught through EventBus by EventCatcher. The activity reads the picked city and the kept
 * list back from SecurePrefs when it is opened again.
 */
package com.brinevik.mbank.psbc.creditcard.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.ServerUrlConfig;
import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.City;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.config.AppContext;
import app.util.SecurePrefs;
import bankserver.BankServer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A plain Application replaces the app's own application class, so setUp sets
 * AppContext.application itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChooseCityActivityTest {

    /**
     * Collects every ChooseCityEvent posted while it is registered, in the order they are posted.
     */
    public static class EventCatcher {
        final List<ChooseCityEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(ChooseCityEvent event) {
            events.add(event);
        }
    }

    private final EventCatcher catcher = new EventCatcher();

    @Before
    public void setUp() {
        AppContext.application = RuntimeEnvironment.getApplication();
        // Trampoline runs the work on the subscribing thread. tearDown resets RxJavaPlugins so
        // that no other test inherits the handler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Registered before any page opens, so the event of the first pick is caught.
        EventBus.getDefault().register(catcher);
    }

    @After
    public void tearDown() {
        // Unregistering keeps a later test's events out of this instance's list.
        EventBus.getDefault().unregister(catcher);
        RxJavaPlugins.reset();
    }

    /** The city list as the page shows it (from the bundled list, the server being unreachable). */
    private ChooseCityActivity openCityPage() {
        ChooseCityActivity activity = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        // Idling the main looper lets the list the activity posts during setup appear before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds the row at position straight from the adapter, with no layout pass. Row 0 holds the
     * located city and row 1 holds the hot-city grid.
     */
    private static View row(ChooseCityActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_all_city);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void hotCityPickedFromTheListIsShownAsTheCityWhenThePageOpensAgain() {
        ChooseCityActivity activity = openCityPage();
        GridView hotCities = row(activity, 1).findViewById(R.id.gridview_hot_city);
        // Stays -1 if the hot cities have no entry with this name.
        int shanghai = -1;
        for (int i = 0; i < hotCities.getAdapter().getCount(); i++) {
            if ("上海市".equals(((City) hotCities.getAdapter().getItem(i)).getCITY_NAME())) {
                shanghai = i;
            }
        }
        hotCities.performItemClick(null, shanghai, shanghai);

        // A pick finishes the page and posts the city's name.
        assertTrue(activity.isFinishing());
        assertEquals("上海市", catcher.events.get(0).choosedCityname);
        // A page opened again shows the picked city in row 0, so the pick is kept between
        // openings.
        TextView locatedCity = row(openCityPage(), 0).findViewById(R.id.tv_located_city);
        assertEquals("上海市", locatedCity.getText().toString());
    }

    @Test
    public void cityFoundByPinyinIsPickedFromTheSearchResults() {
        ChooseCityActivity activity = openCityPage();
        ((EditText) activity.findViewById(R.id.et_search)).setText("guang");
        ListView results = activity.findViewById(R.id.lv_search_result);
        // The result list is shown, and it holds exactly one city.
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());

        results.performItemClick(null, 0, 0);

        assertEquals("广州市", catcher.events.get(0).choosedCityname);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aKeptListWithoutHotCitiesStillShowsAndFindsItsCities() {
        // The kept list is stored under "cityInfo" with plain putString, the same key the server
        // test reads back. This list has no hot-city field.
        SecurePrefs.putString("cityInfo", "{\"all_city\":[{\"CITY_ID\":\"320500\",\"CITY_NAME\":\"苏州市\",\"PINYIN\":\"Suzhou\"}]}");
        ChooseCityActivity activity = openCityPage();

        ((EditText) activity.findViewById(R.id.et_search)).setText("苏州");
        ListView results = activity.findViewById(R.id.lv_search_result);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertEquals("苏州市", catcher.events.get(0).choosedCityname);
    }

    @Test
    public void touchingTheLastLetterOfTheSideBarShowsItAndScrollsToItsSection() {
        ChooseCityActivity activity = openCityPage();
        View sideBar = activity.findViewById(R.id.side_bar);
        long now = SystemClock.uptimeMillis();
        // A touch one pixel above the bottom edge lands on the bar's last letter.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, sideBar.getHeight() - 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.lv_all_city);
        TextView overlay = activity.findViewById(R.id.tv_letter_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay shows the letter, and the list selects its last item.
        assertEquals("Z", overlay.getText().toString());
        assertEquals(list.getAdapter().getCount() - 1, list.getSelectedItemPosition());
    }

    @Test
    public void theServersCityListReplacesTheBundledOneAndIsKeptForNextTime() throws Exception {
        // Port 0 lets the server pick a free port; the base URL it returns is the address the app
        // is pointed at.
        String base = BankServer.start(0);
        try {
            SecurePrefs.putSecureString("SERVICE_URL", base);
            ServerUrlConfig.configureServer();
            ChooseCityActivity activity = openCityPage();
            // Waits up to 100 × 100 ms = 10 s for the list to be kept, idling the main looper each
            // round so the work posted from the reply can run.
            for (int i = 0; i < 100 && SecurePrefs.getString("cityInfo", "").isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }

            ((EditText) activity.findViewById(R.id.et_search)).setText("苏州");
            ListView results = activity.findViewById(R.id.lv_search_result);
            assertEquals(1, results.getAdapter().getCount());
            assertTrue(SecurePrefs.getString("cityInfo", "").contains("苏州市"));
        } finally {
            // The server is stopped even when an assertion fails.
            BankServer.stop();
        }
    }
}
