/*
 * Lists merchant names as single-line, centred text rows created in code. Each row is a bare
 * TextView, which is also the only view the holder keeps. Items come from the inherited list and
 * are read as PreMerBean.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppUtils;
import app.widget.adapter.SimpleListAdapter;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.view.R;

/**
 * 商户列表适配器
 */
public class MerchantNameAdapter extends SimpleListAdapter {

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MerchantNameHolder holder;
        if (view == null) {
            holder = new MerchantNameHolder();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView textView = new TextView(parent.getContext());
            view = textView;
            textView.setLayoutParams(layoutParams);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextColor(AppUtils.getColorCompat(android.R.color.black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_14sp));
            // The vertical padding is four times the horizontal: with this 3dp unit, that is 3dp
            // left and right and 12dp top and bottom.
            int px = AppUtils.getDimensionPixels(R.dimen.basic_3dp);
            textView.setPadding(px, px * 4, px, px * 4);

            // The ripple goes on the TextView itself because it is the whole row.
            AppUtils.setRippleBackground(view);
            holder.label = textView;
            view.setTag(holder);
        } else {
            holder = (MerchantNameHolder) view.getTag();
        }

        PreMerBean bean = (PreMerBean) getItem(position);
        holder.label.setText(bean.getMERCH_NAME());

        return view;
    }

    private static class MerchantNameHolder {
        public TextView label;
    }

}
