/*
 * A full-size image view that shows a module picture and redirects on tap. It loads with Glide's
 * IMMEDIATE priority and shows the placeholder colour until the picture arrives. init(context)
 * returns the manager, so the click handler chains straight into redirectBySubModule with whatever
 * module setData stored last.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;

public class InnerView04000000 extends androidx.appcompat.widget.AppCompatImageView implements DataView<SubModulesBean> {
    private SubModulesBean subModulesBean;

    public InnerView04000000(Context context) {
        super(context);
        initView(context);
    }

    public InnerView04000000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setScaleType(ImageView.ScaleType.FIT_XY);
        setOnClickListener(view -> RedirectManager.getInstance().init(context).redirectBySubModule(subModulesBean));
    }


    @Override
    public void setData(SubModulesBean data) {
        subModulesBean = data;
        // IMMEDIATE priority asks Glide to schedule this request ahead of lower-priority loads.
        // The placeholder colour fills the view while loading, and data must be non-null.
        GlideProvider.withView(this)
                .applyDefaultOptions(new RequestOptions().priority(Priority.IMMEDIATE))
                .load(PathManager.resolveDataPath(data.getData_module_pic()))
                .placeholder(R.color.basic_placeholder_color)
                .into(this);
    }
}
