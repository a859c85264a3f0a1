/*
 * Draws a thin grey rule under each visible RecyclerView child except the last, painting it in
 * onDraw beneath the items. getItemOffsets adds no spacing, so each rule overlaps whatever lies
 * just below its child.
 */
package com.brinevik.mbank.psbc.view.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.view.R;

import app.util.AppUtils;

public class HorizontalDecoration extends RecyclerView.ItemDecoration {

    /**
     * Thickness of the rule in pixels, resolved from the 0.5dp dimension when the decoration is
     * created.
     */
    private int dividerSize = AppUtils.getDimensionPixels(R.dimen.basic_0_5dp);
    private Paint dividerPaint = new Paint();

    public HorizontalDecoration(Context context) {
        dividerPaint.setARGB(255, 203, 203, 203);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int childCount = parent.getChildCount();

        // The loop stops at childCount - 1, so the last visible child gets no rule. With zero or
        // one child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            float left = child.getLeft();
            float right = child.getRight();
            float top = child.getBottom();
            // The rule spans the child's full width and starts at its bottom edge.
            float bottom = child.getBottom() + dividerSize;
            canvas.drawRect(left, top, right, bottom, dividerPaint);

        }

    }
}
