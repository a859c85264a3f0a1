/*
 * Lists coupons as rows showing image, name, validity period, price, original price, sold count
 * and distance; tapping a row opens the coupon detail screen with that coupon and its distance.
 * Each row is a CouponInfoView that inflates its layout once. setData refills the row for each
 * bound coupon and records the coupon the click handler sends.
 */
package com.brinevik.mbank.psbc.view.adapter.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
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
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponVo;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.net.PathManager;

import java.text.DecimalFormat;
import java.util.List;

public class CouponInfoAdapter extends PSBCAdapter<CouponVo> {
    public CouponInfoAdapter(List<CouponVo> list) {
        super(list);
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every item uses one view type, with a new CouponInfoView for each created holder.
        return new PSBCViewHolder<>(new CouponInfoView(parent.getContext()));
    }

    public static class CouponInfoView extends RelativeLayout implements DataView<CouponVo> {

        private ImageView ivMer;
        private TextView tvMerchantName;
        private TextView tvMerchantDesc;
        private TextView tvMerchantPrice;
        private TextView tvMerchantOriginalPrice;
        private TextView tvMerchantDistance;
        private TextView tvUsedCount;
        /**
         * Coupon last bound; taps made before the first setData are ignored.
         */
        private CouponVo couponVo;

        public CouponInfoView(Context context) {
            super(context);
            initView(context);
        }

        public CouponInfoView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public CouponInfoView(Context context, @Nullable AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initView(context);
        }

        public void initView(Context ctx) {
            // Attaches the layout to this RelativeLayout, so the lookups that follow search the
            // inflated children.
            LayoutInflater.from(ctx).inflate(R.layout.psbc_view_pre_go_mer_item, this, true);
            ivMer = findViewById(R.id.mer_iv);
            tvMerchantName = findViewById(R.id.merchant_name_tv);
            tvMerchantDesc = findViewById(R.id.merchant_desc_tv);
            tvMerchantPrice = findViewById(R.id.merchant_price_tv);
            tvMerchantOriginalPrice = findViewById(R.id.merchant_original_price_tv);
            tvMerchantDistance = findViewById(R.id.merchant_distance_tv);
            tvUsedCount = findViewById(R.id.tv_used_count);
            this.setOnClickListener(v -> {
                if (couponVo == null) return;
                // Passes the distance as its own extra, besides the coupon object.
                ctx.startActivity(new Intent().setClassName(ctx, "com.brinevik.mbank.psbc.creditcard.other.CouponInfoActivity")
                    .putExtra("coupon", couponVo)
                    .putExtra("DISTANCE", couponVo.getDISTANCE()));
            });

        }

        @Override
        public void setData(CouponVo data) {
            this.couponVo = data;
            GlideProvider.withView(ivMer).load(PathManager.resolveDataPath(data.getCPN_SMALL_IMG_PATH())).into(ivMer);
            tvMerchantName.setText(data.getCPN_NAME());
            // Shows the validity period as "有效期：start 至 end", built from the two activity dates as
            // given.
            tvMerchantDesc.setText("有效期：" + data.getACT_START_DATE() + " 至 " + data.getACT_END_DATE());
            tvMerchantPrice.setText("￥" + data.getDISC_AMT());
            // An empty sold count clears the text, so a reused row does not show an old count.
            if (!TextUtils.isEmpty(data.getBOUGHT_COUNT())) {
                tvUsedCount.setText("已售 " + data.getBOUGHT_COUNT());
            } else {
                tvUsedCount.setText("");
            }
            // A missing original amount hides the struck-through price; otherwise the price shows
            // with a yuan sign.
            if (data.getCPN_AMT() == null || "".equals(data.getCPN_AMT())) {
                tvMerchantOriginalPrice.setVisibility(View.GONE);
            } else {
                tvMerchantOriginalPrice.setVisibility(View.VISIBLE);
                tvMerchantOriginalPrice.setText("￥" + data.getCPN_AMT());
                // setFlags replaces every paint flag with the strike-through flag alone, so
                // anti-aliasing has to be turned back on after it.
                tvMerchantOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvMerchantOriginalPrice.getPaint().setAntiAlias(true);//抗锯齿
            }

            // DISTANCE is in metres and must be numeric when present. Examples: "2345" shows
            // "2.3km", "1000" shows "1000.0m" because the test is strictly greater, and "0" or no
            // value leaves the text empty.
            tvMerchantDistance.setText("");
            // A non-numeric DISTANCE makes parseDouble throw NumberFormatException; visibility is
            // only ever set to VISIBLE here and is never hidden.
            if (!TextUtils.isEmpty(data.getDISTANCE())) {

                double distance = Double.parseDouble(data.getDISTANCE());
                if (distance != 0) {
                    String distance1;
                    if (distance > 1000) {
                        // The "#.0" pattern keeps one decimal, so 1500 gives "1.5km" and 12000
                        // gives "12.0km".
                        distance1 = new DecimalFormat("#.0").format(distance / 1000) + "km";
                    } else {
                        // A double's own string form always carries a decimal, so 850 shows
                        // "850.0m".
                        distance1 = distance + "m";
                    }
                    tvMerchantDistance.setText(distance1);
                    tvMerchantDistance.setVisibility(VISIBLE);
                }
            }
        }
    }
}
