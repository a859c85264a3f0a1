/*
 * Lays out a TagFlowLayout fed by a TagAdapter of five fixed-size TextViews. It checks where the
 * tags wrap, what position a tap reports, and that notifyDataChanged rebuilds the children from
 * the changed list. JUnit makes a new instance for each test, so each test gets a fresh layout,
 * tag list and adapter.
 */
package com.brinevik.mbank.psbc.view.widget.flowlayout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagFlowLayoutTest {

    private final TagFlowLayout layout = new TagFlowLayout(RuntimeEnvironment.getApplication());
    private final List<String> tags = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
    private final TagAdapter<String> adapter = new TagAdapter<String>(tags) {
        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView tv = new TextView(parent.getContext());
            // Each tag is 90 by 40 with 5px side margins, so it takes a 100px slot in its line.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(90, 40);
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            tv.setLayoutParams(lp);
            tv.setText(s);
            return tv;
        }
    };

    @Test
    public void tagsWrapToANewLineWhenTheWidthIsUsedUp() {
        layout.setPadding(10, 8, 10, 0);
        layout.setAdapter(adapter);
        // 220 - 20 padding leaves room for two 100px tags a line: 2 + 2 + 1
        layout.measure(View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 220, layout.getMeasuredHeight());

        // Top padding 8 plus three 40px lines; the bottom padding is 0.
        assertEquals(8 + 3 * 40, layout.getMeasuredHeight());
        // Left padding 10, plus the first tag's 100px slot, plus this tag's 5px left margin, gives
        // 115.
        assertEquals(115, layout.getChildAt(1).getLeft());
        // The third tag starts the second line at padding 10 plus margin 5.
        assertEquals(15, layout.getChildAt(2).getLeft());
        // The second line's top is padding 8 plus one 40px line.
        assertEquals(48, layout.getChildAt(2).getTop());
        // The fifth tag is alone on the third line, at 8 + 80.
        assertEquals(88, layout.getChildAt(4).getTop());
    }

    @Test
    public void aTapReportsTheTagsPositionAndNotifyDataChangedRebuildsTheTags() {
        List<Integer> tapped = new ArrayList<>();
        layout.setAdapter(adapter);
        // The listener gets the tapped tag's position in the adapter's list.
        layout.setOnTagClickListener((view, position, parent) -> tapped.add(position));

        layout.getChildAt(3).performClick();
        assertEquals(Arrays.asList(3), tapped);

        tags.clear();
        tags.add("x");
        // After the backing list changes to one tag, notifyDataChanged rebuilds the children. That
        // single tag then reports position 0.
        adapter.notifyDataChanged();
        assertEquals(1, layout.getChildCount());
        assertEquals("x", ((TextView) layout.getChildAt(0)).getText().toString());
        layout.getChildAt(0).performClick();
        assertEquals(Arrays.asList(3, 0), tapped);
    }
}
