/*
 * Card tab of the main screen: it uses a CardTitleView as the list header and adds that view's
 * scroll listener, built with colour 255,255,255, to the list.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.view.view.CardTitleView;

public class CardFragment extends MainFragment {
    /**
     * 卡片页的头部
     */
    @Override
    protected View createHeaderView(RecyclerView recyclerView) {
        CardTitleView headerView = new CardTitleView(hostActivity);
        RecyclerView.OnScrollListener onScrollListener = headerView.getOnScrollListener(255, 255, 255);//滑动监听，颜色参数为白色
        recyclerView.addOnScrollListener(onScrollListener);
        return headerView;
    }
}
