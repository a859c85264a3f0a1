/*
 * Shows a dialog docked to the bottom of the screen, with year, month and day wheels whose range
 * comes from start and end date strings, and reports the picked date to a WebView page and to
 * optional listeners. The constructor and reshow parse the bounds into mStartDate, mEndDate,
 * mMinYear and mMaxYear. setupWheels then builds the adapters and selects the initial date, and
 * the year wheel index is the year minus mMinYear. When a wheel stops scrolling or OK is pressed,
 * the selection is checked against the bounds and the wheels are moved back into range; only an
 * in-range OK dismisses. dismiss() is routed through dismissWithResult, which notifies listeners
 * and runs the page's onHidden script.
 */
package com.brinevik.mbank.psbc.view.widget.datepicker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.widget.datepicker.adapters.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义的日期选择器Dialog
 */
@SuppressLint("DefaultLocale")
@SuppressWarnings("ALL")
public class DatePickerDialog extends Dialog implements View.OnClickListener {

    private View mDateView;
    private FrameLayout mTitleLayout;
    private FrameLayout mContentLayout;
    private Button mCancelButton;
    private Button mOkButton;
    private WheelView mYearWheel;
    private WheelView mMonthWheel;
    private WheelView mDayWheel;
    private NumericWheelAdapter mYearAdapter;
    private NumericWheelAdapter mMonthAdapter;
    private NumericWheelAdapter mDayAdapter;
    private Date mStartDate;
    private Date mEndDate;
    private Context mContext;
    /**
     * Read once, by applyWindowParams during construction. When false, touches outside the window
     * reach the windows behind it instead of cancelling the dialog.
     */
    protected boolean canceledOnTouchOutside = true;
    /**
     * Year at year-wheel index 0. With mMaxYear, it also sets the fallback range (1 January of
     * this year to 31 December of mMaxYear) when the bounds fail to parse.
     */
    private int mMinYear = 1970;
    private int mMaxYear = 2050;
    /**
     * Passed as a quoted string argument to Fw.Calendar.onHidden on each dismissal.
     */
    private String mHiddenCallbackName = "";
    /**
     * Name of the page's JavaScript function that is called with the formatted date after an
     * in-range OK.
     */
    private String mOkCallbackName = "";
    /**
     * Date selected when the wheels are built, parsed with mDateFormat. If it does not parse,
     * today's date is selected instead.
     */
    private String mInitialDate = "";
    /**
     * Pattern for parsing the start, end and initial dates, and for the date string given to the
     * page and to mDateSetListener.
     */
    private String mDateFormat = "yyyy-MM-dd";
    private WebView mWebView;

    /**
     * Receives the formatted date after an in-range OK, once the dialog is already hidden.
     */
    protected OnDateSelectedListener mDateSetListener;
    /**
     * Told about each show and about each dismissal, with OK or CANCEL.
     */
    protected OnDialogStateListener mActionListener;

    //WebView版本日期选择回调
    public DatePickerDialog(Context context, String mStartDate, String mEndDate, String dateFormat, WebView webView, String hiddenCallbackName, String callbackName, String initialDate) {
        // The fields are assigned and parseDates runs before initViews, because initViews builds
        // the wheels through setupWheels, which reads mMinYear, mMaxYear, mInitialDate and
        // mDateFormat. setListeners must come after initViews, which looks up the buttons.
        super(context, R.style.TranslucentNoFrameDialogStyle);
        this.mContext = context;
        this.mWebView = webView;
        this.mOkCallbackName = callbackName;
        this.mInitialDate = initialDate;
        this.mHiddenCallbackName = hiddenCallbackName;
        mDateFormat = dateFormat;
        parseDates(mStartDate, mEndDate, dateFormat);
        initViews();
        setListeners();
    }

    /**
     * Clamps an out-of-range selection instead of closing. Example: with bounds 2020-03-15 to
     * 2021-06-30 and a selection of 2020-01-10, the start date is later, so the wheels move to
     * year index 0 (2020), month index 2 and day index 14, and the dialog stays open.
     */
    private void onConfirm() {
        Date inputDate = getSelectedDate();

        if (mStartDate != null) {
            if (mStartDate.after(inputDate) && mStartDate.compareTo(inputDate) != 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(mStartDate);
                // Index 0 holds mMinYear, which is the start date's year after a successful
                // parseDates.
                mYearWheel.setCurrentItem(0, true);
                mMonthWheel.setCurrentItem(cal.get(Calendar.MONTH), true);
                mDayWheel.setCurrentItem(cal.get(Calendar.DATE) - 1, true);
                return;
            }

            // Without an end bound the method returns here without dismissing.
            if (mEndDate == null) {
                return;
            }

            // Past the end date only the month and day wheels are moved; the year wheel keeps its
            // value.
            if (mEndDate.before(inputDate) && mEndDate.compareTo(inputDate) != 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(mEndDate);
                mMonthWheel.setCurrentItem(cal.get(Calendar.MONTH), true);
                mDayWheel.setCurrentItem(cal.get(Calendar.DATE) - 1, true);
                return;
            }

            // Dismissal runs before the OK script, so the page receives the onHidden call first
            // and then the callback with the date.
            dismissWithResult(DialogResult.OK);

            if (mWebView != null) {
                // Calls the named page function with the date as a single-quoted string, for
                // example name('2021-04-05') with the default pattern.
                String url = "javascript:" + mOkCallbackName + "('" + getFormattedDate() + "')";
                mWebView.loadUrl(url);
            }
        }
    }

    /**
     * 设置列表
     */
    private View createDateView() {
        // The view is inflated without a parent; initViews adds it to mContentLayout. The wheels
        // are found and wired before setupWheels, which sets their adapters and selection.
        View view = LayoutInflater.from(mContext).inflate(R.layout.psbc_view_datepicker_date, null);
        mYearWheel = (WheelView) view.findViewById(R.id.wlvDatePickerYear);
        mYearWheel.setVisibleItems(7);
        mMonthWheel = (WheelView) view.findViewById(R.id.wlvDatePickerMonth);
        mMonthWheel.setVisibleItems(7);
        mDayWheel = (WheelView) view.findViewById(R.id.wlvDatePickerDay);
        mDayWheel.setVisibleItems(7);
        // All three wheels share mScrollStateListener, so a scroll that ends on any of them
        // rebuilds the day count and rechecks the bounds. Only the year and month wheels get the
        // change listener.
        mYearWheel.addScrollingListener(mScrollStateListener);
        mYearWheel.addChangingListener(mWheelChangedListener);
        mMonthWheel.addScrollingListener(mScrollStateListener);
        mMonthWheel.addChangingListener(mWheelChangedListener);
        mDayWheel.addScrollingListener(mScrollStateListener);
        setupWheels();

        return view;
    }

    /**
     * 获取月分对应的天数
     */
    private int getDaysInMonth(int year, int month) {
        // month is 1-based. February gives 29 in 2000 (divisible by 400) and in 2024, but 28 in
        // 1900 (a century not divisible by 400). Values outside 1 to 12 fall to the default of 30.
        int daysInMonth;
        boolean b = (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? true : false;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
                daysInMonth = 30;
                break;
            case 2:
                daysInMonth = b ? 29 : 28;
                break;
            default:
                daysInMonth = 30;
                break;
        }
        return daysInMonth;
    }

    /**
     * 获取日期
     */
    private Date getSelectedDate() {
        // Turns wheel indexes back into calendar values: the year index plus mMinYear, and the
        // month and day indexes plus 1.
        int year = mYearWheel.getCurrentItem() + mMinYear;
        int month = mMonthWheel.getCurrentItem() + 1;
        int day = mDayWheel.getCurrentItem() + 1;
        // Returned as is, holding the current moment, if the parse below fails.
        Date inputDate = new Date();

        SimpleDateFormat datefm = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The built string has no zero padding (for example 2021-4-5), and the pattern still
            // parses it. SimpleDateFormat is lenient by default, so a day past the month's end
            // rolls over: 2021-4-31 becomes 1 May.
            inputDate = datefm.parse(year + "-" + month + "-" + day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inputDate;
    }

    /**
     * 获取指定格式的日期
     */
    private String getFormattedDate() {
        // Pads to yyyy/MM/dd, re-parses the result and formats it with mDateFormat. Example:
        // mMinYear 1970 with year index 51, month index 3 and day index 4 gives 2021/04/05, which
        // becomes 20210405 under the pattern yyyyMMdd.
        String d = String.format("%02d/%02d/%02d", mMinYear + mYearWheel.getCurrentItem(), mMonthWheel.getCurrentItem() + 1,
                mDayWheel.getCurrentItem() + 1);

        SimpleDateFormat inputDate = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat outDate = new SimpleDateFormat(mDateFormat);

        // If the parse or the format throws, d keeps the slash-separated form and is returned that
        // way.
        try {
            Date result = inputDate.parse(d);
            d = outDate.format(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        mCancelButton.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
    }

    /**
     * 解析开始和结束时间
     */
    private void parseDates(String startDate, String endDate, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);

        mStartDate = new Date();
        mEndDate = new Date();

        try {
            // If the start parses but the end does not, the catch block still replaces mStartDate
            // with the fallback. The fallback years are then the earlier mMinYear and mMaxYear.
            mStartDate = format.parse(startDate);
            mEndDate = format.parse(endDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mStartDate);
            // The year wheel spans whole years only. Bounds of 2020-03-15 to 2021-06-30 give a
            // wheel of 2020 to 2021, and the finer limits are enforced by the clamping in
            // onConfirm and onScrollEnded.
            mMinYear = calendar.get(Calendar.YEAR);
            calendar.setTime(mEndDate);
            mMaxYear = calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes the time fields, so the fallback bounds fall at midnight in the
            // default time zone.
            calendar.clear();
            // Uses the current mMinYear and mMaxYear. On a first call these are 1970 and 2050;
            // after reshow they keep the years from an earlier successful parse.
            calendar.set(mMinYear, Calendar.JANUARY, 1);
            mStartDate = calendar.getTime();
            calendar.set(mMaxYear, Calendar.DECEMBER, 31);
            mEndDate = calendar.getTime();
        }
    }

    /**
     * 设置滚轮
     */
    private void setupWheels() {
        // Starts from today's date and replaces it with mInitialDate when that parses.
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDate = c.get(Calendar.DATE);

        //设置年
        mYearAdapter = new NumericWheelAdapter(mContext, mMinYear, mMaxYear);

        SimpleDateFormat format = new SimpleDateFormat(mDateFormat);
        try {
            Date initDate = format.parse(mInitialDate);
            Calendar initCal = Calendar.getInstance();
            initCal.setTime(initDate);
            curYear = initCal.get(Calendar.YEAR);
            curMonth = initCal.get(Calendar.MONTH) + 1;
            curDate = initCal.get(Calendar.DATE);

        } catch (Exception e) {
            e.printStackTrace();
        }


        mYearAdapter.setLabel("年");
        mYearWheel.setViewAdapter(mYearAdapter);
        // The index is the offset from mMinYear, so 2021 with mMinYear 2020 selects index 1. The
        // year wheel does not wrap, while the month and day wheels do.
        mYearWheel.setCurrentItem(curYear - mMinYear);
        mYearWheel.setCyclic(false);

        //设置月
        mMonthAdapter = new NumericWheelAdapter(mContext, 1, 12);
        mMonthAdapter.setLabel("月");
        mMonthWheel.setViewAdapter(mMonthAdapter);
        mMonthWheel.setCyclic(true);
        mMonthWheel.setCurrentItem(curMonth - 1);

        // Rebuilds the day wheel for the chosen year and month before selecting the day, so the
        // item count matches (for example 29 items for February 2024).
        updateDayWheelAndSelect(curYear, curMonth, curDate);
        mDayWheel.setCyclic(true);
    }

    /**
     * 更新天数的WheelView
     */
    private void updateDayWheel(int year, int month) {
        // Replaces the adapter with days 1 to the month's day count, shown with two digits. It
        // sets neither the selection nor the wrapping; it is used after each scroll ends.
        mDayAdapter = new NumericWheelAdapter(mContext, 1, getDaysInMonth(year, month), "%02d");
        mDayAdapter.setLabel("日");
        mDayWheel.setViewAdapter(mDayAdapter);
    }

    private void updateDayWheelAndSelect(int year, int month, int date) {
        // Like updateDayWheel, but it also makes the wheel wrap and selects the given 1-based day,
        // stored as index date - 1.
        mDayAdapter = new NumericWheelAdapter(mContext, 1, getDaysInMonth(year, month), "%02d");
        mDayAdapter.setLabel("日");
        mDayWheel.setViewAdapter(mDayAdapter);
        mDayWheel.setCyclic(true);
        mDayWheel.setCurrentItem(date - 1);
    }

    /**
     * Scroll listener 滚动监听器
     */
    OnWheelScrollStateListener mScrollStateListener = new OnWheelScrollStateListener() {
        @Override
        public void onScrollStarted(WheelView wheel) {

        }

        // Runs whenever any wheel stops. It rebuilds the day wheel for the chosen year and month,
        // then applies the same bound checks as onConfirm but never dismisses. Example: stopping
        // on July 2021 with an end date of 2021-06-30 moves the month wheel to index 5 and the day
        // wheel to index 29.
        @Override
        public void onScrollEnded(WheelView wheel) {
            int year = mYearWheel.getCurrentItem() + mMinYear;
            int month = mMonthWheel.getCurrentItem() + 1;
            updateDayWheel(year, month);
            Date inputDate = getSelectedDate();
            if (mStartDate != null) {
                if (mStartDate.after(inputDate) && mStartDate.compareTo(inputDate) != 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(mStartDate);
                    mYearWheel.setCurrentItem(0, true);
                    mMonthWheel.setCurrentItem(cal.get(Calendar.MONTH), true);
                    mDayWheel.setCurrentItem(cal.get(Calendar.DATE) - 1, true);
                    return;
                }

                if (mEndDate != null)
                    if (mEndDate.before(inputDate) && mEndDate.compareTo(inputDate) != 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(mEndDate);
                        mMonthWheel.setCurrentItem(cal.get(Calendar.MONTH), true);
                        mDayWheel.setCurrentItem(cal.get(Calendar.DATE) - 1, true);
                    }
            }
        }
    };

    /**
     * Wheel changed listener 滚轮改变监听器
     */
    OnWheelValueChangedListener mWheelChangedListener = new OnWheelValueChangedListener() {
        // Does nothing; the selection is handled when scrolling ends.
        @Override
        public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
        }
    };

    /**
     * 设置窗口属性，位于底部，占满屏幕
     */
    private void applyWindowParams() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (!canceledOnTouchOutside) {
            // The assignment replaces every existing flag rather than adding to them. With
            // FLAG_NOT_TOUCH_MODAL, touches outside the window go to the windows behind it, and
            // FLAG_WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE event to this window.
            attr.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            attr.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            setCanceledOnTouchOutside(true);
        }

        getWindow().setAttributes(attr);
    }

    private void initViews() {
        // The panel is set as the content before the wheel view is added to its content frame.
        // Both buttons are looked up inside the title frame.
        mDateView = LayoutInflater.from(mContext).inflate(R.layout.psbc_view_datepicker_panel, null);
        mTitleLayout = (FrameLayout) mDateView.findViewById(R.id.flayout_datepicker_title);
        mContentLayout = (FrameLayout) mDateView.findViewById(R.id.flayout_datepicker_content);
        mCancelButton = (Button) mTitleLayout.findViewById(R.id.btnPickerCancel);
        mOkButton = (Button) mTitleLayout.findViewById(R.id.btnPickerOK);
        super.setContentView(mDateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentLayout.addView(createDateView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The animation and the window attributes are set before the first show, so the first
        // display already uses them.
        getWindow().setWindowAnimations(R.style.bottom_show_dialog_anim_style);

        applyWindowParams();
    }

    @Override
    public void dismiss() {
        onCancelClicked();
    }

    public void onCancelClicked() {
        dismissWithResult(DialogResult.CANCEL);
    }

    /**
     * Hides the dialog first, then notifies in this order: mDateSetListener with the formatted
     * date (OK only), mActionListener with the result, and the page through Fw.Calendar.onHidden.
     * getFormattedDate reads the wheels after hiding.
     */
    public void dismissWithResult(DialogResult dialogResult) {
        super.dismiss();
        if (dialogResult == DialogResult.OK && mDateSetListener != null) {
            mDateSetListener.onDateSelected(this, getFormattedDate());
        }

        if (mActionListener != null) {
            mActionListener.onResult(this, dialogResult);
        }
        if (mWebView != null) {
            String s = "javascript:Fw.Calendar.onHidden('" + mHiddenCallbackName + "')";
            mWebView.loadUrl(s);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two title buttons register this listener; any other id is ignored.
        int id = v.getId();
        if (id == R.id.btnPickerCancel) {
            onCancelClicked();
        } else if (id == R.id.btnPickerOK) {
            onConfirm();
        }
    }

    /**
     * Receives the date formatted with mDateFormat.
     */
    public static interface OnDateSelectedListener {
        void onDateSelected(DatePickerDialog dialog, String date);
    }

    /**
     * onResult fires once per dismissal, and onShow after each show or reshow.
     */
    public static interface OnDialogStateListener {
        void onResult(DatePickerDialog dialog, DialogResult state);
        void onShow(DatePickerDialog dialog);
    }

    /**
     * Passed to OnDialogStateListener; OK also triggers OnDateSelectedListener when the date is in
     * range.
     */
    public static enum DialogResult {
        OK, CANCEL
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        // Routes show() through showDialog, so the listener and the page are told on every show.
        showDialog();
    }

    /**
     * Shows the dialog first, then notifies mActionListener and runs Fw.Calendar.onShow() in the
     * page.
     */
    public void showDialog() {
        super.show();
        if (mActionListener != null) {
            mActionListener.onShow(this);
        }
        if (mWebView != null) {
            String s = "javascript:Fw.Calendar.onShow()";
            mWebView.loadUrl(s);
        }
    }

    /**
     * Reuses the dialog with new bounds, pattern, page and callbacks. It re-parses the dates and
     * rebuilds each wheel adapter through setupWheels, which reselects the initial date, but it
     * does not re-inflate the layout. It then sends the same notifications as showDialog. The new
     * context reaches only the adapters created from here on.
     */
    public void reshow(Context context, String startDate, String endDate, String dateFormat, WebView webView, String hiddenCallbackName, String callbackName, String initialDate) {
        this.mContext = context;
        this.mWebView = webView;
        this.mOkCallbackName = callbackName;
        this.mInitialDate = initialDate;
        this.mHiddenCallbackName = hiddenCallbackName;
        mDateFormat = dateFormat;
        parseDates(startDate, endDate, dateFormat);
        setupWheels();
        mYearWheel.invalidate();
        super.show();
        if (mActionListener != null) {
            mActionListener.onShow(this);
        }
        if (mWebView != null) {
            String s = "javascript:Fw.Calendar.onShow()";
            mWebView.loadUrl(s);
        }
    }
}
