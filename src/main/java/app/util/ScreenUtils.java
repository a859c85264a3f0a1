/*
 * Reads the current display width in pixels from the application's resources.
 */
package app.util;

import app.config.AppContext;

public class ScreenUtils {

    public static int getScreenWidth() {
        return AppContext.application.getResources().getDisplayMetrics().widthPixels;
    }
}
