/*
 * Tab fragment whose header is a MineTitleView. The header's scroll listener is added to the list
 * so the header can react as the list scrolls.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.view.view.MineTitleView;

public class MineFragment extends MainFragment {
    @Override
    protected View createHeaderView(RecyclerView recyclerView) {
        MineTitleView headerView = new MineTitleView(hostActivity);
        recyclerView.addOnScrollListener(headerView.getOnScrollListener(94, 109, 134));
        return headerView;
    }
}
