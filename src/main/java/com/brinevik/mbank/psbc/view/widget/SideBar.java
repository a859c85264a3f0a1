/*
 * Fills SideLetterBar with a fixed index of the 26 capitals A to Z and # and maps older method
 * names onto it. setTextView sets the overlay, and the touching-letter listener is wrapped as a
 * letter-changed listener.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;

/**
 * The contacts' letter bar: SideLetterBar with the fixed letters A to Z and #.
 */
public class SideBar extends SideLetterBar {

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setList(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    }

    public void setTextView(TextView dialog) {
        setOverlay(dialog);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        // Null is passed on as null, which clears the listener instead of wrapping it.
        setOnLetterChangedListener(listener == null ? null : listener::onTouchingLetterChanged);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
