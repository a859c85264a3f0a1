/*
 * Stacks two full-size children, the first as a bottom page and the second as a top page, and lets
 * a horizontal drag slide the top page off to the right to reveal the bottom one, or back again.
 * onInterceptTouchEvent decides from the touch position whether a gesture belongs to the slide and
 * records that in isIntercept; onTouchEvent then makes the top page follow the finger and, on
 * release, calls topViewGone or topViewShow to finish with a timed animation. isAnimating blocks
 * touch dispatch and new animations until the running one ends, and an optional topBar fades with
 * the slide. setTouchEnable(true) must be called before any drag is recognised.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.brinevik.mbank.psbc.view.R;

import app.util.LogUtil;

/**
 * 此控件目前只包含两个个childView
 */
public class CoveredView extends ViewGroup {

    private CoveredViewState state;

    // 第一个加载进来的view, 也就是底层的View
    private View bottomView;
    // 第二个加载进来的view, 也就是顶层的View
    private View topView;
    // 已支持第二个加载进来的view需要显示的top bar
    public View topBar;

    // 最后一次移动距离的，也是topView当前左上角的x坐标
    private float startX;
    // 移动过程中临时的位置x坐标，用于判断是否可以移动
    private float moveStartX = 0;
    /**
     * Latest x sample of an edge drag; compared with moveStartX on each move to measure one step.
     */
    private float moveOnX = 0;
    // 点击时的坐标
    private float downX = 0;

    // 是否可以移动topView
    private boolean isIntercept = false;

    // 是否可以移动
    private boolean isTouchEnable;

    // topView是否显示
    private boolean isTopViewShow = true;

    // 是否正在执行动画
    private boolean isAnimating = false;

    public interface CoveredViewState {
    }

    public CoveredView(Context context) {
        super(context);
        init(context);
    }

    public CoveredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoveredView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    public CoveredView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
    }


    public void addCoveredViewState(CoveredViewState state) {
        this.state = state;
    }

    public void bindTopBar(View view) {
        this.topBar = view;
    }

    /**
     * While an animation runs, every event is dropped here, so it reaches neither the children nor
     * the slide logic.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAnimating) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTopViewShow() {
        return isTopViewShow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // isTouchEnable starts false, so no gesture is taken until setTouchEnable(true) is called.
        if (!isTouchEnable) {
            return false;
        }
        // Touches within 50dp of the top or bottom edge are never taken, leaving those bands to
        // the children.
        if (ev.getY() < getResources().getDimension(R.dimen.basic_50dp)) {
            return false;
        }
        if (ev.getY() > getHeight() - getResources()
                .getDimension(R.dimen.basic_50dp)) {
            return false;
        }
        // A reveal can start only in a strip between 1% and 5% of the width from the left edge
        // while the top page is shown, e.g. x from 10 to 50 on a 1000px view.
        if ((ev.getX() / getWidth()) < 0.05 && isTopViewShow && ((ev.getX() / getWidth()) > 0.01)) {
            LogUtil.log("MOVE_COVER", ev.getAction() + ": " + ev.getX());
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moveStartX = ev.getX();
                    moveOnX = 0;
                    isIntercept = false;
                    break;
                case MotionEvent.ACTION_UP:
                    moveOnX = ev.getX();
                    moveStartX = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move after the start was cleared becomes the new start; later moves
                    // intercept when the finger has gone more than 5px right of the previous
                    // sample, e.g. 20 then 27 gives -7.
                    if (moveStartX == 0) {
                        moveStartX = ev.getX();
                    } else {
                        moveOnX = ev.getX();
                    }

                    if (moveStartX != 0) {
                        if (moveStartX - moveOnX < -5) {
                            LogUtil.log("MOVE_COVER", "result: " + (moveStartX - moveOnX));
                            isIntercept = true;
                        } else
                            isIntercept = false;
                        // Each sample becomes the start of the next step, so every move is judged
                        // by its own step rather than by the total distance.
                        moveStartX = moveOnX;
                    } else {
                        isIntercept = false;
                    }
                    break;
            }
        } else if (((getWidth() - ev.getX()) / getWidth()) < 0.05 && !isTopViewShow) {
            // 从底层页面出发划回topView, 允许兼容
            isIntercept = true;
        } else
            isIntercept = false;
        // Both markers are cleared after every gesture, wherever it ended, so the next DOWN starts
        // from zero.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            moveStartX = 0;
            moveOnX = 0;
        }
        return isIntercept;
    }

    /**
     * Needs two children: index 0 becomes the bottom page and index 1 the top page; both fill the
     * view, and the later child is drawn over the earlier one.
     */
    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // 把 第一个view放到底层
        bottomView = getChildAt(0);
        // 把 第二个view放到顶层
        topView = getChildAt(1);
        topView.layout(0, 0, getWidth(), getHeight());
        bottomView.layout(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with the container's own specs, so both are sized against the
        // same constraints as the whole view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an intercepted gesture, touches are handled as in a plain ViewGroup.
        if (!isIntercept)
            return super.onTouchEvent(event);

        // Consuming DOWN keeps the rest of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // translationX follows the finger's absolute x rather than its change, so the top
            // page's left edge sits under the finger; topBar alpha rises from 0 at the left edge
            // to 1 at the right.
            startX = event.getX();
            topView.setTranslationX(startX);
            if (topBar != null)
                topBar.setAlpha(startX / getWidth());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            startX = event.getX();
            topView.setTranslationX(startX);
            if (topBar != null)
                topBar.setAlpha(startX / getWidth());

            // When the top page is shown, a release at 10% of the width or more hides it, e.g. x
            // 300 on a 1000px view; when it is hidden, it is shown again unless released beyond
            // 90%.
            if (isTopViewShow ? !((event.getX() / getWidth()) < 0.1) : (event.getX() / getWidth()) > 0.9)
                topViewGone();
            else
                topViewShow();
        }
        return true;
    }

    public void setTouchEnable(boolean isEnable) {
        this.isTouchEnable = isEnable;
    }

    /**
     * The remaining share of 300ms sets the duration, e.g. startX 400 on a 1000px view gives
     * (1000-400)/1000*300 = 180ms for both the slide and topBar's fade to alpha 1.
     */
    private void topViewGone() {
        if (isAnimating)
            return;
        isAnimating = true;

        if (this.topBar != null) {
            ObjectAnimator barAnima = ObjectAnimator.ofFloat(topBar, "alpha", startX / getWidth(), 1);
            int time = (int) ((getWidth() - startX) / getWidth() * 300);
            barAnima.setDuration(time);
            barAnima.start();
        }

        // TranslateAnimation deltas add to the current translationX, so 0 to width-startX carries
        // the page from the finger position to the right edge.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, getWidth() - startX, 0, 0);// 平移动画
        AnimationSet animationSet = new AnimationSet(true); // 添加动画集合
        int time = (int) ((getWidth() - startX) / getWidth() * 300);
        translateAnimation.setDuration(time);// 执行动画的时间
        animationSet.setFillAfter(true);// 保持动画执行后的状态
        animationSet.addAnimation(translateAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the animation ends, the final offset moves into translationX and the
                // animation is cleared, so the page stays off-screen without the fill-after
                // transform; startX becomes the full width.
                topView.setTranslationX(getWidth());
                startX = getWidth();
                topView.clearAnimation();
                isTopViewShow = false;
                isAnimating = false;
            }
        });
        topView.startAnimation(animationSet);
    }

    /**
     * The duration is startX/width of 300ms, e.g. startX 600 on a 1000px view gives 180ms; after a
     * full hide startX equals the width, so the return takes the full 300ms while topBar fades to
     * 0.
     */
    private void topViewShow() {
        if (isAnimating)
            return;
        isAnimating = true;

        if (this.topBar != null) {
            ObjectAnimator barAnima = ObjectAnimator.ofFloat(topBar, "alpha", startX / getWidth(), 0);
            barAnima.setDuration(Math.abs((int) (startX / getWidth() * 300)));
            barAnima.start();
        }

        // TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta）
        // 走完全程时间是300毫秒，根据比例算出还要走多久
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -startX, 0, 0);// 平移动画
        AnimationSet animationSet = new AnimationSet(true); // 添加动画集合
        translateAnimation.setDuration(Math.abs((int) (startX / getWidth() * 300)));// 执行动画的时间
        animationSet.setFillAfter(true);// 保持动画执行后的状态
        animationSet.addAnimation(translateAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The page is reset to offset 0 before the flags are cleared, so the next gesture
                // starts from the shown position.
                topView.setTranslationX(0);
                startX = 0;
                topView.clearAnimation();
                isTopViewShow = true;
                isAnimating = false;
            }
        });
        topView.startAnimation(animationSet);
    }

    /**
     * Starts an animation only from the opposite state, and a call made during an animation is
     * dropped by the isAnimating check.
     */
    public void showTopView() {
        if (!isTopViewShow) {
            topViewShow();
        }
    }

    public void showBottomView() {
        if (isTopViewShow) {
            topViewGone();
        }
    }
}
