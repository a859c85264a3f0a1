/*
 * Builds a 50dp-tall header row in code, with a short blue accent bar on the left followed by a
 * bold title that fills the rest of the row. setData only copies the bean's module name into the
 * title. This row has no click handling and keeps no reference to the bean.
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
 * 主题栏
 */
public class UiView07030000 extends LinearLayout implements DataView<SubModulesBean> {
    private TextView tvTitle;

    public UiView07030000(Context context) {
        super(context);
        initView(context);
    }

    public UiView07030000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_50dp)));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        tvTitle = new TextView(context);
        // Zero width with weight 1 gives the title all the width left after the 3dp bar, and its
        // 23dp left margin sets the gap from the bar.
        LayoutParams layoutParams1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams1.weight = 1;
        layoutParams1.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_23dp);
        tvTitle.setTextColor(Color.parseColor("#484b57"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_18sp));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setLayoutParams(layoutParams1);

        View view = new View(context);
        // The bar is 3dp wide and 26dp tall and is drawn with the psbc_view_corner_line_blue
        // drawable.
        LayoutParams layoutParams2 = new LayoutParams(AppUtils.getDimensionPixels(R.dimen.basic_3dp), AppUtils.getDimensionPixels(R.dimen.basic_26dp));
        // The row centers its children vertically, and LinearLayout adds the top margin after
        // centering, so the bar sits 5dp lower: in the 50dp row it starts 17dp from the top
        // instead of 12dp.
        layoutParams2.topMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
        view.setLayoutParams(layoutParams2);
        view.setBackgroundResource(R.drawable.psbc_view_corner_line_blue);

        addView(view);
        addView(tvTitle);

    }

    @Override
    public void setData(SubModulesBean data) {

        // A null name leaves the title unchanged.
        if (data.getData_module_name() != null) {
            tvTitle.setText(data.getData_module_name());
        }

    }
}
