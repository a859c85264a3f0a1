/*
 * Builds a fixed 40dp-tall section header with a thin grey vertical line at the left edge,
 * followed by the bold title "活动规则". All content is set during construction. setData does not read
 * the bean it is given, so the row looks the same for every module.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

/**
 * 活动规则标题栏
 */
public class UiView07010002 extends LinearLayout implements DataView<SubModulesBean> {

    public UiView07010002(Context context) {
        super(context);
        initView(context);
    }

    public UiView07010002(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_40dp)));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        View dividerView = new View(context);
        int height = AppUtils.getDimensionPixels(R.dimen.basic_0_5dp);
        dividerView.setBackgroundColor(Color.parseColor("#a9a9a9"));
        // The first argument is the width, so the divider is 0.5dp wide and stretches to the full
        // 40dp row height, forming a vertical rule.
        LayoutParams layoutParams1 = new LayoutParams(height, LayoutParams.MATCH_PARENT);
        dividerView.setLayoutParams(layoutParams1);


        TextView tvTitle = new TextView(context);
        // Zero width plus weight 1 lets the title fill everything to the right of the divider,
        // starting 5dp after it.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
        tvTitle.setTextColor(Color.parseColor("#222222"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_18sp));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setLayoutParams(layoutParams);
        tvTitle.setText("活动规则");

        // The order of adding sets left-to-right position in the horizontal layout, so the divider
        // must go in first.
        addView(dividerView);
        addView(tvTitle);

    }

    @Override
    public void setData(SubModulesBean data) {

    }
}
