/*
 * Draws a window of adapter texts around currentItem, shifted by scrollingOffset pixels. Motion
 * arrives as pixel deltas to doScroll, which turns each whole itemHeight of offset into a change
 * of currentItem. Drags call doScroll from touch moves, while flings and animated jumps go through
 * FlingScroller, whose positions computeScroll turns into deltas against lastScrollY. When a touch
 * ends without a fling, or the scroller finishes, justify settles on the nearest item. The
 * isScrollingPerformed flag keeps the start and end reports paired.
 */
package com.brinevik.mbank.psbc.view.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brinevik.mbank.psbc.view.widget.datepicker.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of adapter items with the current item in the centre band. A drag moves the
 * items, a fling keeps them going through FlingScroller, and every scroll ends aligned on an
 * item; the scrolling listeners hear its start and end, the changing listeners each change of
 * the current item.
 */
public class WheelView extends View {

    /**
     * Milliseconds for animated jumps and for justify.
     */
    private static final int SCROLLING_DURATION = 400;

    private NumericWheelAdapter viewAdapter;
    /**
     * Index into the adapter, kept within 0 to count - 1 while the adapter has items.
     */
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;

    /**
     * 40 dp per row, 120 px at density 3; every position calculation uses it.
     */
    private final int itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final FlingScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Last scroller Y seen by computeScroll; it is set to 0 before each fling or startScroll,
     * which begin at Y 0.
     */
    private int lastScrollY;
    private float lastTouchedY;
    /**
     * Positive values move the drawn items down, toward earlier items.
     */
    private int scrollingOffset;
    private boolean isScrollingPerformed;

    private final List<OnWheelValueChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollStateListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = dp(40);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFE5E5E5);
        linePaint.setStrokeWidth(dp(1));
        scroller = new FlingScroller(context, new FlingScroller.OnFinishedListener() {
            @Override
            public void onFinished() {
                // Posted, because FlingScroller reports the end from inside computeScrollOffset.
                post(new Runnable() {
                    @Override
                    public void run() {
                        justify();
                    }
                });
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector following the gesture so it can
                // report a fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Velocity is negated because computeScroll takes deltas as lastScrollY minus
                // currY, so the wheel moves with the finger. The huge bounds leave it to doScroll
                // to stop at the wheel's ends.
                scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                invalidate();
                return true;
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setVisibleItems(int count) {
        // Measured height depends on the row count, so layout is requested.
        visibleItems = count;
        requestLayout();
    }

    /**
     * A current item beyond the new adapter's end moves to its last item.
     */
    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // A null adapter counts as empty, which sets the current item to 0.
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        scrollingOffset = 0;
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index out of range wraps on a cyclic wheel and is ignored otherwise. Animated, the
     * wheel scrolls there (the short way round when cyclic); the item changes as it passes.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        // With 24 items on a cyclic wheel, -1 becomes 23 and 25 becomes 1.
        if (index < 0 || index >= itemCount) {
            if (!cyclic) {
                return;
            }
            while (index < 0) {
                index += itemCount;
            }
            index %= itemCount;
        }
        if (index == currentItem) {
            return;
        }
        // A height of 0 means no layout yet, so the change is made at once.
        if (animated && getHeight() > 0) {
            int itemsToScroll = index - currentItem;
            if (cyclic) {
                // Distance the other way round: with 24 items, from 22 to 1 the direct way is -21
                // but this gives 3, so the wheel scrolls 22, 23, 0, 1.
                int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            lastScrollY = 0;
            // Subtracting the current offset makes the scroll end exactly on the target from a
            // part-way position.
            scroller.startScroll(0, 0, 0, itemsToScroll * itemHeight - scrollingOffset, SCROLLING_DURATION);
            startScrolling();
            invalidate();
        } else {
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            // doScroll also comes here, so listeners hear each item a drag passes.
            for (OnWheelValueChangedListener listener : changingListeners) {
                listener.onValueChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelValueChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollStateListener listener) {
        scrollingListeners.add(listener);
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollStateListener listener : scrollingListeners) {
                listener.onScrollStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollStateListener listener : scrollingListeners) {
                listener.onScrollEnded(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels, changing the current item for every whole item passed.
     * A wheel that is not cyclic stops at its first and last item.
     */
    private void doScroll(int delta) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Integer division truncates toward zero: with itemHeight 120, an offset of 250 gives
        // count 2, while -250 gives -2 and moves two items forward.
        scrollingOffset += delta;
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();
        if (cyclic) {
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        }
        // Saved because setCurrentItem(pos, false) sets scrollingOffset to 0.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        }
        // Keeps only the part-item remainder: 250 - 2 * 120 = 10.
        scrollingOffset = offset - count * itemHeight;
        // Stops the items from being pulled past the first or last item.
        if (!cyclic && ((currentItem == 0 && scrollingOffset > 0)
                || (currentItem == itemCount - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    /**
     * Scrolls the rest of the way to the nearest item, then ends the scroll.
     */
    private void justify() {
        if (viewAdapter == null) {
            return;
        }
        lastScrollY = 0;
        int offset = scrollingOffset;
        // A positive offset leans toward the previous item, which needs currentItem > 0; a
        // negative one leans toward the next item.
        boolean canMove = offset > 0 ? currentItem > 0 : currentItem < viewAdapter.getItemsCount() - 1;
        // More than half an item snaps to the neighbour. With itemHeight 120, an offset of 70
        // becomes -50, and scrolling 50 px more reaches 120, one item back. An offset of 30
        // scrolls back to 0 instead.
        if ((cyclic || canMove) && Math.abs(offset) > itemHeight / 2) {
            offset += offset < 0 ? itemHeight : -itemHeight;
        }
        // Within one pixel counts as aligned, ending the scroll without animating.
        if (Math.abs(offset) > 1) {
            scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            invalidate();
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        // Runs while the view draws; postInvalidateOnAnimation asks for more frames until the
        // scroller reports it is done.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when the wheel is disabled or has no adapter.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                // A new touch stops a running fling or snap where it is.
                scroller.setFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Fractions are truncated, and lastTouchedY moves only after a whole pixel, so
                // slow moves still add up.
                int distanceY = (int) (event.getY() - lastTouchedY);
                if (distanceY != 0) {
                    startScrolling();
                    doScroll(distanceY);
                    lastTouchedY = event.getY();
                }
                break;
            default:
                break;
        }
        // The detector sees every event. An up that it reports as a fling skips justify, which
        // then runs when the scroller finishes.
        if (!gestureDetector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 60 dp wide and visibleItems rows high, 280 dp for seven rows.
        setMeasuredDimension(resolveSize(dp(60), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The two lines frame the centre row, where the current item sits.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2f;
        // One row more on each side draws items sliding in at the edges: seven visible rows draw k
        // from -4 to 4.
        int half = visibleItems / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (cyclic) {
                // Adding itemCount before the second modulo wraps negative indexes: -1 becomes 23
                // with 24 items.
                index = ((index % itemCount) + itemCount) % itemCount;
            }
            CharSequence text = viewAdapter.getItemText(index);
            // A row for which the adapter gives null text is left empty.
            if (text == null) {
                continue;
            }
            float y = centerY + k * itemHeight + scrollingOffset;
            textPaint.setColor(k == 0 ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(text.toString(), centerX, y - textOffset, textPaint);
        }
    }
}
