/*
 * Builds a fixed search-bar row in code: a city label with a trailing arrow icon, then a search
 * box with a leading search icon and hint text that fills the remaining width. Both children show
 * static text and take no data from the module. The row itself is the click target and forwards
 * the module stored by setData to the redirect manager; the children set no listeners of their
 * own.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.config.AppContext;
import app.util.AppUtils;

/**
 * 0e000000：合肥 搜索框
 */
public class UiView0e000000 extends LinearLayout implements DataView<SubModulesBean> {


    private SubModulesBean subModulesBean;

    public UiView0e000000(Context context) {
        super(context);
        initView(context);

    }

    public UiView0e000000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_44dp)));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        {
            // The city label wraps its width, fills the row height and stays on a single line.
            TextView tvHeFei = new TextView(context);
            LinearLayout.LayoutParams lp = new LayoutParams(-2, -1);
            tvHeFei.setTextColor(Color.parseColor("#000000"));
            tvHeFei.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_16sp));
            tvHeFei.setGravity(Gravity.CENTER_VERTICAL);
            tvHeFei.setSingleLine(true);

            // The drawable is loaded with the application's resources and theme, not the view
            // context's.
            Drawable drawableLast = ResourcesCompat.getDrawable(AppContext.application.getResources(),
                    R.drawable.psbc_view_main_last_black, AppContext.application.getTheme());
            if (drawableLast != null) {
                // setCompoundDrawables uses the bounds already set on a drawable, so the intrinsic
                // size is applied first. A missing drawable stays null and no icon is shown.
                drawableLast.setBounds(0, 0, drawableLast.getIntrinsicWidth(), drawableLast.getIntrinsicHeight());
            }
            tvHeFei.setCompoundDrawablePadding(AppUtils.getDimensionPixels(R.dimen.basic_3dp));
            tvHeFei.setCompoundDrawables(null, null, drawableLast, null);
            tvHeFei.setLayoutParams(lp);
            tvHeFei.setText("合肥");
            addView(tvHeFei);
        }


        {
            TextView textView = new TextView(context);
            // Zero width with weight 1 makes the search box take all the width the label leaves,
            // minus a 15dp margin on each side.
            LayoutParams layoutParams = new LayoutParams(0, AppUtils.getDimensionPixels(R.dimen.basic_30dp));
            layoutParams.rightMargin = AppUtils.getDimensionPixels(R.dimen.basic_15dp);
            layoutParams.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_15dp);
            layoutParams.weight = 1f;

            Drawable drawableLast = ResourcesCompat.getDrawable(AppContext.application.getResources(),
                    R.drawable.psbc_view_icon_search_white, AppContext.application.getTheme());
            if (drawableLast != null) {
                drawableLast.setBounds(0, 0, drawableLast.getIntrinsicWidth(), drawableLast.getIntrinsicHeight());
            }

            // Only a hint is set, not text, so the box shows the hint next to the search icon.
            textView.setCompoundDrawables(drawableLast, null, null, null);
            textView.setCompoundDrawablePadding(AppUtils.getDimensionPixels(R.dimen.basic_4dp));
            textView.setBackgroundResource(R.drawable.psbc_view_search_home_title_bg_normal);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_13sp));
            textView.setTextColor(Color.parseColor("#2f2f2f"));
            textView.setHint("搜索");
            addView(textView);
        }



        // The listener sits on the row rather than on the children, so a tap on the bar redirects
        // using the bound module.
        setOnClickListener(v -> {
            RedirectManager redirectManager=RedirectManager.getInstance();
            redirectManager.init(context);
            redirectManager.redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {
        this.subModulesBean = subModulesBean;
    }

}
