package com.brinevik.mbank.psbc.view.widget.datepicker;

public interface OnWheelScrollStateListener {
    /**
     * Callback for starting scrolling
     */
    void onScrollStarted(WheelView kill);

    /**
     * Callback for finishing scrolling
     */
    void onScrollEnded(WheelView kill);
}
