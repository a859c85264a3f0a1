/*
 * Callback receiving a scrolled WheelView and an integer old value.
 */
package com.brinevik.mbank.psbc.view.widget.datepicker;

public interface OnWheelScrollListener {
    void onScrolled(WheelView killable, int oldvalue);
}
