/*
 * Hosts a ViewFlow and a CircleFlowIndicator in one frame, with an adapter that repeats three
 * banners endlessly. Advancing the main looper's clock runs the auto-flow steps. The test checks
 * the current item, checks that the view count is the three real banners, and checks that turning
 * auto flow off stops the movement.
 */
package com.brinevik.mbank.psbc.view.widget.viewflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.widget.adapter.SimpleListAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewFlowTest {

    /** Loops its items endlessly, as the banner adapter does. */
    static class LoopingAdapter extends SimpleListAdapter {
        /**
         * Fills the items list that SimpleListAdapter keeps.
         */
        LoopingAdapter(String... banners) {
            items = Arrays.asList(banners);
        }

        @Override
        public int getCount() {
            // With 0 or 1 banners the real count is returned and nothing loops. With more,
            // Integer.MAX_VALUE positions let the flow keep moving forward.
            return items.size() <= 1 ? items.size() : Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            // A position wraps by the banner count: with three banners, position 4 gives the
            // second banner.
            return items.get(position % items.size());
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextView tv = new TextView(parent.getContext());
            tv.setText((String) getItem(position));
            return tv;
        }
    }

    @Test
    public void autoFlowMovesToTheNextBannerAndTheIndicatorCountsTheBannersNotTheLoop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ViewFlow viewFlow = new ViewFlow(activity);
        CircleFlowIndicator indicator = new CircleFlowIndicator(activity);
        root.addView(viewFlow, 480, 200);
        root.addView(indicator);
        activity.setContentView(root);

        viewFlow.setFlowIndicator(indicator);
        viewFlow.setAutoFlow(true);
        viewFlow.setAdapter(new LoopingAdapter("a", "b", "c"));
        // Running 3000 ms of the main looper's delayed messages lets auto flow move one step, from
        // item 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, viewFlow.getCurrentItem());
        // The count the indicator relies on is 3, not the adapter's Integer.MAX_VALUE.
        assertEquals(3, viewFlow.getViewsCount());

        viewFlow.setAutoFlow(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        // With auto flow off, a further 6000 ms moves nothing.
        assertEquals(1, viewFlow.getCurrentItem());
    }
}
