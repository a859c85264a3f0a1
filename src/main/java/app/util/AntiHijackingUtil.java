package app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import app.config.AppContext;

/**
 * Tells whether another app has come over this one (a hijacking screen, or the user left).
 */
public class AntiHijackingUtil {

    /** True while this app's process is the one the user sees (importance FOREGROUND). */
    public static boolean isAppOnTop() {
        ActivityManager am = (ActivityManager) AppContext.application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(AppContext.application.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
