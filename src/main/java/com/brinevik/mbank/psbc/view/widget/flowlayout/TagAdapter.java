package com.brinevik.mbank.psbc.view.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout. After setData (or a change to the list) call
 * notifyDataChanged to rebuild the tags.
 */
public abstract class TagAdapter<T> {
    private List<T> datas;
    private TagFlowLayout tagFlowLayout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public void setData(List<T> datas) {
        this.datas = datas;
    }

    public void notifyDataChanged() {
        if (tagFlowLayout != null) {
            tagFlowLayout.onDataChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    void attach(TagFlowLayout tagFlowLayout) {
        this.tagFlowLayout = tagFlowLayout;
    }
}
