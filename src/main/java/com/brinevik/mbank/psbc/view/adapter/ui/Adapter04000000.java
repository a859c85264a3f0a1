/*
 * Hands a list of SubModulesBean items to the InfiniteAdapter base nested in IndicatorViewPager2
 * and gives every page, whatever its view type, an InnerView04000000 built from the parent's
 * context.
 */
package com.brinevik.mbank.psbc.view.adapter.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.view.uiview.InnerView04000000;
import com.brinevik.mbank.psbc.view.widget.IndicatorViewPager2;

import java.util.List;

public class Adapter04000000 extends IndicatorViewPager2.InfiniteAdapter<SubModulesBean> {

    public Adapter04000000(List<SubModulesBean> mDatas) {
        super(mDatas);
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The viewType is never read, so each call wraps a newly created InnerView04000000.
        return new PSBCViewHolder<>(new InnerView04000000(viewGroup.getContext()));
    }
}
