/*
 * Second-level page whose content is a server layout chosen by the "sceneCode" extra. "naviType"
 * picks one of two ViewStub title bars, and the body is a RecyclerView fed by a UiAdapter.
 * onCreate starts two loads: cached JSON from SecurePrefs, read on an IO thread and applied only
 * while subModuleList is still null, and a network load from LayoutDataRepository. The network
 * load updates the list and caches any layout that has sub-modules under the same key. Both loads
 * feed updateSubModules. A ChooseCityEvent updates the city label and reloads from the network.
 * Subscriptions go into the inherited compositeDisposable.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.AllDataBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.LayoutDataBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvent;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.adapter.ui.UiAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.util.AppUtils;
import app.util.LogUtil;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecondStagePageActivity extends PSBCActivity {
    private TextView cityTextView;
    private UiAdapter adapter;
    /**
     * Chooses the layout to fetch and forms part of the cache key. It stays null when the intent
     * has no extras.
     */
    private String sceneCode;
    private String naviType;
    /**
     * Null until updateSubModules first runs, which tells the cache load that no data has been
     * applied yet.
     */
    private List<SubModulesBean> subModuleList;
    /**
     * The class name followed by sceneCode, so each scene keeps its own cached layout.
     */
    private String cacheKey;
    private MyProgressBar loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_activity_app_second);

        String title = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            sceneCode = data.getString("sceneCode");
            title = data.getString("title");
            naviType = data.getString("naviType");
        }
        ViewStub fl_second_page_title = findViewById(R.id.fl_second_page_title);
        ViewStub ll_second_page_title = findViewById(R.id.ll_second_page_title);
        // Only exactly "1" selects the city-and-search bar. Its views can be found only after that
        // stub is inflated.
        if ("1".equals(naviType)) {//有切换城市导航模式
            ll_second_page_title.inflate();
            cityTextView = findViewById(R.id.tv_address);
            String cityname = SecurePrefs.getSecureString("SP_SELECED_CITY");
            if (!TextUtils.isEmpty(cityname)) {
                cityTextView.setText(cityname);
            }
            cityTextView.setOnClickListener(view -> startActivity(RedirectIntents.buildIntent(SecondStagePageActivity.this,
                    "com.brinevik.mbank.psbc.creditcard.map.ChooseCityActivity")));
            TextView searchTextView = findViewById(R.id.tv_search);
            searchTextView.setOnClickListener(view -> startActivity(RedirectIntents.buildIntent(SecondStagePageActivity.this,
                    "com.brinevik.mbank.psbc.creditcard.search.SearchActivity")));
            View iv_left = findViewById(R.id.iv_left);
            iv_left.setOnClickListener(empty -> onBackPressed());
            AppUtils.setRippleBackground(iv_left);
        } else {//传统标题模式
            fl_second_page_title.inflate();
            View iv_left = findViewById(R.id.iv_left);
            iv_left.setOnClickListener(empty -> onBackPressed());
            AppUtils.setRippleBackground(iv_left);
            TextView tv_title = findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Created with the still-null list. The items arrive later through setItems.
        adapter = new UiAdapter(subModuleList);
        recyclerView.setAdapter(adapter);

        loadingDialog=new MyProgressBar(this);
        cacheKey=SecondStagePageActivity.class.getName() + sceneCode;
        //装载本地缓存的数据，仅在网络数据尚未到达时使用
        Disposable loadCacheDisposable = Observable
                .just(cacheKey)
                .map(spKey -> {
                    // When nothing is cached or the JSON yields null, an empty bean is used
                    // instead, so the subscriber still runs.
                    String json = SecurePrefs.getSecureStringOrDefault(spKey, "");
                    AllDataBean bean = new Gson().fromJson(json, AllDataBean.class);
                    if (bean==null){
                        bean=new AllDataBean();
                    }
                    return bean;
                })
                .filter(bean ->  subModuleList==null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                    if (bean.getLayout_data()==null){
                        // Nothing cached, so the loading dialog stays up until the network load
                        // ends.
                        loadingDialog.show();
                    }
                    updateSubModules(bean);
                }, t -> LogUtil.logDebug("getSecondStagePageLocalDataDisposable", t.getMessage()));
        compositeDisposable.add(loadCacheDisposable);

        //从网络获取最新数据
        loadDataFromNetwork();
    }

    private void loadDataFromNetwork() {
        //获取二级页面布局数据
        Disposable disposable = LayoutDataRepository.getInstance()
                .getNoTabLayout(sceneCode)
                .doOnNext(bean -> updateSubModules(bean))
                .observeOn(Schedulers.io())
                .subscribe(bean -> {
                    // Replies without sub-modules leave the previous cache untouched.
                    if (bean != null && bean.getLayout_data() != null && bean.getLayout_data().getSub_modules() != null) {
                        String json = new Gson().toJson(bean);
                        SecurePrefs.putSecureString(cacheKey, json);
                    }
                    //结束加载中内容
                    if (loadingDialog.isShowing()){
                        // Reached on both success and error, so a dialog shown by the cache load
                        // is always closed here.
                        loadingDialog.dismiss();
                    }
                }, t -> {
                    LogUtil.logDebug("getSecondStagePageDataDisposable", t.getMessage());
                    //结束加载中内容
                    if (loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Clears and refills one shared list, so the adapter always receives the same object. A null
     * bean or missing layout leaves the list empty, but no longer null.
     */
    private void updateSubModules(AllDataBean bean){
        if (subModuleList==null){
            subModuleList=new ArrayList<>();
        }
        subModuleList.clear();
        if (bean != null) {
            LayoutDataBean layoutData = bean.getLayout_data();
            if (layoutData != null && layoutData.getSub_modules() != null) {
                subModuleList.addAll(layoutData.getSub_modules());
            }
        }
        adapter.setItems(subModuleList);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvent event) {
        // Only a non-null city name triggers a reload. The label exists only in the city-bar
        // layout, and this handler does not save the city.
        if (event != null && event.choosedCityname != null) {
            if (cityTextView != null) {
                cityTextView.setText(event.choosedCityname);
            }
            loadDataFromNetwork();
        }
    }
}
