/*
 * Shows four tappable pictures, loaded through applyRadius5dp, inside a padded constraint layout,
 * and a tap on each one opens the sub-module at the same index. initView sets the padding,
 * inflates the layout and attaches listeners that read the stored list at tap time. setData stores
 * the list whatever its length, sets the height and loads each picture on its own, skipping any
 * load that throws. Because the list is not filtered by length, each listener checks bounds
 * itself.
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

/**
 * 4张图片通栏
 */
public class UiView06040001 extends ConstraintLayout implements DataView<SubModulesBean> {

    private ImageView sdv0;
    private ImageView sdv1;
    private ImageView sdv2;
    private ImageView sdv3;
    /**
     * Null until setData runs. Afterwards it may be null or shorter than four, which the
     * listeners' size checks handle.
     */
    private List<SubModulesBean> subModuleList;

    public UiView06040001(Context context) {
        super(context);
        initView(context);
    }

    public UiView06040001(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public UiView06040001(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        int margin = AppUtils.getDimensionPixels(R.dimen.basic_14dp);
        // Padding of basic_14dp goes on the left, right and bottom, with none on top. It is set on
        // the view itself, so it stays in place when setData replaces the layout params.
        setPadding(margin, 0, margin, margin);
        // The inflated layout must contain ImageViews sdv0 to sdv3, or the listener calls below
        // fail on null.
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_06040001, this, true);
        sdv0 = findViewById(R.id.sdv0);
        sdv1 = findViewById(R.id.sdv1);
        sdv2 = findViewById(R.id.sdv2);
        sdv3 = findViewById(R.id.sdv3);

        // The size is checked before get, so a short list causes no IndexOutOfBoundsException and
        // a tap with no matching entry does nothing. init receives the construction context before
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
        sdv3.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.size() > 3 && subModuleList.get(3) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(3));
            }
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        this.subModuleList = data.getSub_modules();
        // The height is resolved by AppUtils.getDimenByName from the module's height value and the
        // literal "188", and is used in pixels. The new plain params carry no margins, so all
        // spacing comes from the padding set in initView.
        int height = AppUtils.getDimenByName(data.getData_module_height(), "188");
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // Each load has its own try block, so an index out of range or a null list skips only that
        // picture. The exception is dropped without logging, and a view that gets no new load
        // keeps its earlier image.
        try {
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(data.getSub_modules().get(0).getData_module_pic()))
                    .applyRadius5dp()
                    .into(sdv0);
        } catch (Exception ignored) {
        }
        try {
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(data.getSub_modules().get(1).getData_module_pic()))
                    .applyRadius5dp()
                    .into(sdv1);
        } catch (Exception ignored) {
        }
        try {
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(data.getSub_modules().get(2).getData_module_pic()))
                    .applyRadius5dp()
                    .into(sdv2);
        } catch (Exception ignored) {
        }
        try {
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(data.getSub_modules().get(3).getData_module_pic()))
                    .applyRadius5dp()
                    .into(sdv3);
        } catch (Exception ignored) {
        }
    }

}
