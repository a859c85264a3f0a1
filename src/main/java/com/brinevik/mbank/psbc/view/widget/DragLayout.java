/*
 * A draggable floating badge built from a small close image pinned at the top end and a larger
 * icon placed under it. Because it intercepts every touch, the children never see events. The
 * layout handles the whole gesture itself: it moves on a drag and, on a short tap, picks the icon
 * or close listener from where the finger landed. Dragged bounds are kept in the left, top, right
 * and bottom fields, and onLayout reapplies them on later layout passes so the badge stays where
 * it was dropped. The listeners come from setOnclick and setCancelClick and must be set before the
 * first tap, since the chosen one is called directly.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.view.R;

import app.util.AppUtils;
import app.util.LogUtil;

/**
 * 可移动的按钮样式的控件，包含图标和关闭按钮
 */

public class DragLayout extends ConstraintLayout {
    private static final String TAG = DragLayout.class.getSimpleName();
    /**
     * Raw screen coordinates of the previous event; beginX and beginY hold those of the down
     * event.
     */
    private int lastX = 0;
    private int lastY = 0;
    private int beginX = 0;
    private int beginY = 0;
    private int screenWidth = 720;
    private int screenHeight = 1280;
    private ImageView icon,cancel;
    private OnClickListener iconClick,cancelClick;
    /**
     * Dragged bounds in parent coordinates. All four at zero means no drag has happened yet, and
     * onLayout then lays out normally.
     */
    int left = 0, top = 0, right = 0, bottom = 0;

    /**
     * Starting value of eventType before any touch; afterwards eventType holds the last handled
     * action.
     */
    private static final int CREATED = -111;

    private int eventType = CREATED;

    public DragLayout(Context context) {
        super(context, null);
        initData(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initData(context);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    private void initData(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        initSub(context);
    }

    /**
     * 添加关闭按钮和图标
     *
     * @param context
     */
    void initSub(Context context) {
        cancel = new ImageView(context);
        GlideProvider.withView(cancel).load(R.drawable.psbc_view_ic_chahao).into(cancel);
        // padding is 2dp in pixels, so the close box is 20dp square and the icon below it is 72dp
        // square.
        int padding = AppUtils.getDimensionPixels(R.dimen.basic_2dp);
        int widht = padding * 10;
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(widht, widht);
        cancel.setPadding(padding, padding, padding, padding);
        // The close image takes the iv_icon id, and the icon's topToBottom points at that id, so
        // the icon sits directly under the close box.
        cancel.setId(R.id.iv_icon);
        lp.topToTop = ConstraintSet.PARENT_ID;
        lp.endToEnd = ConstraintSet.PARENT_ID;
        // validate() turns the constraint fields set above into resolved layout params before they
        // are applied.
        lp.validate();
        cancel.setLayoutParams(lp);
        addView(cancel);

        icon = new ImageView(context);
        GlideProvider.withView(icon).load(R.drawable.psbc_view_img_onebuy).into(icon);

        int widht0 = padding * 36;
        ConstraintLayout.LayoutParams lp0 = new ConstraintLayout.LayoutParams(widht0, widht0);
        lp0.topToBottom = R.id.iv_icon;
        lp0.startToStart = ConstraintSet.PARENT_ID;
        lp0.validate();
        icon.setLayoutParams(lp0);
        addView(icon);

    }

    /**
     * 拦截全部事件，不向子view分发
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every event, including the down, to this layout's onTouchEvent, so
        // the listeners are invoked by hand there.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, final int l, final int t, final int r, final int b) {
        LogUtil.logInfo(TAG, "onLayout");
        // 尚未拖动过时按正常流程布局，否则保持拖动后的位置
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            super.onLayout(changed, l, t, r, b);
        } else {
            // Moves to the dragged bounds without calling layout again, which would re-enter here.
            offsetLeftAndRight(left - l);
            // For example, if the parent passes t 300 while the dragged top is 500, this moves the
            // view down 200 px.
            offsetTopAndBottom(top - t);
            // Children are then laid out against the dragged bounds rather than the ones the
            // parent passed in.
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.logInfo(TAG, "onTouchEvent");
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                eventType = MotionEvent.ACTION_DOWN;
                LogUtil.logInfo(TAG, "onTouchEvent:ACTION_DOWN");
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                beginX = (int) event.getRawX();
                beginY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                LogUtil.logInfo(TAG, "onTouchEvent:ACTION_UP");
                eventType = MotionEvent.ACTION_UP;

                // The tap test compares the last move position with the down point; both axes must
                // stay within 10 px.
                if ((Math.abs(lastX - beginX) < 10) && (Math.abs(lastY - beginY) < 10)) {
                    LogUtil.logInfo(TAG, "event.getX():" + event.getX());
                    LogUtil.logInfo(TAG, "event.getY():" + event.getY());

                    float x = event.getX(), y = event.getY();

                    //手指点击坐标对应的子按钮
                    OnClickListener listener = iconClick;
                    View view = icon;
                    // getX and getY are relative to this layout. A tap past 50dp across and within
                    // the top 20dp, the close box's height, goes to cancel. At 3 px per dp, a tap
                    // at (170, 30) passes the 150 and 60 limits and picks cancel, while (170, 90)
                    // picks the icon.
                    if (x > AppUtils.getDimensionPixels(R.dimen.basic_50dp) && y < AppUtils.getDimensionPixels(R.dimen.basic_20dp)) {
                        listener = cancelClick;
                        view = cancel;
                    }
                    listener.onClick(view);
                    return super.onTouchEvent(event);
                } else {
                    // A drag clears the pressed state and consumes the up, so no click is sent.
                    setPressed(false);
                }

                return true;

            case MotionEvent.ACTION_MOVE:
                eventType = MotionEvent.ACTION_MOVE;
                LogUtil.logInfo(TAG, "onTouchEvent:ACTION_MOVE");
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                //左上右下角坐标
                left = getLeft() + dx;
                // These assignments write the fields, so the layout call below reaches onLayout
                // with non-zero bounds, and the dragged position survives later passes.
                top = getTop() + dy;
                right = getRight() + dx;
                bottom = getBottom() + dy;

                //边界判断，按钮不可拖出屏幕（分别对应左上右下）
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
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
                layout(left, top, right, bottom);

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            default:
                LogUtil.logInfo(TAG, "onTouchEvent:default");
                break;
        }
        // Returning true for every action, the down included, keeps the rest of the gesture routed
        // here.
        return true;
    }

    private void setImageIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setCancelClick(OnClickListener listener) {
        this.cancelClick = listener;
    }

    /**
     * iconClick also serves for any tap outside the close area.
     */
    public void setOnclick(OnClickListener listener) {
        iconClick = listener;
    }
}
