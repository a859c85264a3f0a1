/*
 * A 72dp-high vertical tile, inflated from a layout, that shows a module icon and title and
 * redirects through RedirectManager on tap. The click listener is set once in initView and reads
 * subModulesBean when tapped, so it uses whatever data setData stored last. A tap before setData
 * passes null to the redirect.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;

public class InnerView03040000 extends LinearLayout implements DataView<SubModulesBean> {

    private ImageView imageView;
    private TextView tvTitle;
    private SubModulesBean subModulesBean;

    public InnerView03040000(Context context) {
        super(context);
        initView(context);
    }

    public InnerView03040000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_72dp)));
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_inner_03040000, this, true);
        tvTitle = findViewById(R.id.tv_title);
        imageView = findViewById(R.id.sdv_icon);
        setOnClickListener(view -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(context);
            redirectManager.redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        // Stored before the image load so the tap handler sees this item. data must not be null,
        // because its getters are called directly.
        subModulesBean = data;
        GlideProvider.withView(this)
                .load(PathManager.resolveDataPath(data.getData_module_pic()))
                .into(imageView);
        String title = data.getData_module_name();
        // An empty or null title leaves the previous text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

    }
}
