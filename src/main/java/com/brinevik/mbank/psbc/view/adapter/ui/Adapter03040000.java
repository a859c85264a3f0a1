/*
 * Binds a list of SubModulesBean items to the PSBCAdapter base and gives every row, whatever its
 * view type, an InnerView03040000 built from the parent's context.
 */
package com.brinevik.mbank.psbc.view.adapter.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.view.uiview.InnerView03040000;

import java.util.List;

public class Adapter03040000 extends PSBCAdapter<SubModulesBean> {
    public Adapter03040000(List<SubModulesBean> datas) {
        super(datas);
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The viewType is never read, so each call wraps a newly created InnerView03040000.
        return new PSBCViewHolder<>(new InnerView03040000(viewGroup.getContext()));
    }
}
