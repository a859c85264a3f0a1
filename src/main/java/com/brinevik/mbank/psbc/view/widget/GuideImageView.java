/*
 * An image view that fills its parent with a center-cropped image and shows one guide item,
 * loading the item's resource id through Glide on each setData call.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.GuideBean;
import com.brinevik.mbank.psbc.view.base.DataView;

/**
 * <p>
 * 首次安装引导页，图片轮换的展示样式
 * </p>
 */
public class GuideImageView extends AppCompatImageView implements DataView<GuideBean> {
    public GuideImageView(Context context) {
        super(context);
        initView(context);
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // Scales the image to cover the whole view while keeping its aspect ratio, cutting off the
        // overflow.
        this.setScaleType(ScaleType.CENTER_CROP);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setData(GuideBean item) {
        // item must be non-null, since its resource id is read directly.
        GlideProvider.withContext(getContext()).load(item.getResId()).into(this);
    }
}
