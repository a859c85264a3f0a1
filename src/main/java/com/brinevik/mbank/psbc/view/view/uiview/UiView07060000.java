/*
 * Builds a 50dp-tall zone header in code with three text views side by side: a bold title, a grey
 * description that fills the middle, and a "更多精彩" label on the right. setData fills the texts and
 * decides, for each bean, whether the description and the label show; the title stays visible
 * throughout. A tap anywhere on the row passes the last non-null bean to RedirectManager, or null
 * if setData has not yet received one.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.util.AppUtils;

/**
 * 专区标题栏
 */
public class UiView07060000 extends LinearLayout implements DataView<SubModulesBean> {
    private TextView textView1, textView2, textView3;
    /**
     * Only a non-null bean replaces this value; the click handler reads it at tap time.
     */
    private SubModulesBean subModulesBean;

    public UiView07060000(Context context) {
        super(context);
        initView(context);
    }

    public UiView07060000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_50dp)));
        this.setGravity(Gravity.CENTER_VERTICAL);

        textView1 = new TextView(context);
        // Wrap-content width keeps the title as wide as its text, so the description can start
        // 19dp after it.
        LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params1.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_18dp);
        textView1.setTextColor(Color.parseColor("#484b57"));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_18sp));
        textView1.setTypeface(Typeface.DEFAULT_BOLD);
        textView1.setLayoutParams(params1);
        textView1.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(textView1);

        textView2 = new TextView(context);
        // Zero width with weight 1 makes the description take all the space between the title and
        // the label, which pushes the label to the right edge even when the description is short.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params2.weight = 1;
        params2.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_19dp);
        textView2.setTextColor(Color.rgb(159, 159, 159));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_11sp));
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        textView2.setLayoutParams(params2);
        textView2.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(textView2);

        textView3 = new TextView(context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params3.rightMargin = AppUtils.getDimensionPixels(R.dimen.basic_15dp);
        textView3.setGravity(Gravity.CENTER);
        textView3.setText("更多精彩");
        textView3.setTextColor(Color.rgb(35, 35, 35));
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_14sp));
        textView3.setLayoutParams(params3);
        // This later call replaces the CENTER gravity set a few lines above, so only vertical
        // centering remains.
        textView3.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(textView3);

        this.setOnClickListener(v -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(getContext());
            redirectManager.redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        // A null bean is ignored entirely: the texts, the visibility and the stored bean all stay
        // as they were.
        if (data == null) {
            return;
        }
        this.subModulesBean = data;

        // An empty or null name leaves the title's previous text, unlike the description, which
        // gets hidden.
        if (!TextUtils.isEmpty(data.getData_module_name())) {
            textView1.setText(data.getData_module_name());
        }
        // Visibility follows each bean. A view hidden by one call shows again when a later bean
        // has text.
        if (!TextUtils.isEmpty(data.getData_module_desc())) {
            textView2.setText(data.getData_module_desc());
            textView2.setVisibility(View.VISIBLE);
        } else {
            textView2.setVisibility(View.GONE);

        }
        // The "更多精彩" label appears only when the bean has non-empty param data; for example, a
        // bean whose param data is "" hides the label while the row stays clickable.
        if (TextUtils.isEmpty(data.getData_module_param_data())) {
            textView3.setVisibility(View.GONE);
        } else {
            textView3.setVisibility(View.VISIBLE);
        }

    }
}
