/*
 * Shows a module's sub-modules in a grid 72dp high, with items rendered by Adapter03040000.
 * setData picks the column count so that every item fits in a single row.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter03040000;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

import java.util.List;

public class UiView03040000 extends RecyclerView implements DataView<SubModulesBean> {

    public UiView03040000(Context context) {
        super(context);
        initView(context);
    }

    /**
     * spanCount is set after initView, which does not read it; only setData uses it.
     */
    public UiView03040000(Context context, int spanCount) {
        super(context);
        initView(context);
        this.spanCount = spanCount;
    }

    public UiView03040000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private Adapter03040000 adapter03040000;
    /**
     * The smallest column count setData will use: 5 unless the two-argument constructor sets
     * another value.
     */
    private int spanCount = 5;

    public void initView(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_72dp)));
        adapter03040000 = new Adapter03040000(null);
        setAdapter(adapter03040000);
    }

    @Override
    public void setData(SubModulesBean dataBean) {
        if (dataBean.getSub_modules() != null) {
            List<SubModulesBean> subModules = dataBean.getSub_modules();
            int count = subModules.size();
            // Uses spanCount columns when there are fewer items than that, so a few items keep a
            // fixed cell width; otherwise one column per item. With spanCount 5, 3 items get 5
            // columns and 7 items get 7 columns, and both stay in one row.
            if (count < spanCount) {
                setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            } else {
                setLayoutManager(new GridLayoutManager(getContext(), count));
            }
            adapter03040000.setItems(subModules);
        } else {
            // A null list clears the adapter and falls back to a single column.
            setLayoutManager(new GridLayoutManager(getContext(), 1));
            adapter03040000.setItems(null);
        }
    }
}
