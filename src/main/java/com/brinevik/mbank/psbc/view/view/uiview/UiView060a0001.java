/*
 * Shows up to three points products side by side in equal-width inflated cards, each with an
 * image, a half-width name and a price line styled in two parts. Like UiView06050002, it listens
 * on the default EventBus for RefreshEvent type 1, fetches from LayoutDataRepository's
 * jifenSource, caches the result in its own static jifenBeans and renders it with setItem. setData
 * uses the cache or issues the same request. Here a card whose data throws while being filled is
 * reset to the default state.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.JiFenCenterListVo.JifenVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.RefreshEvent;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.net.PathManager;
import app.util.AppUtils;
import app.util.StringUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 积分中心商品展示，最多三项
 */
public class UiView060a0001 extends LinearLayout implements DataView<SubModulesBean> {

    /**
     * The three cards in left-to-right order, built in initView; setItem fills views[i] from list
     * index i.
     */
    private View[] views;
    /**
     * Static cache shared by all instances of this class, separate from the cache in
     * UiView06050002.
     */
    public static List<JifenVo> jifenBeans;
    private Disposable requestScoreActsDisposable;

    public UiView060a0001(Context context) {
        super(context);
        initView(context);
    }

    public UiView060a0001(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Cards past the list's end are cleared first, then up to three entries fill their cards; a
     * two-entry list fills cards 0 and 1 and clears card 2.
     */
    private void setItem(List<JifenVo> asList) {
        if (asList == null || asList.size() == 0) {
            clearSlot(views[0]);
            clearSlot(views[1]);
            clearSlot(views[2]);
        } else {
            if (asList.size() == 1) {
                clearSlot(views[1]);
                clearSlot(views[2]);
            } else if (asList.size() == 2) {
                clearSlot(views[2]);
            }
            int size = Math.min(asList.size(), views.length);
            for (int i = 0; i < size; i++) {
                try {
                    JifenVo jifenVo = asList.get(i);
                    TextView tvProductTitle = views[i].findViewById(R.id.tv_item_product_name);
                    TextView tvProductCash = views[i].findViewById(R.id.tv_product_item_num);
                    ImageView imageView = views[i].findViewById(R.id.iv_item_product);

                    // An isError of "1" hides both texts, shows the default image and clears the
                    // slot's click listener.
                    if (!TextUtils.isEmpty(jifenVo.getIsError()) && "1".equals(jifenVo.getIsError())) {
                        clearSlot(views[i]);
                    } else {
                        tvProductTitle.setVisibility(View.VISIBLE);
                        tvProductCash.setVisibility(View.VISIBLE);
                        // Removes the default drawable set by clearSlot, so it does not show while
                        // Glide loads the product picture.
                        imageView.setImageResource(0);

                        // The name is passed through StringUtils.toHalfWidth before display.
                        tvProductTitle.setText(StringUtils.toHalfWidth(jifenVo.getListingName()));
                        String sub;
                        // The form "￥cash+points" is used only when cash parses above zero and
                        // points is non-empty; otherwise only points show. A cash text that
                        // Float.parseFloat rejects throws, and the catch below clears the card.
                        if (!TextUtils.isEmpty(jifenVo.getPSBC_ITEM_CASH()) && Float.parseFloat(jifenVo.getPSBC_ITEM_CASH()) > 0 && !TextUtils.isEmpty(jifenVo.getPSBC_ITEM_POINT())) {
                            sub = "￥" + jifenVo.getPSBC_ITEM_CASH() + "+" + jifenVo.getPSBC_ITEM_POINT();
                        } else {
                            sub = jifenVo.getPSBC_ITEM_POINT();
                        }
                        // With cash "10" and points "500" this gives "￥10+500 积分", of length 10.
                        sub = sub + " 积分";

                        // 前半段为价格，最后两个字为单位
                        SpannableStringBuilder style = new SpannableStringBuilder(sub);
                        ForegroundColorSpan moneyColorSpan = new ForegroundColorSpan(AppUtils.getColorCompat(R.color.basic_colorAccent));
                        ForegroundColorSpan jifenColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
                        AbsoluteSizeSpan absoluteSizeSpanMoney = new AbsoluteSizeSpan(AppUtils.getDimensionPixels(R.dimen.basic_11sp));
                        AbsoluteSizeSpan absoluteSizeSpanJifen = new AbsoluteSizeSpan(AppUtils.getDimensionPixels(R.dimen.basic_12sp));
                        // The last two characters are the unit. For "￥10+500 积分", the accent color
                        // and 11sp size cover 0 to 8, including the space, and the second color
                        // and 12sp size cover 8 to 10.
                        style.setSpan(moneyColorSpan, 0, sub.length() - 2, 33);
                        style.setSpan(jifenColorSpan, sub.length() - 2, sub.length(), 33);
                        style.setSpan(absoluteSizeSpanMoney, 0, sub.length() - 2, 33);
                        style.setSpan(absoluteSizeSpanJifen, sub.length() - 2, sub.length(), 33);

                        tvProductCash.setText(style);

                        GlideProvider.withView(this)
                                .load(PathManager.resolveDataPath(jifenVo.getImgUrl()))
                                .into(imageView);
                        // Opens the listing URL through RedirectIntents when it is not empty; each
                        // render replaces this listener, and clearSlot removes it.
                        views[i].setOnClickListener(view -> {
                            if (!TextUtils.isEmpty(jifenVo.getListingUrl())) {
                                Intent intent = RedirectIntents.buildThirdPageIntent(getContext(),
                                        jifenVo.getListingUrl(),
                                        false);
                                getContext().startActivity(intent);
                            }
                        });
                    }
                } catch (
                        Exception ignored) {
                    // Any failure while filling a card resets it to the default state, so a
                    // half-filled card is not left on screen.
                    clearSlot(views[i]);
                }
            }

        }
    }

    /**
     * In the default state both texts are gone, the default drawable is shown and there is no
     * click action; the normal path in setItem makes the texts visible again and clears the image.
     */
    private void clearSlot(View item) {
        item.findViewById(R.id.tv_item_product_name).setVisibility(View.GONE);
        item.findViewById(R.id.tv_product_item_num).setVisibility(View.GONE);
        ((ImageView) item.findViewById(R.id.iv_item_product)).setImageResource(R.drawable.psbc_view_item_default);
        item.setOnClickListener(null);
    }

    /**
     * Inflates the same inner layout three times with attachToRoot false, so each card can take
     * layout params before addView; the row is 150dp high with 14dp side padding.
     */
    public void initView(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_150dp));
        setLayoutParams(layoutParams);
        int padding = AppUtils.getDimensionPixels(R.dimen.basic_14dp);
        setPadding(padding, 0, padding, 0);
        setOrientation(LinearLayout.HORIZONTAL);
        int margin = AppUtils.getDimensionPixels(R.dimen.basic_4dp);

        // One params object is shared by all three cards. Width 0 with weight 1 gives each a third
        // of the width, and each card, including the last, has a 4dp right margin.
        LayoutParams layoutParams1 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.rightMargin = margin;
        layoutParams1.weight = 1;

        View root0 = LayoutInflater.from(context).inflate(R.layout.psbc_view_view_inner_060a0001, this, false);
        root0.setLayoutParams(layoutParams1);
        View root1 = LayoutInflater.from(context).inflate(R.layout.psbc_view_view_inner_060a0001, this, false);
        root1.setLayoutParams(layoutParams1);
        View root2 = LayoutInflater.from(context).inflate(R.layout.psbc_view_view_inner_060a0001, this, false);
        root2.setLayoutParams(layoutParams1);
        addView(root0);
        addView(root1);
        addView(root2);

        views = new View[]{root0, root1, root2};
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {

        // Only type 1 reloads; other refresh events are ignored.
        if (event.eventType != 1) {
            return;
        }
        // Disposing the previous request first means only the newest response reaches setItem.
        if (requestScoreActsDisposable != null) {
            requestScoreActsDisposable.dispose();
        }
        requestScoreActsDisposable = LayoutDataRepository.getInstance()
                .getRecommendProducts(LayoutDataRepository.jifenSource)
                .subscribe(jiFenVoJifenVos -> {
                    // Stores the list in the static cache, so later instances render it through
                    // setData without a request.
                    jifenBeans = jiFenVoJifenVos;
                    setItem(jifenBeans);
                    requestScoreActsDisposable.dispose();
                }, throwable -> {
                    requestScoreActsDisposable.dispose();
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView has already registered, and EventBus rejects a second registration, so the
        // check prevents that; after a detach this registers the view again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach so the bus stops delivering to a detached view.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {
        // A cached empty list is not null, so it renders three cleared cards without refetching;
        // only a null cache triggers the type-1 request.
        List<JifenVo> jifenBeanList = jifenBeans;
        if (jifenBeanList != null) {
            setItem(jifenBeanList);
        } else {
            RefreshEvent eventB = new RefreshEvent();
            eventB.eventType = 1;
            onEvent(eventB);
        }
    }
}
