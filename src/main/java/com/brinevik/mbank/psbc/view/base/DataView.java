/*
 * Implemented by item views that PSBCViewHolder fills through setData when binding.
 */
package com.brinevik.mbank.psbc.view.base;

public interface DataView<P> {
    void setData(P data);
}
