package com.brinevik.mbank.psbc.creditcard.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.R;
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
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChooseCityActivityTest {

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
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        EventBus.getDefault().register(catcher);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(catcher);
        RxJavaPlugins.reset();
    }

    /** The city list as the page shows it (from the bundled list, the server being unreachable). */
    private ChooseCityActivity openCityPage() {
        ChooseCityActivity activity = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(ChooseCityActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_all_city);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void hotCityPickedFromTheListIsShownAsTheCityWhenThePageOpensAgain() {
        ChooseCityActivity activity = openCityPage();
        GridView hotCities = row(activity, 1).findViewById(R.id.gridview_hot_city);
        int shanghai = -1;
        for (int i = 0; i < hotCities.getAdapter().getCount(); i++) {
            if ("上海市".equals(((com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.City) hotCities.getAdapter().getItem(i)).getCITY_NAME())) {
                shanghai = i;
            }
        }
        hotCities.performItemClick(null, shanghai, shanghai);

        assertTrue(activity.isFinishing());
        assertEquals("上海市", catcher.events.get(0).choosedCityname);
        TextView locatedCity = row(openCityPage(), 0).findViewById(R.id.tv_located_city);
        assertEquals("上海市", locatedCity.getText().toString());
    }

    @Test
    public void cityFoundByPinyinIsPickedFromTheSearchResults() {
        ChooseCityActivity activity = openCityPage();
        ((EditText) activity.findViewById(R.id.et_search)).setText("guang");
        ListView results = activity.findViewById(R.id.lv_search_result);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());

        results.performItemClick(null, 0, 0);

        assertEquals("广州市", catcher.events.get(0).choosedCityname);
        assertTrue(activity.isFinishing());
    }
}
