/*
 * Holder whose item view must itself implement DataView; bindData forwards each non-null item to
 * that view's setData.
 */
package com.brinevik.mbank.psbc.view.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PSBCViewHolder<T extends DataView<P>, P> extends RecyclerView.ViewHolder {
    private T content;

    @SuppressWarnings("unchecked")
    public PSBCViewHolder(@NonNull View itemView) {
        super(itemView);
        // T erases to DataView, so a view that does not implement it fails here with
        // ClassCastException.
        content = (T) itemView;
    }

    public void bindData(P data) {
        if (data == null) return;
        content.setData(data);
    }
}
