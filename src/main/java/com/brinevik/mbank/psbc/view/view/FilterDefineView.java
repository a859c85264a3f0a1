/*
 * Footer bar of a filter panel, built entirely in code with a fixed height of 40dp. A thin gray
 * divider runs along the top. Below it, a "reset" text button sits on the left and a blue
 * "confirm" button on the right. Taps report code 4 for reset and 5 for confirm to the
 * FilterSelectListener through choosType.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.FilterSelectBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.FilterSelectAdapter;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

public class FilterDefineView extends RelativeLayout implements DataView<FilterSelectBean> {
    private FilterSelectAdapter.FilterSelectListener filterCallBack;

    public FilterDefineView(Context context, FilterSelectAdapter.FilterSelectListener filterCallBack) {
        super(context);
        // initView runs before the listener is stored. The click handlers read the field at tap
        // time, so they still see this assignment, and a null listener makes taps do nothing.
        initView(context);
        this.filterCallBack = filterCallBack;
    }

    public void initView(Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_40dp));
        View divideView = new View(context);
        LayoutParams divideParams = new LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_0_5dp));
        divideView.setBackgroundColor(Color.parseColor("#e3e3e3"));
        divideView.setLayoutParams(divideParams);
        addView(divideView);
        TextView reset = new TextView(context);
        LayoutParams resetParams = new LayoutParams(AppUtils.getDimensionPixels(R.dimen.basic_175dp), AppUtils.getDimensionPixels(R.dimen.basic_40dp));
        // The 0.5dp top margin equals the divider's height, so the button starts just under the
        // line.
        resetParams.topMargin = AppUtils.getDimensionPixels(R.dimen.basic_0_5dp);
        reset.setGravity(Gravity.CENTER);
        reset.setText("重置");
        reset.setTextColor(Color.parseColor("#98999a"));
        // getDimensionPixels returns pixels, so the unit is set to PX to keep the size from being
        // scaled a second time.
        reset.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_15sp));
        reset.setLayoutParams(resetParams);
        addView(reset);
        TextView confirm = new TextView(context);
        LayoutParams confirmParams = new LayoutParams(AppUtils.getDimensionPixels(R.dimen.basic_175dp), AppUtils.getDimensionPixels(R.dimen.basic_40dp));
        // -1 is RelativeLayout.TRUE, which anchors the confirm button to the right edge.
        confirmParams.addRule(ALIGN_PARENT_RIGHT, -1);
        confirmParams.topMargin = AppUtils.getDimensionPixels(R.dimen.basic_0_5dp);
        confirm.setBackgroundColor(Color.parseColor("#317fdf"));
        confirm.setGravity(Gravity.CENTER);
        confirm.setText("确定");
        confirm.setTextColor(Color.parseColor("#ffffff"));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_15sp));
        confirm.setLayoutParams(confirmParams);
        addView(confirm);
        // The bar's own params are set last, matching the 40dp height of its buttons.
        setLayoutParams(layoutParams);
        reset.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (filterCallBack != null) {
                    // Code 4 stands for reset in choosType; the listener tells it apart from
                    // confirm's 5.
                    filterCallBack.choosType(4);
                }
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (filterCallBack != null) {
                    // Code 5 stands for confirm.
                    filterCallBack.choosType(5);
                }
            }
        });
    }

    @Override
    public void setData(FilterSelectBean data) {

    }
}
