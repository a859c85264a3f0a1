/*
 * Tests RefreshAndLoadMoreView through TwoPageList, which serves ten-row pages 0 and 1 and an
 * empty page after them. Rows are fixed-height TextViews. Each getData call logs its page number
 * in requestedPages, so the tests can check which pages were asked for as the list is scrolled to
 * its end, refreshed, or used as a ViewPager2 page.
 */
package com.brinevik.mbank.psbc.view.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshAndLoadMoreViewTest {

    /**
     * Each row is 100px tall, so an 800px list shows eight rows and a ten-row page overflows and
     * can scroll.
     */
    static class Row extends TextView implements DataView<String> {
        Row(Context context) {
            super(context);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        }

        @Override
        public void setData(String data) {
            setText(data);
        }
    }

    /** Two pages of ten rows, then an empty page. */
    static class TwoPageList extends RefreshAndLoadMoreView<String, Integer> {
        /**
         * The page numbers passed to getData, in call order.
         */
        final List<Integer> requestedPages = new ArrayList<>();

        TwoPageList(Context context) {
            super(context, null);
        }

        @Override
        public PSBCAdapter<String> createAdapter(List<String> list) {
            return new PSBCAdapter<String>(list) {
                @NonNull
                @Override
                public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new PSBCViewHolder<>(new Row(parent.getContext()));
                }
            };
        }

        @Override
        public Observable<List<String>> getData(int param) {
            requestedPages.add(param);
            List<String> page = new ArrayList<>();
            // Pages 0 and 1 give rows named page-index, such as 1-9. Any page from 2 on gives an
            // empty list.
            for (int i = 0; param < 2 && i < 10; i++) {
                page.add(param + "-" + i);
            }
            return Observable.just(page);
        }
    }

    /**
     * Returns the first RecyclerView among the view's direct children.
     */
    private static RecyclerView listOf(TwoPageList view) {
        for (int i = 0; ; i++) {
            if (view.getChildAt(i) instanceof RecyclerView) return (RecyclerView) view.getChildAt(i);
        }
    }

    /** A fling down to the last row, from a little above it. */
    private static void scrollToEnd(TwoPageList view) {
        // Measuring and laying out before each scroll places rows added by the previous load.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        RecyclerView list = listOf(view);
        // Moving up first means the following scroll still moves downward when the list already
        // sits at its bottom.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
    }

    @Test
    public void reachingTheLastRowLoadsTheNextPageUntilAPageComesBackEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwoPageList view = new TwoPageList(activity);
        activity.setContentView(view);
        view.setData(0);
        RecyclerView list = listOf(view);

        scrollToEnd(view);
        // Reaching the last of page 0's rows loaded page 1: 10 + 10 rows.
        assertEquals(20, list.getAdapter().getItemCount());
        scrollToEnd(view);
        scrollToEnd(view);
        // The second scroll asked for page 2, which came back empty. The third scroll asked for
        // nothing, so an empty page ends the loading.
        assertEquals(List.of(0, 1, 2), view.requestedPages);
        assertEquals(20, list.getAdapter().getItemCount());

        // a refresh starts again from page 0 and replaces the rows
        view.getDataList(true);
        // The refresh asks for page 0 again, and its ten rows replace the twenty.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(Collections.singletonList(0), view.requestedPages.subList(3, 4));
        scrollToEnd(view);
        // After the refresh, reaching the end loads page 1 again.
        assertEquals(List.of(0, 1, 2, 0, 1), view.requestedPages);
    }

    /** The coupon centre's pages: each page view loads its first page once it is bound. */
    @Test
    public void asAViewPager2PageItFillsThePageAndLoadsItsFirstPageWhenBound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager2 pager = new ViewPager2(activity);
        activity.setContentView(pager);
        List<TwoPageList> pages = new ArrayList<>();
        // Each of the two pager items is created as a TwoPageList and recorded in pages, so the
        // test can inspect it after layout.
        pager.setAdapter(new PSBCAdapter<Integer>(Arrays.asList(0, 1)) {
            @NonNull
            @Override
            public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TwoPageList page = new TwoPageList(parent.getContext());
                pages.add(page);
                return new PSBCViewHolder<>(page);
            }
        });
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);

        // Laying out the pager bound the first page, which asked only for page 0.
        assertEquals(List.of(0), pages.get(0).requestedPages);
        assertEquals(10, listOf(pages.get(0)).getAdapter().getItemCount());
    }
}
