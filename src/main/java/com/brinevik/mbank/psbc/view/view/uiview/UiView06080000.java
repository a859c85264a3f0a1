/*
 * Header row 40dp high, inflated from a layout, whose title text opens the first sub-module and
 * whose more text opens the second. setData only stores the sub-module list. Both click listeners
 * read that list when tapped, so nothing happens before data is bound or when the needed index is
 * missing.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.util.AppUtils;

import java.util.List;

public class UiView06080000 extends ConstraintLayout implements DataView<SubModulesBean> {

    /**
     * Set by setData and null until then; read only by the two click listeners.
     */
    private List<SubModulesBean> subModuleList;

    public UiView06080000(Context context) {
        super(context);
        initView(context);
    }

    public UiView06080000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView06080000(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_40dp));
        setLayoutParams(layoutParams);
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_06080000, this, true);
        TextView tvTitle = findViewById(R.id.tv_title);
        // The title uses index 0 and is skipped when the list is null, empty or has a null first
        // entry.
        tvTitle.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.size() > 0 && subModuleList.get(0) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(0));
            }
        });
        TextView tvMore = findViewById(R.id.tv_more);
        // The more text uses index 1 and needs at least two entries.
        tvMore.setOnClickListener(v -> {
            if (subModuleList != null && subModuleList.size() > 1 && subModuleList.get(1) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(1));
            }
        });
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {
        // Only changes the tap targets; no text on the header is set from the data here.
        subModuleList = subModulesBean.getSub_modules();
    }
}
