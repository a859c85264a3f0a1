/*
 * Runs a merchant search screen in one of two modes, chosen by the FROM_SPECIAMERCHANT intent
 * extra and held in fromSpecialMerchant. That flag picks the service endpoints, the history store
 * and the cache key used throughout. onCreate inflates the layout asynchronously and reads saved
 * history and cached hot-merchant JSON on an IO thread. setupView then wires the views on the main
 * thread. Each text change runs a fuzzy query, an empty box brings back history and the
 * hot-merchant grid, and tapping an entry either opens its detail page or searches a saved keyword
 * again.
 */
package com.brinevik.mbank.psbc.creditcard.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.google.gson.Gson;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.history.MerchantHistoryManager;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerResult;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.adapter.HotMerchantAdapter;
import com.brinevik.mbank.psbc.view.adapter.MerchantNameAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import app.net.api.JsonResponseCallback;
import app.net.api.HttpClientManager;
import app.util.LogUtil;
import app.util.SecurePrefs;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 搜索页面的Activity
 */
public class MerchantSearchActivity extends PSBCActivity implements View.OnClickListener {

    /**
     * 是否来自特色商户
     */
    private boolean fromSpecialMerchant = false;

    /**
     * 搜索历史及搜索结果列表
     */
    private ListView hotSearchList;

    /**
     * 热门商户网格
     */
    private GridView menuGrid;

    /**
     * 搜索提示
     */
    private TextView searchTipText;

    /**
     * 清除搜索历史按钮
     */
    private TextView cleanButton;

    /**
     * 缓存的热门商户数据
     */
    private String cachedJson;

    /**
     * 搜索列表Adapter
     */
    private HotMerchantAdapter merchantAdapter;

    /**
     * 热门商户Adapter
     */
    private MerchantNameAdapter hotMerchAdapter;

    /**
     * 搜索关键词输入框
     */
    private EditText searchInput;

    /**
     * 没有搜索History的提示语
     */
    private TextView noHistoryText;

    /**
     * 没有搜索结果的提示语
     */
    private TextView noResultText;

    /**
     * 搜索关键词方法处理
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        // Only afterTextChanged reacts; these two callbacks are required by TextWatcher and stay
        // empty.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text restores the idle screen (tip, hot grid, reloaded history). Any other
            // text hides those views and queries at once. Typing "ab" sends one query for "a" and
            // one for "ab"; searchMerchants drops the "a" reply if it arrives after the box
            // already reads "ab".
            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                searchTipText.setVisibility(View.VISIBLE);
                menuGrid.setVisibility(View.VISIBLE);
                refreshHistory();
                hotSearchList.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.GONE);
            } else {
                hotSearchList.setVisibility(View.VISIBLE);
                searchTipText.setVisibility(View.GONE);
                menuGrid.setVisibility(View.GONE);
                noHistoryText.setVisibility(View.GONE);
                cleanButton.setVisibility(View.GONE);
                searchMerchants(searchInput.getText().toString());
            }
        }
    };

    /**
     * 软键盘搜索动作处理
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the GO, DONE and SEARCH keyboard actions are handled; returning false for the
            // rest leaves them to the default handling.
            if ((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                // 隐藏软键盘
                AppUtils.hideKeyboard(searchInput);
                // The query is sent even for empty text, but only non-empty text is saved to
                // history below.
                searchMerchants(searchInput.getText().toString());
                // 缓存起来
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    // Keywords go to the normal or special history store by mode, so each mode
                    // lists only its own past keywords.
                    if (!fromSpecialMerchant) {
                        MerchantHistoryManager.getInstance().saveDefaultMerchant(searchInput.getText().toString());
                    } else {
                        MerchantHistoryManager.getInstance().saveDefaultSpecialMerchant(searchInput.getText().toString());
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 搜索历史及结果列表的Click监听
     */
    private AdapterView.OnItemClickListener hotItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter shows either the history list or the current search results, so the same
            // listener serves both.
            PreMerBean bean = (PreMerBean) merchantAdapter.getItem(position);
            // A row whose MERCH_ID is "DEFAULT" and has a name is a saved keyword, not a merchant.
            // It is put back in the box and searched again. Any other non-empty MERCH_ID opens its
            // detail page, and an empty id does nothing.
            if(!TextUtils.isEmpty(bean.getMERCH_ID())&&bean.getMERCH_ID().equals("DEFAULT")&&!TextUtils.isEmpty(bean.getMERCH_NAME())){
                // setText also fires searchWatcher, which hides the history views and starts a
                // query for the same name.
                searchInput.setText(bean.getMERCH_NAME());
                // Clears the old rows so history entries are not shown while the new results load.
                merchantAdapter.updateItems(null);
                searchMerchants(bean.getMERCH_NAME());
            }else if(!TextUtils.isEmpty(bean.getMERCH_ID())){
                openMerchant(bean);
            }

        }
    };

    /**
     * 特色商户热门商户的Click监听
     */
    private AdapterView.OnItemClickListener specialItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (hotMerchants != null && hotMerchants.get(position) != null && hotMerchants.get(position).getMERCH_ID() != null) {
                String merchID = hotMerchants.get(position).getMERCH_ID();
                // The merchant id is appended as a query parameter and resolved against the base
                // path before opening the web view.
                String mUrl = PathManager.resolveBasePath("/page/lifeArea/local_merch/specialMerchDetail.html?MERCH_ID=" + merchID);
                Intent intent = RedirectIntents.buildWebViewIntent(activity, mUrl);
                startActivity(intent);
                // Finishing removes the search screen, so going back from the detail page skips
                // it.
                finish();
            }
        }
    };

    /**
     * 热门商户的Click监听
     */
    private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In normal mode the grid opens the native detail page through openMerchant, which
            // also records the merchant in history.
            if (hotMerchants != null && hotMerchants.get(position) != null) {
                PreMerBean bean = hotMerchants.get(position);
                openMerchant(bean);
            }
        }
    };

    /**
     * 热门商户List
     */
    private List<PreMerBean> hotMerchants;

    /**
     * 历史商户List
     */
    private List<PreMerBean> historyMerchants;

    /**
     * 获取热门商户
     */
    private void loadHotMerchants() {
        String url;
        // The hot list comes from the special or the normal service by mode.
        if (fromSpecialMerchant) {
            url = "specialMerchService/getHotMerchs";
        } else {
            url = "specialGoService/getHotMerchs";
        }
        ServiceRequest request = new ServiceRequest(url);

        // The selected city is used first, then the stored "city" value, then the fixed default
        // name.
        String curCity = SecurePrefs.getSecureString("SP_SELECED_CITY");
        if (TextUtils.isEmpty(curCity)) {
            curCity = SecurePrefs.getSecureStringOrDefault("city", "北京市");
        }
        request.addParameter("CITY_NAME", curCity);

        // 加密因子
        final String KEY = CryptoUtil.generateRandomKey();

        // The same per-request KEY must be given to both the callback and sendRequestAsync.
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<PreMerResult>(PreMerResult.class, KEY) {

            // Failures are ignored, so the grid keeps whatever it already shows, either cached
            // items or nothing.
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(PreMerResult response) {
                // Both are null until setupView has run, for example when onCreate fails and calls
                // this directly; then only the cache below is written.
                if (hotMerchants != null && hotMerchAdapter != null) {
                    hotMerchants.clear();
                    // An empty or missing LIST leaves the grid empty instead of keeping old items.
                    if (response.getLIST() != null && response.getLIST().size() > 0) {
                        hotMerchants.addAll(response.getLIST());
                    }
                    hotMerchAdapter.updateItems(hotMerchants);
                }

                Gson gson = new Gson();
                // The whole response is cached under the mode's key; onCreate reads it back as
                // cachedJson, and a usable cache skips this request next time.
                if (!fromSpecialMerchant) {
                    SecurePrefs.putString("HOTSEARCH", gson.toJson(response));
                } else {
                    SecurePrefs.putString("SPECIAL_HOTSEARCH", gson.toJson(response));
                }
            }
        }, KEY);
    }

    @Override
    protected int getContentLayout() {
        // The layout is not given by id; onCreate inflates it and setupView sets it.
        return 0;
    }

    @Override
    protected void initGui() {
    }

    @Override
    protected void initData() {
    }

    /**
     * 页面初始化
     *
     * @param view 页面View
     */
    private void setupView(View view) {
        // Must run on the main thread with the view from AsyncLayoutInflater; every findViewById
        // below depends on this call.
        setContentView(view);
        // 返回图标
        View leftImage = findViewById(R.id.iv_left);
        leftImage.setOnClickListener(v -> MerchantSearchActivity.this.onBackPressed());
        AppUtils.setRippleBackground(leftImage);

        // 搜索按钮
        findViewById(R.id.tv_search).setOnClickListener(this);

        hotSearchList = (ListView) findViewById(R.id.lv_hot_search);
        cleanButton = (TextView) findViewById(R.id.tv_clean);
        noHistoryText = (TextView) findViewById(R.id.tv_no_history);
        noResultText = (TextView) findViewById(R.id.tv_no_result);
        searchInput = (EditText) findViewById(R.id.et_search);
        menuGrid = (GridView) findViewById(R.id.lgv_search_menu);
        searchTipText = (TextView) findViewById(R.id.tv_search_tip);
        cleanButton.setOnClickListener(this);
        searchInput.setHint("请输入商品名、地点");

        // 输入搜索内容监听
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);

        // Hot Search监听
        hotSearchList.setOnItemClickListener(hotItemClickListener);

        // The grid opens a web page in special mode and the native detail page otherwise.
        if (fromSpecialMerchant) {
            menuGrid.setOnItemClickListener(specialItemClickListener);
        } else {
            menuGrid.setOnItemClickListener(historyItemClickListener);
        }

        merchantAdapter = new HotMerchantAdapter();

        // Sets the empty-history hint from the list read on the IO thread in onCreate, before any
        // typing.
        if (historyMerchants != null && historyMerchants.size() > 0) {
            cleanButton.setVisibility(View.VISIBLE);
            noHistoryText.setVisibility(View.GONE);
        } else {
            cleanButton.setVisibility(View.GONE);
            noHistoryText.setVisibility(View.VISIBLE);
        }

        // The adapter starts on historyMerchants, the same list searchMerchants later clears and
        // refills with results.
        merchantAdapter.setItems(historyMerchants);
        hotSearchList.setAdapter(merchantAdapter);

        hotMerchAdapter = new MerchantNameAdapter();

        menuGrid.setAdapter(hotMerchAdapter);

        // Created only here, so hot-list callbacks and grid clicks skip the grid until this point.
        hotMerchants = new ArrayList<>();

        hotMerchAdapter.setItems(hotMerchants);

        // A cached hot list is shown without a network request. An empty cache, or JSON that
        // parses to no result or no LIST, falls back to loadHotMerchants.
        if (TextUtils.isEmpty(cachedJson)) {
            // 获取热门商户
            MerchantSearchActivity.this.loadHotMerchants();
        } else {
            Gson gs = new Gson();
            PreMerResult result = gs.fromJson(cachedJson, PreMerResult.class);
            if (result == null || result.getLIST() == null) {
                MerchantSearchActivity.this.loadHotMerchants();
            } else {
                hotMerchants.clear();
                hotMerchants.addAll(result.getLIST());
                hotMerchAdapter.updateItems(hotMerchants);
            }
        }
    }

    @Override
    protected void initAction() {
    }

    /**
     * 刷新历史数据.
     */
    private void refreshHistory() {
        List<PreMerBean> merchants;
        // Reads the store for the current mode, so clearing or saving in one mode does not change
        // the other's list.
        if (!fromSpecialMerchant) {
            merchants = MerchantHistoryManager.getInstance().getMerchants();
        } else {
            merchants = MerchantHistoryManager.getInstance().getSpecialMerchants();
        }

        if (merchants != null && merchants.size() > 0) {
            cleanButton.setVisibility(View.VISIBLE);
            noHistoryText.setVisibility(View.GONE);
        } else {
            cleanButton.setVisibility(View.GONE);
            noHistoryText.setVisibility(View.VISIBLE);
        }
        // The adapter now shows this fresh list, no longer historyMerchants.
        merchantAdapter.setItems(merchants);
        hotSearchList.setAdapter(merchantAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The clear button empties the current mode's history; refreshHistory then recomputes the
        // hint and button visibility from the empty store.
        if (id == R.id.tv_clean) {
            noHistoryText.setVisibility(View.VISIBLE);
            if (fromSpecialMerchant) {
                MerchantHistoryManager.getInstance().clearSpecialMerchants();
            } else {
                MerchantHistoryManager.getInstance().clearMerchants();
            }
            refreshHistory();
        } else if (id == R.id.tv_search) {
            // The search button sends no request, since searchWatcher already queried on each
            // change. It only records non-empty text as a keyword.
            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                return;
            }

            // 缓存起来
            if (!fromSpecialMerchant) {
                MerchantHistoryManager.getInstance().saveDefaultMerchant(searchInput.getText().toString());
            } else {
                MerchantHistoryManager.getInstance().saveDefaultSpecialMerchant(searchInput.getText().toString());
            }
        }
    }

    /**
     * 打开商户详情页面
     */
    private void openMerchant(PreMerBean bean) {
        // finish only schedules closing the activity, so the history save below still runs.
        startActivity(RedirectIntents.buildMerchantInfoIntent(this, bean, fromSpecialMerchant));
        finish();

        // The tapped merchant is stored in the current mode's history, where refreshHistory will
        // list it.
        if (fromSpecialMerchant) {
            MerchantHistoryManager.getInstance().saveSpecialMerchant(bean);
        } else {
            MerchantHistoryManager.getInstance().saveMerchant(bean);
        }
    }

    /**
     * 按关键词模糊查询商户
     *
     * @param keyword 搜索关键词
     */
    private void searchMerchants(String keyword) {
        String url;
        // The normal mode uses the specialGoService path and the special mode uses
        // specialMerchService, matching loadHotMerchants.
        if (!fromSpecialMerchant) {
            url = "specialGoService/queryMerchFuzzy";
        } else {
            url = "specialMerchService/queryMerchFuzzy";
        }
        ServiceRequest request = new ServiceRequest(url);
        request.addParameter("KEY_WORD", keyword);
        // The same fixed X_LINE and Y_LINE values go with every query, whatever the keyword.
        request.addParameter("X_LINE", "116.297147");
        request.addParameter("Y_LINE", "39.831622");

        // 加密因子
        final String KEY = CryptoUtil.generateRandomKey();

        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<PreMerResult>(PreMerResult.class, KEY) {

            @Override
            public void onFailure(int code, String msg) {
                // Replies for a keyword no longer in the box are dropped, so a slow earlier query
                // cannot overwrite newer results.
                if (!keyword.equals(searchInput.getText().toString())) {
                    return;
                }
                // A failed query hides the list and the clear button and shows the no-result hint.
                merchantAdapter.updateItems(null);
                hotSearchList.setVisibility(View.GONE);
                noResultText.setVisibility(View.VISIBLE);
                cleanButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(PreMerResult response) {
                if (!keyword.equals(searchInput.getText().toString())) {
                    return;
                }
                // Results are copied into historyMerchants, so the list read from history in
                // onCreate is replaced by search results.
                historyMerchants.clear();
                if (response.getLIST() != null && response.getLIST().size() != 0) {
                    historyMerchants.addAll(response.getLIST());
                    noResultText.setVisibility(View.GONE);
                } else {
                    // An empty or missing LIST keeps the list visible but empty and shows the
                    // no-result hint.
                    noResultText.setVisibility(View.VISIBLE);
                }
                merchantAdapter.updateItems(historyMerchants);
            }
        }, KEY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MerchantSearchActivity activity = this;

        if (getIntent() != null) {
            // Read before the async chain starts, because both the IO step and setupView branch on
            // this flag.
            fromSpecialMerchant = getIntent().getBooleanExtra("FROM_SPECIAMERCHANT", false);
        }

        // 异步加载布局，后台读取历史及缓存后在主线程初始化页面
        Disposable disposable = Observable.<View>create(emitter -> {
            AsyncLayoutInflater inflater = new AsyncLayoutInflater(activity);
            // The inflate callback delivers the view on the main thread, and it is emitted into
            // the chain from there.
            inflater.inflate(R.layout.psbc_app_merchan_search_another, null, (view, resid, parent) -> {
                emitter.onNext(view);
            });
        }).observeOn(Schedulers.io())
                .doOnNext(view -> {
                    // Runs on an IO thread and sets historyMerchants and cachedJson before the
                    // main-thread subscriber calls setupView, which reads both.
                    if (!fromSpecialMerchant) {
                        historyMerchants = MerchantHistoryManager.getInstance().getMerchants();
                        cachedJson = SecurePrefs.getString("HOTSEARCH", "");
                    } else {
                        historyMerchants = MerchantHistoryManager.getInstance().getSpecialMerchants();
                        cachedJson = SecurePrefs.getString("SPECIAL_HOTSEARCH", "");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view -> setupView(view),
                        throwable -> {
                            // On error setupView never runs, so only the hot-list request and its
                            // cache write happen.
                            MerchantSearchActivity.this.loadHotMerchants();
                            LogUtil.log("onCreateDisposable", throwable.getMessage());
                        });
        // Held in compositeDisposable with the activity's other subscriptions.
        compositeDisposable.add(disposable);
    }
}
