/*
 * Shows a list of HDListBean.HDBean entries in which each bean carries its own viewType, so one
 * list can mix item rows with footer, loading and no-data rows. getItemViewType reads that field
 * from the bean, and onCreateViewHolder turns the number into the matching view class from the
 * innerView20000003 package, each built from the parent's context.
 */
package com.brinevik.mbank.psbc.view.adapter.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.HDListBean;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.view.uiview.innerView20000003.InnerView20000003;
import com.brinevik.mbank.psbc.view.view.uiview.innerView20000003.InnerView20000003FootView;
import com.brinevik.mbank.psbc.view.view.uiview.innerView20000003.InnerView20000003LoadingView;
import com.brinevik.mbank.psbc.view.view.uiview.innerView20000003.InnerView20000003NoDataView;

import java.util.List;

public class Adapter20000003 extends PSBCAdapter<HDListBean.HDBean> {
    public Adapter20000003(List<HDListBean.HDBean> datas) {
        super(datas);
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // 17: item, 19: footer, 18: loading, 20: no data
        if (viewType == 17) {
            return new PSBCViewHolder<>(new InnerView20000003(viewGroup.getContext()));
        } else if (viewType == 19) {
            return new PSBCViewHolder<>(new InnerView20000003FootView(viewGroup.getContext()));
        } else if (viewType == 18) {
            return new PSBCViewHolder<>(new InnerView20000003LoadingView(viewGroup.getContext()));
        } else if (viewType == 20) {
            return new PSBCViewHolder<>(new InnerView20000003NoDataView(viewGroup.getContext()));
        }
        // Any viewType outside 17 to 20, such as 0 or 21, falls back to the plain item view rather
        // than failing.
        return new PSBCViewHolder<>(new InnerView20000003(viewGroup.getContext()));
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the bean at that position, so a bean whose viewType is 19
        // is drawn by the footer view and one with 20 by the no-data view.
        return getItems().get(position).viewType;
    }
}
