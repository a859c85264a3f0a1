/*
 * Hands a list of BannerAdvVo entries to the InfiniteAdapter base nested in IndicatorViewPager2
 * and gives every page, whatever its view type, an InnerView04010000 built from the parent's
 * context.
 */
package com.brinevik.mbank.psbc.view.adapter.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.BannerAdvVo;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.view.uiview.InnerView04010000;
import com.brinevik.mbank.psbc.view.widget.IndicatorViewPager2;

import java.util.List;

public class Adapter04010000 extends IndicatorViewPager2.InfiniteAdapter<BannerAdvVo> {

    public Adapter04010000(List<BannerAdvVo> mDatas) {
        super(mDatas);
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The viewType is never read, so each call wraps a newly created InnerView04010000.
        return new PSBCViewHolder<>(new InnerView04010000(viewGroup.getContext()));
    }
}
