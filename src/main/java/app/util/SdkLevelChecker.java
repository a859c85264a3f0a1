/*
 * Compares the running device's API level with a required minimum, inclusive.
 */
package app.util;

import android.os.Build;

public class SdkLevelChecker {

    public static boolean isApiLevelSupported(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
