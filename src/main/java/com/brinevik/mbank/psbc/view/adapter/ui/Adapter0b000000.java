/*
 * Hands a list of NotesBean.Note entries to the InfiniteAdapter base nested in IndicatorViewPager2
 * and gives every page, whatever its view type, an InnerView0b000000 built from the parent's
 * context.
 */
package com.brinevik.mbank.psbc.view.adapter.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.NotesBean;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.view.uiview.InnerView0b000000;
import com.brinevik.mbank.psbc.view.widget.IndicatorViewPager2;

import java.util.List;

public class Adapter0b000000 extends IndicatorViewPager2.InfiniteAdapter<NotesBean.Note> {

    public Adapter0b000000(List<NotesBean.Note> mDatas) {
        super(mDatas);
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The viewType is never read, so each call wraps a newly created InnerView0b000000.
        return new PSBCViewHolder<>(new InnerView0b000000(viewGroup.getContext()));
    }
}
