/*
 * Renders an HDBean entry as a card of the psbc_view_view_inner_20000003 layout: image from
 * BIG_FILE, title from CAMP_NAME and a start-end date line. initView must run first, from the
 * constructor, to inflate the layout and find the three children that setData later writes into.
 * The stored bean is shared with the click listener, which opens URL_ADD through RedirectIntents.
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

/**
 * Binds the same way as InnerView20000003: a card 125dp high with 15dp side margins.
 */
public class InnerView200000030 extends ConstraintLayout implements DataView<HDListBean.HDBean> {

    private HDListBean.HDBean bean;

    private ImageView ivIcon;

    private TextView tvDesc;

    private TextView tvOpenTime;

    public InnerView200000030(Context context) {
        super(context);
        initView(context);
    }

    public void initView(final Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_125dp));
        layoutParams.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_15dp);
        layoutParams.rightMargin = AppUtils.getDimensionPixels(R.dimen.basic_15dp);
        setLayoutParams(layoutParams);

        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_inner_20000003, this, true);
        ivIcon = findViewById(R.id.iv_icon);
        tvDesc = findViewById(R.id.tv_desc);
        tvOpenTime = findViewById(R.id.tv_open_time);

        // Checked at click time, not at bind time: taps before any bean is set, or when URL_ADD is
        // empty, are ignored.
        setOnClickListener(v -> {
            if (bean != null && !TextUtils.isEmpty(bean.URL_ADD)) {
                context.startActivity(RedirectIntents.buildUrlIntent(context, bean.URL_ADD, true));
            }
        });
    }

    @Override
    public void setData(HDListBean.HDBean bean) {
        if (bean == null) {
            return;
        }
        // Stored before the field checks, so a bean with no image, name or dates still replaces
        // the link target.
        this.bean = bean;
        if (bean.BIG_FILE != null) {
            // BIG_FILE is a data path that PathManager turns into a loadable address for Glide;
            // when it is null the old image stays.
            Glide.with(getContext()).load(PathManager.resolveDataPath(bean.BIG_FILE)).into(ivIcon);
        }
        if (bean.CAMP_NAME != null) {
            tvDesc.setText(bean.CAMP_NAME);
        }
        if (bean.START_DATE != null && bean.END_DATE != null) {
            // Shown only when both dates are present, e.g. "A" and "B" become "A-B"; otherwise the
            // previous text remains.
            String s = bean.START_DATE + "-" + bean.END_DATE;
            tvOpenTime.setText(s);
        }
    }
}
