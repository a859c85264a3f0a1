/*
 * Shows native date and time pickers for a web page through a JavaScript bridge. showCalendarView
 * parses the JSON request on the UI thread. It picks the time picker only for the exact format
 * "HH:mm" and the date picker otherwise. Each picker dialog is built on first use and kept in a
 * field. Later requests call reshow on that same instance with the new element ID, callback name
 * and text.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.mbank.psbc.view.widget.datepicker.DatePickerDialog;
import com.brinevik.mbank.psbc.view.widget.datepicker.TimePickerDialog;

import app.jsbridge.JsBridge;
import app.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarPlugin extends JsBridge {

    private Activity activity;
    private WebView webView;
    DatePickerDialog datePicker;
    TimePickerDialog timePicker;
    String elementId;
    String callbackName;

    public CalendarPlugin(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    private void showDatePicker(JSONObject json) throws JSONException {

        // Any missing key becomes an empty string rather than throwing.
        String elementId = json.has("id") ? json.getString("id") : "";
        String textValue = json.has("text") ? json.getString("text") : "";
        String format = json.has("format") ? json.getString("format") : "";
        String callbackName = json.has("callback") ? json.getString("callback") : "";
        // One pattern both builds the default range text and checks every value. For example,
        // "yyyy-MM-dd" with no min or max gives "1970-01-01" and "2050-12-31".
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ROOT);
        // 页面未给出min/max时，可选范围为日期控件的全部年份（1970-2050）
        String start = json.has("min") ? json.getString("min") : dateFormat.format(new GregorianCalendar(1970, 0, 1).getTime());
        // GregorianCalendar months are zero-based, so 11 is December.
        String end = json.has("max") ? json.getString("max") : dateFormat.format(new GregorianCalendar(2050, 11, 31).getTime());

        // The text, when present, and both bounds must parse with the page's format. Any failure
        // is logged and the picker is not shown, so the page gets no callback.
        try {
            if (!textValue.isEmpty()) {
                dateFormat.parse(textValue);
            }
            dateFormat.parse(start);
            dateFormat.parse(end);
        } catch (Exception e) {
            LogUtil.logDebug("showDatePicker", e.getMessage());
            return;
        }

        // The first request creates and shows the dialog; every later one reuses it through
        // reshow.
        if (datePicker == null) {
            datePicker = new DatePickerDialog(activity, start, end, format,
                    webView, elementId, callbackName, textValue);
            datePicker.showDialog();
        } else {
            datePicker.reshow(activity, start, end, format,
                    webView, elementId, callbackName, textValue);
        }

    }

    private void showTimePicker(JSONObject json) throws JSONException {
        elementId = json.has("id") ? json.getString("id") : "";
        String text = json.has("text") ? json.getString("text") : "";

        if (json.has("format")) {
            json.getString("format");
        }

        callbackName = json.has("callback") ? json.getString("callback") : "";
        if (timePicker == null) {
            timePicker = new TimePickerDialog(activity, webView, elementId, callbackName, text);
            timePicker.showDialog();
        } else {
            timePicker.reshow(activity, webView, elementId, callbackName, text);
        }
    }

    @JavascriptInterface
    public void showCalendarView(final String json) {
        LogUtil.logDebug("showCalendarView", "------>" + json);

        // Nothing is posted for an activity that is finishing, since a dialog cannot be shown on
        // it.
        if (activity.isFinishing()) {
            return;
        }

        // JavaScript interface calls arrive off the UI thread, so the dialog work is posted to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String format = jsonObject.has("format") ? jsonObject.getString("format") : "";
                    // Only this exact string selects the time picker. A missing or different
                    // format falls through to the date picker.
                    if (format.equals("HH:mm")) {
                        showTimePicker(jsonObject);
                    } else {
                        showDatePicker(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
