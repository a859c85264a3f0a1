/*
 * Binds a list of CardTypeBean.CardBean entries to the PSBCAdapter base and gives every row,
 * whatever its view type, an InnerView10170001 built from the parent's context.
 */
package com.brinevik.mbank.psbc.view.adapter.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.CardTypeBean;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.view.uiview.InnerView10170001;

import java.util.List;

public class Adapter10170001 extends PSBCAdapter<CardTypeBean.CardBean> {
    public Adapter10170001(List<CardTypeBean.CardBean> datas) {
        super(datas);
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The viewType is never read, so each call wraps a newly created InnerView10170001.
        return new PSBCViewHolder<>(new InnerView10170001(viewGroup.getContext()));
    }
}
