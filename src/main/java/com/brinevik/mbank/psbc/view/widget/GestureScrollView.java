/*
 * A ScrollView that also reports horizontal swipes. Each touch event goes through a
 * GestureDetector, both when deciding whether to intercept and when handling its own touches. Only
 * onFling ever returns true. A fling that qualifies calls the listener's onSwipeLeft or
 * onSwipeRight and is consumed, while every other event falls through to normal ScrollView
 * handling.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.util.LogUtil;

/**
 * <p>描述：高级优先级分发器</p>
 */
public class GestureScrollView extends ScrollView {

    public GestureScrollView(Context context) {
        super(context);
    }

    public GestureScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every callback except onFling returns false, so the detector reports true only for a
     * qualifying fling.
     */
    private GestureDetector mLvDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        /** 缓存用户按下事件 */
        private MotionEvent lastDown = null;

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtil.logInfo("TAG", "onDown-->");

            // Kept for onFling, which can be handed a null first event; that event is then
            // replaced by the most recent down.
            lastDown = e;

            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null) {
                LogUtil.logInfo("TAG", "onFling-->e1==null");
                e1 = lastDown;
            }
            // The values are pixels and pixels per second. Example: a fling from (400,300) to
            // (250,320) at -900 px/s moves 150 left, faster than 200, and 20 vertically, under 50,
            // so it counts as a left swipe.
            final int FLING_MIN_DISTANCE_X = 120;//两点x方向最小距离
            final int FLING_MIN_SPEED_X = 200;//x方向最小速度
            final int FLING_MIN_DISTANCE_Y = 50;//两点y方向最大距离

            if ((e1.getX() - e2.getX() > FLING_MIN_DISTANCE_X)
                    && (Math.abs(velocityX) > FLING_MIN_SPEED_X)
                    && (FLING_MIN_DISTANCE_Y > Math.abs(e1.getY() - e2.getY()))) {
                if (gestureSvFlingListener != null)
                    gestureSvFlingListener.onSwipeLeft();
                // The fling is consumed even when no listener is set.
                return true;
            } else if ((e2.getX() - e1.getX() > FLING_MIN_DISTANCE_X)
                    && (Math.abs(velocityX) > FLING_MIN_SPEED_X)
                    && (FLING_MIN_DISTANCE_Y > Math.abs(e1.getY() - e2.getY()))) {
                if (gestureSvFlingListener != null)
                    gestureSvFlingListener.onSwipeRight();
                return true;
            }

            return false;
        }
    });

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here takes the gesture from child views and sends the rest of it to
        // onTouchEvent.
        if (mLvDetector.onTouchEvent(ev))
            return true;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLvDetector.onTouchEvent(ev))
            return true;
        else
            return super.onTouchEvent(ev);
    }

    private GestureFlingListener gestureSvFlingListener = null;

    /**
     * Passing null clears the listener; flings are then still consumed but reported to no one.
     */
    public void setSvFlingListener(GestureFlingListener listener) {
        this.gestureSvFlingListener = listener;
    }

    public interface GestureFlingListener {
        void onSwipeLeft();

        void onSwipeRight();
    }
}
