/*
 * Shows a module's sub-modules as a horizontally scrolling list through Adapter03060000. Both
 * constructors call initView, which sets side padding, a horizontal LinearLayoutManager, the
 * adapter and a spacing decoration. setData then sizes the view's height from the module and hands
 * the module's sub-module list to the adapter.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter03060000;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

public class UiView03060000 extends RecyclerView implements DataView<SubModulesBean> {

    private Adapter03060000 adapter03060000;
    public UiView03060000(Context context) {
        super(context);
        initView(context);
    }

    public UiView03060000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        int spacing = AppUtils.getDimensionPixels(R.dimen.basic_7dp);
        // Left and right padding are each twice the spacing value, so with a spacing of 21px the
        // list is inset 42px on both sides and the top and bottom get none.
        setPadding(spacing*2,0,spacing*2,0);
        // The adapter starts with no items; setData supplies them later.
        adapter03060000 = new Adapter03060000(null);
        setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
        setAdapter(adapter03060000);

        this.addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                // Each item gets only a right offset equal to the spacing, so the last item also
                // leaves a gap before the end padding.
                outRect.set(0, 0, spacing, 0);
            }
        });
    }

    @Override
    public void setData(SubModulesBean module) {
        // The module's height string is resolved by AppUtils.getDimenByName, with "52" passed as
        // its second argument.
        int height = AppUtils.getDimenByName(module.getData_module_height(), "52");
        // The layout params are replaced on every setData call, always matching the parent's
        // width.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        adapter03060000.setItems(module.getSub_modules());
    }
}
