/*
 * Wraps a plain Adapter in a PagerAdapter, forwards page selections to an optional
 * CircleFlowIndicator, and runs an auto-advance loop on the view's own message queue. The loop is
 * posted only while the view is attached. setAdapter records the flag and posts if attached,
 * onAttachedToWindow replays the flag, and onDetachedFromWindow cancels the loop.
 */
package com.brinevik.mbank.psbc.view.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.widget.adapter.SimpleListAdapter;

/**
 * Banner strip: swipes horizontally through the views of an Adapter, and with auto flow on moves
 * to the next view every few seconds. An adapter may report a larger count than it has items to
 * loop endlessly (BannerAdapter); the indicator then counts the items.
 */
public class ViewFlow extends ViewPager {
    private static final long FLOW_INTERVAL = 3000L;

    private Adapter adapter;
    private CircleFlowIndicator flowIndicator;
    private boolean autoFlow;

    /**
     * Advances one page, wrapping from the last page to 0, then reposts itself, so it keeps
     * running until removeCallbacks cancels it. With one page or none it only reposts.
     */
    private final Runnable flowRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter pagerAdapter = getAdapter();
            if (pagerAdapter != null && pagerAdapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % pagerAdapter.getCount(), true);
            }
            postDelayed(this, FLOW_INTERVAL);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (flowIndicator != null) {
                    flowIndicator.onSwitched(position);
                }
            }
        });
    }

    public void setAdapter(final Adapter adapter) {
        this.adapter = adapter;
        // Calls ViewPager's own setAdapter with the wrapper. adapter.getView gets no convert view,
        // so each page is a fresh view, and that view is also the key object that isViewFromObject
        // compares by identity.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = adapter.getView(position, null, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Brings the indicator to the current page after the adapter changes.
        if (flowIndicator != null) {
            flowIndicator.onSwitched(getCurrentItem());
        }
    }

    public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
        this.flowIndicator = flowIndicator;
        // The indicator reads getViewsCount from this view, so it can be set before or after the
        // adapter.
        flowIndicator.setViewFlow(this);
    }

    public void setAutoFlow(boolean autoFlow) {
        this.autoFlow = autoFlow;
        // Removing first keeps repeated calls from posting the loop twice.
        removeCallbacks(flowRunnable);
        if (autoFlow && isAttachedToWindow()) {
            postDelayed(flowRunnable, FLOW_INTERVAL);
        }
    }

    /**
     * Number of distinct views: the items of a looping SimpleListAdapter, else the adapter's count.
     */
    int getViewsCount() {
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof SimpleListAdapter) {
            SimpleListAdapter listAdapter = (SimpleListAdapter) adapter;
            return listAdapter.getItems() == null ? 0 : listAdapter.getItems().size();
        }
        return adapter.getCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop if auto flow was turned on, including when it was turned on before the
        // view was attached.
        setAutoFlow(autoFlow);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so it does not keep posting while the view is detached.
        removeCallbacks(flowRunnable);
        super.onDetachedFromWindow();
    }
}
