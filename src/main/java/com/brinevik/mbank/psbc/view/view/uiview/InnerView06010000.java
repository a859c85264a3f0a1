/*
 * A full-width, 50dp-high image strip that shows a module picture stretched to fit and redirects
 * through RedirectManager when tapped. Each of the three constructors calls initView, which sets
 * the size, scaling and click listener. setData then records the module for that listener and
 * loads its picture.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;

public class InnerView06010000 extends androidx.appcompat.widget.AppCompatImageView implements DataView<SubModulesBean> {

    private SubModulesBean subModulesBean;

    public InnerView06010000(Context context) {
        super(context);
        initView(context);
    }

    public InnerView06010000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InnerView06010000(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // The height is the 50dp dimension converted to pixels, so the strip keeps the same
        // physical height across screen densities.
        int height = AppUtils.getDimensionPixels(R.dimen.basic_50dp);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setScaleType(ImageView.ScaleType.FIT_XY);
        setOnClickListener(view -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(context);
            redirectManager.redirectBySubModule(subModulesBean);
        });
    }


    @Override
    public void setData(SubModulesBean d) {
        // The listener reads this field when tapped, so rebinding makes taps redirect to the
        // newest module. d must not be null.
        subModulesBean = d;
        GlideProvider.withView(this).load(PathManager.resolveDataPath(d.getData_module_pic())).into(this);
    }
}
