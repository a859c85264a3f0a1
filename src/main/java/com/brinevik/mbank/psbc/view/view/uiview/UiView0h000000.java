/*
 * Shows one image in a full-width box whose height comes from the bound module, with "100" passed
 * as the default for the height lookup. The picture path is resolved through PathManager and
 * loaded by Glide into this view. This module sets no click handling.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.net.PathManager;
import app.util.AppUtils;

/**
 * 图片模块，高度由数据指定。
 */
public class UiView0h000000 extends AppCompatImageView implements DataView<SubModulesBean> {


    public UiView0h000000(Context context) {
        super(context);
        initView(context);
    }

    public UiView0h000000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView0h000000(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // FIT_XY stretches the image to fill both dimensions and does not keep its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
    }



    @Override
    public void setData(SubModulesBean subModulesBean) {

        // The width is MATCH_PARENT, and the params are replaced on every bind.
        setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.getDimenByName(subModulesBean.getData_module_height(), "100")));

        GlideProvider.withView(this)
                .load(PathManager.resolveDataPath(subModulesBean.getData_module_pic()))
                .into(this);
    }



}
