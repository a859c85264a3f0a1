/*
 * Draws a 1dp grey vertical line at the right edge of each visible RecyclerView child except the
 * last, for items laid out side by side. No offset is reserved, so the line is painted in onDraw
 * over the gap or over the next item.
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

public class VerticalDecoration extends RecyclerView.ItemDecoration {

    private int dividerSize = AppUtils.getDimensionPixels(R.dimen.basic_1dp);
    private Paint dividerPaint = new Paint();

    public VerticalDecoration(Context context) {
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

        // The last visible child is skipped, so no line follows the end of the row; with one child
        // or none, nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            float left = child.getRight();
            float right = left + dividerSize;
            // The line is inset 15dp at the top and at the bottom, so a 100dp-tall child gets a
            // 70dp line.
            float top = child.getTop() + AppUtils.getDimensionPixels(R.dimen.basic_15dp);
            float bottom = child.getBottom() - AppUtils.getDimensionPixels(R.dimen.basic_15dp);
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }

    }
}
