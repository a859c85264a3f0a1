/*
 * Shows a bottom-anchored dialog with two cyclic number wheels, hours 0 to 23 and minutes 0 to 59,
 * inside the shared date-picker panel. It answers a WebView page through javascript: URLs. The
 * constructor stores the page's callback names and initial text, then builds the views and sets
 * the wheels. showDialog shows the dialog and tells the page Fw.Calendar.onShow(). reshow reuses
 * the built dialog for new callbacks, setting the wheels from the new initial text before showing.
 */
package com.brinevik.mbank.psbc.view.widget.datepicker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.widget.datepicker.adapters.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择器Dialog：时、分两个滚轮，结果格式为"HH:mm"。
 * OK calls the page's callback with the time; every close tells the page
 * Fw.Calendar.onHidden(elementId) once.
 */
@SuppressLint("DefaultLocale")
public class TimePickerDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private WebView mWebView;
    /**
     * Both names are placed as they are into javascript strings.
     */
    private String mHiddenCallbackName = "";
    private String mOkCallbackName = "";
    private String mInitialTime = "";
    private WheelView mHourWheel;
    private WheelView mMinuteWheel;

    /**
     * hiddenCallbackName becomes the argument of onHidden; callbackName is the function that OK
     * calls.
     */
    public TimePickerDialog(Context context, WebView webView, String hiddenCallbackName, String callbackName, String initialTime) {
        super(context, R.style.TranslucentNoFrameDialogStyle);
        this.mContext = context;
        this.mWebView = webView;
        this.mHiddenCallbackName = hiddenCallbackName;
        this.mOkCallbackName = callbackName;
        this.mInitialTime = initialTime;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so its size is given in setContentView below.
        View panel = LayoutInflater.from(mContext).inflate(R.layout.psbc_view_datepicker_panel, null);
        FrameLayout titleLayout = (FrameLayout) panel.findViewById(R.id.flayout_datepicker_title);
        FrameLayout contentLayout = (FrameLayout) panel.findViewById(R.id.flayout_datepicker_content);
        Button cancelButton = (Button) titleLayout.findViewById(R.id.btnPickerCancel);
        Button okButton = (Button) titleLayout.findViewById(R.id.btnPickerOK);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        super.setContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setBackgroundColor(0xFFFFFFFF);
        mHourWheel = new WheelView(mContext);
        mMinuteWheel = new WheelView(mContext);
        // Width 0 with weight 1 splits the row evenly between the two wheels.
        wheels.addView(mHourWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mMinuteWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        contentLayout.addView(wheels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // "%02d" pads single digits, so 7 shows as "07".
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(mContext, 0, 23, "%02d");
        hourAdapter.setLabel("时");
        mHourWheel.setViewAdapter(hourAdapter);
        // WheelView measures its height as seven rows.
        mHourWheel.setVisibleItems(7);
        // Cyclic, so scrolling past 23 comes round to 00.
        mHourWheel.setCyclic(true);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(mContext, 0, 59, "%02d");
        minuteAdapter.setLabel("分");
        mMinuteWheel.setViewAdapter(minuteAdapter);
        mMinuteWheel.setVisibleItems(7);
        mMinuteWheel.setCyclic(true);
        // Must follow setViewAdapter, because WheelView.setCurrentItem does nothing while its
        // adapter is null or empty.
        setupWheels();

        getWindow().setWindowAnimations(R.style.bottom_show_dialog_anim_style);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning flags replaces every window flag set before, rather than adding this one.
        attr.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        getWindow().setAttributes(attr);
        // An outside touch closes the dialog through dismiss, so the page still gets onHidden.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Starts at the page's "HH:mm" text, or at the current time when it does not parse.
     */
    private void setupWheels() {
        Calendar cal = Calendar.getInstance();
        try {
            // Locale.ROOT makes the parse independent of the device locale. Null or unparsable
            // text throws, and the catch falls back to now.
            cal.setTime(new SimpleDateFormat("HH:mm", Locale.ROOT).parse(mInitialTime));
        } catch (Exception e) {
            cal = Calendar.getInstance();
        }
        // HOUR_OF_DAY runs 0 to 23, the same range as the hour wheel's positions.
        mHourWheel.setCurrentItem(cal.get(Calendar.HOUR_OF_DAY));
        mMinuteWheel.setCurrentItem(cal.get(Calendar.MINUTE));
    }

    private String getFormattedTime() {
        // Wheel positions 9 and 5 give "09:05".
        return String.format(Locale.ROOT, "%02d:%02d", mHourWheel.getCurrentItem(), mMinuteWheel.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPickerCancel) {
            dismiss();
        } else if (id == R.id.btnPickerOK) {
            // The time is read first. dismiss then sends onHidden, so the page sees onHidden
            // before the OK callback.
            String time = getFormattedTime();
            dismiss();
            if (mWebView != null) {
                // The time goes inside single quotes, as in cb('09:05').
                mWebView.loadUrl("javascript:" + mOkCallbackName + "('" + time + "')");
            }
        }
    }

    /**
     * Every way of closing (buttons, back, outside touch) passes here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mWebView != null) {
            mWebView.loadUrl("javascript:Fw.Calendar.onHidden('" + mHiddenCallbackName + "')");
        }
    }

    /**
     * Plain show() sends no onShow; only this method does.
     */
    public void showDialog() {
        super.show();
        if (mWebView != null) {
            mWebView.loadUrl("javascript:Fw.Calendar.onShow()");
        }
    }

    /**
     * The views and adapters built in the constructor are kept; only the page data and the wheel
     * positions change.
     */
    public void reshow(Context context, WebView webView, String hiddenCallbackName, String callbackName, String initialTime) {
        this.mContext = context;
        this.mWebView = webView;
        this.mHiddenCallbackName = hiddenCallbackName;
        this.mOkCallbackName = callbackName;
        this.mInitialTime = initialTime;
        setupWheels();
        showDialog();
    }
}
