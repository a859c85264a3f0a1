/*
 * Header block for an about screen: a vertical, centered LinearLayout 192dp tall with an inflated
 * layout. setData shows the bean's leftName in the version TextView.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

public class AboutTitleView extends LinearLayout implements DataView<AppSetBean> {

    private TextView tvVersion;

    public AboutTitleView(Context context) {
        super(context);
        initView(context);
    }

    public AboutTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AboutTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor, so the layout params set here replace any from XML
     * attributes. tvVersion can only be found after inflating with attachToRoot true has added the
     * children to this view.
     */
    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_192dp)));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_app_about_title,this,true);

        tvVersion = findViewById(R.id.tv_version);
    }

    @Override
    public void setData(AppSetBean appSetBean) {
        // A null bean leaves the current version text as it is.
        if (appSetBean == null){return;}
        tvVersion.setText(appSetBean.leftName);
    }
}
