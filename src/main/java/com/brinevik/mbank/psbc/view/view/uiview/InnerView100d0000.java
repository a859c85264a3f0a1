/*
 * Shows a module picture at a fixed 97dp width and the parent's full height, and passes taps to
 * RedirectManager with the module bean last given to setData.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;

/**
 * 通用图片，点击跳转
 */
public class InnerView100d0000 extends AppCompatImageView implements DataView<SubModulesBean> {

    private SubModulesBean subModulesBean;

    public InnerView100d0000(Context context) {
        super(context);
        initView(context);
    }

    public InnerView100d0000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InnerView100d0000(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        int width = AppUtils.getDimensionPixels(R.dimen.basic_97dp);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        // FIT_XY stretches the picture to exactly 97dp by the parent's height, so a picture with
        // another aspect ratio appears distorted.
        setScaleType(ScaleType.FIT_XY);
        //点击跳转
        setOnClickListener(v -> {
            // init is called with this view's context on each tap, just before redirectBySubModule
            // receives the stored bean.
            RedirectManager manager = RedirectManager.getInstance();
            manager.init(context);
            manager.redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        // Storing the bean first means a tap after setData redirects by the latest module, which
        // matches the picture loaded next.
        this.subModulesBean = data;
        String path = PathManager.resolveDataPath(data.getData_module_pic());
        GlideProvider.withView(this).load(path).into(this);
    }
}
