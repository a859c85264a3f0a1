/*
 * Shows a module's sub-modules as a white grid, 80dp high with four columns; Adapter02000000
 * renders the items.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter02000000;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

public class UiView02000000 extends RecyclerView implements DataView<SubModulesBean> {

    public UiView02000000(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UiView02000000(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Created in initView, which each constructor calls, so setData can rely on it being present.
     */
    private Adapter02000000 adapter02000000;

    public void initView(Context context) {
        setBackgroundResource(android.R.color.white);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_80dp)));
        // The grid always has four columns, whatever the item count; more than four items wrap
        // onto further rows inside the fixed 80dp height.
        setLayoutManager(new GridLayoutManager(context, 4));
        adapter02000000 = new Adapter02000000(null);
        setAdapter(adapter02000000);
    }

    @Override
    public void setData(SubModulesBean dataBean) {
        // Replaces the adapter's items with the module's sub_modules. dataBean must not be null,
        // because its getter is called directly.
        adapter02000000.setItems(dataBean.getSub_modules());
    }
}
