/*
 * Every method reads AppContext.logEnabled at call time, so changing the flag takes effect on the
 * next call.
 */
package app.util;

import android.util.Log;

import app.config.AppContext;

/**
 * Writes to logcat only while AppContext.logEnabled is set.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        // Same as logDebug.
        logDebug(tag, msg);
    }

    public static void logVerbose(String tag, String format, Object... args) {
        if (AppContext.logEnabled) {
            // String.format runs only while logging is enabled, so formatting costs nothing when
            // it is off.
            Log.v(tag, String.format(format, args));
        }
    }

    public static void logDebug(String tag, String msg) {
        if (AppContext.logEnabled) {
            // String.valueOf turns a null msg into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (AppContext.logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logError(String tag, String msg, Throwable e) {
        if (AppContext.logEnabled) {
            Log.e(tag, String.valueOf(msg), e);
        }
    }
}
