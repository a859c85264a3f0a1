/*
 * Builds the same picture-plus-grid row as UiView06010000 and changes only setRecyclerView, which
 * the parent constructor calls during initView.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class UiView06020000 extends UiView06010000 {

    public UiView06020000(Context context) {
        super(context);
    }

    public UiView06020000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UiView06020000(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setRecyclerView(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // A horizontal grid with span 2 stacks items in two rows and scrolls sideways. With
        // listSize 3, setData needs three sub-modules and passes entries 1 and 2, one per row.
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        listSize = 3;    //手动规定列表长度
    }


}
