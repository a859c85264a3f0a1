package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of T in pages: pull down reloads page 0, scrolling to the last row loads the next page.
 * Subclasses give the adapter (createAdapter) and one page of items (getData, pages from 0). An
 * empty page ends the loading until the next refresh. As the item view of a PSBCViewHolder it
 * loads its first page when it is bound (setData).
 */
public abstract class RefreshAndLoadMoreView<T, P> extends SwipeRefreshLayout implements DataView<P> {
    private final List<T> items = new ArrayList<>();
    private PSBCAdapter<T> adapter;
    private int page;
    private boolean loading;
    private boolean allLoaded;
    private Disposable request;

    public RefreshAndLoadMoreView(@NonNull Context context) {
        this(context, null);
    }

    public RefreshAndLoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public abstract PSBCAdapter<T> createAdapter(List<T> list);

    public abstract Observable<List<T>> getData(int param);

    public void initView(Context ctx) {
        // Fills the page it is shown in (ViewPager2 accepts only match_parent pages); a layout
        // file's own parameters replace these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = new RecyclerView(ctx);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !loading && !allLoaded
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    getDataList(false);
                }
            }
        });
        addView(recyclerView);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataList(true);
            }
        });
    }

    /**
     * refresh true reloads from page 0 and replaces the items; false appends the next page.
     */
    public void getDataList(final boolean refresh) {
        if (request != null) {
            request.dispose();
        }
        final int nextPage = refresh ? 0 : page + 1;
        loading = true;
        if (refresh) {
            setRefreshing(true);
        }
        request = getData(nextPage).subscribe(list -> {
            if (refresh) {
                items.clear();
            }
            items.addAll(list);
            page = nextPage;
            allLoaded = list.isEmpty();
            loading = false;
            setRefreshing(false);
            adapter.notifyDataSetChanged();
        }, throwable -> {
            loading = false;
            setRefreshing(false);
        });
    }

    @Override
    public void setData(P data) {
        getDataList(true);
    }
}
