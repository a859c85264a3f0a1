/*
 * Lays out filter options from a list of FilterSelectBean entries, each choosing its row kind
 * through its own viewType field. The listener given to the constructor is handed to every row
 * view created here, so a choice made in any kind of row is reported through the same
 * FilterSelectListener.
 */
package com.brinevik.mbank.psbc.view.adapter.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.entity.FilterSelectBean;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.view.FilterDefineView;
import com.brinevik.mbank.psbc.view.view.FilterGroupingView;
import com.brinevik.mbank.psbc.view.view.FilterRedioBtnView;
import com.brinevik.mbank.psbc.view.view.FilterTextLineView;

import java.util.List;

public class FilterSelectAdapter extends PSBCAdapter<FilterSelectBean> {
    /**
     * Set once in the constructor and passed unchanged into each row view, so replacing the
     * listener means building a new adapter.
     */
    private FilterSelectListener listener;

    public FilterSelectAdapter(List<FilterSelectBean> datas, FilterSelectListener listener) {
        super(datas);
        this.listener = listener;
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // 1: text line, 2: radio buttons, 3: custom input, 4: grouping
        if (1 == viewType) {
            return new PSBCViewHolder<>(new FilterTextLineView(viewGroup.getContext(), listener));
        } else if (2 == viewType) {
            return new PSBCViewHolder<>(new FilterRedioBtnView(viewGroup.getContext(), listener));
        } else if (3 == viewType) {
            return new PSBCViewHolder<>(new FilterDefineView(viewGroup.getContext(), listener));
        } else if (4 == viewType) {
            return new PSBCViewHolder<>(new FilterGroupingView(viewGroup.getContext(), listener));
        }
        // Only the types 1 to 4 produce a holder; every other viewType reaches this return.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A position at or past the end of the list yields type 0 instead of an index error; for a
        // list of 3 entries, position 3 gives 0.
        if (position >= getItems().size()) return 0;

        return getItems().get(position).viewType;
    }

    /**
     * Callbacks the row views receive: chooseItem carries a chosen money value as a string, and
     * choosType carries an int type code.
     */
    public interface FilterSelectListener {
        void chooseItem(String money);

        void choosType(int type);
    }
}
