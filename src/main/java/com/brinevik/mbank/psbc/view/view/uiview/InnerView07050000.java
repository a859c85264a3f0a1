/*
 * Shows a module name as a centred, padded black text chip, and a tap opens the search screen with
 * that name as the query. setData stores the bean and sets the text. The click listener set up in
 * initView reads the stored bean, so taps before any data arrives do nothing.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.util.AppUtils;

public class InnerView07050000 extends AppCompatTextView implements DataView<SubModulesBean> {
    private SubModulesBean bean;

    public InnerView07050000(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Intent extra key under which the tapped module name is passed to the search screen.
     */
    static public final String SEARCH_STR = "SEARCH_STR";

    public void initView(Context context) {
        // The width wraps to the text and the height fills the parent, so CENTER gravity places
        // the text in the middle of that height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setPadding(AppUtils.getDimensionPixels(R.dimen.basic_10dp),
                AppUtils.getDimensionPixels(R.dimen.basic_8dp),
                AppUtils.getDimensionPixels(R.dimen.basic_10dp),
                AppUtils.getDimensionPixels(R.dimen.basic_8dp));
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_11sp));
        setLayoutParams(layoutParams);

        //这是控制view 点击操作的
        setOnClickListener(v -> {
            if (bean == null) {
                return;
            }

            String queryStr = bean.getData_module_name();
            Intent intent = RedirectIntents.buildIntent(getContext(), "com.brinevik.mbank.psbc.creditcard.search.SearchActivity");
            intent.putExtra(SEARCH_STR, queryStr);
            getContext().startActivity(intent);
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        if (data == null) {
            return;
        }

        // The bean is kept even when its name is empty. A later tap then searches with that empty
        // or null name, while the text shown stays whatever it was before.
        this.bean = data;
        //文案不能为空
        if (!TextUtils.isEmpty(data.getData_module_name())) {
            setText(data.getData_module_name());
        }
    }
}
