/*
 * Checks that AntiHijackingUtil.isAppOnTop follows the importance of the process named after the
 * app's package, as reported by the shadow ActivityManager.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.config.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiHijackingUtilTest {

    @Test
    public void theAppIsOnTopOnlyWhileItsProcessIsInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.application = app;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        // The shadow's list holds this same object, so each change of importance below is what the
        // next isAppOnTop call sees.
        Shadows.shadowOf(am).setProcesses(Collections.singletonList(process));

        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        assertTrue(AntiHijackingUtil.isAppOnTop());

        // A cached process counts as not on top.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertFalse(AntiHijackingUtil.isAppOnTop());
    }
}
