/*
 * Draws a full-width thin divider whose height is a fixed half-dp dimension and whose background
 * is a colour resource. setData only stores the module. The click listener hands that module to
 * the redirect manager, and it is null until setData runs.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.util.AppUtils;

/**
 * 09030000：细分割线
 */
public class UiView09030000 extends AppCompatTextView implements DataView<SubModulesBean> {
    private SubModulesBean subModulesBean;

    public UiView09030000(Context context) {
        super(context);
        initView(context);
    }

    public UiView09030000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_0_5dp)));
        setBackgroundResource(R.color.psbc_views_add_card_bg);
        // Even this divider forwards taps, so a module bound to it can still carry a redirect
        // target.
        setOnClickListener(v -> {
            RedirectManager redirectManager=RedirectManager.getInstance();
            redirectManager.init(context);
            redirectManager.redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {
        this.subModulesBean = subModulesBean;
    }
}
