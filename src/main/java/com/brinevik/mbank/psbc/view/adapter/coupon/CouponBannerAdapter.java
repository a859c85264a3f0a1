/*
 * Feeds an infinite banner pager with image views that load each banner's picture and, when
 * tapped, open a screen chosen from the banner's click URL. The URL prefix picks the route. Web
 * addresses go to a third-party web view. Native addresses are split into query values and open a
 * merchant, coupon or special-merchant screen. Page addresses are resolved against the base path
 * and open the in-app web view. A banner whose URL matches no route, or whose native parameters
 * are too few, does nothing on tap.
 */
package com.brinevik.mbank.psbc.view.adapter.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.widget.IndicatorViewPager2;

import app.net.PathManager;

import java.util.List;

public class CouponBannerAdapter extends IndicatorViewPager2.InfiniteAdapter<DynamicBannersVo> {
    
    public CouponBannerAdapter( List<DynamicBannersVo> list) {
        super(list);
    }
    
    
  
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every item gets the same view type, a new full-size banner image view wrapped in the
        // shared view holder.
        return new PSBCViewHolder<>(new CouponBannerView(parent.getContext()));
    }
    public static class CouponBannerView extends AppCompatImageView implements DataView<DynamicBannersVo> {
        /**
         * Last banner bound by setData; it is null until then, and taps do nothing while it is
         * null.
         */
        private DynamicBannersVo bannerAdvVo;
         
        public CouponBannerView(Context context) {
            super(context);
            initView(context);
        }
        
        public CouponBannerView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }
         
        public void initView(Context ctx) {
            // Fills the pager page and stretches the picture to it regardless of its aspect ratio.
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.setScaleType(ScaleType.FIT_XY);
            this.setOnClickListener(v -> {
                if(bannerAdvVo!=null && !TextUtils.isEmpty(bannerAdvVo.getADV_CLICK_URL())){
                    String nativeUrl=bannerAdvVo.getADV_CLICK_URL();
                    Intent intent = null;
                if (!TextUtils.isEmpty(nativeUrl)) {
                    // Any URL beginning with "http" takes this branch, https addresses included.
                    if(nativeUrl.startsWith("http") || nativeUrl.startsWith("https")){
                        intent = new Intent().setClassName(ctx, "com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("noProgress", true);
                        // showTitle is false when the URL contains either store host or the text
                        // showTitle=true, and true otherwise.
                        bundle.putBoolean("showTitle",nativeUrl.contains("shop.store.example") || nativeUrl.contains("m.beta.store.example") || nativeUrl.contains("showTitle=true") ? false : true);
                        bundle.putString("URL", nativeUrl);
                        intent.putExtras(bundle);
                    }else if(nativeUrl.startsWith("native")){
                        if (nativeUrl.contains("productDetial")) {
                            // Splitting on '=' or '&' puts values at odd indexes, so
                            // "native:productDetial?MERCH_ID=12&ACCESS_MODE=1" gives
                            // ["native:productDetial?MERCH_ID", "12", "ACCESS_MODE", "1"], making
                            // params[1] the merchant id and params[3] the access mode; fewer than
                            // four pieces ends the tap.
                            String[] params = nativeUrl.split("=|&");
                            if (params.length < 4) return;
                            String MERCH_ID = params[1];
                            String ACCESS_MODE = params[3];
                            PreMerBean merchantDetail = new PreMerBean();
                            merchantDetail.setMERCH_ID(MERCH_ID);
                            merchantDetail.setACCESS_MODE(ACCESS_MODE);
                            intent = new Intent().setClassName(ctx, "com.brinevik.mbank.psbc.creditcard.other.MerchantInfoActivity");
                            // Only this route marks the merchant screen as opened from the
                            // special-merchant path.
                            intent.putExtra("FROM_SPECIAMERCHANT", true);
                            intent.putExtra("merchant",merchantDetail);
                        } else if (nativeUrl.contains("couponDetial")) {
                            String[] params = nativeUrl.split("=|&");
                            if (params.length < 4) return;
                            String MCI_ID = params[1];
                            String ACCESS_MODE = params[3];
                            CouponVo couponDetail = new CouponVo();
                            couponDetail.setMCI_ID(MCI_ID);
                            couponDetail.setACCESS_MODE(ACCESS_MODE);
                            intent = new Intent().setClassName(ctx, "com.brinevik.mbank.psbc.creditcard.other.CouponInfoActivity");
                            intent.putExtra("coupon", couponDetail);
                        } else if (nativeUrl.contains("mcc.productList")) {
                            // Casts the context to Activity, so this view must live inside one; a
                            // tap while the special-merchant screen is already the host does
                            // nothing.
                            if ("com.brinevik.mbank.psbc.creditcard.other.SpecialMerchantActivity".equals((((Activity) ctx).getClass().getName()))){
                                return;
                            }
                            intent = new Intent().setClassName(ctx, "com.brinevik.mbank.psbc.creditcard.other.SpecialMerchantActivity");
                        } else {
                            String[] params = nativeUrl.split("=|&");
                            if (params.length < 4) return;
                            String MERCH_ID = params[1];
                            String ACCESS_MODE = params[3];
                            PreMerBean merchantDetail = new PreMerBean();
                            merchantDetail.setMERCH_ID(MERCH_ID);
                            merchantDetail.setACCESS_MODE(ACCESS_MODE);
                            intent = new Intent().setClassName(ctx, "com.brinevik.mbank.psbc.creditcard.other.MerchantInfoActivity");
                            intent.putExtra("merchant",merchantDetail);
                        }
                    }else if(nativeUrl.startsWith("page")){
                        // A page address is resolved through PathManager before it is handed to
                        // the in-app web view.
                        String url = PathManager.resolveBasePath(nativeUrl);
                        intent = (new Intent()).setClassName(ctx, "com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity");
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", url);
                        intent.putExtras(bundle);
                    }
                    // intent stays null for prefixes outside the three routes, and then nothing
                    // starts.
                    if (intent != null)
                        ctx.startActivity(intent);
                }
                }
         
            });
        }
        @Override
        public void setData(DynamicBannersVo data) {
            // Keeps the banner for the click handler, then loads its image at immediate priority
            // with the placeholder color shown until the image arrives.
            this.bannerAdvVo=data;
            GlideProvider.withView(this)
                .applyDefaultOptions(new RequestOptions().priority(Priority.IMMEDIATE))
                .load(PathManager.resolveDataPath(data.getADV_PATH()))
                .placeholder(R.color.basic_placeholder_color)
                .into(this);

        }
        
    }
}
