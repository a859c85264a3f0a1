/*
 * Feeds a looping banner of DynamicBannersVo images. With two or more banners it reports
 * Integer.MAX_VALUE rows, and getItem maps each position back into the list by remainder. Each
 * bind loads the banner image with Glide and sets a click listener. That listener drops taps
 * within one second of the previous one, then routes the banner's click URL by its prefix to a
 * third-party web page, a merchant or coupon detail screen, the special merchant list, or a web
 * page under the base path.
 */
package com.brinevik.mbank.psbc.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.net.PathManager;
import app.util.LogUtil;
import app.widget.adapter.SimpleListAdapter;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.view.R;

@Deprecated
public class BannerAdapter extends SimpleListAdapter {

    private long lastClickTime = 0;
    private long clickTime = 0;

    public BannerAdapter(Activity activity) {
        // The context field comes from SimpleListAdapter; the click handler below casts it to
        // Activity and starts activities from it.
        this.context = activity;
    }

    @Override
    public int getCount() {
        // With zero or one banner the real size is returned, so a single banner is not repeated;
        // with two or more, getItem wraps every position.
        if (items.size() <= 1) {
            return items.size();
        } else {
            return Integer.MAX_VALUE;//将BANNER最大值设为无限大
        }
    }

    @Override
    public Object getItem(int position) {
        // For three banners, position 7 gives index 7 % 3 = 1; getCount keeps an empty list from
        // ever reaching this division.
        return items.get(position % items.size());//模拟无限大和最大值的效果
    }

    @Override
    public long getItemId(int position) {
        // The id is the unwrapped position, so one banner has a different id at each position it
        // appears.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.psbc_view_image_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = view.findViewById(R.id.imgViewAd);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Items must be DynamicBannersVo or the cast throws; a null item shows the default icon,
        // and its clicks do nothing.
        final DynamicBannersVo bannersVo = (DynamicBannersVo) getItem(i);
        if (bannersVo == null) {
            viewHolder.imageView.setImageResource(R.drawable.psbc_view_default_icon);
        } else {
            GlideProvider.withContext(viewGroup.getContext()).load(PathManager.resolveDataPath(bannersVo.getADV_PATH())).into(viewHolder.imageView);
        }
        // A new listener is set on every bind, so a reused view always acts on the banner of its
        // current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickTime and lastClickTime are fields shared by all banners, and a dropped tap
                // still moves the window: taps at 0, 600 and 1200 ms run only the first, since
                // each later gap is 600 ms.
                clickTime = System.currentTimeMillis();
                if ((clickTime - lastClickTime) < 1000L) { // 快速点击
                    lastClickTime = clickTime;
                    return;
                }
                lastClickTime = clickTime;
                LogUtil.logDebug("Main", "position = " + i);
                if (bannersVo == null || TextUtils.isEmpty(bannersVo.getADV_CLICK_URL())) {
                    return;
                }

                if (bannersVo != null && !TextUtils.isEmpty(bannersVo.getADV_CLICK_URL())) {
                    String url = bannersVo.getADV_CLICK_URL();
                    if (!TextUtils.isEmpty(url)) {
                        // Routing is by prefix: "http" also covers "https" and opens the
                        // third-party web page activity, "native" opens an in-app screen, "page"
                        // opens a base-path web page, and any other URL does nothing.
                        if (url.startsWith("http") || url.startsWith("https")) {
                            Intent intent = new Intent().setClassName(context, "com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("noProgress", true);
                            // 根据URL判断网页是否显示标题
                            boolean showTitle = true;
                            // The title stays shown unless the URL contains either of the two host
                            // names or the text showTitle=true.
                            if (url.contains("shop.bank.example")) {
                                showTitle = false;
                            } else if (url.contains("m.beta.mall.example")) {
                                showTitle = false;
                            } else if (url.contains("showTitle=true")) {
                                showTitle = false;
                            }
                            bundle.putBoolean("showTitle", showTitle);
                            bundle.putString("URL", url);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else if (url.startsWith("native")) {
                            String mchId;
                            String accessMode = "";
                            Intent intent;
                            if (url.contains("productDetial")) {
                                // 依次取出链接中第一、二个参数的值
                                String[] strings = url.split("=|&");
                                if (strings.length < 4) {
                                    return;
                                }
                                mchId = strings[1];
                                accessMode = strings[3];
                                PreMerBean item = new PreMerBean();
                                item.setMERCH_ID(mchId);
                                item.setACCESS_MODE(accessMode);
                                intent = new Intent().setClassName(context, "com.brinevik.mbank.psbc.creditcard.other.MerchantInfoActivity");
                                // Only this product branch flags the intent with
                                // FROM_SPECIAMERCHANT; the fallback branch below opens the same
                                // screen without it.
                                intent.putExtra("FROM_SPECIAMERCHANT", true);
                                intent.putExtra("merchant", item);
                            } else if (url.contains("couponDetial")) {
                                String[] strings = url.split("=|&");
                                if (strings.length < 4) {
                                    return;
                                }
                                mchId = strings[1];
                                accessMode = strings[3];
                                CouponVo item = new CouponVo();
                                item.setMCI_ID(mchId);
                                item.setACCESS_MODE(accessMode);
                                intent = new Intent().setClassName(context, "com.brinevik.mbank.psbc.creditcard.other.CouponInfoActivity");
                                intent.putExtra("coupon", item);
                            } else if (url.contains("mcc.productList")) {
                                // When the current Activity is already SpecialMerchantActivity,
                                // tapping does not start another copy of it.
                                if (((Activity) context).getClass().getName().equals("com.brinevik.mbank.psbc.creditcard.other.SpecialMerchantActivity")) {
                                    return;
                                }
                                intent = new Intent().setClassName(context, "com.brinevik.mbank.psbc.creditcard.other.SpecialMerchantActivity");
                            } else {
                                // Any other native URL is read the same way as productDetial and
                                // opens the merchant screen.
                                String[] strings = url.split("=|&");
                                if (strings.length < 4) {
                                    return;
                                }
                                mchId = strings[1];
                                accessMode = strings[3];
                                PreMerBean item = new PreMerBean();
                                item.setMERCH_ID(mchId);
                                item.setACCESS_MODE(accessMode);
                                intent = new Intent().setClassName(context, "com.brinevik.mbank.psbc.creditcard.other.MerchantInfoActivity");
                                intent.putExtra("merchant", item);
                            }
                            context.startActivity(intent);
                        } else if (url.startsWith("page")) {
                            // Page URLs go through PathManager.resolveBasePath before
                            // WebViewActivity receives them.
                            url = PathManager.resolveBasePath(url);
                            Intent intent = new Intent().setClassName(context, "com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity");
                            Bundle bundle = new Bundle();
                            bundle.putString("URL", url);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Held in the row's tag so a reused view skips findViewById.
     */
    public static class ViewHolder {
        public ImageView imageView;
    }
}
