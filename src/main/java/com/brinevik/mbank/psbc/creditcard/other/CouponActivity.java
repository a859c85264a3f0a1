/*
 * Builds the merchant and coupon screen entirely in onCreate. The screen has a back button, a
 * title, shortcuts to the city chooser and merchant search, a banner carousel loaded from the
 * repository, and a two-page ViewPager2 switched by two radio buttons. The radio buttons set the
 * page on tap, and a page-change callback sets their checked state, so tapping and swiping keep
 * them in agreement. The base-class layout and init hooks return 0 or do nothing here.
 */
package com.brinevik.mbank.psbc.creditcard.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersVo;
import com.brinevik.mbank.psbc.creditcard.data.request.CreditCardRepository;
import com.brinevik.mbank.psbc.creditcard.map.ChooseCityActivity;
import com.brinevik.mbank.psbc.view.adapter.coupon.CouponBannerAdapter;
import com.brinevik.mbank.psbc.view.adapter.coupon.CouponPagerAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.widget.IndicatorViewPager2;

import app.util.AppUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends PSBCActivity {
    private ArrayList<DynamicBannersVo> banners;
    private CouponBannerAdapter bannerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_activity_coupon);
        View ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(view -> onBackPressed());
        AppUtils.setRippleBackground(ivLeft);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.psbc_app_main_tab_more_text);
        // 定位
        findViewById(R.id.iv_location).setOnClickListener(view -> startActivity(new Intent(this, ChooseCityActivity.class)));
        // 搜索
        findViewById(R.id.iv_search).setOnClickListener(view -> startActivity(new Intent(activity, MerchantSearchActivity.class)));
        ViewPager2 viewPager = findViewById(R.id.vp2);
        // 商家轮播图
        IndicatorViewPager2 ivp2 = findViewById(R.id.ivp2_banner);
        banners = new ArrayList<>();
        bannerAdapter = new CouponBannerAdapter(banners);
        // Each emission of banners for trans code 02 replaces the list contents before the list is
        // handed to the indicator pager. Errors are swallowed, so a failed load never gives the
        // carousel any data.
        Disposable banner = CreditCardRepository.getInstance().getBannersByTransCode("02")
                .subscribe(data -> {
                    banners.clear();
                    banners.addAll(data);
                    ivp2.setData(bannerAdapter, banners);
                }, e -> {
                });
        // Registered with the inherited compositeDisposable, so it is grouped with the activity's
        // other subscriptions.
        compositeDisposable.add(banner);
        // The pager data is just the two page positions, 0 for merchant info and 1 for coupons,
        // matching the radio button targets.
        List<Integer> data = new ArrayList<>();
        data.add(0);
        data.add(1);
        viewPager.setAdapter(new CouponPagerAdapter(data));

        // 商家信息
        RadioButton rbMerchantInfo = findViewById(R.id.rb_merchant_info);
        rbMerchantInfo.setOnClickListener(view -> viewPager.setCurrentItem(0));

        // 优惠活动
        RadioButton rbCoupon = findViewById(R.id.rb_coupon);
        rbCoupon.setOnClickListener(view -> viewPager.setCurrentItem(1));

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Any position other than 0 is treated as the coupon page.
                if (position == 0) {
                    rbMerchantInfo.setChecked(true);
                    rbCoupon.setChecked(false);
                } else {
                    rbMerchantInfo.setChecked(false);
                    rbCoupon.setChecked(true);
                }
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }
}
