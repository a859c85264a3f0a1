/*
 * Draws a row of dots, one per view, with the count taken from ViewFlow.getViewsCount. ViewFlow
 * hands itself over through setViewFlow and reports page changes through onSwitched. Both calls
 * make the indicator remeasure and redraw.
 */
package com.brinevik.mbank.psbc.view.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per view of the ViewFlow it is given; the dot of the current view is filled white, the
 * others are half transparent.
 */
public class CircleFlowIndicator extends View {
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewFlow viewFlow;
    private int currentPosition;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp radius, converted to pixels.
        radius = 3 * getResources().getDisplayMetrics().density;
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(0x80FFFFFF);
    }

    void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        requestLayout();
        invalidate();
    }

    void onSwitched(int position) {
        currentPosition = position;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewFlow == null ? 0 : viewFlow.getViewsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. 3 dots with a 6 px radius give (12 - 2) * 6 = 60 px from the left edge of the first
        // dot to the right edge of the last, plus padding.
        int count = getCount();
        // Dots are one diameter apart.
        int width = (int) (count > 0 ? (4 * count - 2) * radius : 0) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // With a looping adapter the pager position can run past the item count, so it wraps: with
        // 3 dots, position 7 lights dot 1.
        int active = currentPosition % count;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            // Centres step by 4 radii; with a 6 px radius they sit at 6, 30 and 54 px from the
            // left padding.
            float cx = getPaddingLeft() + radius + i * 4 * radius;
            canvas.drawCircle(cx, cy, radius, i == active ? activePaint : inactivePaint);
        }
    }
}
