/*
 * Shows two tappable cards side by side with a 1dp grey divider between them. Each card is
 * inflated from psbc_view_view_inner_05020000 and holds an image, a title and a description.
 * setData stores the sub-module list for the click listeners, then fills both cards only when
 * there are at least two entries. Tapping a card redirects through RedirectManager for the
 * sub-module at that position.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;

import com.brinevik.android.glide.GlideProvider;

import java.util.List;

public class UiView05020000 extends LinearLayout implements DataView<SubModulesBean> {

    private TextView tvTitle0;
    private TextView tvDes0;
    private ImageView sdv0;

    private TextView tvTitle1;
    private TextView tvDes1;
    private ImageView sdv1;

    /**
     * Read by the click listeners; setData replaces it even when it does not update the cards.
     */
    private List<SubModulesBean> subModules;

    public UiView05020000(Context context) {
        super(context);
        initView(context);
    }

    public UiView05020000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // The row has a fixed 80dp height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_80dp)));
        setOrientation(HORIZONTAL);

        // The card is inflated without attaching, so the addView calls below fix the order as
        // card, divider, card.
        View view0 = LayoutInflater.from(context).inflate(R.layout.psbc_view_view_inner_05020000, this, false);
        LayoutParams layoutParams0 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams0.weight = 1;
        view0.setLayoutParams(layoutParams0);

        View view1 = new View(context);
        // The divider has a fixed 1dp width, so the two weighted cards share the remaining width
        // equally.
        LayoutParams layoutParams1 = new LayoutParams(AppUtils.getDimensionPixels(R.dimen.basic_1dp), LayoutParams.MATCH_PARENT);
        view1.setLayoutParams(layoutParams1);
        view1.setBackgroundColor(Color.parseColor("#ececec"));

        View view2 = LayoutInflater.from(context).inflate(R.layout.psbc_view_view_inner_05020000, this, false);
        // The right card reuses the left card's LayoutParams, because both need the same zero
        // width and weight 1.
        view2.setLayoutParams(layoutParams0);

        addView(view0);
        addView(view1);
        addView(view2);

        // Both cards contain the same ids, so each lookup is made inside its own card; a lookup on
        // this layout would return the left card's views.
        sdv0 = view0.findViewById(R.id.sdv);
        tvTitle0 = view0.findViewById(R.id.tv_title);
        tvDes0 = view0.findViewById(R.id.tv_des);

        sdv1 = view2.findViewById(R.id.sdv);
        tvTitle1 = view2.findViewById(R.id.tv_title);
        tvDes1 = view2.findViewById(R.id.tv_des);

        view0.setOnClickListener(v -> {
            if (subModules!=null && subModules.size() > 0 && subModules.get(0) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModules.get(0));
            }
        });
        view2.setOnClickListener(v -> {
            if (subModules!=null && subModules.size() > 1 && subModules.get(1) != null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModules.get(1));
            }
        });
    }

    @Override
    public void setData(SubModulesBean module) {
        // This local variable shadows the field, which is assigned on the next line so the
        // listeners see the new list.
        List<SubModulesBean> subModules = module.getSub_modules();
        this.subModules = subModules;

        // With fewer than two entries nothing on screen changes, yet the field was already
        // replaced. For example, a list of one leaves both cards showing their old content, while
        // a tap on the left card redirects to the new entry.
        if (subModules!= null && subModules.size()>=2) {
            // The title is set only when the description is non-empty, so an entry with a name and
            // no description keeps the card's earlier text.
            if (!TextUtils.isEmpty(subModules.get(0).getData_module_desc())) {
                tvTitle0.setText(subModules.get(0).getData_module_name());
                tvDes0.setText(subModules.get(0).getData_module_desc());
            }
            if (!TextUtils.isEmpty(subModules.get(1).getData_module_desc())) {
                tvTitle1.setText(subModules.get(1).getData_module_name());
                tvDes1.setText(subModules.get(1).getData_module_desc());
            }

            // Images load whether or not the text was set.
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(subModules.get(0).getData_module_pic()))
                    .into(sdv0);
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(subModules.get(1).getData_module_pic()))
                    .into(sdv1);
        }
    }
}
