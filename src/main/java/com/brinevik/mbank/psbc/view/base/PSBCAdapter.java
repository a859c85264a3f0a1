/*
 * RecyclerView adapter base holding a list of items; binding hands each position's item to
 * PSBCViewHolder.bindData, and setItems swaps the list and redraws every row. A null list counts
 * as zero items.
 */
package com.brinevik.mbank.psbc.view.base;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class PSBCAdapter<P> extends RecyclerView.Adapter<PSBCViewHolder> {
    private List<P> items;

    public PSBCAdapter() {
    }

    public PSBCAdapter(List<P> items) {
        this.items = items;
    }

    public List<P> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull PSBCViewHolder holder, int position) {
        // A position past the end of the list binds null, which PSBCViewHolder ignores.
        holder.bindData(position >= items.size() ? null : items.get(position));
    }

    public void setItems(List<P> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
