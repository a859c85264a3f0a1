/*
 * Inflates a 50dp-tall header row from the psbc_view_view_ui_07020001 layout into this
 * ConstraintLayout and keeps a handle on its tv_title text. setData stores the bean and shows its
 * module name. Tapping the row redirects with whichever bean was stored last, or with null before
 * any setData call.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.util.AppUtils;

/**
 * 主题栏
 */
public class UiView07020001 extends ConstraintLayout implements DataView<SubModulesBean> {
    private TextView tvTitle;
    /**
     * Stays null until setData runs; the click listener reads it at tap time.
     */
    private SubModulesBean subModulesBean;

    public UiView07020001(Context context) {
        super(context);
        initView(context);
    }

    public UiView07020001(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_50dp)));
        // With attachToRoot true, the layout's views go directly under this view, so findViewById
        // on the next line and in subclasses can find them.
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_07020001, this, true);
        tvTitle = findViewById(R.id.tv_title);

        this.setOnClickListener(v -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(context);
            redirectManager.redirectBySubModule(subModulesBean);
        });

    }

    @Override
    public void setData(SubModulesBean data) {
        this.subModulesBean = data;

        // A null name keeps the previous title text.
        if (data.getData_module_name() != null) {
            tvTitle.setText(data.getData_module_name());
        }

    }
}
