/*
 * Fills an event card from an HDBean and lays it out at 1080 by 250. It then checks the event
 * name, the date range text, that the name has a width, and that a click opens the bean's URL.
 */
package com.brinevik.mbank.psbc.view.view.uiview.innerView20000003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.HDListBean;
import com.brinevik.mbank.psbc.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InnerView200000030Test {

    @Test
    public void theCardShowsItsEventAndATapOpensItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HDListBean.HDBean bean = new HDListBean.HDBean();
        bean.CAMP_NAME = "周末五折";
        bean.START_DATE = "20261201";
        bean.END_DATE = "20261231";
        bean.URL_ADD = "https://www.partner.example/weekend.html";

        InnerView200000030 card = new InnerView200000030(activity);
        card.setData(bean);
        // The exact measure gives the card a real width, so the width check on the description
        // below is meaningful.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 1080, 250);

        TextView desc = card.findViewById(R.id.tv_desc);
        assertEquals("周末五折", desc.getText().toString());
        // The open time is START_DATE and END_DATE joined by a hyphen, with no other formatting.
        assertEquals("20261201-20261231", ((TextView) card.findViewById(R.id.tv_open_time)).getText().toString());
        assertTrue(desc.getWidth() > 0);
        card.performClick();
        // A click on the card itself starts an activity whose URL extra is URL_ADD.
        assertEquals(bean.URL_ADD, shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
    }
}
