/*
 * Lays out five equal-width images in a 50dp-tall row and ties each slot to the child module at
 * the same index. setData loads pictures only when there are at least five children, but it stores
 * the list in every case. Each slot's listener checks the stored list's size and the entry at its
 * index before redirecting, so a slot with no matching child ignores taps.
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
 * 一行五张图片，点击跳转对应子模块
 */
public class UiView10020000 extends LinearLayout implements DataView<SubModulesBean> {

    private ImageView sdv0;
    private ImageView sdv1;
    private ImageView sdv2;
    private ImageView sdv3;
    private ImageView sdv4;
    /**
     * Children of the bound module. Index i supplies both the picture and the redirect target for
     * slot sdv i.
     */
    private List<SubModulesBean> subModuleList;

    public UiView10020000(Context context) {
        super(context);
        initView(context);
    }

    public UiView10020000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView10020000(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {

        setLayoutParams(new ViewGroup.LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_50dp)));
        setOrientation(HORIZONTAL);
        // Zero width with weight 1 splits the row evenly. The first four slots share this one
        // params object, each with a 5dp right margin as a gap.
        LayoutParams layoutParams = new LayoutParams(0, -1);
        layoutParams.weight=1;
        layoutParams.setMargins(0,0,AppUtils.getDimensionPixels(R.dimen.basic_5dp),0);


        sdv0 = new ImageView(context);
        sdv0.setLayoutParams(layoutParams);
        sdv0.setScaleType(ImageView.ScaleType.FIT_XY);
        sdv1 = new ImageView(context);
        sdv1.setLayoutParams(layoutParams);
        sdv1.setScaleType(ImageView.ScaleType.FIT_XY);
        sdv2 = new ImageView(context);
        sdv2.setLayoutParams(layoutParams);
        sdv2.setScaleType(ImageView.ScaleType.FIT_XY);
        sdv3 = new ImageView(context);
        sdv3.setLayoutParams(layoutParams);
        sdv3.setScaleType(ImageView.ScaleType.FIT_XY);
        // The last slot gets its own params with no right margin, so the row has no trailing gap.
        // For example, a 375dp row gives (375 − 4 × 5) / 5 = 71dp per image.
        LayoutParams layoutParams2 = new LayoutParams(0, -1);
        layoutParams2.weight=1;
        sdv4 = new ImageView(context);
        sdv4.setLayoutParams(layoutParams2);
        sdv4.setScaleType(ImageView.ScaleType.FIT_XY);

        addView(sdv0);
        addView(sdv1);
        addView(sdv2);
        addView(sdv3);
        addView(sdv4);

        // Each listener reads subModuleList at tap time, so it follows the latest setData. The
        // size check keeps a null or short list from reaching get(0), and null entries are
        // skipped.
        sdv0.setOnClickListener(v -> {
            if (this.subModuleList!=null&&this.subModuleList.size()>0&&this.subModuleList.get(0)!=null){
                RedirectManager redirectManager=RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(this.subModuleList.get(0));
            }
        });

        sdv1.setOnClickListener(v -> {
            if (this.subModuleList!=null&&this.subModuleList.size()>1&&this.subModuleList.get(1)!=null){
                RedirectManager redirectManager=RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(this.subModuleList.get(1));
            }
        });

        sdv2.setOnClickListener(v -> {
            if (this.subModuleList!=null&&this.subModuleList.size()>2&&this.subModuleList.get(2)!=null){
                RedirectManager redirectManager=RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(this.subModuleList.get(2));
            }
        });

        sdv3.setOnClickListener(v -> {
            if (this.subModuleList!=null&&this.subModuleList.size()>3&&this.subModuleList.get(3)!=null){
                RedirectManager redirectManager=RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(this.subModuleList.get(3));
            }
        });

        sdv4.setOnClickListener(v -> {
            if (this.subModuleList!=null&&this.subModuleList.size()>4&&this.subModuleList.get(4)!=null){
                RedirectManager redirectManager=RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(this.subModuleList.get(4));
            }
        });
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {

        // The list is stored before the size check, so the click checks use the new list even when
        // it is too short to load images.
        this.subModuleList = subModulesBean.getSub_modules();

        // At least five children are required, and children beyond index 4 are neither shown nor
        // clickable.
        if (subModuleList!=null&&subModuleList.size()>=5){
            // Each load is tied to this row through withView and goes into the matching slot.
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(subModuleList.get(0).getData_module_pic()))
                    .into(sdv0);
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(subModuleList.get(1).getData_module_pic()))
                    .into(sdv1);
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(subModuleList.get(2).getData_module_pic()))
                    .into(sdv2);
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(subModuleList.get(3).getData_module_pic()))
                    .into(sdv3);
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(subModuleList.get(4).getData_module_pic()))
                    .into(sdv4);
        }

    }


}
