/*
 * Checks how a PSBCActivity reacts to the app leaving the foreground. After a pause a toast
 * appears, three minutes in the background log the user out and finish the screen, and a resume
 * before then keeps both. RxJava's computation and io schedulers are swapped for one
 * TestScheduler, so pass moves time forward by hand. The process list is set so that this app's
 * process looks cached rather than in the foreground.
 */
package com.brinevik.mbank.psbc.view.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Looper;

import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.view.base.PSBCActivityEventBusTest.RecordingActivity;

import app.config.AppContext;
import bankserver.BankServer;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The screens' watch on the app leaving the foreground, on RxJava's clock (its schedulers) run by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PSBCActivityBackgroundTest {

    private final TestScheduler clock = new TestScheduler();
    private ActivityController<RecordingActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.application = app;
        AppTestSupport.startServer();
        // Both handlers are installed before any screen code asks for a scheduler, so its timers
        // run on clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> clock);
        // The user starts logged in, so a logout can be seen.
        UserSession.getInstance().updateLoginState(true, new UserInfoVo());
        controller = Robolectric.buildActivity(RecordingActivity.class).setup();
        // Another app is now on top: this app's process is no longer in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The only process listed is this package at IMPORTANCE_CACHED.
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Restores the real schedulers for the tests that follow.
        RxJavaPlugins.reset();
        UserSession.getInstance().updateLoginState(false, null);
        BankServer.stop();
    }

    /**
     * Moves the clock, lets main-looper work posted by the actions that fired run, then runs any
     * actions due at the current time that this work scheduled.
     */
    private void pass(long millis) {
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        clock.triggerActions();
    }

    @Test
    public void threeMinutesInTheBackgroundLogOutAndCloseTheScreens() {
        controller.pause();
        // 500 ms after the pause, the background toast is shown.
        pass(500);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已切换到后台运行，请注意账户安全"));

        // The three minutes count from the 500 ms step. At 500 + 179,999 = 180,499 ms after the
        // pause the user is still logged in, and the next 1 ms (180,500) logs them out.
        pass(3 * 60 * 1000 - 1);
        assertTrue(UserSession.getInstance().isLoggedIn());
        pass(1);

        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void comingBackWithinThreeMinutesKeepsTheLogin() {
        controller.pause();
        pass(500);
        // The resume comes before the timeout; the full three minutes that follow would have been
        // enough to log out otherwise.
        controller.resume();
        pass(3 * 60 * 1000);

        assertTrue(UserSession.getInstance().isLoggedIn());
        assertFalse(controller.get().isFinishing());
    }
}
