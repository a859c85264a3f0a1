/*
 * Fixed-height divider band for a settings list: a 10dp FrameLayout in the placeholder color, with
 * a 0.5dp line along its bottom edge drawn by a child view. It reads no data, so setData does
 * nothing.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

public class AppSetDecorationView extends FrameLayout implements DataView<AppSetBean> {


    public AppSetDecorationView(Context context) {
        super(context);
        initView(context);
    }

    public AppSetDecorationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AppSetDecorationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_10dp)));
        setBackgroundResource(R.color.basic_placeholder_color);

        // FrameLayout gravity BOTTOM pins the child, so the line stays on the band's lower edge
        // whatever height the band has.
        View gap = new View(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_0_5dp));
        params.gravity = Gravity.BOTTOM;
        gap.setLayoutParams(params);
        gap.setBackgroundResource(R.color.basic_line_color);
        addView(gap);
    }

    /**
     * Present only so the band can be bound like the other DataView rows; no bean field changes
     * it.
     */
    @Override
    public void setData(AppSetBean appSetBean) {

    }
}
