/*
 * Supplies a GuideImageView holder for each GuideBean in the list given to the constructor;
 * onCreateViewHolder ignores viewType, so every position is built with the same view class.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.GuideBean;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.widget.GuideImageView;

import java.util.List;

public class GuideAdapter extends PSBCAdapter<GuideBean> {

    public GuideAdapter(List<GuideBean> items) {
        super(items);
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PSBCViewHolder<GuideImageView, GuideBean>(new GuideImageView(parent.getContext()));
    }
}
