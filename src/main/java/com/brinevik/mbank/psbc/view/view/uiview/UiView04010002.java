/*
 * Shows a looping banner pager of BannerAdvVo entries whose TRANS_CODE equals the "location" in
 * the module's parameter JSON. setData stores the module and sizes the view. If banners are
 * already cached in the static bannerList, setData filters and shows them; otherwise, or if
 * filtering throws, it calls onEvent itself with event type 1. onEvent takes the repository's
 * first non-empty banner list and caches it. It filters that list on an IO thread, shows the
 * result on the main thread, then saves the full list as JSON in SecurePrefs. The view is
 * registered with EventBus while attached.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.BannerAdvList;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.BannerAdvVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.RefreshEvent;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter04010000;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.widget.IndicatorViewPager2;

import app.util.AppUtils;
import app.util.LogUtil;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航图
 * 根据位置参数中的 location 去拿
 */

public class UiView04010002 extends IndicatorViewPager2<BannerAdvVo> implements DataView<SubModulesBean> {

    private Adapter04010000 adapter04010000;
    public UiView04010002(Context context) {
        super(context);
        initView(context);
    }

    public UiView04010002(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Static, so it is shared by every instance: one fetch fills it for all banner views, and each
     * view filters by its own location.
     */
    public static List<BannerAdvVo> bannerList;
    /**
     * Each onEvent call starts a new subscription and overwrites this field.
     */
    private Disposable setBannerListDisposable;
    /**
     * Reads the stored module, so setData must have run first; a parameter string that is not
     * valid JSON throws JSONException to the caller.
     */
    private List<BannerAdvVo> getLocationList(List<BannerAdvVo> bannerAdvVos) throws JSONException {
        List<BannerAdvVo> programs = new ArrayList<>();
        String param = subModulesBean.getData_module_param_data();
        JSONObject object = new JSONObject(param);
        // optString does not throw when "location" is missing.
        String location = object.optString("location");

        for (BannerAdvVo bannerAdvVo : bannerAdvVos) {
            // The call is made on the location string, so a null TRANS_CODE simply does not match.
            if (location.equals(bannerAdvVo.getTRANS_CODE())) {
                programs.add(bannerAdvVo);
            }
        }
        return programs;
    }
    @Override
    public void initView(Context context) {
        super.initView(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        adapter04010000 = new Adapter04010000(null);
        setIndicatorRes(R.drawable.psbc_view_indicator_bar,
                R.dimen.basic_12dp, R.dimen.basic_2dp);
        setLoop(true);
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
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Does nothing until setData has stored a module, and only for event type 1.
        if (subModulesBean!=null && event.eventType==1) {
            // filter skips empty emissions and take(1) ends after the first non-empty list, so
            // later repository emissions do not reload the pager. A JSONException thrown in map
            // reaches the error handler, where it is only logged.
            setBannerListDisposable = LayoutDataRepository.getInstance().getBannerAdvs()
                    .observeOn(Schedulers.io())
                    .filter(bannerAdvVos -> bannerAdvVos.size()>0)
                    .take(1)
                    .map(bannerAdvVos -> {
                        bannerList = bannerAdvVos;
                        return getLocationList(bannerAdvVos);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(bannerAdvVos -> setData(adapter04010000, bannerAdvVos))
                    .observeOn(Schedulers.io())
                    .subscribe(bannerAdvVo -> {
                        // The full unfiltered list is saved, not the filtered banners passed to
                        // this lambda.
                        BannerAdvList bannerAdvList = new BannerAdvList();
                        bannerAdvList.setLIST(bannerList);
                        SecurePrefs.putSecureString("BANNERS_DATA", new Gson().toJson(bannerAdvList,BannerAdvList.class));
                    }, throwable -> LogUtil.logDebug("UiView04010002", throwable.getMessage()));
        }
    }

    /**
     * Null until setData runs; onEvent checks it so that nothing is fetched without a location to
     * filter by.
     */
    private SubModulesBean subModulesBean;

    @Override
    public void setData(SubModulesBean subModulesBean) {
        this.subModulesBean = subModulesBean;
        // The module's height string is resolved by AppUtils.getDimenByName, with "180" passed as
        // its second argument.
        int height = AppUtils.getDimenByName(subModulesBean.getData_module_height(), "180");
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (bannerList != null) {
            try {
                setData(adapter04010000, getLocationList(bannerList));
                // Returning here skips the fetch once cached banners have been shown, even when
                // the filter matched none.
                return;
            } catch (Exception e) {
                // A parse failure is only logged, and control falls through to the fetch below.
                LogUtil.logDebug("UiView04010002", e.getMessage());
            }
        }
        //没有可用的轮播图时，主动请求
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.eventType = 1;
        // The handler is called directly rather than posted through EventBus, so only this
        // instance starts a fetch.
        onEvent(refreshEvent);
    }
}
