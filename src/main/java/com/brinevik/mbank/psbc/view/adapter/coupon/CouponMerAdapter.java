/*
 * Lists merchants as rows with logo, name, brief info, sale class name and distance; tapping a row
 * opens the merchant detail screen with the merchant and its distance. Each row is a CouponMerView
 * whose setData refills the views and keeps the merchant for the click handler.
 */
package com.brinevik.mbank.psbc.view.adapter.coupon;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.net.PathManager;

import java.text.DecimalFormat;
import java.util.List;

public class CouponMerAdapter extends PSBCAdapter<PreMerBean> {
    public CouponMerAdapter(List<PreMerBean> list) {
        super(list);
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One view type serves all items, each holder wrapping a new CouponMerView.
        return new PSBCViewHolder<>(new CouponMerView(parent.getContext()));
    }

    public static class CouponMerView extends RelativeLayout implements DataView<PreMerBean> {

        private ImageView ivMer;
        private TextView tvMerchantName;
        private TextView tvMerchantDesc;
        private TextView tvMerchantPrice;
        private TextView tvMerchantOriginalPrice;
        private TextView tvMerchantDistance;
        /**
         * Merchant last bound; it is null before setData, and taps are ignored until then.
         */
        private PreMerBean preMerBean;

        public CouponMerView(Context context) {
            super(context);
            initView(context);
        }

        public CouponMerView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public CouponMerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initView(context);
        }

        public void initView(Context ctx) {
            // Uses a layout with no sold-count view, so one view fewer is looked up than in the
            // coupon row.
            LayoutInflater.from(ctx).inflate(R.layout.psbc_view_pre_go_mer_item1, this, true);
            ivMer = findViewById(R.id.mer_iv);
            tvMerchantName = findViewById(R.id.merchant_name_tv);
            tvMerchantDesc = findViewById(R.id.merchant_desc_tv);
            tvMerchantPrice = findViewById(R.id.merchant_price_tv);
            tvMerchantOriginalPrice = findViewById(R.id.merchant_original_price_tv);
            tvMerchantDistance = findViewById(R.id.merchant_distance_tv);

            this.setOnClickListener(v -> {
                if (preMerBean == null) return;
                // Sends the merchant plus its distance as a separate extra.
                ctx.startActivity(new Intent().setClassName(ctx,"com.brinevik.mbank.psbc.creditcard.other.MerchantInfoActivity")
                        .putExtra("merchant", preMerBean)
                        .putExtra("DISTANCE",preMerBean.getDISTANCE()));
            });

        }
        @Override
        public void setData(PreMerBean data) {
            this.preMerBean = data;
            GlideProvider.withView(ivMer).load(PathManager.resolveDataPath(data.getLOGO_IMG_PATH())).into(ivMer);
            tvMerchantName.setText(data.getMERCH_NAME());
            tvMerchantDesc.setText(data.getMERCH_BRIEF_INFO());
            // The price slot shows the sale class name, not an amount.
            tvMerchantPrice.setText(data.getSALE_CLASS_NAME());
            // Merchants have no original price, so the struck-through slot is hidden for every
            // row.
            tvMerchantOriginalPrice.setVisibility(View.GONE);
            // DISTANCE is a numeric string here; null or empty values are treated as zero.
            String rawDistance = data.getDISTANCE();
            // Because of trim, whitespace-only text also counts as zero, but any other non-numeric
            // text makes parseDouble throw NumberFormatException.
            double distance = (rawDistance == null || rawDistance.trim().isEmpty())
                    ? 0 : Double.parseDouble(rawDistance);
            if (distance != 0) {
                String distance1;
                // Example: 1500 shows "1.5km" and 999 shows "999.0m". A distance of zero clears
                // the text.
                if (distance > 1000) {
                    // The "#.0" pattern keeps one decimal, so 23456 gives 23.456, which shows as
                    // "23.5km".
                    distance1 = new DecimalFormat("#.0").format(distance / 1000) + "km";
                } else {
                    distance1 = distance + "m";
                }
                tvMerchantDistance.setText(distance1);
            } else {
                // The text is cleared rather than left as is, so a reused row never shows the
                // previous merchant's distance; visibility stays as the layout set it.
                tvMerchantDistance.setText("");
            }
        }
    }
}
