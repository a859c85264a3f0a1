/*
 * Base fragment for the main tabs, built entirely in code: a FrameLayout holds a
 * SwipeRefreshLayout around a RecyclerView, with a subclass's header view added on top.
 * onCreateView reads the tab index from the arguments, builds the views and then calls
 * refreshList. refreshList takes that tab's module list from MainPageService.getSubModules and
 * gives it to a UiAdapter. A pull does not reload here; it posts a RefreshEvent, and refreshList,
 * which is public, is what ends the spinner.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.RefreshEvent;
import com.brinevik.mbank.psbc.view.adapter.ui.UiAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCFragment;

import app.util.AppUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class MainFragment extends PSBCFragment {
    protected FrameLayout rootLayout;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    protected UiAdapter uiAdapter;
    /**
     * Stays 0 when the fragment has no arguments. It selects the cached tab entry in
     * getSubModules, so it must be a valid index there.
     */
    protected int fragmentPosition = 0;

    /**
     * 创建标题栏
     */
    protected abstract View createHeaderView(RecyclerView recyclerView);

    /**
     * 刷新列表
     */
    public void refreshList() {
        // The first call creates and attaches the adapter. Later calls swap its items and attach it
        // again if the list view has been rebuilt.
        List<SubModulesBean> submodules = MainPageService.getSubModules(fragmentPosition);
        // The adapter survives onCreateView being called again, but the RecyclerView does not. So
        // the else branch re-attaches the same adapter to a newly built list.
        if (uiAdapter == null) {
            uiAdapter = new UiAdapter(submodules);
            recyclerView.setAdapter(uiAdapter);
        } else {
            uiAdapter.setItems(submodules);
            if (recyclerView.getAdapter() != uiAdapter) recyclerView.setAdapter(uiAdapter);
        }
        // Ends the spinner a pull started, since the refresh listener leaves it running once the
        // event is posted.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup.LayoutParams matchParentParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootLayout = new FrameLayout(hostActivity);
        // Children never take focus, so no focusable row or header control grabs focus as the view
        // is built.
        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        rootLayout.setLayoutParams(matchParentParams);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt gives 0 when the key is absent.
            fragmentPosition = bundle.getInt("FragmentPosition");
        }

        recyclerView = new RecyclerView(hostActivity);
        recyclerView.setLayoutParams(matchParentParams);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));

        refreshLayout = new SwipeRefreshLayout(hostActivity);
        refreshLayout.setLayoutParams(matchParentParams);
        refreshLayout.setColorSchemeColors(AppUtils.getColorCompat(R.color.basic_colorPrimary));
        // Shifts the spinner's start and end positions down by 200 and 100 pixels from their
        // defaults.
        refreshLayout.setProgressViewOffset(false, refreshLayout.getProgressViewStartOffset() + 200,
                refreshLayout.getProgressViewEndOffset() + 100);
        refreshLayout.addView(recyclerView);
        refreshLayout.setOnRefreshListener(() -> {
                    // Offline, no event is posted, so the spinner is stopped at once instead of
                    // spinning with no request pending.
                    if (AppUtils.isNetworkConnected()) {
                        RefreshEvent event = new RefreshEvent();
                        event.eventType = 0;
                        EventBus.getDefault().post(event);
                    } else {
                        //结束下拉刷新
                        refreshLayout.setRefreshing(false);
                    }
                }
        );

        rootLayout.addView(refreshLayout);
        //默认禁止下拉刷新
        refreshLayout.setEnabled(false);
        // Added after the refresh layout, so the FrameLayout draws the header over the top of the
        // list. Subclasses get the list so they can hook the header to its scrolling.
        View tbTitle = createHeaderView(recyclerView);
        rootLayout.addView(tbTitle);

        // Must follow the creation of recyclerView, because refreshList calls setAdapter on it.
        refreshList();

        return rootLayout;
    }
}
