/*
 * Shows the bound module's children in a horizontal RecyclerView with a 14dp left inset and a 7dp
 * gap after each item. The row height comes from the module's height field, with "105" passed as
 * the default for the lookup. Each setData replaces the adapter's items.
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
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter100d0000;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

/**
 * 横向列表，子项间距 7dp
 */
public class UiView100d0000 extends RecyclerView implements DataView<SubModulesBean> {
    private Adapter100d0000 adapter100d0000;

    public UiView100d0000(Context context) {
        super(context);
        initView(context);
    }

    public UiView100d0000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
        setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        // The adapter starts with no items, the same null that setData may pass later.
        adapter100d0000=new Adapter100d0000(null);
        setAdapter(adapter100d0000);


        // Only the left side is padded, so the first item starts 14dp in from the edge.
        setPadding(AppUtils.getDimensionPixels(R.dimen.basic_14dp),
                0,
                0,
                0);

        int offSet=AppUtils.getDimensionPixels(R.dimen.basic_7dp);
        // Every item, including the last, gets 7dp on its right side and nothing on the other
        // sides. For example, three items add 21dp to the scrolling width.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                outRect.set(
                        0, 0, offSet,
                        0
                );
            }
        });
    }


    @Override
    public void setData(SubModulesBean subModulesBean) {

        // The height is resolved on every bind, so a module with a different height field resizes
        // the row.
        int height =AppUtils.getDimenByName(subModulesBean.getData_module_height(),"105");

        setLayoutParams(new ViewGroup.LayoutParams(-1,height));

        // The children list is passed straight to the adapter, null included.
        adapter100d0000.setItems(subModulesBean.getSub_modules());
    }



}
