/*
 * Lays out a RadioGroup's children in wrapping rows instead of a single line. onMeasure measures
 * every child, then walks them left to right, adding widths and margins and starting a new row
 * when the next child would pass the available width; the widest row and the summed row heights
 * give the group's size. onLayout repeats the same walk against its left and right bounds and
 * places each child at the running offset. Both passes cast child params to MarginLayoutParams, so
 * every child must carry them.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class CustomRadioGroup extends RadioGroup {

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, final int r, int b) {
        final int childCount = getChildCount();
        int curWidth = getPaddingLeft(), curHeight = getPaddingTop();
        int maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            MarginLayoutParams childParams = (MarginLayoutParams) child.getLayoutParams();

            // Total width if this child joins the current row: offset, which already includes left
            // padding, plus margins and right padding, compared with the group's width r - l.
            int childTotalWidth = childParams.leftMargin + curWidth + child.getMeasuredWidth()
                    + childParams.rightMargin + getPaddingRight();
            // 需要换行
            if (childTotalWidth > r - l) {
                // A child too wide for any row still moves to a new row without being shrunk; if
                // the first child alone does not fit, an empty row of height 0 comes before it.
                curWidth = getPaddingLeft();
                curHeight += maxHeight;
                // The new row's height starts from this child alone, margins included.
                maxHeight = getChildAt(i).getMeasuredHeight() + childParams.topMargin + childParams.bottomMargin;
            } else {
                // 不换行，取最大高度作为本行的高度
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight()
                        + childParams.topMargin + childParams.bottomMargin);
            }

            final int childLeft = curWidth + childParams.leftMargin;
            final int childTop = curHeight + childParams.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());

            // Moves the offset past this child and its margins, e.g. offset 10, margins 5 and 5,
            // width 80 gives 100.
            curWidth += childParams.leftMargin + child.getMeasuredWidth() + childParams.rightMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = 0;
        int curHeight = 0, curLineWidth = 0, curLineHeight = 0;

        int childCount = getChildCount();

        // measureChildren measures each child against the group's specs minus padding, not
        // counting child margins.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams childParams = (MarginLayoutParams) child.getLayoutParams();

            int actualChildWidth = child.getMeasuredWidth() + childParams.leftMargin + childParams.rightMargin;
            int actualChildHeight = child.getMeasuredHeight() + childParams.topMargin + childParams.bottomMargin;

            // Row-break test, e.g. widthSize 300, padding 10 on each side, row width 200 and child
            // 90 give 310 > 300, so the child starts a new row.
            if (curLineWidth + actualChildWidth + getPaddingLeft() + getPaddingRight() > widthSize) {
                // 换行
                maxWidth = Math.max(curLineWidth, maxWidth);
                curHeight += curLineHeight;
                // 为下一行做准备
                curLineWidth = actualChildWidth;
                curLineHeight = actualChildHeight;
            } else {
                // 不换行
                curLineWidth += actualChildWidth;
                curLineHeight = Math.max(curLineHeight, actualChildHeight);
            }
            // The last child closes its row here; with no children the loop never runs and the
            // size is padding alone.
            if (i == childCount - 1) {
                // 处理最后一行
                maxWidth = Math.max(maxWidth, curLineWidth);
                curHeight += curLineHeight;
            }
        }

        int width = maxWidth + getPaddingLeft() + getPaddingRight();
        int height = curHeight + getPaddingTop() + getPaddingBottom();

        // An EXACTLY spec replaces the computed size; any other mode reports the computed size
        // unchanged.
        width = (widthMode == MeasureSpec.EXACTLY) ? widthSize : width;
        height = (heightMode == MeasureSpec.EXACTLY) ? heightSize : height;
        setMeasuredDimension(width, height);
    }
}
