/*
 * Makes a ListView measure itself as tall as all its items instead of limiting itself to its
 * parent's height, so it can sit inside a scrolling container.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

@Deprecated
public class AdaptListView extends ListView {

    public AdaptListView(Context context) {
        super(context);
    }

    public AdaptListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The caller's height spec is ignored: the size is the largest value a MeasureSpec can
        // hold, and AT_MOST lets the list grow to its full content.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
