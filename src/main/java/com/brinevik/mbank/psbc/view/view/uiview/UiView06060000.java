/*
 * Shows two images side by side in an 81dp-high row, each taking half the width, that open the
 * first and second sub-module of the bound bean when tapped. setData stores the sub-module list
 * and loads both pictures. The click listeners are set once in initView and read that stored list
 * at tap time, so taps before setData do nothing.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;

import java.util.List;

public class UiView06060000 extends LinearLayout implements DataView<SubModulesBean> {

    /**
     * sdv0 displays and opens sub-module 0, sdv1 sub-module 1.
     */
    private ImageView sdv0, sdv1;
    private List<SubModulesBean> subModuleList;


    public UiView06060000(Context context) {
        super(context);
        initView(context);
    }

    public UiView06060000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_81dp));
        setLayoutParams(layoutParams);
        setOrientation(HORIZONTAL);
        sdv0 = new ImageView(context);
        sdv0.setScaleType(ImageView.ScaleType.FIT_XY);
        // A width of 0 with weight 1 on both images splits the row equally between them.
        LinearLayout.LayoutParams layoutParams0 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams0.weight = 1.0f;
        sdv0.setLayoutParams(layoutParams0);
        sdv1 = new ImageView(context);
        sdv1.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams layoutParams1 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.weight = 1.0f;
        sdv1.setLayoutParams(layoutParams1);
        addView(sdv0);
        addView(sdv1);
        // RedirectManager is initialised with the construction context before each redirect; the
        // tap is skipped when the list is null, empty or has a null first entry.
        sdv0.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.size() > 0 && subModuleList.get(0) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(0));
            }
        });
        sdv1.setOnClickListener(v -> {
            // Needs at least two entries, so a one-entry list leaves the second image without an
            // action.
            if (subModuleList != null && subModuleList.size() > 1 && subModuleList.get(1) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(1));
            }
        });
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {
        // The list is stored even when shorter than two, so taps still use it. Pictures load only
        // with at least two entries, so with one entry neither image loads.
        subModuleList = subModulesBean.getSub_modules();
        if (subModuleList != null && subModuleList.size() >= 2) {
            GlideProvider.withView(this).load(PathManager.resolveDataPath(subModuleList.get(0).getData_module_pic())).into(sdv0);
            GlideProvider.withView(this).load(PathManager.resolveDataPath(subModuleList.get(1).getData_module_pic())).into(sdv1);
        }
    }
}
