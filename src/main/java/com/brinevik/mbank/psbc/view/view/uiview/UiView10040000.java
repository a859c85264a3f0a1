/*
 * Stacks two images in a 157dp frame: a full-width 140dp picture at the top and a fixed 345×90dp
 * picture centred at the bottom that overlaps it. Each image maps to the child module at the same
 * index. Pictures are loaded in setData only when there are at least two children, and a tap
 * redirects after checking the stored list.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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
 * 两张叠放的大图模块，第二张居中靠底
 */
public class UiView10040000 extends FrameLayout implements DataView<SubModulesBean> {

    private ImageView sdv0;
    private ImageView sdv1;
    /**
     * Children of the bound module: index 0 feeds sdv0 and index 1 feeds sdv1.
     */
    private List<SubModulesBean> subModuleList;

    public UiView10040000(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UiView10040000(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView10040000(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void initView(Context context) {

        setLayoutParams(new LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_157dp)));

        // In the 157dp frame, the second image spans 67dp to 157dp. It covers the top image from
        // 67dp to 140dp and alone fills the 17dp band below it.
        LayoutParams layoutParams = new LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_140dp));
        sdv0 = new ImageView(context);
        sdv0.setLayoutParams(layoutParams);
        sdv0.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams2 = new LayoutParams(AppUtils.getDimensionPixels(R.dimen.basic_345dp), AppUtils.getDimensionPixels(R.dimen.basic_90dp));
        layoutParams2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        sdv1 = new ImageView(context);
        sdv1.setLayoutParams(layoutParams2);
        sdv1.setScaleType(ImageView.ScaleType.FIT_XY);

        // Children added later are drawn on top in a FrameLayout, so sdv1 draws over sdv0 and gets
        // taps first in the overlap.
        addView(sdv0);
        addView(sdv1);

        sdv0.setOnClickListener(v -> {
            if (this.subModuleList!=null&&this.subModuleList.size()>0&&this.subModuleList.get(0)!=null){
                RedirectManager redirectManager=RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(this.subModuleList.get(0));
            }
        });

        sdv1.setOnClickListener(v -> {
            // The size > 1 check means a one-item list never reaches get(1).
            if (this.subModuleList!=null&&this.subModuleList.size()>1&&this.subModuleList.get(1)!=null){
                RedirectManager redirectManager=RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(this.subModuleList.get(1));
            }
        });
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {

        this.subModuleList = subModulesBean.getSub_modules();

        // With fewer than two children nothing is loaded, though the list is still stored for the
        // click checks.
        if (this.subModuleList!=null&&this.subModuleList.size()>=2){
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(this.subModuleList.get(0).getData_module_pic()))
                    .into(sdv0);

            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(this.subModuleList.get(1).getData_module_pic()))
                    .into(sdv1);
        }


    }
}
