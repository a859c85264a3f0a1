/*
 * A clickable 8dp-tall strip with no text, filled with the psbc_views_add_card_bg color, that
 * redirects with its stored bean when tapped. setData only stores the bean; until it runs, a tap
 * passes null to RedirectManager.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.util.AppUtils;

/**
 * 间隔条，点击后按子模块跳转
 */
public class UiView09010000 extends AppCompatTextView implements DataView<SubModulesBean> {

    private SubModulesBean subModulesBean;

    public UiView09010000(Context context) {
        super(context);
        initView(context);
    }

    public UiView09010000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(final Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_8dp)));
        // setBackgroundResource with a color resource id fills the whole strip with that color.
        this.setBackgroundResource(R.color.psbc_views_add_card_bg);
        this.setOnClickListener(v -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(context);
            // The field is read at tap time, so a later setData call changes where the tap leads.
            redirectManager.redirectBySubModule(subModulesBean);
        });
    }

    @Override
    public void setData(SubModulesBean data) {
        this.subModulesBean = data;

    }
}
