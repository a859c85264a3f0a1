/*
 * Shows up to three recommended products in three fixed slots from an inflated layout, each with
 * image, name, amount and period, or a default image when a slot has no product. Data arrives
 * through an EventBus RefreshEvent of type 1. That event requests the list from
 * LayoutDataRepository's fenqiSource, stores it in the static jifenBeans and renders it with
 * setItem. setData reuses that cached list, or fires the same request when nothing is cached. The
 * view registers on the default EventBus when built and again when attached, and unregisters when
 * detached.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.JiFenCenterListVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.RefreshEvent;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.net.PathManager;
import app.util.AppUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 积分中心商品展示，最多三项
 */
public class UiView06050002 extends ConstraintLayout implements DataView<SubModulesBean> {

    /**
     * The three slot views in display order, built in initView; setItem fills layouts[i] from list
     * index i.
     */
    private View[] layouts;
    /**
     * Static, so one fetched list is shared by every instance; a newly built view renders it in
     * setData without a new request.
     */
    public static List<JiFenCenterListVo.JifenVo> jifenBeans;
    /**
     * The current request; it is disposed before a new one starts, so only the latest request
     * delivers its list.
     */
    private Disposable requestScoreActsDisposable;

    public UiView06050002(Context context) {
        super(context);
        initView(context);
    }

    public UiView06050002(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView06050002(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Slots past the list's end get the placeholder first, then entries fill their slots. An
     * exception while filling a slot is swallowed, and that slot keeps whatever it showed before.
     */
    private void setItem(List<JiFenCenterListVo.JifenVo> asList) {
        if (asList == null || asList.size() == 0) {
            showPlaceholder(layouts[0]);
            showPlaceholder(layouts[1]);
            showPlaceholder(layouts[2]);
        } else {
            if (asList.size() == 1) {
                showPlaceholder(layouts[1]);
                showPlaceholder(layouts[2]);
            } else if (asList.size() == 2) {
                showPlaceholder(layouts[2]);
            }
            // Caps at three, so a list of five renders entries 0 to 2 and ignores the rest.
            int size = Math.min(asList.size(), layouts.length);
            for (int i = 0; i < size; i++) {
                try {
                    JiFenCenterListVo.JifenVo jifenVo = asList.get(i);
                    ImageView ivDefault = layouts[i].findViewById(R.id.iv_default);
                    TextView tvProductTitle = layouts[i].findViewById(R.id.tv_itma_product_name);
                    TextView tvProductCash = layouts[i].findViewById(R.id.tv_product_item_num);
                    ImageView imageView = layouts[i].findViewById(R.id.iv_itma_product);
                    TextView tv_product_item_date = layouts[i].findViewById(R.id.tv_product_item_date);

                    // An isError of "1" makes the slot show only the placeholder and clears its
                    // click listener.
                    if (!TextUtils.isEmpty(jifenVo.getIsError()) && jifenVo.getIsError().equals("1")) {
                        showPlaceholder(layouts[i]);
                    } else {
                        ivDefault.setVisibility(View.GONE);
                        tvProductTitle.setVisibility(View.VISIBLE);
                        tvProductCash.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                        tv_product_item_date.setVisibility(View.VISIBLE);

                        tvProductTitle.setText(jifenVo.getListingName());
                        // Only the first ';'-separated term is used: "a=12&b=100;a=24&b=50" gives
                        // "a=12&b=100". The value after '=' in the first '&' part is the period
                        // count and in the second the amount, so this shows "100元" and " * 12期". A
                        // term with no '&' or '=' throws an index exception that the catch below
                        // absorbs.
                        String[] pSBC_ITEM_TERM = jifenVo.getPSBC_ITEM_TERM().split(";");
                        // 取首个分期项：第一个键值对的值为期数，第二个为金额
                        if (pSBC_ITEM_TERM[0] !=null){
                            String[] s1 = pSBC_ITEM_TERM[0].split("&");
                            if (s1[0] != null && s1[1] != null){
                                String[] s2 = s1[0].split("=");
                                String[] s3 = s1[1].split("=");
                                if (s2[1] != null && s3[1] != null){
                                    tvProductCash.setText(s3[1] + "元");
                                    tv_product_item_date.setText(" * " + s2[1] + "期");
                                }
                            }
                        }

                        // The image path goes through PathManager.resolveDataPath before Glide
                        // loads it into this slot.
                        GlideProvider.withView(this)
                                .load(PathManager.resolveDataPath(jifenVo.getImgUrl()))
                                .into(imageView);
                        // The listener captures this slot's item and opens its listing URL through
                        // RedirectIntents, doing nothing when the URL is empty. Each render
                        // replaces it, and showPlaceholder clears it.
                        layouts[i].setOnClickListener(view -> {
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
                }
            }

        }
    }

    /**
     * In the placeholder state only the default image is visible and there is no click action, so
     * an empty slot cannot open a product from an earlier render.
     */
    private void showPlaceholder(View layout) {
        layout.findViewById(R.id.iv_default).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.tv_itma_product_name).setVisibility(View.GONE);
        layout.findViewById(R.id.tv_product_item_num).setVisibility(View.GONE);
        layout.findViewById(R.id.iv_itma_product).setVisibility(View.GONE);
        layout.findViewById(R.id.tv_product_item_date).setVisibility(View.GONE);
        layout.setOnClickListener(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check is needed because initView already registered, and EventBus rejects a second
        // registration; after a detach this registers the view again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters on detach so the bus stops delivering to this view; attaching again
        // re-registers it.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    /**
     * Registers for refresh events, fixes the height to basic_188dp with 14dp side padding,
     * inflates the layout into this view and collects the three slots that setItem depends on.
     */
    public void initView(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_188dp));
        setLayoutParams(layoutParams);
        int padding = AppUtils.getDimensionPixels(R.dimen.basic_14dp);
        setPadding(padding, 0, padding, 0);
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_06050002, this, true);

        layouts = new View[]{findViewById(R.id.layout_0), findViewById(R.id.layout_1), findViewById(R.id.layout_2)};
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {

        // Only event type 1 triggers a reload; other refresh events are ignored.
        if (event.eventType != 1) {
            return;
        }
        if (requestScoreActsDisposable != null) {
            requestScoreActsDisposable.dispose();
        }
        requestScoreActsDisposable = LayoutDataRepository.getInstance()
                .getRecommendProducts(LayoutDataRepository.fenqiSource)
                .subscribe(jiFenVoJifenVos -> {
                    // Caches the list for all instances before rendering, then releases the
                    // subscription.
                    jifenBeans = jiFenVoJifenVos;
                    setItem(jifenBeans);
                    requestScoreActsDisposable.dispose();
                }, throwable -> {
                    requestScoreActsDisposable.dispose();
                });
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {
        // Reads the static cache once into a local. A cached empty list is not null, so it renders
        // three placeholders without refetching. Only a null cache builds a type-1 event and calls
        // onEvent directly to start the request.
        List<JiFenCenterListVo.JifenVo> jifenBeanList = jifenBeans;
        if (jifenBeanList != null) {
            setItem(jifenBeanList);
        } else {
            RefreshEvent eventB = new RefreshEvent();
            eventB.eventType = 1;
            onEvent(eventB);
        }
    }
}
