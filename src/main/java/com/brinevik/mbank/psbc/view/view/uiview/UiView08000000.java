/*
 * Shows one image from the bean's picture path, stretched to a configured height with 14dp side
 * margins and rounded corners, loaded through GlideProvider. setData stores the bean, sizes the
 * image and starts the load. Tapping the view redirects with the stored bean.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;

/**
 * 图片
 */
public class UiView08000000 extends LinearLayout implements DataView<SubModulesBean> {
    private ImageView imageView;
    private SubModulesBean subModulesBean;

    public UiView08000000(Context context) {
        super(context);
        initView(context);
    }

    public UiView08000000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        // The height wraps the image view, whose own height is set for each bean in setData.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(getContext());
        this.addView(imageView);

        this.setOnClickListener(v -> {
            // Same init-then-redirect sequence as the other rows, chained on the value that init
            // returns.
            RedirectManager.getInstance().init(context).redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        this.subModulesBean = data;
        // The configured height name is resolved to pixels by AppUtils.getDimenByName, with "103"
        // passed as its second argument.
        int height = AppUtils.getDimenByName(data.getData_module_height(), "103");

        //整体左右边距
        int marginPixels = AppUtils.getDimensionPixels(R.dimen.basic_14dp);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(marginPixels, 0, marginPixels, 0);

        imageView.setLayoutParams(layoutParams);
        // FIT_XY stretches the picture to fill the full-width, fixed-height box exactly, so its
        // aspect ratio is not kept.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideProvider.withView(this)
                .load(PathManager.resolveDataPath(data.getData_module_pic()))
                .applyRadius5dp()
                .into(imageView);

    }
}
