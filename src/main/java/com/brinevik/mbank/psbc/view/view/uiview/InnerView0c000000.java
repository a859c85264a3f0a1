/*
 * Displays a module picture as a full-width banner 80dp tall and hands taps to RedirectManager
 * along with the module bean last given to setData.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;

/**
 * 快捷跳转图片
 */
public class InnerView0c000000 extends AppCompatImageView implements DataView<SubModulesBean> {

    private SubModulesBean subModulesBean;

    public InnerView0c000000(Context context) {
        super(context);
        initView(context);
    }

    public InnerView0c000000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InnerView0c000000(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // LinearLayout.LayoutParams are created here, and the height is fixed at 80dp whatever the
        // picture's size.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_80dp));
        setLayoutParams(layoutParams);
        // CENTER_CROP scales the picture to cover the whole 80dp strip, cropping whatever
        // overflows instead of distorting it.
        setScaleType(ScaleType.CENTER_CROP);
        //点击跳转
        setOnClickListener(v -> {
            RedirectManager manager = RedirectManager.getInstance();
            // The shared manager's init runs with this view's context on every tap, right before
            // the redirect call.
            manager.init(context);
            manager.redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        this.subModulesBean = data;
        // The module's picture path is resolved through PathManager before Glide loads it into
        // this view.
        String path = PathManager.resolveDataPath(data.getData_module_pic());
        GlideProvider.withView(this).load(path).into(this);
    }
}
