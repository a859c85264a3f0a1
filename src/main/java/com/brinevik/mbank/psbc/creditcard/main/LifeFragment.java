/*
 * Life tab: it reuses the favourites FavorTitleView header but hides the R.id.iv_kefu child view.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.view.view.FavorTitleView;

public class LifeFragment extends MainFragment {
    @Override
    protected View createHeaderView(RecyclerView recyclerView) {
        ViewGroup headerView = new FavorTitleView(hostActivity);
        View editBtn = headerView.findViewById(R.id.iv_kefu);
        // GONE also removes the view from the header's layout, not just from sight.
        editBtn.setVisibility(View.GONE);
        return headerView;
    }
}
