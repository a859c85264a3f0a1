/*
 * Lists the bound module's children vertically in a RecyclerView whose height is fixed at 80dp per
 * item, so every row is laid out at full height. setData gives the children to the adapter, or
 * null when there are none.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter0c000000;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

import java.util.List;

/**
 * 0c000000 纵向列出子模块
 * 这里用 RecyclerView 实现，每项高 80dp
 */
public class UiView0c000000 extends RecyclerView implements DataView<SubModulesBean> {

    private Adapter0c000000 adapter0c000000;

    public UiView0c000000(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UiView0c000000(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // The adapter starts with no items until setData supplies them.
        adapter0c000000 = new Adapter0c000000(null);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter0c000000);
    }


    @Override
    public void setData(SubModulesBean subModulesBean) {

        List<SubModulesBean> list = subModulesBean.getSub_modules();

        if (list!=null&&list.size()>0){
            // For example, three children give a height of 3 × the 80dp dimension in pixels. The
            // empty branch leaves the earlier layout params unchanged.
            setLayoutParams(new ViewGroup.LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_80dp)*list.size()));
            adapter0c000000.setItems(list);
        }else {
            adapter0c000000.setItems(null);
        }

    }
}
