/*
 * Lets the user pick a city from a pinyin-sorted list with hot cities, a letter side bar and a
 * substring search, then reports the pick over EventBus and closes. onCreate wires the views,
 * reads the request extras and starts a cached load from CityListStore; whether that load emits or
 * fails, loadCities then asks the server for a fresh CityList. Each CityList, cached or fresh,
 * goes first through setAllCities, which sorts it and builds cityAdapter, and then through
 * showHotCities, which attaches the adapters and click handlers, so that order must hold.
 * filterCities reads the shared cities field, and selectCity picks which event to post from
 * justGetInfo and flag.
 */
package com.brinevik.mbank.psbc.creditcard.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.city.CityListStore;
import com.brinevik.mbank.psbc.creditcard.data.city.CityListStore.CityPinyinComparator;
import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.City;
import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.CityList;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvent;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvents;
import com.brinevik.mbank.psbc.creditcard.data.event.GetCityInfo;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.adapter.CityPickerAdapter;
import com.brinevik.mbank.psbc.view.adapter.CitySearchAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.widget.SideLetterBar;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.AppUtils;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市选择页
 */
public class ChooseCityActivity extends PSBCActivity {

    /**
     * Echoed back in GetCityInfo and ChooseCityEvent; read from the "hashcode" extra, with 0 when
     * it is missing.
     */
    private int requestHashCode;
    /**
     * Passed to GetCityInfo and ChooseCityEvent; ChooseCityEvents gets secondCallback instead.
     */
    private String callback;
    //为true时只回传城市信息，不保存所选城市
    private boolean justGetInfo = false;
    private ListView cityListView;
    private SideLetterBar sideLetterBar;
    private CityPickerAdapter cityAdapter;
    /**
     * Replaced by each setAllCities call and scanned by filterCities; it stays null until a load
     * delivers a CityList.
     */
    private List<City> cities;
    private EditText searchEditText;
    private ListView searchResultListView;
    private CitySearchAdapter searchAdapter;
    private View emptyView;
    /**
     * A non-empty flag makes selectCity post ChooseCityEvents carrying secondCallback rather than
     * ChooseCityEvent.
     */
    private String flag,secondCallback;

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_activity_city_list);
        cityListView = (ListView) findViewById(R.id.lv_all_city);
        ImageView backTv = (ImageView) findViewById(R.id.iv_left);
        AppUtils.setRippleBackground(backTv);
        sideLetterBar = (SideLetterBar) findViewById(R.id.side_bar);
        TextView letterTip = (TextView) findViewById(R.id.tv_letter_overlay);
        sideLetterBar.setOverlay(letterTip);
        searchEditText = (EditText) findViewById(R.id.et_search);
        emptyView = findViewById(R.id.tv_empty);
        searchResultListView = (ListView) findViewById(R.id.lv_search_result);
        TextView searchView = (TextView) findViewById(R.id.tv_search);
        searchView.setText("搜索");
        backTv.setOnClickListener(v -> {
            AppUtils.hideKeyboard(searchEditText);
            finish();
        });
        searchView.setOnClickListener(v -> {
            Editable key = searchEditText.getText();
            if (key == null) return;
            filterCities(key.toString());
        });
        searchEditText.setHint("请输入您要查询的城市");
        // The watcher filters on every edit, so the search button only re-runs the same filter on
        // the current text.
        searchEditText.addTextChangedListener(new TextWatcher() {//搜索
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                filterCities(key);
            }
        });
        // positionOfLetter maps the tapped letter to a row of the full list; the guards drop taps
        // that come before any load has built an adapter.
        sideLetterBar.setOnLetterChangedListener(letter -> {//选择城市滚动条
            if (cityAdapter == null) return;
            if (cityListView == null) return;
            int position = cityAdapter.positionOfLetter(letter);
            cityListView.setSelection(position);
        });

        //先显示本地缓存的城市，再从服务端请求最新数据
        Disposable disposable = CityListStore.getInstance().loadCities()
                .doOnNext(this::setAllCities)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::showHotCities)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> loadCities(), throwable -> loadCities());
        // The chain subscribes on the io scheduler, so setAllCities sorts the cached list off the
        // main thread, while showHotCities runs on the main thread because it touches views. Both
        // the success and the error path call loadCities, so the server is asked even when the
        // cache is empty or cannot be read.
        compositeDisposable.add(disposable);

        // Extras are optional; without them requestHashCode stays 0, callback null and justGetInfo
        // false.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            requestHashCode = params.getInt("hashcode", 0);
            callback = params.getString("callback");
            justGetInfo = params.getBoolean("justGetInfo", false);
        }

        // flag and callback1 are read straight from the intent, so they are null when absent,
        // which selectCity treats as no flag.
        Intent intent = getIntent();
        flag=intent.getStringExtra("flag");
        secondCallback = intent.getStringExtra("callback1");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    /**
     * On success the fresh list replaces what the cache showed and is written back through
     * CityListStore, so the next visit starts from it; onFailure does nothing, leaving whatever
     * the cache delivered on screen.
     */
    private void loadCities() {
        //加载“所有城市”与“热门城市”
        ServiceRequest request = new ServiceRequest("commonService/getCities");
        // The same encodeKey value is given to both the response callback and sendRequestAsync.
        String encodeKey = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<CityList>(CityList.class, encodeKey) {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(CityList res) {
                setAllCities(res);
                showHotCities(res);
                //保存到本地缓存
                CityListStore.getInstance().saveCities(res);
            }
        }, encodeKey);
    }

    /**
     * An empty key hides the empty view and the result list so the full list shows again; a key
     * with no match shows the empty view and also falls through to hide the result list; only a
     * non-empty result shows the list and returns early.
     */
    private void filterCities(String key) {
        if (TextUtils.isEmpty(key)) {
            emptyView.setVisibility(View.GONE);
        } else {
            List<City> searchResult = new ArrayList<>();
            if (cities != null) {
                for (int i = 0; i < cities.size(); i++) {
                    // Example: key "bei" matches a city whose PINYIN is "BeiJing", because the
                    // pinyin is lowercased to "beijing" before contains; the city name is compared
                    // with the key as typed.
                    if (cities.get(i).getCITY_NAME().contains(key) ||
                            cities.get(i).getPINYIN().toLowerCase().contains(key)) {
                        searchResult.add(cities.get(i));
                    }
                }
            }
            if (searchResult.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.VISIBLE);
                searchAdapter.setCities(searchResult);
                return;
            }
        }
        searchResultListView.setVisibility(View.GONE);
    }

    /**
     * Adapters and click handlers are attached once setAllCities has built cityAdapter, with or
     * without hot cities.
     */
    private void showHotCities(CityList cityList) {

        List<City> hotCities = cityList.getHot_city();
        // cityAdapter stays null until some load has delivered a non-empty all-city list, so hot
        // cities are not shown without one.
        if(cityAdapter == null){
            return;
        }

        // This runs for each delivered CityList, so a server reply after the cache reattaches the
        // new cityAdapter and replaces searchAdapter.
        cityAdapter.setOnCityClickListener(city -> {
            selectCity(city);
            cityAdapter.notifyDataSetChanged();
        });
        cityListView.setAdapter(cityAdapter);
        cityAdapter.setHotCities(hotCities);

        // Starts with no cities; filterCities fills it through setCities.
        searchAdapter = new CitySearchAdapter(ChooseCityActivity.this, null);
        searchResultListView.setAdapter(searchAdapter);
        searchResultListView.setOnItemClickListener((parent, view, position, id) -> {
            City city = searchAdapter.getItem(position);
            selectCity(city);
            AppUtils.hideKeyboard(searchEditText);
        });
    }

    private void selectCity(City city){

        // With justGetInfo the whole City goes back in GetCityInfo and nothing is stored;
        // otherwise the name is saved under SP_SELECED_CITY before the event is posted. The
        // activity finishes in every branch.
        if (justGetInfo) {
            EventBus.getDefault().post(new GetCityInfo(callback, city, requestHashCode));
        }else {
            SecurePrefs.putSecureString("SP_SELECED_CITY", city.getCITY_NAME());

            if(!TextUtils.isEmpty(flag)){
                EventBus.getDefault().post(new ChooseCityEvents(this,secondCallback,city.getCITY_NAME()));
            }else{
                EventBus.getDefault().post(new ChooseCityEvent(this, callback, city.getCITY_NAME(), requestHashCode));
            }

        }
        this.finish();
    }

    private void setAllCities(CityList cityList){

        // cities is overwritten before the check, so filterCities searches the new list even when
        // the early return keeps an earlier cityAdapter.
        this.cities = cityList.getAll_city();
        if(cities == null || cities.size() <= 0){
            return;
        }

        // Sorts in place, so the cities field that filterCities scans has the same pinyin order as
        // the list handed to the adapter.
        Collections.sort(cities, new CityPinyinComparator());
        cityAdapter = new CityPickerAdapter(ChooseCityActivity.this, cities, sideLetterBar);

    }

}
