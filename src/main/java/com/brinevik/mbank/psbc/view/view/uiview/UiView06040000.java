/*
 * Shows four tappable pictures from an inflated constraint layout, and a tap on each one opens the
 * sub-module at the same index. initView inflates the layout, finds the four images and attaches
 * listeners. setData sizes the view with side and bottom margins. With at least four entries it
 * stores the list and loads all four pictures; otherwise it clears the list, so taps do nothing.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;

import java.util.List;

public class UiView06040000 extends ConstraintLayout implements DataView<SubModulesBean> {

    private ImageView sdv0;
    private ImageView sdv1;
    private ImageView sdv2;
    private ImageView sdv3;
    /**
     * Pixel size of basic_14dp, used in setData for the left, right and bottom margins.
     */
    private int margin;
    private List<SubModulesBean> subModuleList;

    public UiView06040000(Context context) {
        super(context);
        initView(context);
    }

    public UiView06040000(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public UiView06040000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        // Because attach is true, the inflated children are added to this view. The layout must
        // contain ImageViews with ids sdv0 to sdv3, or the listener calls below fail on null.
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_06030000, this, true);
        sdv0 = findViewById(R.id.sdv0);
        sdv1 = findViewById(R.id.sdv1);
        sdv2 = findViewById(R.id.sdv2);
        sdv3 = findViewById(R.id.sdv3);
        margin = AppUtils.getDimensionPixels(R.dimen.basic_14dp);

        // These listeners test only for null. That is enough for bounds, because setData stores
        // subModuleList only when it has at least four entries, so get(0) to get(3) are always in
        // range.
        sdv0.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.get(0) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(0));
            }
        });
        sdv1.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.get(1) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(1));
            }
        });
        sdv2.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.get(2) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(2));
            }
        });
        sdv3.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.get(3) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(3));
            }
        });

    }

    @Override
    public void setData(SubModulesBean data) {
        // The height is resolved by AppUtils.getDimenByName from the module's height value and the
        // literal "234", and is used in pixels.
        int height = AppUtils.getDimenByName(data.getData_module_height(), "234");
        // Here LayoutParams is ConstraintLayout's own class, a MarginLayoutParams, so margins can
        // be set on it; the top margin stays 0.
        MarginLayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.setMargins(margin, 0, margin , margin);
        setLayoutParams(lp);
        List<SubModulesBean> dataList = data.getSub_modules();
        // Layout params change even when no image is loaded. The list is kept only with at least
        // four entries; otherwise clicks do nothing.
        subModuleList = (dataList == null || dataList.size() < 4) ? null : dataList;
        // On this path no picture is loaded, so images from an earlier call stay on screen while
        // their taps are disabled.
        if (dataList == null || dataList.size() < 4)
            return;

        // The size check above guarantees that indexes 0 to 3 exist, so these loads need no bounds
        // handling.
        GlideProvider.withView(this)
                .load(PathManager.resolveDataPath(dataList.get(0).getData_module_pic()))
                .into(sdv0);
        GlideProvider.withView(this)
                .load(PathManager.resolveDataPath(dataList.get(1).getData_module_pic()))
                .into(sdv1);
        GlideProvider.withView(this)
                .load(PathManager.resolveDataPath(dataList.get(2).getData_module_pic()))
                .into(sdv2);
        GlideProvider.withView(this)
                .load(PathManager.resolveDataPath(dataList.get(3).getData_module_pic()))
                .into(sdv3);
    }
}
