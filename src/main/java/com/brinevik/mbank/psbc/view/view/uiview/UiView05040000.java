/*
 * Shows the first sub-module's picture, name and description in a layout inflated from
 * psbc_view_view_ui_05040000. Each of the three constructors calls initView, which sets a 60dp
 * height, inflates the layout into this view and looks up its three views. setData reads only
 * entry 0 of the sub-module list, inside a try block, so a missing list or entry is logged instead
 * of thrown.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.net.PathManager;
import app.util.AppUtils;
import app.util.LogUtil;

public class UiView05040000 extends ConstraintLayout implements DataView<SubModulesBean> {

    /**
     * Public, unlike the two text views.
     */
    public ImageView sdv;
    private TextView tvTitle;
    private TextView tvDes;
    public UiView05040000(Context context) {
        super(context);
        initView(context);
    }

    public UiView05040000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView05040000(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Despite its name, this value is the row's height.
        int margin = AppUtils.getDimensionPixels(R.dimen.basic_60dp);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, margin));
        // The layout is attached to this view, so the findViewById calls below can find its
        // children directly.
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_05040000, this, true);
        sdv = findViewById(R.id.sdv);
        tvTitle = findViewById(R.id.tv_title);
        tvDes = findViewById(R.id.tv_des);
    }

    @Override
    public void setData(SubModulesBean module) {
        try {
            // The picture loads before the text is set; an empty list throws at get(0) before
            // anything changes, and the catch below logs it.
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(module.getSub_modules().get(0).getData_module_pic()))
                    .into(sdv);
            // The name is written only together with a non-empty description.
            if (!TextUtils.isEmpty(module.getSub_modules().get(0).getData_module_desc())) {
                tvTitle.setText(module.getSub_modules().get(0).getData_module_name());
                tvDes.setText(module.getSub_modules().get(0).getData_module_desc());
            }
        } catch (Exception e) {
            LogUtil.logDebug("UiView05040000", e.getMessage());
        }
    }
}
