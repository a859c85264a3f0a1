/*
 * Shows three equally wide images in a fixed-height row, each opening one entry of the bean's
 * sub-module list when tapped. setData stores the list first and loads pictures only when it has
 * at least three entries. With fewer, the images stay blank, but taps on entries that do exist
 * still redirect. The row's padding and height are set once in initView.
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
 * 命令区域展示码：10190000
 * 展示规则：三张图片横向展示，不足三个时不加载图片
 * 详细规格：留白11dp
 */
public class UiView10190000 extends LinearLayout implements DataView<SubModulesBean> {

    /**
     * sdv0, sdv1 and sdv2 map to entries 0, 1 and 2 of subModuleList, both when loading and on
     * taps.
     */
    private ImageView sdv0;
    private ImageView sdv1;
    private ImageView sdv2;

    /**
     * Read by the click handlers at tap time; replaced on each setData even when the list is too
     * short to show pictures.
     */
    private List<SubModulesBean> subModuleList;

    public UiView10190000(Context context) {
        super(context);
        initView(context);
    }

    public UiView10190000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView10190000(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(final Context context) {
        setOrientation(HORIZONTAL);
        //三张图片横向均分占满全部屏幕
        int margin = AppUtils.getDimensionPixels(R.dimen.basic_11dp);
        // The 11dp side padding and 15dp top padding sit inside the 161dp height, leaving 146dp
        // for the images.
        setPadding(margin, AppUtils.getDimensionPixels(R.dimen.basic_15dp),margin, 0);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_161dp)));

        sdv0 = new ImageView(context);
        sdv0.setScaleType(ImageView.ScaleType.FIT_XY);
        // Width 0 and weight 1 on all three split the inner width, minus the two 8dp gaps, into
        // equal thirds; only the second and third images carry a left margin, so the gaps sit
        // between images and not at the edge.
        LayoutParams params0 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params0.weight = 1f;
        sdv0.setLayoutParams(params0);

        sdv1 = new ImageView(context);
        sdv1.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params1 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.weight = 1f;
        params1.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_8dp);
        sdv1.setLayoutParams(params1);

        sdv2 = new ImageView(context);
        sdv2.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params2 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.weight = 1f;
        params2.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_8dp);
        sdv2.setLayoutParams(params2);


        addView(sdv0);
        addView(sdv1);
        addView(sdv2);

        sdv0.setOnClickListener(v -> {
            // The bounds check turns a tap before setData, or on a list without this index, into a
            // no-op.
            if (subModuleList != null && subModuleList.size() > 0 && subModuleList.get(0) != null) {
                RedirectManager redirectManager =  RedirectManager.getInstance();
                // The context captured from initView is passed to init before every redirect.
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
        sdv2.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.size() > 2 && subModuleList.get(2) != null) {
                RedirectManager redirectManager =  RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(2));
            }
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        List<SubModulesBean> tempList = data.getSub_modules();
        this.subModuleList = tempList;
        // With two entries the method returns here: no picture loads, but entries 0 and 1 stay
        // reachable by tapping.
        if (tempList == null || tempList.size() < 3) {
            return;
        }
        // The size check above keeps indexes 0 to 2 in range; PathManager turns each entry's
        // picture field into the path Glide loads, with no rounding applied.
        GlideProvider.withView(this).load(PathManager.resolveDataPath(subModuleList.get(0).getData_module_pic()))
                .into(sdv0);
        GlideProvider.withView(this).load(PathManager.resolveDataPath(subModuleList.get(1).getData_module_pic()))
                .into(sdv1);
        GlideProvider.withView(this).load(PathManager.resolveDataPath(subModuleList.get(2).getData_module_pic()))
                .into(sdv2);
    }
}
