/*
 * Shows one HDBean as a full-width card, 125dp tall with 15dp side margins, built from the
 * psbc_view_view_inner_20000003 layout with an image, a title and a date range. The constructor
 * runs initView, which sets the layout params, inflates the layout into this view and caches the
 * three children before any data arrives. setData stores the bean and fills only the non-null
 * fields, so a field missing from a later bean leaves the earlier image or text in place.
 */
package com.brinevik.mbank.psbc.view.view.uiview.innerView20000003;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.brinevik.mbank.psbc.creditcard.data.entity.HDListBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.net.PathManager;
import app.util.AppUtils;

public class InnerView20000003 extends ConstraintLayout implements DataView<HDListBean.HDBean> {

    private HDListBean.HDBean bean;

    private ImageView ivIcon;

    private TextView tvDesc;

    private TextView tvOpenTime;

    public InnerView20000003(Context context) {
        super(context);
        initView(context);
    }

    public void initView(final Context context) {
        ConstraintLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_125dp));
        layoutParams.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_15dp);
        layoutParams.rightMargin = AppUtils.getDimensionPixels(R.dimen.basic_15dp);
        setLayoutParams(layoutParams);

        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_inner_20000003, this, true);
        ivIcon = findViewById(R.id.iv_icon);
        tvDesc = findViewById(R.id.tv_desc);
        tvOpenTime = findViewById(R.id.tv_open_time);

        // The listener reads the bean field at tap time, so it opens the URL of the most recently
        // bound bean; a tap before setData, or with an empty URL_ADD, does nothing.
        setOnClickListener(v -> {
            if (bean != null && !TextUtils.isEmpty(bean.URL_ADD)) {
                context.startActivity(
                        RedirectIntents.buildUrlIntent(context, bean.URL_ADD, true));
            }
        });
    }

    @Override
    public void setData(HDListBean.HDBean bean) {
        // A null bean is ignored entirely, so the card keeps showing and linking to the previous
        // bean.
        if (bean == null) {
            return;
        }
        this.bean = bean;
        if (bean.BIG_FILE != null) {
            Glide.with(getContext())
                    .load(PathManager.resolveDataPath(bean.BIG_FILE))
                    .into(ivIcon);
        }
        if (bean.CAMP_NAME != null) {
            tvDesc.setText(bean.CAMP_NAME);
        }
        if (bean.START_DATE != null && bean.END_DATE != null) {
            // The two dates are joined with a hyphen, e.g. values "A" and "B" give "A-B".
            String s = bean.START_DATE + "-" + bean.END_DATE;
            tvOpenTime.setText(s);
        }
    }
}
