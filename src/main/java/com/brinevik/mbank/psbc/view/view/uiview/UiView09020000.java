/*
 * A text bar whose height comes from each bean; it shows the module name 14dp in from the left
 * edge and redirects with the stored bean when tapped. This view sets no layout params of its own
 * until setData runs.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.util.AppUtils;

/**
 * 文字栏，高度由子模块配置
 */
public class UiView09020000 extends AppCompatTextView implements DataView<SubModulesBean> {

    private SubModulesBean subModulesBean;

    public UiView09020000(Context context) {
        super(context);
        initView(context);
    }

    public UiView09020000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        this.setPadding(AppUtils.getDimensionPixels(R.dimen.basic_14dp), 0, 0, 0);

        this.setGravity(Gravity.CENTER_VERTICAL);

        this.setOnClickListener(v -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(context);
            redirectManager.redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        this.subModulesBean = data;
        // The configured height name is resolved to pixels through AppUtils.getDimenByName, with
        // "50" as its second argument.
        int height = AppUtils.getDimenByName(data.getData_module_height(), "50");
        // Fresh params are set on each call, so the height follows the current bean.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // An empty or null name keeps the previous text.
        if (!TextUtils.isEmpty(data.getData_module_name())) {
            this.setText(data.getData_module_name());
        }

    }
}
