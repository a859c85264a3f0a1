/*
 * Shows a horizontal row of two equally wide images, each bound to one entry of the bean's
 * sub-module list. setData sizes the row, stores the list and loads the pictures, and a tap on
 * either image sends its entry to RedirectManager. The constructors call initView, so the children
 * exist before setData or any tap.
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

/**
 * 命令区域展示码：10170000
 * 详细规格：展示区域左右各间隔14dp，两个图片中间间隔7dp
 */
public class UiView10170000 extends LinearLayout implements DataView<SubModulesBean> {

    /**
     * sdv0 always shows entry 0 of subModuleList and sdv1 entry 1, both for the picture and for
     * the tap target.
     */
    private ImageView sdv0;
    private ImageView sdv1;

    /**
     * Null until setData runs; the click handlers read it at tap time, so a later setData changes
     * what each tap opens.
     */
    private List<SubModulesBean> subModuleList;

    public UiView10170000(Context context) {
        super(context);
        initView(context);
    }

    public UiView10170000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        setOrientation(HORIZONTAL);
        int padding = AppUtils.getDimensionPixels(R.dimen.basic_14dp);
        setPadding(padding, 0, padding, 0);
        sdv0 = new ImageView(context);
        sdv0.setScaleType(ImageView.ScaleType.FIT_XY);
        // Width 0 with weight 1 on both images splits the width left after padding and the 7dp gap
        // equally; for 354px inside the padding with a 14px gap, each image gets (354 - 14) / 2 =
        // 170px.
        LayoutParams params0 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params0.weight = 1f;
        sdv0.setLayoutParams(params0);

        sdv1 = new ImageView(context);
        sdv1.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params1 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.weight = 1f;
        params1.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_7dp);
        sdv1.setLayoutParams(params1);

        addView(sdv0);
        addView(sdv1);

        sdv0.setOnClickListener(v -> {
            // The size and null checks make a tap before setData, or on a list shorter than this
            // image's index, do nothing.
            if (subModuleList != null && subModuleList.size() > 0 && subModuleList.get(0) != null) {
                RedirectManager redirectManager =  RedirectManager.getInstance();
                // The context captured in initView is passed to init on every tap, before the
                // redirect.
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(0));
            }
        });
        sdv1.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.size() > 1 && subModuleList.get(1) != null) {
                RedirectManager redirectManager =  RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(1));
            }
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        int height = AppUtils.getDimenByName(data.getData_module_height(), "264");
        // Replaces any layout params the parent gave with a full-width row of the resolved height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        this.subModuleList = data.getSub_modules();
        // Each picture load has its own try, so a null list, a list with too few entries or an
        // exception while starting one load leaves only that image empty while the other still
        // loads.
        try {
            GlideProvider.withView(this).load(PathManager.resolveDataPath(subModuleList.get(0).getData_module_pic()))
                    .applyRadius5dp().into(sdv0);
        } catch (Exception e) {
        }
        try {
            GlideProvider.withView(this).load(PathManager.resolveDataPath(subModuleList.get(1).getData_module_pic()))
                    .applyRadius5dp().into(sdv1);
        } catch (Exception e) {
        }
    }
}
