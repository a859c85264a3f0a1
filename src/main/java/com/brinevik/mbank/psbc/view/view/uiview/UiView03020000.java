/*
 * A UiView03040000 grid that adds a horizontal-orientation divider decoration in each of its
 * constructors.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;

public class UiView03020000 extends UiView03040000 {
    public UiView03020000(Context context) {
        super(context);
        // With HORIZONTAL orientation, DividerItemDecoration draws the divider at the right edge
        // of each item, separating neighbouring cells.
        addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
    }

    public UiView03020000(Context context, int spanCount) {
        super(context, spanCount);
        addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
    }

    public UiView03020000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
    }

}
