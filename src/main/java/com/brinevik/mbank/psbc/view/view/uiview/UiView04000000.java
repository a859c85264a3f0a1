/*
 * Shows a module's sub-modules in a looping IndicatorViewPager2 through Adapter04000000. initView
 * enables looping and caches a 14dp side margin. setData sizes the pager from the module's height,
 * applies that margin on both sides, and passes the adapter and sub-module list to the pager's own
 * two-argument setData.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter04000000;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.widget.IndicatorViewPager2;

import app.util.AppUtils;

public class UiView04000000 extends IndicatorViewPager2<SubModulesBean> implements DataView<SubModulesBean> {

    private Adapter04000000 adapter04000000;
    /**
     * Stays 0 until initView resolves the 14dp dimension; it is used as the left and right margin
     * in setData.
     */
    private int margin = 0;
    public UiView04000000(Context context) {
        super(context);
        initView(context);
    }
    public UiView04000000(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        adapter04000000 = new Adapter04000000(null);
        setLoop(true);
        margin = AppUtils.getDimensionPixels(R.dimen.basic_14dp);
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {
        // The module's height string is resolved by AppUtils.getDimenByName, with "150" passed as
        // its second argument.
        int height = AppUtils.getDimenByName(subModulesBean.getData_module_height(), "150");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
        layoutParams.setMargins(margin,0,margin,0);
        setLayoutParams(layoutParams);
        // This calls the inherited pager setData(adapter, list), not the one-argument DataView
        // method above.
        setData(adapter04000000, subModulesBean.getSub_modules());
    }
}
