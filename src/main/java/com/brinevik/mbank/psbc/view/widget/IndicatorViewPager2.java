/*
 * A FrameLayout that wraps a ViewPager2, created in initView, and overlays a row of dot images at
 * its bottom center. setData is the entry point: the first call wires the adapter and builds the
 * dots, and later calls only swap the items on that same adapter. A page-change callback keeps one
 * dot disabled as the marker of the current page. An optional timer advances a page every 3 s on
 * the main thread; loop starts it and hiding the window stops it. With InfiniteAdapter the page
 * count is Integer.MAX_VALUE, and the start position is a middle multiple of the list size, so
 * position modulo size maps onto the items. setIndicatorRes, setLoop, showIndicator and
 * setIndicatorBottomMargin are read during setData, so they must be called before it.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;

import app.util.AppUtils;
import app.util.LogUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class IndicatorViewPager2<T> extends FrameLayout {

    /**
     * Auto-advance flag. setData turns it off for a null or empty list, and it stays off until
     * setLoop(true) is called again.
     */
    private boolean isLoop = false;
    private boolean isShowIndicator = true;
    /**
     * Dot size in pixels from setIndicatorRes. margin is the smaller of the two; it is used on
     * each side of a dot and, tripled, as the default bottom gap of the row.
     */
    private int width = 0, height = 0, margin = 0, indicatorBottomMargin = 0;
    private int indicatorResId;
    /**
     * The adapter position shown first, and the one the timer returns to: a middle position for
     * InfiniteAdapter, otherwise 0.
     */
    private int startPosition;
    private Disposable loopDisposable;
    private List<T> list;
    private List<View> dotList;
    private LinearLayout dotContainer;
    private ViewPager2 vp2;
    /**
     * Set once by the first setData. Once it is set, later setData calls update items on this
     * adapter and ignore the adapter they pass.
     */
    private PSBCAdapter<T> PSBCAdapter;
    private final ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Keeps the marked dot in step with the page, whether the user swiped or the timer
            // advanced.
            setIndicator(position);
        }
    };

    public IndicatorViewPager2(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public IndicatorViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndicatorViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void createIndicators() {

        // A single page gets no dots.
        if (list == null || list.size() < 2) return;
        //提供指示器
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(indicatorResId);
            imageView.setEnabled(true);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(width, height));
            // Each dot takes width plus twice margin, matching the row width its callers compute.
            para.leftMargin = para.rightMargin = margin;
            dotContainer.addView(imageView, para);
            dotList.add(imageView);
        }
    }

    public void initView(Context context) {
        vp2 = new ViewPager2(context);
        // Added before the dot row, so the row draws on top of the pager.
        addView(vp2);
    }

    private void initData(PSBCAdapter<T> adapter) {

        this.PSBCAdapter = adapter;
        // A null list on the first setData gets an empty indicator row.
        adapter.setItems(list);
        vp2.setAdapter(adapter);
        // false jumps without animation, which matters for the large InfiniteAdapter start
        // position.
        vp2.setCurrentItem(startPosition, false);
        initIndicator();
        if (list != null && list.size() > 0)
            vp2.registerOnPageChangeCallback(onPageChangeCallback);

        loop();
    }

    private void initIndicator() {
        if (dotContainer != null) {
            dotContainer.removeAllViews();
            removeView(dotContainer);
        }
        dotContainer = new LinearLayout(getContext());
        // The tag holds the index of the currently marked dot and starts at dot 0.
        dotContainer.setTag(0);
        dotContainer.setVisibility(isShowIndicator ? VISIBLE : GONE);
        int count = list == null ? 0 : list.size();
        // The row width is count × (width + 2 × margin). With 6 px dots (margin 6) and 5 items it
        // is 5×6 + 6×2×5 = 90 px.
        LayoutParams para = new LayoutParams(width * count + (margin * 2 * count), height);
        para.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        para.bottomMargin = indicatorBottomMargin == 0 ? 3 * margin : indicatorBottomMargin;
        dotContainer.setLayoutParams(para);
        addView(dotContainer);

        dotList = new ArrayList<>();
        createIndicators();
        setIndicator(startPosition);
    }

    //设置ViewPager滑动的速度
    private void initViewPagerScrollProxy() {
        try {
            // Child 0 of a ViewPager2 is its internal RecyclerView.
            RecyclerView recyclerView = (RecyclerView) vp2.getChildAt(0);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            //创建自定义的LayoutManager
            SlowLinearLayoutManager layoutManager = new SlowLinearLayoutManager(getContext(), vp2.getOrientation());
            //将我们自定义的LayoutManager设置给ViewPager
            recyclerView.setLayoutManager(layoutManager);

            // ViewPager2, its page transformer adapter and its scroll event adapter each hold a
            // private mLayoutManager. Setting all three to the same instance keeps them pointed at
            // the RecyclerView's new manager.
            Field mLayoutManager = ViewPager2.class.getDeclaredField("mLayoutManager");
            mLayoutManager.setAccessible(true);
            mLayoutManager.set(vp2, layoutManager);

            //通过反射替换ViewPager2内部持有的LayoutManager引用
            Field pageTransformerAdapterField = ViewPager2.class.getDeclaredField("mPageTransformerAdapter");
            pageTransformerAdapterField.setAccessible(true);
            Object mPageTransformerAdapter = pageTransformerAdapterField.get(vp2);
            if (mPageTransformerAdapter != null) {

                Field mLayoutManager2 = mPageTransformerAdapter.getClass().getDeclaredField("mLayoutManager");
                mLayoutManager2.setAccessible(true);
                mLayoutManager2.set(mPageTransformerAdapter, layoutManager);
            }

            Field mScrollEventAdapter = ViewPager2.class.getDeclaredField("mScrollEventAdapter");
            mScrollEventAdapter.setAccessible(true);
            Object mScrollEventAdapterObj = mScrollEventAdapter.get(vp2);

            if (mScrollEventAdapterObj != null) {
                Field mLayoutManager3 = mScrollEventAdapterObj.getClass().getDeclaredField("mLayoutManager");
                mLayoutManager3.setAccessible(true);
                mLayoutManager3.set(mScrollEventAdapterObj, layoutManager);

            }

        } catch (Exception e) {
            // A missing field or failed cast only logs; any fields already replaced stay replaced.
            LogUtil.logDebug("initViewPagerScrollProxy", e.getMessage());
        }
    }

    // 自定义的LayoutManager
    private static class SlowLinearLayoutManager extends LinearLayoutManager {

        SlowLinearLayoutManager(Context context, int orientation) {
            super(context, orientation, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

            // Animated page changes reach here through the RecyclerView's smoothScrollToPosition;
            // the scroller uses a fixed deceleration time whatever the distance.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int calculateTimeForDeceleration(int dx) {
                    // dx为需要滑动的距离，这里固定每次页面滚动的减速时间为750毫秒
                    return 750;
                }
            };
            // 设置需要滑动到的位置
            smoothScroller.setTargetPosition(position);
            // 开始滚动
            startSmoothScroll(smoothScroller);
        }

    }

    private void loop() {
        // Each guard ends the call early: looping is off, there are fewer than two items, or a
        // timer is already running. Repeated calls therefore never stack timers.
        if (!isLoop) return;
        if (list == null || list.size() < 2) return;
        if (loopDisposable != null && !loopDisposable.isDisposed()) return;
        // The first tick comes 3 s after subscribing, then one every 3 s. Ticks are delivered on
        // the main thread, where the pager may be touched.
        loopDisposable = Observable.interval(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // An error in a tick goes to the empty error handler, which ends the timer
                    // without any report.
                    int current = vp2.getCurrentItem();
                    // Advances one page with animation until the last adapter position, then jumps
                    // back to the start position without animation.
                    if (current < PSBCAdapter.getItemCount() - 1) {
                        // Example with a plain adapter of 3 items: 0, 1, 2, then back to start
                        // position 0 without animation. With InfiniteAdapter the count is
                        // Integer.MAX_VALUE, so it keeps advancing.
                        vp2.setCurrentItem(++current);
                    } else {
                        vp2.setCurrentItem(startPosition, false);
                    }

                }, throwable -> {
                });
    }

    private void setIndicator(int index) {
        try {
            if (list == null || list.size() < 2) return;
            if (dotList == null || dotList.isEmpty()) return;

            // Re-enables the previously marked dot, then disables the new one; the disabled state
            // marks the current page.
            int oldPos = (int) dotContainer.getTag();
            dotList.get(oldPos).setEnabled(true);

            // Maps an adapter position to a dot: with 4 items, start position 1073741820 gives
            // 1073741820 % 4 = 0.
            int newPos = index % list.size();
            dotContainer.setTag(newPos);
            dotList.get(newPos).setEnabled(false);
        } catch (Exception e) {
            // Any failure, such as a stored index past the end of a shorter dot list, rebuilds the
            // whole row and marks startPosition.
            initIndicator();
        }


    }

    //无限循环的Adapter
    public abstract static class InfiniteAdapter<T> extends PSBCAdapter {

        public InfiniteAdapter(List items) {
            super(items);
        }

        @Override
        public void onBindViewHolder(@NonNull PSBCViewHolder holder, int position) {
            // position % size maps each of the huge positions onto the list, so pages repeat in
            // order.
            holder.bindData(getItems() == null || getItems().size() == 0 ? null : getItems().get(position % getItems().size()));
        }

        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE pages let the user swipe both ways from the middle start; a null
            // or empty list gives no pages.
            return getItems() == null || getItems().size() == 0 ? 0 : Integer.MAX_VALUE;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // loop's guards make a repeat call harmless. Disposing on hide lets the next visible call
        // pass the isDisposed check and start a fresh timer.
        if (visibility == View.VISIBLE)
            loop();
        else if (loopDisposable != null)
            loopDisposable.dispose();

    }

//    -----------------------------------------------暴露方法区---------------------------------------------------

    //提供这个监听forward传递
    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        // Callbacks added here run alongside the internal dot callback.
        if (callback == null) return;
        vp2.registerOnPageChangeCallback(callback);
    }

    public void setOrientation(int orientation) {
        vp2.setOrientation(orientation);
    }

    //触控使能
    public void setUserInputEnabled(boolean enabled) {
        vp2.setUserInputEnabled(enabled);
    }

    public void showIndicator(boolean isShow) {
        this.isShowIndicator = isShow;
    }

    public void setIndicatorRes(@DrawableRes int resId, @DimenRes int width, @DimenRes int height) {
        this.indicatorResId = resId;
        // width and height are dimen resource ids, converted to pixels here.
        this.width = AppUtils.getDimensionPixels(width);
        this.height = AppUtils.getDimensionPixels(height);
        this.margin = Math.min(this.width, this.height);
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void setIndicatorBottomMargin(@DimenRes int bottomMargin) {
        this.indicatorBottomMargin = AppUtils.getDimensionPixels(bottomMargin);
    }

    public void setData(PSBCAdapter<T> adapter, List<T> list) {

        this.list = list;
        if (adapter instanceof InfiniteAdapter && list != null && list.size() > 0) {
            // The % is applied before the subtraction, giving the largest multiple of the list
            // size not above Integer.MAX_VALUE / 2. For example, size 3 gives 1073741823, since
            // 1073741823 % 3 is 0.
            startPosition = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % list.size();
        } else {
            startPosition = 0;
        }

        if (list == null || list.size() <= 0)
            setLoop(false);

        // The first call wires the adapter and dots; later ones only update.
        if (PSBCAdapter == null)
            initData(adapter);
        else {
            updateData();
        }
    }

    private void updateData() {

        PSBCAdapter.setItems(list);
        updateIndicator();
        if (list != null && list.size() > 0)
            vp2.registerOnPageChangeCallback(onPageChangeCallback);
        if (list != null && list.size() > 0) {
            // Keeps up to the list size of pages built on each side of the current one.
            vp2.setOffscreenPageLimit(list.size());
        }
        loop();
        // A null list shows the placeholder color behind the pager.
        if (list == null)
            setBackgroundResource(R.color.basic_placeholder_color);

    }

    private void updateIndicator() {
        // Returns early if initIndicator has not run yet.
        if (dotContainer == null || dotList == null) return;
        dotContainer.setVisibility(isShowIndicator ? VISIBLE : GONE);
        dotContainer.removeAllViews();
        dotList.clear();

        // The row is already emptied here, so fewer than two items leave it blank.
        if (list == null || list.size() < 2) return;

        LayoutParams para = new LayoutParams(width * list.size() + (margin * 2 * list.size()), height);
        para.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        para.bottomMargin = indicatorBottomMargin == 0 ? 3 * margin : indicatorBottomMargin;
        dotContainer.setLayoutParams(para);
        createIndicators();
        // The tag may still hold an index from the old list; setIndicator's catch handles that by
        // rebuilding.
        setIndicator(vp2.getCurrentItem());
    }
}
