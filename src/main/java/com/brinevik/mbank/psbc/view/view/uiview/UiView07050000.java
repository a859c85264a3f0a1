/*
 * Shows a 40dp-tall horizontal strip with a fixed "热搜:" label on the left and a sideways-scrolling
 * list of the bean's sub-modules beside it. The adapter is created empty during construction, and
 * setData hands it the sub-module list. How each item looks and reacts is left to Adapter07050000.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter07050000;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.view.decoration.VerticalDecoration;

import app.util.AppUtils;

/**
 * 搜索热词的 label
 */
public class UiView07050000 extends LinearLayout implements DataView<SubModulesBean> {

    private Adapter07050000 adapter07050000;

    public UiView07050000(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UiView07050000(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        setOrientation(HORIZONTAL);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_40dp));
        int padding = AppUtils.getDimensionPixels(R.dimen.basic_14dp);
        // The 14dp side padding applies to the whole strip, so both the label and the list are
        // inset from the screen edges.
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(params);

        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        TextView tvName = new TextView(context);
        tvName.setText("热搜:");
        tvName.setTextColor(Color.parseColor("#000000"));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_11sp));
        tvName.setLayoutParams(params2);
        // 5dp of right padding inside the label separates it from the first list item.
        tvName.setPadding(0, 0, AppUtils.getDimensionPixels(R.dimen.basic_5dp), 0);
        tvName.setGravity(Gravity.CENTER);
        this.addView(tvName);

        // In a horizontal LinearLayout, MATCH_PARENT on the list that follows the wrap-content
        // label gives the list only the width the label leaves over.
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(params3);
        recyclerView.addItemDecoration(new VerticalDecoration(context));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Items run left to right, and the list scrolls sideways when they are wider than the
        // space available.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter07050000 = new Adapter07050000(null);
        recyclerView.setAdapter(adapter07050000);
        this.addView(recyclerView);
    }

    @Override
    public void setData(SubModulesBean data) {
        // Null data or a null sub-module list returns early, and the adapter keeps whatever items
        // it showed before.
        if (data == null || data.getSub_modules() == null) {
            return;
        }
        adapter07050000.setItems(data.getSub_modules());
    }
}
