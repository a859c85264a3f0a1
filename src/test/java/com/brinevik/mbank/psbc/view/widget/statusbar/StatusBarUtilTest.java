/*
 * Applies StatusBarUtil's calls in the order the main screen uses them. It checks the decor view's
 * system UI flags: the layout-under-bar flags stay set while the light status bar flag is cleared
 * for the mine tab and set again afterwards.
 */
package com.brinevik.mbank.psbc.view.widget.statusbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusBarUtilTest {

    /**
     * Fullscreen plus stable layout lets the content draw beneath the status bar.
     */
    private static final int LAYOUT_UNDER_BAR = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    @Test
    public void theMainScreenKeepsItsLayoutUnderTheBarWhileTheTabsSwitchTheIconColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        // PSBCActivity's light mode first, then MainActivity's own call
        StatusBarUtil.setLightMode(activity);
        StatusBarUtil.setTranslucent(activity);
        // Both calls keep their bits: the layout flags from setTranslucent and the light bar flag
        // from setLightMode.
        assertEquals(LAYOUT_UNDER_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());

        StatusBarUtil.applyMineTabStatusBar(activity);
        // The mine tab clears only the light status bar bit, which turns the bar icons light.
        assertEquals(LAYOUT_UNDER_BAR, decor.getSystemUiVisibility());

        StatusBarUtil.setLightMode(activity);
        // Switching back sets the light bit again without losing the layout bits.
        assertEquals(LAYOUT_UNDER_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
    }
}
