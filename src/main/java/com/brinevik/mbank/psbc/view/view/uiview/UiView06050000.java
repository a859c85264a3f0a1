/*
 * Shows three tappable pictures, loaded through applyRadius5dp, inside a padded constraint layout,
 * and a tap on each one opens the sub-module at the same index. initView derives all padding from
 * one 2dp value, inflates the layout and attaches listeners that check bounds. setData stores the
 * list for those listeners and sets the height. It then loads each picture in its own try block,
 * so a short or missing list only skips and logs the absent pictures.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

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
 * 3张图片通栏
 */
public class UiView06050000 extends ConstraintLayout implements DataView<SubModulesBean> {

    private ImageView sdv0;
    private ImageView sdv1;
    private ImageView sdv2;
    /**
     * Read at tap time; null until setData runs, and it may be null or shorter than three
     * afterwards.
     */
    private List<SubModulesBean> subModuleList;

    public UiView06050000(Context context) {
        super(context);
        initView(context);
    }

    public UiView06050000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        int topPadding = AppUtils.getDimensionPixels(R.dimen.basic_2dp);
        // The margin is seven times the already rounded 2dp pixel value, not 14dp converted on its
        // own. For example, if 2dp gives 6px, the margin is 42px on the left, right and bottom,
        // with 6px on top.
        int margin = topPadding * 7;
        setPadding(margin, topPadding, margin, margin);
        // Inflated after the padding is set. The layout must contain ImageViews sdv0, sdv1 and
        // sdv2.
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_06050000, this, true);

        sdv0 = findViewById(R.id.sdv0);
        sdv1 = findViewById(R.id.sdv1);
        sdv2 = findViewById(R.id.sdv2);

        // Null and size checks run at tap time against the list from the latest setData, so taps
        // before setData or on missing entries are ignored. init gets the construction context
        // before each redirect.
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
        // literal "188", and is used in pixels. The new params carry no margins, which leaves all
        // spacing to the padding.
        int height = AppUtils.getDimenByName(data.getData_module_height(), "188");
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // A failure on one picture, such as index 2 of a two-entry list, is logged under this
        // class's tag, and the next picture is still tried.
        try {
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(data.getSub_modules().get(0).getData_module_pic()))
                    .applyRadius5dp()
                    .into(sdv0);
        } catch (Exception e) {
            LogUtil.logDebug("UiView06050000", e.getMessage());
        }
        try {
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(data.getSub_modules().get(1).getData_module_pic()))
                    .applyRadius5dp()
                    .into(sdv1);
        } catch (Exception e) {
            LogUtil.logDebug("UiView06050000", e.getMessage());
        }
        try {
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(data.getSub_modules().get(2).getData_module_pic()))
                    .applyRadius5dp()
                    .into(sdv2);
        } catch (Exception e) {
            LogUtil.logDebug("UiView06050000", e.getMessage());
        }
    }

}
