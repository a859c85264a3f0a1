/*
 * Checks that a PSBCActivity receives LoginEvents from the default EventBus while it lives and no
 * longer once destroyed. RecordingActivity overrides only onEvent, so each event that arrives is
 * recorded in its list.
 */
package com.brinevik.mbank.psbc.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PSBCActivityEventBusTest {

    /** A screen that only records the login events its base class subscribes it to. */
    public static class RecordingActivity extends ActivityTrackerTest.Screen {
        /**
         * Filled by onEvent, in the order the events arrive.
         */
        final List<LoginEvent> received = new ArrayList<>();

        {
            // Set in an instance initializer, so the base class's field already holds false when
            // onCreate runs.
            isStatusBarLightMode = false;
        }

        @Override
        public void onEvent(LoginEvent e) {
            received.add(e);
        }
    }

    @Test
    public void loginEventReachesTheScreenUntilItIsDestroyed() {
        ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class).setup();
        RecordingActivity activity = controller.get();

        LoginEvent event = new LoginEvent();
        // The assertions run right after post, so delivery has finished before post returns.
        EventBus.getDefault().post(event);
        assertEquals(1, activity.received.size());
        assertSame(event, activity.received.get(0));

        controller.pause().stop().destroy();
        EventBus.getDefault().post(new LoginEvent());
        // The count stays at 1: after destroy the screen no longer receives posts.
        assertEquals(1, activity.received.size());
    }
}
