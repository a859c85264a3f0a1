/*
 * Top title bar with a city label, a search entry, a QR button and a customer-service button,
 * inflated from a layout resource. The label starts from a city saved in SecurePrefs. It then
 * follows city-choice events from the default EventBus. The view registers in initView and again
 * on attach if it is not registered, and it unregisters on detach, so a reattached bar listens
 * again. Clicks either start activities by class name through RedirectIntents or post an
 * OpenQrEvent for another subscriber to handle.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvent;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvents;
import com.brinevik.mbank.psbc.creditcard.data.event.OpenQrEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceUrls;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.util.SecurePrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavorTitleView extends ConstraintLayout implements DataView<SubModulesBean> {
    /**
     * Set once in initView; both event handlers write the chosen city into it.
     */
    private TextView tvAddress;

    public FavorTitleView(Context context) {
        super(context);
        initView(context);
    }

    public FavorTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FavorTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Registering during construction lets city events arrive before the view is attached. The
        // isRegistered guard is needed because EventBus rejects a second register of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Full width; the whole bar's height comes from the repository's top inset rather than
        // from the inflated layout.
        setLayoutParams(new ViewGroup.LayoutParams(-1, LayoutDataRepository.getInstance().getTopInset()));
        setBackgroundResource(android.R.color.white);
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_title_favor, this, true);
        // The v_status spacer is sized to the status bar height, which pushes the visible controls
        // below the status bar.
        LayoutParams layoutParams = new LayoutParams(-1, LayoutDataRepository.getInstance().getStatusBarHeight());
        findViewById(R.id.v_status).setLayoutParams(layoutParams);
        tvAddress = findViewById(R.id.tv_address);
        // When nothing is saved, the label keeps the text from the layout resource.
        String city = SecurePrefs.getSecureString("SP_SELECED_CITY");
        if (!TextUtils.isEmpty(city)) {
            tvAddress.setText(city);
        }
        tvAddress.setOnClickListener(v -> getContext().startActivity(RedirectIntents.buildIntent(getContext(), "com.brinevik.mbank.psbc.creditcard.map.ChooseCityActivity")));
        findViewById(R.id.tv_search).setOnClickListener(v -> getContext().startActivity(RedirectIntents.buildIntent(getContext(), "com.brinevik.mbank.psbc.creditcard.search.SearchActivity")));
        // The QR tap only posts an event; what opens is left to whichever subscriber handles
        // OpenQrEvent.
        findViewById(R.id.iv_qr).setOnClickListener(v -> EventBus.getDefault().post(new OpenQrEvent())
        );
        findViewById(R.id.iv_kefu).setOnClickListener(v -> {
            // Opens the customer-service web page. It passes flag "1", showTitle false and the H5
            // page URL as extras.
            Intent intent = RedirectIntents.buildIntent(getContext(), "com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity");
            Bundle bundle = new Bundle();
            bundle.putString("flag", "1");
            bundle.putBoolean("showTitle", false);
            bundle.putString("URL", ServiceUrls.H5_PAGE_URL);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        });
    }

    /**
     * Delivered on the main thread, so setText can touch the view directly. A null event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvent event) {
        if (event == null) {
            return;
        }
        tvAddress.setText(event.choosedCityname);
    }

    /**
     * The second event type is handled exactly like ChooseCityEvent and updates the same label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvents event) {
        if (event == null) {
            return;
        }
        tvAddress.setText(event.choosedCityname);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view unregisters before the superclass detach, so no event reaches a detached bar;
        // onAttachedToWindow re-registers it.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * This is a no-op: the bar reads its state from prefs and events, not from the bound bean.
     */
    @Override
    public void setData(SubModulesBean data) {

    }
}
