/*
 * Behaves exactly like UiView05040000: its constructors forward to it, and its initView only calls
 * the parent's, so the layout and setData come from the parent.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;

public class UiView05050000 extends UiView05040000 {
    public UiView05050000(Context context) {
        super(context);
    }

    public UiView05050000(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiView05050000(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
    }
}
