/*
 * Provides an empty ConstraintLayout that satisfies DataView for SubModulesBean. Every constructor
 * calls initView, which adds no children, and setData ignores its argument, so the view shows
 * nothing beyond what its parent or attributes give it.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.base.DataView;

public class InnerView10120000 extends ConstraintLayout implements DataView<SubModulesBean> {

    public InnerView10120000(Context context) {
        super(context);
        initView(context);
    }

    public InnerView10120000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InnerView10120000(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {

    }

    @Override
    public void setData(SubModulesBean data) {

    }
}
