/*
 * Hosts two paged lists behind one adapter: position 0 is a merchant list and every other position
 * is a coupon list. Each page is a RefreshAndLoadMoreView that builds its row adapter and fetches
 * pages from CreditCardRepository. Both page types reload when a ChooseCityEvent arrives on the
 * main thread. Each page drops its EventBus subscription on detach after remembering the stored
 * city. On reattach it subscribes again and reloads if the stored city has changed in the
 * meantime.
 */
package com.brinevik.mbank.psbc.view.adapter.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.CreditCardRepository;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCViewHolder;
import com.brinevik.mbank.psbc.view.widget.RefreshAndLoadMoreView;

import app.util.AppUtils;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Items are integers; their values are never read here, only their positions.
 */
public class CouponPagerAdapter extends PSBCAdapter<Integer> {
    public CouponPagerAdapter(List<Integer> list) {
        super(list);
    }

    @NonNull
    @Override
    public PSBCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {

            return new PSBCViewHolder<>(new MerPagerView(parent.getContext()));
        }

        return new PSBCViewHolder<>(new CouponPagerView(parent.getContext()));
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so position 0 gets a MerPagerView and every other
        // position a CouponPagerView, and the two page types are never recycled into one another.
        return position;
    }

    public static class CouponPagerView extends
        RefreshAndLoadMoreView<CouponVo, Integer> {
        /**
         * Stored city saved at the last detach, compared against the current one on reattach.
         */
        private String detachedCity;

        public CouponPagerView(@NonNull Context context) {
            this(context, null);
        }

        public CouponPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            // The refresh spinner uses the app accent color.
            setColorSchemeColors(AppUtils.getColorCompat(R.color.basic_colorAccent));
        }

        @Override
        public PSBCAdapter<CouponVo> createAdapter(List<CouponVo> list) {
            return new CouponInfoAdapter(list);
        }

        @Override
        public Observable<List<CouponVo>> getData(int param) {
            // Passes param straight to the repository's coupon list request.
            return CreditCardRepository.getInstance().getCouponList(param);
        }
        @Override
        public void initView(Context ctx) {
            // Registers before super.initView; the guard is needed because onAttachedToWindow
            // registers too, and EventBus rejects a second registration of the same subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);

            }
            super.initView(ctx);

        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registration happens here only when the view is not already subscribed, such as
            // after a detach, and only then is the stored city compared with the one saved at
            // detach.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
                // A city chosen while the page was detached reloads it, as the city event would.
                if (!TextUtils.equals(detachedCity, SecurePrefs.getSecureString("SP_SELECED_CITY"))) {
                    getDataList(true);
                }
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Saves the stored city before unsubscribing, because a city change while detached no
            // longer reaches onEvent.
            detachedCity = SecurePrefs.getSecureString("SP_SELECED_CITY");
            EventBus.getDefault().unregister(this);
            super.onDetachedFromWindow();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ChooseCityEvent messageEvent) {
            // Reloads through the base view's getDataList with true, the same call the reattach
            // check makes.
            getDataList(true);
        }

    }

    /**
     * Same lifecycle and city handling as CouponPagerView, but for merchants: rows come from
     * CouponMerAdapter and pages from the repository's merchant list.
     */
    public static class MerPagerView extends
        RefreshAndLoadMoreView<PreMerBean, Integer> {
        private String detachedCity;

        public MerPagerView(@NonNull Context context) {
            this(context, null);
        }

        public MerPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            setColorSchemeColors(AppUtils.getColorCompat(R.color.basic_colorAccent));
        }

        @Override
        public PSBCAdapter<PreMerBean> createAdapter(List<PreMerBean> list) {
            return new CouponMerAdapter(list);
        }

        @Override
        public Observable<List<PreMerBean>> getData(int param) {
            return CreditCardRepository.getInstance().getMerchantList(param);
        }
        @Override
        public void initView(Context ctx) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);

            }
            super.initView(ctx);

        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
                // A city chosen while the page was detached reloads it, as the city event would.
                if (!TextUtils.equals(detachedCity, SecurePrefs.getSecureString("SP_SELECED_CITY"))) {
                    getDataList(true);
                }
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Follows the same snapshot-then-unsubscribe order as the coupon page.
            detachedCity = SecurePrefs.getSecureString("SP_SELECED_CITY");
            EventBus.getDefault().unregister(this);
            super.onDetachedFromWindow();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ChooseCityEvent messageEvent) {
            getDataList(true);
        }

    }


}
