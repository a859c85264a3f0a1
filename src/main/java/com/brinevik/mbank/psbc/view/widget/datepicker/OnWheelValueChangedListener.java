/*
 * Callback for a WheelView value change, given old and new values.
 */
package com.brinevik.mbank.psbc.view.widget.datepicker;

public interface OnWheelValueChangedListener
{
    void onValueChanged(WheelView killable, int oldvalue, int newValue);
}
