/*
 * Binds a list of CardTypeBean.CardBean entries to the PSBCAdapter base and gives every row,
 * whatever its view type, an InnerView08000001 built from the parent's context.
 */
package com.brinevik.mbank.psbc.view.adapter.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.CardTypeBean;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.view.uiview.InnerView08000001;

import java.util.List;

public class Adapter08000001 extends PSBCAdapter<CardTypeBean.CardBean> {
    public Adapter08000001(List<CardTypeBean.CardBean> datas) {
        super(datas);
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The viewType is never read, so each call wraps a newly created InnerView08000001.
        return new PSBCViewHolder<>(new InnerView08000001(viewGroup.getContext()));
    }
}
