/*
 * Renders a module name as dark, centred text on a full-width row whose height comes from the
 * bound data, and passes the bound module to the redirect manager when the row is tapped. The
 * constructors style the view and attach the click listener once. setData later stores the module
 * that the listener reads, so a tap before setData passes null to the redirect manager.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.util.AppUtils;

/**
 * 09020001：居中显示模块名称的文字按钮
 */
public class UiView09020001 extends AppCompatTextView implements DataView<SubModulesBean> {


    /**
     * Module stored by setData. The click listener reads it at tap time, so rebinding the view
     * changes the redirect target without touching the listener.
     */
    private SubModulesBean subModulesBean;

    public UiView09020001(Context context) {
        super(context);
        initView(context);
    }

    public UiView09020001(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView09020001(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setTextColor(Color.parseColor("#222222"));
        setGravity(Gravity.CENTER);
        // The size is applied as raw pixels, so the value from the dimension helper is used
        // unscaled.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_18sp));
        // Only the left side is padded, so the centred text sits half that padding right of the
        // row's true middle.
        setPadding(AppUtils.getDimensionPixels(R.dimen.basic_14dp),
                0,
                0,0);

        setOnClickListener(v -> {
            RedirectManager redirectManager=RedirectManager.getInstance();
            // The shared redirect manager is re-initialised with this view's context on every tap,
            // before redirecting.
            redirectManager.init(context);
            redirectManager.redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {
        this.subModulesBean = subModulesBean;
        // Width -1 is MATCH_PARENT. The height is resolved from the module's height field, with
        // "59" passed as the default.
        setLayoutParams(new ViewGroup.LayoutParams(-1, AppUtils.getDimenByName(subModulesBean.getData_module_height(), "59")));
        // A null or empty name becomes an empty string, so text from an earlier binding is
        // cleared.
        setText(TextUtils.isEmpty(subModulesBean.getData_module_name()) ? "" : subModulesBean.getData_module_name());
    }

}
