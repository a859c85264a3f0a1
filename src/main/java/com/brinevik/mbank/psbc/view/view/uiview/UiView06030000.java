/*
 * Lays out three equal-width pictures side by side, and a tap on each one opens the sub-module at
 * the same index. initView builds the images and their click listeners once. setData stores the
 * sub-module list, which the listeners read at tap time, then sets the row height and loads up to
 * three pictures. With fewer than three entries, or no list at all, the missing pictures are
 * skipped with a log line and their taps do nothing.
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
import app.util.LogUtil;

import java.util.List;

/**
 * 一行三张图片通栏
 */
public class UiView06030000 extends LinearLayout implements DataView<SubModulesBean> {

    private ImageView sdv0;
    private ImageView sdv1;
    private ImageView sdv2;
    /**
     * Read by the listeners when tapped, so they follow the latest setData; null until setData
     * runs.
     */
    private List<SubModulesBean> subModuleList;
    public UiView06030000(Context context) {
        super(context);
        initView(context);
    }

    public UiView06030000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        final LayoutParams lp0 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOrientation(HORIZONTAL);
        // The chained assignment gives both sides the pixel size of basic_14dp.
        lp0.rightMargin = lp0.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_14dp);
        setLayoutParams(lp0);
        // One params instance is shared by all three images, so a change to it affects all three.
        // Weight 1 each on zero width splits the row into equal thirds.
        LayoutParams lp1 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp1.weight = 1;
        sdv0 = new ImageView(context);
        sdv0.setLayoutParams(lp1);
        sdv1 = new ImageView(context);
        sdv1.setLayoutParams(lp1);
        sdv2 = new ImageView(context);
        sdv2.setLayoutParams(lp1);
        addView(sdv0);
        addView(sdv1);
        addView(sdv2);

        // Each listener checks the list, its size and the entry before redirecting, so a tap on an
        // image with no matching sub-module is ignored. init gets the construction context before
        // each redirect.
        sdv0.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.size() > 0 && subModuleList.get(0) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(0));
            }
        });
        sdv1.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.size() > 1 && subModuleList.get(1) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(1));
            }
        });
        sdv2.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.size() > 2 && subModuleList.get(2) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(2));
            }
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        this.subModuleList = data.getSub_modules();
        // The height is resolved by AppUtils.getDimenByName from the module's height value and the
        // literal "133", and is used in pixels.
        int height = AppUtils.getDimenByName(data.getData_module_height(), "133");
        // Plain ViewGroup params carry no margins, so after this call the side margins set in
        // initView no longer apply.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // Each picture has its own try block. An index out of range or a null list is logged, and
        // the remaining pictures are still tried. A null data argument is not caught and fails at
        // the first line of setData.
        try {
            GlideProvider.withView(sdv0)
                    .load(PathManager.resolveDataPath(data.getSub_modules().get(0).getData_module_pic()))
                    .into(sdv0);
        } catch (Exception e) {
            LogUtil.logDebug("UiView06030000", e.getMessage());
        }
        try {
            GlideProvider.withView(sdv1)
                    .load(PathManager.resolveDataPath(data.getSub_modules().get(1).getData_module_pic()))
                    .into(sdv1);
        } catch (Exception e) {
            LogUtil.logDebug("UiView06030000", e.getMessage());
        }
        try {
            GlideProvider.withView(sdv2)
                    .load(PathManager.resolveDataPath(data.getSub_modules().get(2).getData_module_pic()))
                    .into(sdv2);
        } catch (Exception e) {
            LogUtil.logDebug("UiView06030000", e.getMessage());
        }
    }

}
