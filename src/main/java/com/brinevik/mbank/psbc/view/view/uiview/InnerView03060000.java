/*
 * A 72dp-wide, full-height image tile that shows a module picture stretched to fit and redirects
 * through RedirectManager on tap. initView sets the size, scaling and click listener once. setData
 * stores the module for that listener and uses Glide to load its resolved picture path into the
 * view itself.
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

public class InnerView03060000 extends androidx.appcompat.widget.AppCompatImageView implements DataView<SubModulesBean> {


    private SubModulesBean subModulesBean;

    public InnerView03060000(Context context) {
        super(context);
        initView(context);
    }

    public InnerView03060000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(AppUtils.getDimensionPixels(R.dimen.basic_72dp), ViewGroup.LayoutParams.MATCH_PARENT));
        setScaleType(ImageView.ScaleType.FIT_XY);
        setOnClickListener(view -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(context);
            redirectManager.redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        // The listener reads this field when tapped, so a tap before setData passes null to the
        // redirect, and rebinding redirects to the newest module.
        subModulesBean = data;
        GlideProvider.withView(this)
                .load(PathManager.resolveDataPath(data.getData_module_pic()))
                .into(this);
    }
}
