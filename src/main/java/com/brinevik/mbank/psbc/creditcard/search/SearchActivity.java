/*
 * Presents a search screen whose layout is inflated off the main thread and then bound in
 * initViews, showing fixed hot-search tags and stored history tags until a search runs. A search
 * can start from a tag tap, the keyboard action, the search button, or a "SEARCH_STR" intent
 * extra, and all of these call search(). search() sends the keyword and a city to a remote service
 * and fills up to three result lists, showing each one only when it has items; an empty answer or
 * a failure shows the no-result text instead. viewState records which of the three panels is
 * showing, and the button label switches between its search and cancel texts to choose what a tap
 * does. Every finished search adds the keyword to history and refreshes the history tags.
 */
package com.brinevik.mbank.psbc.creditcard.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.SearchMenuResult;
import com.brinevik.mbank.psbc.creditcard.data.history.SearchHistory;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.adapter.SearchMenuAdapter;
import com.brinevik.mbank.psbc.view.adapter.SearchResultAdapter;
import com.brinevik.mbank.psbc.view.adapter.SearchResultCompactAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.brinevik.mbank.psbc.view.widget.AdaptListView;
import com.brinevik.mbank.psbc.view.widget.flowlayout.FlowLayout;
import com.brinevik.mbank.psbc.view.widget.flowlayout.TagAdapter;
import com.brinevik.mbank.psbc.view.widget.flowlayout.TagFlowLayout;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.AppUtils;
import app.util.ListUtil;
import app.util.LogUtil;
import app.util.SecurePrefs;
import app.util.StringUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends PSBCActivity implements View.OnClickListener {

    /**
     * VIEW_STATE_NONE is only the starting value; setViewState has no case for it, so passing it
     * would change no visibility.
     */
    private static final int VIEW_STATE_NONE = 0;
    private static final int VIEW_STATE_HISTORY = 1;
    private static final int VIEW_STATE_NO_RESULT = 2;
    private static final int VIEW_STATE_SEARCH = 3;

    /**
     * Holds the last state given to setViewState; the cancel branch of onClick reads it to decide
     * whether the result adapters must be emptied.
     */
    private int viewState = VIEW_STATE_NONE;

    private EditText searchInput;
    private TextView searchButton;
    private ImageView clearButton;

    private ScrollView resultScrollView;
    private TextView noResultView;
    private LinearLayout searchViewLayout;
    private AdaptListView resultList1;
    private AdaptListView resultList2;
    private AdaptListView resultList3;

    /**
     * These adapters are created on the first successful search and reused through updateItems
     * after that, so each list's click listener is attached only once.
     */
    private SearchResultAdapter menuAdapter1;
    private SearchResultCompactAdapter menuAdapter2;
    private SearchMenuAdapter dataAdapter3;

    /**
     * historyList stays null until SearchHistory.loadHistory emits, and each finished search
     * replaces it with the list returned by addKeyword.
     */
    private TagAdapter<String> historyAdapter;
    private List<String> historyList;

    @Override
    protected int getContentLayout() {
        // The content view is set in initViews once asynchronous inflation delivers it, not from
        // this value.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout off the main thread, then bind the views once it is ready
        Disposable onCreateDisposable = Observable.<View>create(emitter -> {
            // AsyncLayoutInflater inflates on a background thread and runs its callback on the
            // main thread, so initViews runs where view calls are allowed; the emitter never
            // completes and emits only the one inflated view.
            AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(SearchActivity.this);
            asyncLayoutInflater.inflate(R.layout.psbc_app_activity_search, null,
                    (view, resid, parent) -> emitter.onNext(view));
        }).subscribe(this::initViews,
                (throwable) -> LogUtil.logDebug("onCreateDisposable", throwable.getMessage()));

        // Adding the subscription to compositeDisposable keeps it tracked with the activity's
        // other subscriptions.
        compositeDisposable.add(onCreateDisposable);
    }
    
    @Override
    protected void initGui() {

    }

    @Override
    protected void initData() {

    }
    
    @Override
    protected void initAction() {

    }

    /**
     * Every view field is bound here, so setViewState, onClick and search all depend on this
     * having run first.
     */
    private void initViews(View contentView) {

        setContentView(contentView);

        View back = findViewById(R.id.iv_left);
        back.setOnClickListener(this);
        AppUtils.setRippleBackground(back);

        searchInput = findViewById(R.id.et_search);
        searchInput.setOnClickListener(this);
        searchInput.setOnEditorActionListener(editorActionListener);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        noResultView = findViewById(R.id.tv_no_result);

        resultScrollView = findViewById(R.id.sv_search);

        clearButton = findViewById(R.id.iv_clear);
        // The clear button and the history panel start hidden; the history callback below shows
        // them once history has loaded.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);

        searchViewLayout = findViewById(R.id.ll_search_view);
        searchViewLayout.setVisibility(View.GONE);

        resultList1 = findViewById(R.id.lv_result1);
        resultList2 = findViewById(R.id.lv_result2);
        resultList3 = findViewById(R.id.lv_result3);

        TagFlowLayout hotSearch = findViewById(R.id.fl_hot_search);

        // Fixed hot-search keywords; a tap on one fills the input, moves the cursor to the end and
        // searches for it.
        List<String> mVals = new ArrayList<>();
        mVals.add("新户见面礼");
        mVals.add("账单分期");
        mVals.add("积分游戏");
        mVals.add("积分抽奖");
        mVals.add("签到");
        hotSearch.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                return createTagView(parent, s);
            }
        });

        hotSearch.setOnTagClickListener((view, position, parent) -> {
            searchInput.setText(mVals.get(position));
            searchInput.setSelection(searchInput.getText().length());
            search(mVals.get(position));
            return false;
        });

        TagFlowLayout hisSearch = findViewById(R.id.fl_history_search);

        // The panel switches to the history state only after history arrives; if loading fails the
        // error is just logged, and both the panel and the clear button stay hidden.
        Disposable disposable = SearchHistory.loadHistory()
                .subscribe((histories) -> {
                            historyList = histories;
                            historyAdapter = new SearchHistoryAdapter(SearchActivity.this, historyList);
                            hisSearch.setAdapter(historyAdapter);
                            hisSearch.setOnTagClickListener((view, position, parent) -> {
                                searchInput.setText(historyList.get(position));
                                searchInput.setSelection(searchInput.getText().length());
                                search(historyList.get(position));
                                return false;
                            });

                            updateClearButton();
                            setViewState(VIEW_STATE_HISTORY);

                        },
                        (throwable) -> LogUtil.logDebug("getHistoryList", throwable.getMessage()));

        compositeDisposable.add(disposable);

        // The caller can pass "SEARCH_STR" to open the screen with that query already filled in
        // and searched.
        Intent mIntent = this.getIntent();
        if (mIntent == null) {
            return;
        }
        String str = mIntent.getStringExtra("SEARCH_STR");
        if (!TextUtils.isEmpty(str)) {
            searchInput.setText(str);
            searchInput.setSelection(searchInput.getText().length());
            search(str);
        }
    }

    /**
     * Each handled state makes exactly one of the no-result text, the history panel and the result
     * scroll view visible and hides the other two.
     */
    private void setViewState(int state) {
        viewState = state;
        switch (state) {
            case VIEW_STATE_HISTORY:
                noResultView.setVisibility(View.GONE);
                searchViewLayout.setVisibility(View.VISIBLE);
                resultScrollView.setVisibility(View.GONE);
                break;

            case VIEW_STATE_NO_RESULT:
                noResultView.setVisibility(View.VISIBLE);
                searchViewLayout.setVisibility(View.GONE);
                resultScrollView.setVisibility(View.GONE);
                break;

            case VIEW_STATE_SEARCH:
                noResultView.setVisibility(View.GONE);
                searchViewLayout.setVisibility(View.GONE);
                resultScrollView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Search, Done and Go are treated alike: the keyboard is hidden, the current text is
            // searched and true is returned to consume the action, while other actions return
            // false.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO) {
                AppUtils.hideKeyboard(searchInput);
                search(searchInput.getText().toString());
                return true;
            }
            return false;
        }
    };

    private void updateClearButton() {
        // The clear button shows only while history has at least one entry; a null list counts as
        // empty.
        if (historyList != null && historyList.size() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one tag view used both by the hot-search tags and by SearchHistoryAdapter, which is
     * why it is package-private; all four margins and the padding share the same 5dp dimension.
     */
    final TextView createTagView(ViewGroup parent, String tag) {

        ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final int padding = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
        ((ViewGroup.MarginLayoutParams) params).leftMargin = padding;
        ((ViewGroup.MarginLayoutParams) params).rightMargin = padding;
        ((ViewGroup.MarginLayoutParams) params).topMargin = padding;
        ((ViewGroup.MarginLayoutParams) params).bottomMargin = padding;

        TextView tv = new TextView(parent.getContext());
        tv.setLayoutParams(params);
        tv.setPadding(padding, padding, padding, padding);
        tv.setBackgroundResource(R.drawable.psbc_view_tag_bg);
        tv.setTextColor(Color.parseColor("#383838"));
        // The size is applied with COMPLEX_UNIT_PX, so the value from getDimensionPixels is used
        // as is with no second sp scaling.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_13sp));
        tv.setText(tag);

        return tv;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the keyboard on pause stops it from staying open after the screen is left.
        AppUtils.hideKeyboard(searchInput);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                AppUtils.hideKeyboard(searchInput);
                onBackPressed();
                break;

            case R.id.tv_search:
                // The button's own label is the mode: the search label runs a search on the input
                // text, and the cancel label, set after any finished search, resets the label,
                // clears the input and results and goes back to the history panel.
                String search = searchButton.getText().toString();
                if ("搜索".equals(search)) {
                    search(searchInput.getText().toString());
                } else if ("取消".equals(search)) {
                    searchButton.setText("搜索");
                    searchInput.setText("");
                    if (VIEW_STATE_SEARCH == viewState) {
                        //清空结果
                        if (menuAdapter1 != null && menuAdapter1.getItems() != null) {
                            menuAdapter1.getItems().clear();
                            menuAdapter1.notifyDataSetChanged();
                        }
                        if (menuAdapter2 != null && menuAdapter2.getItems() != null) {
                            menuAdapter2.getItems().clear();
                            menuAdapter2.notifyDataSetChanged();
                        }
                        if (dataAdapter3 != null && dataAdapter3.getItems() != null) {
                            dataAdapter3.getItems().clear();
                            dataAdapter3.notifyDataSetChanged();
                        }
                    }
                    setViewState(VIEW_STATE_HISTORY);
                }
                break;

            case R.id.iv_clear:
                // The stored history and the in-memory list are both cleared; the adapter is then
                // handed that same emptied list and redrawn, which hides the clear button.
                SearchHistory.clear();
                historyList.clear();
                historyAdapter.setData(historyList);
                historyAdapter.notifyDataChanged();

                updateClearButton();
                break;
        }
    }

    /**
     * Blank input shows a toast and returns before any request is sent, so no progress bar appears
     * and nothing is added to history.
     */
    public void search(String str) {
        if (StringUtils.isBlank(str)) {
            Toast.makeText(AppContext.application, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress bar shown here is dismissed in onFinish, at the end of the request.
        final MyProgressBar myProgressBar = MyProgressBar.createFor(activity);
        myProgressBar.show();

        ServiceRequest mServiceRequest = new ServiceRequest("commonService/queryTopActivityInfo");
        mServiceRequest.addParameter("INPUT_NAME", str);
        // The "city" entry is used when no city is selected, and "北京市" when neither is set.
        String city = SecurePrefs.getSecureString("SP_SELECED_CITY");
        if (TextUtils.isEmpty(city)) {
            city = SecurePrefs.getSecureStringOrDefault("city", "北京市");
        }
        mServiceRequest.addParameter("CITY", city);
        // A new random key is made for each search and passed both to the response callback and to
        // sendRequestAsync, so the request and its response handling share one key.
        String encrypKey = CryptoUtil.generateRandomKey();

        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), mServiceRequest,
                new JsonResponseCallback<SearchMenuResult>(SearchMenuResult.class, encrypKey) {
                    @Override
                    public void onSuccess(SearchMenuResult ret) {
                        // The button switches to the cancel label on success here and on failure
                        // below, so the next tap resets the screen instead of searching again.
                        searchButton.setText("取消");
                        // The result counts as empty only when all three lists are null or empty;
                        // for example, an empty list1, an empty list2 and a null list3 go to
                        // onFailure and the no-result view.
                        if (ret == null
                                || (ListUtil.isNullOrEmpty(ret.getList1())
                                && ListUtil.isNullOrEmpty(ret.getList2())
                                && (ret.getList3() == null || ListUtil.isNullOrEmpty(ret.getList3().Data)))) {
                            onFailure(0, "未搜索到相关内容");
                            return;
                        }
                        setViewState(VIEW_STATE_SEARCH);
                        // Each list is shown or hidden on its own; for example, if only list2 has
                        // items, only resultList2 is visible.
                        if (ListUtil.isNullOrEmpty(ret.getList1())) {
                            resultList1.setVisibility(View.GONE);
                        } else {
                            resultList1.setVisibility(View.VISIBLE);
                        }
                        if (ListUtil.isNullOrEmpty(ret.getList2())) {
                            resultList2.setVisibility(View.GONE);
                        } else {
                            resultList2.setVisibility(View.VISIBLE);
                        }
                        if (ret.getList3() == null || ListUtil.isNullOrEmpty(ret.getList3().Data)) {
                            resultList3.setVisibility(View.GONE);
                        } else {
                            resultList3.setVisibility(View.VISIBLE);
                        }

                        // The listener reads the item from the adapter when it is clicked, so
                        // after updateItems it still maps positions to the latest results.
                        if (menuAdapter1 == null) {
                            menuAdapter1 = new SearchResultAdapter(activity, ret.getList1());
                            resultList1.setAdapter(menuAdapter1);
                            resultList1.setOnItemClickListener((parent, view, position, id) -> {
                                SearchMenuResult.MenuResult item = (SearchMenuResult.MenuResult) menuAdapter1.getItem(position);
                                openMenuItem(item);
                            });
                        } else {
                            menuAdapter1.updateItems(ret.getList1());
                        }

                        if (menuAdapter2 == null) {
                            menuAdapter2 = new SearchResultCompactAdapter(activity, ret.getList2());
                            resultList2.setAdapter(menuAdapter2);
                            resultList2.setOnItemClickListener((parent, view, position, id) -> {
                                SearchMenuResult.MenuResult item = (SearchMenuResult.MenuResult) menuAdapter2.getItem(position);
                                openMenuItem(item);
                            });
                        } else {
                            menuAdapter2.updateItems(ret.getList2());
                        }

                        if (dataAdapter3 == null) {
                            // list3 can be null, and then the adapter is given null data.
                            dataAdapter3 = new SearchMenuAdapter(activity, ret.getList3() != null ? ret.getList3().Data : null);
                            resultList3.setAdapter(dataAdapter3);
                            resultList3.setOnItemClickListener((parent, view, position, id) -> {
                                SearchMenuResult.List3Bean.DataBean item = (SearchMenuResult.List3Bean.DataBean) dataAdapter3.getItem(position);
                                openDataItem(item);
                            });
                        } else {
                            dataAdapter3.updateItems(ret.getList3() != null ? ret.getList3().Data : null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        searchButton.setText("取消");
                        // Both real failures and the empty-result path above end in the no-result
                        // view.
                        setViewState(VIEW_STATE_NO_RESULT);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The query is recorded in history whether the search succeeded or failed.
                        // addKeyword returns the list that becomes the new historyList.
                        historyList = SearchHistory.addKeyword(str);

                        //加载历史记录
                        if (historyAdapter != null) {
                            // If history has not loaded yet, no adapter exists, so only
                            // historyList is replaced and the tags are not redrawn.
                            historyAdapter.setData(historyList);
                            historyAdapter.notifyDataChanged();

                            updateClearButton();
                        }

                        // The progress bar is dismissed last, after history has been updated.
                        myProgressBar.dismiss();
                    }
                }, encrypKey);
    }

    private void openMenuItem(SearchMenuResult.MenuResult item) {
        String urlStr = item.getURL_ADD();
        // Menu results open their URL_ADD address through a redirect intent built with true as the
        // third argument, while data items below pass false.
        Intent intent = RedirectIntents.buildUrlIntent(activity, urlStr, true);
        startActivity(intent);
    }

    private void openDataItem(SearchMenuResult.List3Bean.DataBean item) {
        // A data item with an empty MENU_URL does nothing when tapped.
        if (!TextUtils.isEmpty(item.MENU_URL)) {
            RedirectManager redirectManager = RedirectManager.getInstance();
            // The shared RedirectManager is initialised with this activity before each redirect.
            redirectManager.init(activity);
            // IS_NEED_LOGIN sets the flags: "Y" gives true and false, "B" gives true and true, and
            // any other value gives false and false.
            redirectManager.redirectWithIntent(
                    RedirectIntents.buildUrlIntent(activity, item.MENU_URL, false),
                    "Y".equals(item.IS_NEED_LOGIN) || "B".equals(item.IS_NEED_LOGIN),
                    "B".equals(item.IS_NEED_LOGIN));
        }
    }
}
