/*
 * Keeps the footer styling of UiView000000003 but shows a loading message instead.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;

public class UiView000000004 extends UiView000000003 {
    public UiView000000004(Context context) {
        super(context);
        initView(context);
    }

    public UiView000000004(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView000000004(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs once from the superclass constructor through virtual dispatch and again from this
     * class's constructors. Each run applies the base styling and then replaces the text.
     */
    @Override
    public void initView(Context context) {
        super.initView(context);
        setText("加载中,请稍后...");
    }
}
