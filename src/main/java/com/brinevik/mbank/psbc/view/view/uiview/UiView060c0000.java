/*
 * A RecyclerView grid whose height and column count come from the bound bean. setData sets the
 * height from data_module_height and uses one column per sub-module, so all items sit in one row.
 * It then passes the sub-modules to the adapter, which initView creates empty.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter060c0000;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

public class UiView060c0000 extends RecyclerView implements DataView<SubModulesBean> {

    private Adapter060c0000 adapter060c0000;

    public UiView060c0000(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UiView060c0000(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView060c0000(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setAdapter(adapter060c0000 = new Adapter060c0000(null));
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {
        // The height is resolved by AppUtils.getDimenByName from the bean's data_module_height,
        // with "90" as the second argument.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimenByName(subModulesBean.getData_module_height(), "90"));
        setLayoutParams(layoutParams);
        // Columns equal the sub-module count, so four sub-modules give four columns. A null or
        // empty list uses one column, since GridLayoutManager rejects a span count below one. Each
        // setData call replaces the manager.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), subModulesBean.getSub_modules() == null
                ? 1 : subModulesBean.getSub_modules().size() > 0 ? subModulesBean.getSub_modules().size() : 1);
        setLayoutManager(linearLayoutManager);
        adapter060c0000.setItems(subModulesBean.getSub_modules());
    }
}
