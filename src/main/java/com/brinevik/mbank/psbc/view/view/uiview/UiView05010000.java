/*
 * Shows the pictures of the first two sub-modules side by side at equal width; tapping either
 * image redirects through RedirectManager for that sub-module. initView builds the images and
 * their click listeners, and the listeners read the subModuleList field, so taps before setData do
 * nothing. setData stores the list and loads each picture with Glide from a path resolved by
 * PathManager. The fields are protected so that UiView05030000 can rebuild the layout and still
 * reuse this setData.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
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
import app.util.LogUtil;

import java.util.List;

public class UiView05010000 extends LinearLayout implements DataView<SubModulesBean> {

    protected ImageView sdv0;
    protected ImageView sdv1;

    /**
     * Set by setData and read by both click listeners when a tap happens.
     */
    protected List<SubModulesBean> subModuleList;

    public UiView05010000(Context context) {
        super(context);
        initView(context);
    }

    public UiView05010000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_120dp)));
        setOrientation(HORIZONTAL);

        sdv0 = new ImageView(context);
        sdv0.setScaleType(ImageView.ScaleType.FIT_XY);
        // A width of 0 with weight 1 on both images splits the row into two equal halves.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        sdv0.setLayoutParams(layoutParams);

        sdv1 = new ImageView(context);
        sdv1.setScaleType(ImageView.ScaleType.FIT_XY);
        // The same LayoutParams object serves both images, because their size and weight are
        // identical.
        sdv1.setLayoutParams(layoutParams);

        addView(sdv0);
        addView(sdv1);

        sdv0.setOnClickListener(v -> {
            // The first image needs at least one non-null entry in the list.
            if (subModuleList!=null && subModuleList.size() > 0 && subModuleList.get(0)!=null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                // RedirectManager is initialised with this view's context before every redirect.
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(0));
            }
        });
        sdv1.setOnClickListener(v-> {
            // The second image needs at least two entries in the list.
            if (subModuleList!=null && subModuleList.size() > 1 && subModuleList.get(1)!=null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(1));
            }
        });
    }

    @Override
    public void setData(SubModulesBean module) {
        List<SubModulesBean> subModules = module.getSub_modules();
        subModuleList = subModules;

        // Each image loads in its own try block, so a failure on the second leaves the first
        // loaded. For example, a list of one loads sdv0, while the second block throws
        // IndexOutOfBoundsException, logs it and leaves sdv1 as it was.
        try {
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(subModules.get(0).getData_module_pic()))
                    .into(sdv0);
        } catch (Exception e) {
            LogUtil.logDebug("UiView05010000", e.getMessage());
        }

        try {
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(subModules.get(1).getData_module_pic()))
                    .into(sdv1);
        } catch (Exception e) {
            LogUtil.logDebug("UiView05010000", e.getMessage());
        }
    }
}
