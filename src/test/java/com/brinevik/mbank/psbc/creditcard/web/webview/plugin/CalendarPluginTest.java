/*
 * Drives the CalendarJs bridge of a WebViewActivity page through PluginPage: it opens a time or
 * date picker from a JSON request and then presses the picker's buttons. PluginPage's recording
 * WebView shadow collects the script calls the page would receive. Each calls() read returns only
 * the calls made since the previous read, so every assertion sees just the newest ones. The tests
 * cover the onShow and onHidden notices, the callback with the value in the field's own format, a
 * date below min, fields without bounds, an empty value and cancelling.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import static org.junit.Assert.assertEquals;

import java.util.List;

import com.brinevik.mbank.psbc.view.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginPage.RecordingWebView.class)
public class CalendarPluginTest {

    /**
     * Both fields are rebuilt for every test by openPage; calendarJs is the bridge the page knows
     * as CalendarJs.
     */
    private PluginPage page;
    private CalendarPlugin calendarJs;

    @Before
    public void openPage() {
        page = PluginPage.webViewActivity();
        calendarJs = page.js("CalendarJs");
    }

    @After
    public void closePage() {
        // Closing the activity after each test keeps pickers and recorded calls from reaching the
        // next test.
        page.close();
    }

    @Test
    public void anHHmmFieldGetsThePickedTimeBackThroughItsCallback() {
        calendarJs.showCalendarView("{\"id\":\"t1\",\"text\":\"08:30\",\"format\":\"HH:mm\",\"callback\":\"onTime\"}");
        assertEquals(List.of("Fw.Calendar.onShow()"), page.calls());

        // Pressing OK without moving the wheels returns the field's own value, 08:30, in HH:mm.
        calendarJs.timePicker.findViewById(R.id.btnPickerOK).performClick();
        assertEquals(List.of("Fw.Calendar.onHidden('t1')", "onTime('08:30')"), page.calls());
    }

    @Test
    public void aDateFieldGetsThePickedDateInItsFormatAndAnEarlierDateMovesToTheMin() {
        calendarJs.showCalendarView("{\"id\":\"d1\",\"text\":\"2024/05/06\",\"format\":\"yyyy/MM/dd\",\"callback\":\"onDate\","
                + "\"min\":\"2024/03/10\",\"max\":\"2025/12/31\"}");
        calendarJs.datePicker.findViewById(R.id.btnPickerOK).performClick();
        assertEquals(List.of("Fw.Calendar.onShow()", "Fw.Calendar.onHidden('d1')", "onDate('2024/05/06')"), page.calls());

        // 2024-01-06 is earlier than min 2024-03-10, so the first OK press adds no onHidden and no
        // callback. Only the second press closes the picker and reports the min date.
        calendarJs.showCalendarView("{\"id\":\"d2\",\"text\":\"2024-01-06\",\"format\":\"yyyy-MM-dd\",\"callback\":\"onDate\","
                + "\"min\":\"2024-03-10\",\"max\":\"2025-12-31\"}");
        calendarJs.datePicker.findViewById(R.id.btnPickerOK).performClick();
        assertEquals(List.of("Fw.Calendar.onShow()"), page.calls());
        calendarJs.datePicker.findViewById(R.id.btnPickerOK).performClick();
        assertEquals(List.of("Fw.Calendar.onHidden('d2')", "onDate('2024-03-10')"), page.calls());
    }

    @Test
    public void withoutMinAndMaxAnyDateOfTheWheelsCanBePicked() {
        // Without min and max, a value as early as 1999-12-31 comes back unchanged.
        calendarJs.showCalendarView("{\"id\":\"d1\",\"text\":\"1999-12-31\",\"format\":\"yyyy-MM-dd\",\"callback\":\"onDate\"}");
        calendarJs.datePicker.findViewById(R.id.btnPickerOK).performClick();

        assertEquals(List.of("Fw.Calendar.onShow()", "Fw.Calendar.onHidden('d1')", "onDate('1999-12-31')"), page.calls());
    }

    @Test
    public void aDateFieldWithoutAValueStillOpensThePicker() {
        calendarJs.showCalendarView("{\"id\":\"d1\",\"text\":\"\",\"format\":\"yyyy-MM-dd\",\"callback\":\"onDate\"}");

        assertEquals(List.of("Fw.Calendar.onShow()"), page.calls());
    }

    @Test
    public void cancellingTellsThePageOnce() {
        calendarJs.showCalendarView("{\"id\":\"d1\",\"text\":\"2024-05-06\",\"format\":\"yyyy-MM-dd\",\"callback\":\"onDate\"}");
        // Cancel reports onHidden with the field id but never calls the callback.
        calendarJs.datePicker.findViewById(R.id.btnPickerCancel).performClick();

        assertEquals(List.of("Fw.Calendar.onShow()", "Fw.Calendar.onHidden('d1')"), page.calls());
    }
}
