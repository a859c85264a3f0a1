/*
 * Builds a 50dp-tall horizontal header row in code, with a bold title on the left that takes all
 * spare width and a fixed "更多" label on the right. setData stores the bean and copies its module
 * name into the title. A tap anywhere on the row hands the most recently stored bean to
 * RedirectManager, so setData must run before the row is tapped, because the click handler reads
 * the field it sets.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.util.AppUtils;

/**
 * 更多主题栏
 */
public class UiView07010000 extends LinearLayout implements DataView<SubModulesBean> {

    private TextView tvTitle;
    /**
     * The click listener reads this at tap time, so it reflects the last setData call; it stays
     * null until the first call.
     */
    private SubModulesBean subModulesBean;

    public UiView07010000(Context context) {
        super(context);
        initView(context);
    }

    public UiView07010000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_50dp)));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        tvTitle = new TextView(context);
        // Width 0 with weight 1 makes the title absorb the width left over after the "更多" label is
        // measured, which pushes that label to the right edge.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_14dp);
        tvTitle.setTextColor(Color.parseColor("#484b57"));
        // These sizes come from dimension resources already converted to pixels, so the unit must
        // be COMPLEX_UNIT_PX; the default SP unit would scale them a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_18sp));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setLayoutParams(layoutParams);

        TextView tvMore = new TextView(context);
        int size = AppUtils.getDimensionPixels(R.dimen.basic_25dp);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        layoutParams2.rightMargin = AppUtils.getDimensionPixels(R.dimen.basic_14dp);
        tvMore.setLayoutParams(layoutParams2);
        tvMore.setText("更多");
        tvMore.setGravity(Gravity.CENTER);
        tvMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_13sp));
        tvMore.setTextColor(Color.parseColor("#999999"));

        addView(tvTitle);
        addView(tvMore);

        this.setOnClickListener(v -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(context);
            redirectManager.redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        this.subModulesBean = data;

        // A null name leaves the title's previous text in place instead of clearing it.
        if (data.getData_module_name() != null) {
            tvTitle.setText(data.getData_module_name());
        }

    }
}
