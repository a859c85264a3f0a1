/*
 * Shows hot merchants from the inherited item list as a name plus a logo. Every logo load applies
 * one shared RequestOptions, so a load in progress, a missing path and a failed load all show the
 * same default merchant icon.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.PathManager;
import app.widget.adapter.SimpleListAdapter;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.view.R;
import com.bumptech.glide.request.RequestOptions;

public class HotMerchantAdapter extends SimpleListAdapter {
    /**
     * Built once per adapter and reused for the Glide request of every row.
     */
    private RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.psbc_view_merchant_defaule_icon).fallback(R.drawable.psbc_view_merchant_defaule_icon).error(R.drawable.psbc_view_merchant_defaule_icon);


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HotMerchantHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.psbc_view_item_hot_city_listview, null);
            holder = new HotMerchantHolder();
            holder.name = view.findViewById(R.id.tv_name);
            holder.icon = view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else {
            holder = (HotMerchantHolder) view.getTag();
        }
        PreMerBean t = (PreMerBean) getItem(position);
        // Binding happens only when both the bean and its merchant name are present; otherwise the
        // view is returned unchanged.
        if (t != null && t.getMERCH_NAME() != null) {
            holder.name.setText(t.getMERCH_NAME());
            GlideProvider.withContext(parent.getContext())
                    .load(PathManager.resolveDataPath(t.getLOGO_IMG_PATH()))
                    .apply(requestOptions)
                    .into(holder.icon);
        }
        return view;
    }

    private static class HotMerchantHolder {
        public TextView name;
        public ImageView icon;
    }
}
