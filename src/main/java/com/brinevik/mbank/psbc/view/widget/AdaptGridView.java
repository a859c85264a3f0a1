/*
 * Makes a GridView measure itself as tall as all its rows instead of limiting itself to its
 * parent's height, so it can sit inside a scrolling container.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

@Deprecated
public class AdaptGridView extends GridView {

    public AdaptGridView(Context context) {
        super(context);
    }

    public AdaptGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
        // hold the mode; AT_MOST lets the grid take its full content height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
