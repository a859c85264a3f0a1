/*
 * Checks that ActivityTracker's finishAll and backToHome reach the screens that PSBCActivity's
 * onCreate registers, using Screen, a subclass with an empty layout id and empty setup hooks.
 * OtherScreen shows that two different screen classes are both tracked.
 */
package com.brinevik.mbank.psbc.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.config.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityTrackerTest {

    /** A bare screen: PSBCActivity's onCreate registers it with the tracker. */
    public static class Screen extends PSBCActivity {
        @Override
        protected int getContentLayout() {
            return 0;
        }

        @Override
        protected void initGui() {
        }

        @Override
        protected void initAction() {
        }

        @Override
        protected void initData() {
        }
    }

    /**
     * A separate class, so the tracker holds screens of two types.
     */
    public static class OtherScreen extends Screen {
    }

    @Before
    public void useThisTestsApplication() {
        // Robolectric gives each test a fresh application, so the static field is reset before any
        // screen is built.
        AppContext.application = RuntimeEnvironment.getApplication();
    }

    @Test
    public void finishAllFinishesEveryScreenTheBaseActivityRegistered() {
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        OtherScreen second = Robolectric.buildActivity(OtherScreen.class).setup().get();

        // Nothing is idled after the call, so the finishing state is already set when finishAll
        // returns.
        ActivityTracker.getInstance().finishAll();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void backToHomeWithNoLiveMainActivityFinishesTheScreensAndStartsIt() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        ActivityTracker.getInstance().backToHome();

        assertTrue(screen.isFinishing());
        // The start is read from the application's shadow, not from the finished screen.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.brinevik.mbank.psbc.creditcard.main.MainActivity", started.getComponent().getClassName());
    }
}
