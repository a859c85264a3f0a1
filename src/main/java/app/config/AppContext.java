/*
 * Holds process-wide flags and a static Application reference that is resolved once, by
 * reflection, when the class loads.
 */
package app.config;

import android.app.Application;

import com.brinevik.basic.BasicConstants;

public class AppContext {

    public static Application application = null;

    static {
        // Tries the host application class's static getInstance first, then
        // ActivityThread.currentApplication; if both fail, application stays null.
        try {
            application = (Application) Class.forName("com.brinevik.mbank.psbc.creditcard.PSBCApplication").getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e1) {
            }
        }
    }

    // fileProvider地址
    public static String fileProviderClass = "com.brinevik.mbank.psbc.creditcard.FileProvider";

    public static final boolean logEnabled = BasicConstants.DEFAULT_FLAG;
    public static final boolean traceEnabled = BasicConstants.FLAG_FALSE;
    public static final boolean strictMode = BasicConstants.DISABLED_FLAG;
}
