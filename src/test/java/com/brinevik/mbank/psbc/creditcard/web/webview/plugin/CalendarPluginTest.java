package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.brinevik.mbank.psbc.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarPluginTest {

    @Test
    public void anHHmmFieldGetsThePickedTimeBackThroughItsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        CalendarPlugin plugin = new CalendarPlugin(activity, webView);

        plugin.showCalendarView("{\"id\":\"t1\",\"text\":\"08:30\",\"format\":\"HH:mm\",\"callback\":\"onTime\"}");
        assertEquals("javascript:Fw.Calendar.onShow()", shadowOf(webView).getLastLoadedUrl());

        plugin.timePicker.findViewById(R.id.btnPickerOK).performClick();
        assertEquals("javascript:onTime('08:30')", shadowOf(webView).getLastLoadedUrl());
    }
}
