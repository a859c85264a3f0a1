/*
 * Supplies the history tags to a TagFlowLayout, building every tag view through
 * SearchActivity.createTagView so that history tags look the same as the hot-search tags.
 */
package com.brinevik.mbank.psbc.creditcard.search;

import android.view.View;

import com.brinevik.mbank.psbc.view.widget.flowlayout.FlowLayout;
import com.brinevik.mbank.psbc.view.widget.flowlayout.TagAdapter;

import java.util.List;

class SearchHistoryAdapter extends TagAdapter<String> {
    private final SearchActivity searchActivity;

    SearchHistoryAdapter(SearchActivity searchActivity, List<String> items) {
        super(items);
        this.searchActivity = searchActivity;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        return searchActivity.createTagView(parent, s);
    }
}
