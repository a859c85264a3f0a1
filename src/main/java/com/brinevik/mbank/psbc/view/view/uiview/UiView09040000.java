/*
 * Provides a full-width 8dp spacer band that takes no content from the data. setData stores the
 * module, and a tap forwards it to the redirect manager; before setData that value is null.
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
 * 09040000：线
 */
public class UiView09040000 extends AppCompatTextView implements DataView<SubModulesBean> {
    private SubModulesBean subModulesBean;

    public UiView09040000(Context context) {
        super(context);
        initView(context);
    }

    public UiView09040000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
        // Unlike the thin divider, no background resource is applied, and the height is the 8dp
        // dimension.
        setLayoutParams(new ViewGroup.LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_8dp)));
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
