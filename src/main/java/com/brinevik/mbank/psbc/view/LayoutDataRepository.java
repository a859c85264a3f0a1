/*
 * Keeps one lazily created, process-wide instance that builds layout, banner, recommended-product,
 * head-news and card-list requests, each wrapped in a deferred RxJava source. Nothing is sent
 * until subscription. Then the source assembles a ServiceRequest, generates a fresh random key,
 * and sends the request asynchronously to the base root path. The emitter goes to a matching
 * callback class, which decides what to emit or whether to error. The public fields subModules,
 * cachedSubModules and loaded are shared state for callers; the methods here never touch them.
 */
package com.brinevik.mbank.psbc.view;

import android.os.Build;
import android.text.TextUtils;

import com.brinevik.mbank.psbc.creditcard.data.entity.JiFenCenterListVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.AllDataBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.BannerAdvList;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.BannerAdvVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.CardTypeBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.NotesBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.util.AppUtils;
import app.util.SecurePrefs;
import app.util.StringUtils;

import com.brinevik.mbank.psbc.view.widget.statusbar.StatusBarUtil;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class LayoutDataRepository {

    /**
     * volatile makes a fully constructed instance visible to other threads under double-checked
     * locking.
     */
    private static volatile LayoutDataRepository instance;

    private LayoutDataRepository() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, inside the lock,
     * stops two racing threads from each creating an instance.
     */
    public static LayoutDataRepository getInstance() {
        if (instance == null) {
            synchronized (LayoutDataRepository.class) {
                if (instance == null) {
                    instance = new LayoutDataRepository();
                }
            }
        }

        return instance;
    }

    public List<SubModulesBean> subModules;

    public List<SubModulesBean> cachedSubModules;

    public boolean loaded = false;

    /**
     * 获取布局数据
     */
    public Observable<AllDataBean> getLayoutData() {
        // Observable.create defers the work, so every subscription sends a new request.
        return Observable.create(emitter -> {
            String cityId = SecurePrefs.getSecureStringOrDefault("SP_SELECED_CITY", "");
            if (TextUtils.isEmpty(cityId)) {
                // Unlike getEditIcons and getNoTabLayout, this fallback reads SP_SELECED_CITY
                // again rather than the "city" key, with 北京市 as the default.
                cityId = SecurePrefs.getSecureStringOrDefault("SP_SELECED_CITY", "北京市");
            }

            ServiceRequest serviceRequest = new ServiceRequest("layoutInfoService/getLayoutData");
            serviceRequest.addParameter("os", "A");
            serviceRequest.addParameter("version", "2.0.7");
            serviceRequest.addParameter("cityId", cityId);
            // Each request gets its own key. The same key is handed both to the callback's base
            // class and to sendRequestAsync.
            String symKey = CryptoUtil.generateRandomKey();
            // AllDataCallback never errors, so this Observable only emits beans, with STATUS "0"
            // on any failure.
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest,
                    new AllDataCallback(this, AllDataBean.class, symKey, emitter), symKey);
        });
    }

    /**
     * 获取编辑态图标数据
     */
    public Observable<AllDataBean> getEditIcons() {
        return Observable.create(emitter -> {
            ServiceRequest serviceRequest = new ServiceRequest("layoutInfoService/getEditIcons");
            serviceRequest.addParameter("os", "A");
            serviceRequest.addParameter("version", "2.0.7");

            String cityId = SecurePrefs.getSecureStringOrDefault("SP_SELECED_CITY", "");
            if (TextUtils.isEmpty(cityId)) {
                // Falls back to the "city" key, then to 北京市.
                cityId = SecurePrefs.getSecureStringOrDefault("city", "北京市");
            }

            serviceRequest.addParameter("cityId", cityId);
            serviceRequest.addParameter("sceneCode", "666");
            String symKey = CryptoUtil.generateRandomKey();
            // AllDataTestDataCallback may append fixed menu entries when strictMode is on.
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest,
                    new AllDataTestDataCallback(this, AllDataBean.class, symKey, emitter), symKey);
        });
    }


    /**
     * 获取无tab导航的布局数据
     *
     * @param sceneCode 场景码
     */
    public Observable<AllDataBean> getNoTabLayout(String sceneCode) {
        return Observable.create(emitter -> {
            ServiceRequest serviceRequest = new ServiceRequest("layoutInfoService/getLayoutNoTabData");
            serviceRequest.addParameter("os", "A");
            serviceRequest.addParameter("version", "2.0.7");

            String cityId = SecurePrefs.getSecureStringOrDefault("SP_SELECED_CITY", "");
            if (StringUtils.isBlank(cityId)) {
                cityId = SecurePrefs.getSecureStringOrDefault("city", "北京市");
            }

            serviceRequest.addParameter("cityId", cityId);
            serviceRequest.addParameter("sceneCode", sceneCode);
            String symKey = CryptoUtil.generateRandomKey();
            // SimpleAllDataCallback emits the bean unchanged and errors on failure.
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest,
                    new SimpleAllDataCallback(this, AllDataBean.class, symKey, emitter), symKey);
        });
    }


    /**
     * 获取无tab导航布局的子模块数据
     */
    public Flowable<List<SubModulesBean>> getSubModules(String cityId, String sceneCode) {
        // Uses the same endpoint as getNoTabLayout, but the caller supplies cityId and only a
        // non-empty sub_modules list is emitted. BUFFER holds emitted lists until downstream
        // requests them.
        return Flowable.create(emitter -> {
            ServiceRequest serviceRequest = new ServiceRequest("layoutInfoService/getLayoutNoTabData");
            serviceRequest.addParameter("os", "A");
            serviceRequest.addParameter("version", "2.0.7");
            serviceRequest.addParameter("cityId", cityId);
            serviceRequest.addParameter("sceneCode", sceneCode);
            String symKey = CryptoUtil.generateRandomKey();
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest,
                    new SubModulesCallback(this, AllDataBean.class, symKey, emitter), symKey);
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 广告条
     */
    public Observable<List<BannerAdvVo>> getBannerAdvs() {
        return Observable.create(emitter -> {
            ServiceRequest serviceRequest = new ServiceRequest("layoutService/queryBannerDetails");
            // The city is fixed to 北京市 whatever city the user has selected.
            serviceRequest.addParameter("CITY", "北京市");
            String symKey = CryptoUtil.generateRandomKey();
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest,
                    new BannerAdvCallback(this, BannerAdvList.class, symKey, emitter), symKey);
        });
    }

    /**
     * 获取推荐商品
     *
     * @param moduleKeys
     */
    public Observable<List<JiFenCenterListVo.JifenVo>> getRecommendProducts(String moduleKeys) {
        return Observable.create(emitter -> {
            ServiceRequest serviceRequest = new ServiceRequest("mailService/getRecommendProduct");
            serviceRequest.addParameter("moduleKeys", moduleKeys);
            String symKey = CryptoUtil.generateRandomKey();
            // If the response has no LIST, JiFenCenterCallback emits nothing.
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest,
                    new JiFenCenterCallback(this, JiFenCenterListVo.class, symKey, emitter), symKey);
        });
    }

    public static String jifenSource = "H5-XPSBC-JIFEN";//积分来源
    public static String fenqiSource = "H5-XPSBC-FENQI";//分期来源


    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return StatusBarUtil.getStatusBarHeight(AppContext.application);
        } else {
            return 0;
        }
    }

    /**
     * 50dp 加上状态栏高度
     */
    public int getTopInset() {
        // Example: if basic_50dp resolves to 150 px on a 3x screen and the status bar is 72 px,
        // the inset is 222 px.
        return AppUtils.getDimensionPixels(R.dimen.basic_50dp) + getStatusBarHeight();
    }

    public Observable<NotesBean> getHeadNews() {
        return Observable.create(emitter -> {
            ServiceRequest serviceRequest = new ServiceRequest("layoutService/queryHeadNewsInfo");
            String symKey = CryptoUtil.generateRandomKey();
            // NotesCallback passes the response on unchanged and errors on failure.
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest, new NotesCallback(this, NotesBean.class, symKey, emitter), symKey);
        });
    }


    public Observable<List<CardTypeBean.CardBean>> getCardList(String typeCode) {
        return Observable.create((emitter) -> {
            ServiceRequest request = new ServiceRequest("layoutService/queryCardsInfo");
            final String symKey = CryptoUtil.generateRandomKey();
            // parentTypeCode is always 100; only typeCode varies between calls.
            request.addParameter("parentTypeCode", "100");
            request.addParameter("typeCode", typeCode);
            // CardTypeCallback emits nothing for a null response and errors on failure.
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new CardTypeCallback(this, CardTypeBean.class, symKey, emitter), symKey);
        });
    }
}
