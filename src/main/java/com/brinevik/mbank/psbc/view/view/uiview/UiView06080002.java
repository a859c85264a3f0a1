/*
 * Stacks the UiView06080000 header, a three-column grid and a 0.5dp-high plain view inside a 191dp
 * vertical layout. setData hands the same bean to the header and the bean's sub-module list to the
 * grid adapter. As a result, the header's title and more texts open the first two entries of the
 * same list the grid displays.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter06080002;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

public class UiView06080002 extends LinearLayout implements DataView<SubModulesBean> {

    private Adapter06080002 adapter06080002;
    private UiView06080000 uiView06080000;

    public UiView06080002(Context context) {
        super(context);
        initView(context);
    }

    public UiView06080002(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView06080002(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_191dp));
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        // The header is built in code; its own constructor sets its 40dp height and its click
        // listeners.
        uiView06080000 = new UiView06080000(context);
        RecyclerView rv = new RecyclerView(context);
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_150dp));
        rv.setLayoutParams(layoutParams1);
        // The adapter starts with null items and is filled later by setData.
        rv.setAdapter(adapter06080002 = new Adapter06080002(null));
        // GridLayoutManager extends LinearLayoutManager, so the variable accepts it. With three
        // columns, six sub-modules fill two rows.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(context, 3);
        rv.setLayoutManager(linearLayoutManager);
        View view = new View(context);
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_0_5dp));
        view.setLayoutParams(layoutParams2);
        // The order of addView sets the vertical order: header, grid, then the thin view at the
        // bottom.
        addView(uiView06080000);
        addView(rv);
        addView(view);
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {
        uiView06080000.setData(subModulesBean);
        adapter06080002.setItems(subModulesBean.getSub_modules());
    }
}
