/*
 * Shows a city block above two banner images whose content is fetched per city from the layout
 * data repository. The view listens on EventBus for city choice and refresh events, and each one
 * funnels into onCityChanged. That method requests the sub-modules for the city and, on success,
 * stores them in a static list and renders entry 0 in the city block and entries 1 and 2 as
 * banners. setData ignores its bean and either redraws from the stored list, when the stored city
 * preference matches the current city, or triggers the same refresh.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvent;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvents;
import com.brinevik.mbank.psbc.creditcard.data.event.RefreshEvent;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 命令区域展示码：20000001
 * 描述：城市模块 + 2个横版banner位（高度固定），内容按所选城市加载
 * 详细规格：左右各间隔14dp，两个banner之间间隔10dp
 */
public class UiView20000001 extends LinearLayout implements DataView<SubModulesBean> {

    /**
     * Static, so every instance reads and writes the same list; the last response from any
     * instance is what setData and taps use.
     */
    public static List<SubModulesBean> subModulesBeans; //三个区域的大模块
    /**
     * Receives entry 0 of the fetched list in setup.
     */
    private UiView07010000 view07010000;
    private ImageView sdv0;
    private ImageView sdv1;

    private Disposable requestCardListDisposable;
    /**
     * City of the latest request, set before the answer arrives; null before the first request and
     * after a failed one.
     */
    private String cityName;

    public UiView20000001(Context context) {
        super(context);
        initView(context);
    }

    public UiView20000001(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView20000001(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(final Context context) {
        // Registering here lets events reach the view before it is attached; onAttachedToWindow
        // then finds it registered and skips its refresh on the first attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setOrientation(VERTICAL);
        // Fixed 266dp height for the city block and both banners together.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_266dp)));

        view07010000 = new UiView07010000(context);
        sdv0 = new ImageView(context);
        sdv0.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params0 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_103dp));
        // The 14dp side margins inset the banners; the second banner adds a 10dp top margin as the
        // gap between them.
        params0.setMargins(AppUtils.getDimensionPixels(R.dimen.basic_14dp),
                0,
                AppUtils.getDimensionPixels(R.dimen.basic_14dp),
                0);
        sdv0.setLayoutParams(params0);
        sdv1 = new ImageView(context);
        sdv1.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_103dp));
        params1.setMargins(AppUtils.getDimensionPixels(R.dimen.basic_14dp),
                AppUtils.getDimensionPixels(R.dimen.basic_10dp),
                AppUtils.getDimensionPixels(R.dimen.basic_14dp),
                0);
        sdv1.setLayoutParams(params1);
        addView(view07010000);
        addView(sdv0);
        addView(sdv1);

        sdv0.setOnClickListener(v -> {
            // sdv0 redirects to entry 1 and sdv1 to entry 2, the same entries setup loads into
            // them; entry 0 belongs to the city block.
            if (subModulesBeans != null && subModulesBeans.size() > 1 && subModulesBeans.get(1) != null) {
                RedirectManager redirectManager =  RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModulesBeans.get(1));
            }
        });
        sdv1.setOnClickListener(v -> {
            if (subModulesBeans != null && subModulesBeans.size() > 2 && subModulesBeans.get(2) != null) {
                RedirectManager redirectManager =  RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModulesBeans.get(2));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvent event) {
        // Null events or city names are dropped here, and a repeat of the current city is dropped
        // in onCityChanged.
        if (event != null && event.choosedCityname != null) {
            onCityChanged(event.choosedCityname);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvents event) {
        if (event != null && event.choosedCityname != null) {
            onCityChanged(event.choosedCityname);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only type 1 does anything; it then falls into the default branch, which just breaks.
        switch (event.eventType) {
            case 1:
                //优先使用已选城市，否则使用定位城市，默认北京市
                String cityName = SecurePrefs.getSecureStringOrDefault("SP_SELECED_CITY", "");
                // An empty selected city falls back to the "city" preference, which itself gives
                // 北京市 when absent.
                onCityChanged(!TextUtils.isEmpty(cityName) ? cityName
                        : SecurePrefs.getSecureStringOrDefault("city", "北京市"));
            default:
                break;
        }
    }

    @Override
    public void setData(SubModulesBean data) {
        String cityName = SecurePrefs.getSecureStringOrDefault("SP_SELECED_CITY", "");
        if (TextUtils.isEmpty(cityName)) cityName = SecurePrefs.getSecureStringOrDefault("city", "北京市");

        // Example: stored city 上海市, this.cityName 上海市 and a cached list redraw from the cache with
        // no request. If the list is still null because that request is pending, the refresh
        // reaches onCityChanged, sees the same city and returns, and the pending response draws
        // the view.
        if (subModulesBeans == null || cityName == null || !cityName.equals(this.cityName)) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.eventType = 1;
            onEvent(refreshEvent);
        } else {

            setup(subModulesBeans);
        }
    }

    private void onCityChanged(String cityName) {
        // A repeat of the current city is ignored. cityName is set before the response arrives, so
        // events for that city while a request is pending make no new request; a failure clears
        // it so the city can be requested again.
        if (cityName == null || cityName.equals(this.cityName)) {
            return;
        }

        this.cityName = cityName;
        // Cancels the previous city's request so its late answer cannot overwrite the new city's
        // content.
        if (requestCardListDisposable != null) {
            requestCardListDisposable.dispose();
        }
        // Both callbacks call dispose() on the stored handle once handled.
        requestCardListDisposable = LayoutDataRepository.getInstance().getSubModules(this.cityName, "95581")
                .subscribe(subModuleBeans -> {
                    // Writes the shared static list before drawing, so setData and taps on any
                    // instance use this response.
                    subModulesBeans = subModuleBeans;
                    setup(subModulesBeans);
                    requestCardListDisposable.dispose();
                }, e -> {
                    this.cityName = null;
                    requestCardListDisposable.dispose();
                });
    }

    private void setup(List<SubModulesBean> subModulesBeans) {
        // Expects at least three entries: 0 for the city block, 1 and 2 for the banners.
        view07010000.setData(subModulesBeans.get(0));
        GlideProvider.withView(this).load(PathManager.resolveDataPath(subModulesBeans.get(1).getData_module_pic())).applyRadius5dp().into(sdv0);
        GlideProvider.withView(this).load(PathManager.resolveDataPath(subModulesBeans.get(2).getData_module_pic())).applyRadius5dp().into(sdv1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            // Picks up a city chosen while detached; the same city makes no request.
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.eventType = 1;
            onEvent(refreshEvent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here is what lets the next onAttachedToWindow register again and run its
        // refresh.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
