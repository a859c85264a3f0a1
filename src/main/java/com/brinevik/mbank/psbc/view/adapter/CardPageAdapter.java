/*
 * Supplies a CardPageView holder for each CardInfoList.UserCard item; onCreateViewHolder ignores
 * viewType, so every position is built with the same view class.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.CardInfoList;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.view.CardPageView;

public class CardPageAdapter extends PSBCAdapter<CardInfoList.UserCard> {

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PSBCViewHolder<CardPageView,CardInfoList.UserCard>(new CardPageView(parent.getContext()));
    }

}
