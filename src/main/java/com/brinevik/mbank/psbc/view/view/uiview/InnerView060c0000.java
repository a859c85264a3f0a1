/*
 * An image view that fills its parent, shows a module picture stretched to fit, and redirects
 * through RedirectManager when tapped. initView, called from each constructor, sets match-parent
 * LinearLayout params, FIT_XY scaling and a listener that reads the stored module when tapped.
 * setData stores the module and uses Glide to load its resolved picture into this view.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;

public class InnerView060c0000 extends androidx.appcompat.widget.AppCompatImageView implements DataView<SubModulesBean> {

    private SubModulesBean subModulesBean;

    public InnerView060c0000(Context context) {
        super(context);
        initView(context);
    }

    public InnerView060c0000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InnerView060c0000(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setScaleType(ImageView.ScaleType.FIT_XY);
        setOnClickListener(view -> RedirectManager.getInstance().init(context).redirectBySubModule(subModulesBean));
    }

    @Override
    public void setData(SubModulesBean d) {
        subModulesBean = d;
        // Glide replaces any pending request on the same target view, so after quick rebinds the
        // latest module's picture is the one shown.
        GlideProvider.withView(this).load(PathManager.resolveDataPath(d.getData_module_pic())).into(this);
    }
}
