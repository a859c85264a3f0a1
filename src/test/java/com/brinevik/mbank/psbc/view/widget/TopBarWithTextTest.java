/*
 * Inflates the web view screen and wraps its top bar in TopBarWithText. It then checks when the
 * right text button and the left button are shown and that their clicks reach the page's
 * listeners. A bar with no left button set closes the activity when back is tapped.
 */
package com.brinevik.mbank.psbc.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mbank.psbc.view.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopBarWithTextTest {

    @Test
    public void pageButtonsShowOnlyWhenThePageAsksAndTheirClicksReachThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.psbc_app_webview);
        View bar = activity.findViewById(R.id.layout_top_bar);
        TopBarWithText topBar = new TopBarWithText(activity, bar);
        List<String> clicks = new ArrayList<>();

        // Empty text hides the right button even when asked to show it.
        topBar.setRightAction("", true, v -> clicks.add("right"));
        assertEquals(View.GONE, bar.findViewById(R.id.tv_right).getVisibility());
        topBar.setRightAction("保存", true, v -> clicks.add("right"));
        TextView right = bar.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("保存", right.getText().toString());
        right.performClick();

        // A false flag hides the left button whatever listener is given.
        topBar.setLeftButton("", false, v -> clicks.add("left"));
        assertEquals(View.GONE, bar.findViewById(R.id.iv_left).getVisibility());
        topBar.setLeftButton("", true, v -> clicks.add("left"));
        bar.findViewById(R.id.iv_left).performClick();
        // The clicks arrive in the order tapped, right then left.
        assertEquals(List.of("right", "left"), clicks);
    }

    @Test
    public void backWithoutAPageButtonClosesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.psbc_app_webview);
        // Constructing the bar alone installs the default back behaviour.
        new TopBarWithText(activity, activity.findViewById(R.id.layout_top_bar));

        activity.findViewById(R.id.iv_left).performClick();
        // With no page listener set, the back tap finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
