/*
 * Shows the same header as its parent, but hides the v_line view from the parent's inflated layout
 * in both constructors.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.view.R;

/**
 * 不显示分割线的主题栏
 */
public class UiView07020002 extends UiView07020001 {

    public UiView07020002(Context context) {
        super(context);
        // The super constructor has already inflated the layout, so v_line can be looked up here.
        findViewById(R.id.v_line).setVisibility(GONE);
    }

    public UiView07020002(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        findViewById(R.id.v_line).setVisibility(GONE);
    }
}
