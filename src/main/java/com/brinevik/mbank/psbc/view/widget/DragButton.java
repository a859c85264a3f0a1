/*
 * An image view the user can drag with one finger while it keeps its ordinary click. Each move
 * shifts its bounds by the finger's change in raw screen position. The new bounds are clamped to
 * the display size read at construction and applied through super.layout. The layout override
 * skips any later layout call that repeats the first bounds it saw, so a parent pass that would
 * put the button back at its start leaves the dragged position alone. On release, finger travel
 * under 10 px in both axes counts as a click.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 拖动快捷按钮
 */
public class DragButton extends AppCompatImageView {

    /**
     * Raw screen position of the previous touch event; each move measures its offset from here.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Raw position of the down event, compared on release to tell a tap from a drag.
     */
    private int beginX = 0;
    private int beginY = 0;
    /**
     * Fallback sizes only; initData replaces them with the default display's pixel size.
     */
    private int screenWidth = 720;
    private int screenHeight = 1280;

    public DragButton(Context context) {
        super(context, null);
        initData(context);
    }

    public DragButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initData(context);
    }

    public DragButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    private void initData(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private boolean ready = false;
    /**
     * Bounds from the first layout call. They are never updated afterwards, so only calls with
     * exactly these four values are skipped.
     */
    int left, top, right, bottom;

    /**
     * 记录上下左右的位置，当位置发生改变时才进行layout
     *
     * @param l left
     * @param t top
     * @param r right
     * @param b bottom
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        if (!ready) {
            this.left = l;
            this.right = r;
            this.top = t;
            this.bottom = b;
            ready = true;
        } else {
            if (this.left == l && this.top == t && this.right == r && this.bottom == b) {
                return;
            }
        }
        super.layout(l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                beginX = (int) event.getRawX();
                beginY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                /**
                 * 此处是判断抬起时x方向的值 和点击时x方向的值之间的差距，y同理
                 */
                if ((Math.abs(lastX - beginX) < 10) && (Math.abs(lastY - beginY) < 10)) {
                    break;
                } else {
                    setPressed(false);
                }

                return true;

            case MotionEvent.ACTION_MOVE:
                // dx and dy are the finger's change since the last event. For example, left 10
                // with dx -30 gives -20, which the checks below clamp to 0, with right set to the
                // view's width. The locals named left, top, right and bottom shadow the fields.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                //左上右下角坐标
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                //边界判断，按钮不可拖出屏幕（分别对应左上右下）
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                // The bounds are parent coordinates, checked against the full display size.
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }

                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - getHeight();
                }
                //设置不能出界
                // super.layout, so a drag back to the first bounds is applied too.
                super.layout(left, top, right, bottom);

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
        }
        return super.onTouchEvent(event);
    }
}
