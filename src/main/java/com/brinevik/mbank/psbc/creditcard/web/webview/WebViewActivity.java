/*
 * Hosts an H5 page in a WebView and links it to native screens, scanning, OCR, city picking and
 * HTTP relays. initGui finds the views and registers three JavaScript interfaces: SysClientJs,
 * KeyboardJs and CalendarJs. initData and initAction use those views, so initGui must run first.
 * initData reads the launch extras and loads the URL through a whitelist check, and initAction
 * wires the title bar icons. The page configures the title bar through the WebViewListener
 * callbacks. Results from other screens arrive through onActivityResult, EventBus subscribers and
 * the handler, and each is answered by loading a "javascript:" URL that calls a callback name the
 * page supplied and that was stored in a field or in the title bar text.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardanex.ocr.idcard.IDCardBean;
import com.brinevik.common.zxing.CaptureActivity;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.contact.ContactClickEvent;
import com.brinevik.mbank.psbc.creditcard.data.entity.BindMobileBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.ThreeUrlList;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvent;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvents;
import com.brinevik.mbank.psbc.creditcard.data.event.GetCityInfo;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.map.ChooseCityActivity;
import com.brinevik.mbank.psbc.creditcard.map.MapBridge;
import com.brinevik.mbank.psbc.creditcard.other.MerchantSearchActivity;
import com.brinevik.mbank.psbc.creditcard.other.NoNetActivity;
import com.brinevik.mbank.psbc.creditcard.share.ShareHelper;
import com.brinevik.mbank.psbc.creditcard.web.webcache.WebCacheInterceptor;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.CalendarPlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.KeyboardPlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.NativePlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.PluginCallback;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.brinevik.mbank.psbc.view.widget.TopBarWithText;

import app.net.HttpEntityFactory;
import app.net.PathManager;
import app.net.api.AppJsResponseHandler;
import app.net.api.HttpClientManager;
import app.util.BitmapUtil;
import app.util.ListUtil;
import app.util.LogUtil;
import app.util.AppUtils;
import app.util.SecurePrefs;
import app.util.StringUtils;

import org.apache.http.HttpEntity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 加载H5页面的WebView容器
 *
 */
public class WebViewActivity extends PSBCActivity implements WebViewManager.WebViewListener, PluginCallback {
    /**
     * Wrapper around the top bar layout. Its primary text holds the page's left-button and back
     * callback, and its secondary text holds the right-action, share and collect callback.
     */
    private TopBarWithText titleBar;
    /**
     * Configured in initGui with the resource cache, the HTTP cookies, this activity as listener
     * and the three plugins.
     */
    private WebViewManager jsBridge;
    /**
     * Serves SysClientJs calls. It also receives several forwarded activity results and hides the
     * wait panel when a relayed request ends.
     */
    private NativePlugin nativePlugin;
    private KeyboardPlugin keyboardPlugin;
    private CalendarPlugin calendarPlugin;
    private WebView webView;
    private MyProgressBar progressBar;
    private LinearLayout noNetLayout;
    private LinearLayout cityLayout;
    private ImageView shareButton, collectButton;
    private LinearLayout searchLayout;
    private ImageView searchIcon, cityIcon;
    private TextView searchLabel, cityLabel;
    private View topBarLayout;

    /**
     * Copied from the title bar's secondary text in onValueChanged and used by both the share and
     * the collect button.
     */
    private String shareCallback = "";
    /**
     * Layout width of the collect button, read in initGui so that onValueChanged can restore it
     * after shrinking the button to 1 pixel.
     */
    private int collectButtonWidth;
    /**
     * Read from the THIRD_START extra in initData; Bundle.getBoolean gives false when that extra
     * is absent.
     */
    public boolean thirdStart = false;
    private String scanCallback = "";//扫码回调的callback
    /**
     * Set from the "version" key of the JSON title config. A non-blank value gives the city picker
     * the callback App.getCity; otherwise it gets App.Item1.getCity.
     */
    private String appVersion = "";//三方是老版本还是新版本
    /**
     * 三方传递过来的手机号
     */
    public BindMobileBean bindMobile = null;

    /**
     * Built without a Looper, so it runs on the thread that creates the activity. loadPage posts
     * its UI work here, and the handler is handed to nativePlugin in initGui. Only messages with
     * what 10003 are handled; any other value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandelr = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10003:
                    // Missing or empty keys become empty strings, so postJsonRequest never
                    // receives null. URL is the endpoint, MSG the request body, KEY the response
                    // handler's name, and SUCCESS and FAILURE are copied onto the handler.
                    Bundle mbundle = msg.getData();
                    if (mbundle != null) {
                        String requestUrl = mbundle.getString("URL");
                        String methodName = mbundle.getString("KEY");
                        String httpMethod = mbundle.getString("MSG");
                        String callbackSuccess = mbundle.getString("SUCCESS");
                        String callbackFailed = mbundle.getString("FAILURE");
                        if (TextUtils.isEmpty(requestUrl)) {
                            requestUrl = "";
                        }
                        if (TextUtils.isEmpty(methodName)) {
                            methodName = "";
                        }
                        if (TextUtils.isEmpty(httpMethod)) {
                            httpMethod = "";
                        }
                        if (TextUtils.isEmpty(callbackSuccess)) {
                            callbackSuccess = "";
                        }
                        if (TextUtils.isEmpty(callbackFailed)) {
                            callbackFailed = "";
                        }
                        postJsonRequest(requestUrl, httpMethod, methodName, callbackSuccess, callbackFailed);
                    }
                    break;
            }
        }
    };

    /**
     * 判断是否在白名单内
     */
    private boolean isInWhiteList(String url) {
        Uri uri = Uri.parse(url);
        String domain = uri.getHost();
        String beans = "";
        beans = SecurePrefs.getSecureStringOrDefault("ThreeUrlList", "");
        ThreeUrlList threeUrlList = new Gson().fromJson(beans, ThreeUrlList.class);
        if (threeUrlList == null || ListUtil.isNullOrEmpty(threeUrlList.getWHITE_LIST())) {
            return false;
        }
        for (String address : threeUrlList.getWHITE_LIST()) {
            if (address.startsWith("http://") || address.startsWith("https://")) {
                Uri hostUri = Uri.parse(address);
                address = hostUri.getHost();
            }
            if (StringUtils.isNotBlank(address) && address.equals(domain)) {
                return true;
            }
        }
        return false;
    }

    // 开启白名单校验时，只加载本地页面或白名单内的页面
    private void loadPage(final String targetUrl) {
        // The check runs on a new worker thread because isInWhiteList reads and parses stored
        // preferences. Both the load and the error dialog are posted to myHandelr, so the WebView
        // and the dialog are only touched on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isBlank(targetUrl)) {
                    myHandelr.post(() -> showLoadError());
                    return;
                }
                // When ThreeUrlListUpDate is "1", only URLs under PathManager.getBaseDir() or on a
                // whitelisted host load. When the flag is missing it defaults to "0" and any
                // non-blank URL loads.
                if ("1".equals(SecurePrefs.getSecureStringOrDefault("ThreeUrlListUpDate", "0")) && !targetUrl.startsWith(PathManager.getBaseDir()) && !isInWhiteList(targetUrl)) {
                    myHandelr.post(() -> showLoadError());
                    return;
                }
                myHandelr.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(targetUrl);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends httpMethod as the string body of a POST to requestUrl. The response handler, built
     * with methodName, answers the page by calling handleName with the response and status on
     * success, or with the error code alone on error. In both cases it first hides the wait panel.
     */
    private void postJsonRequest(String requestUrl, String httpMethod, String methodName, String callbackSuccess, String errorMessage) {
        HttpEntity entity = HttpEntityFactory.toStringEntity(httpMethod);
        AppJsResponseHandler responseHandler = new AppJsResponseHandler(methodName) {
            @Override
            public void onError(int errorCode, String handleName) {
                nativePlugin.hideWaitPanel();
                // A 401 or 403 marks the session as logged out in UserSession before the page is
                // told; other codes only reach the page.
                if (errorCode == 401 || errorCode == 403) {
                    //token过期
                    UserSession.getInstance().updateLoginState(false, null);
                }
                try {
                    // Example: with handleName onFail and errorCode 500 the page runs
                    // javascript:onFail(500). Any exception here is only printed.
                    webView.loadUrl("javascript:" + handleName + "(" + errorCode + ")");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResult(int statusCode, String response, String handleName) {
                nativePlugin.hideWaitPanel();
                try {
                    // The response is inserted unquoted, so it reaches the page as a JavaScript
                    // expression. Example: handleName done, response {"a":1} and status 200 run
                    // javascript:done({"a":1},200).
                    webView.loadUrl("javascript:" + handleName + "(" + response + "," + statusCode + ")");
                } catch (Exception ignored) {
                }
            }
        };
        // Both callback values are assigned before post is called, so they are present on the
        // handler whichever callback runs.
        responseHandler.successMessage = callbackSuccess;
        responseHandler.errorMessage = errorMessage;
        HttpClientManager.getClient().post(null, requestUrl, entity, null, responseHandler);
    }

    private void showLoadError() {
        // Single-button notice. Its doConfirm finishes the activity, so a blank or blocked URL
        // closes the screen; onConfirm does nothing.
        DialogSureCancel dialog = new DialogSureCancel(activity);
        dialog.setTitleText("提示");
        dialog.setMessageText("无法加载该页面");
        dialog.setCancelOnly("确 认");
        dialog.setListener(new DialogSureCancel.SureCancelListener() {
            public void doConfirm() {
                finish();
            }

            public void onConfirm() {
            }
        });
        dialog.show();
    }

    /**
     * Stores the JSON param's "callback" value in scanCallback and opens CaptureActivity with
     * getInfo=true under request code 3001, which onActivityResult answers. Invalid JSON or a
     * missing callback key throws JSONException before the assignment, so the scanner does not
     * open and any earlier scanCallback stays.
     */
    public void startScan(String param) {
        Bundle bundle = new Bundle();
        try {
            JSONObject paramJson = new JSONObject(param);
            scanCallback = paramJson.getString("callback");
            Intent openCameraIntent = new Intent(activity, CaptureActivity.class);
            bundle.putBoolean("getInfo", true);
            openCameraIntent.putExtras(bundle);
            activity.startActivityForResult(openCameraIntent, 3001);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the first non-empty value of SP_SELECED_CITY, city and last_city from SecurePrefs, and
     * 北京市 when all three are empty. A null label makes the call a no-op.
     */
    public void showSelectedCity(TextView tvLeftTextView) {
        if (tvLeftTextView == null) {
            return;
        }
        if (!TextUtils.isEmpty(SecurePrefs.getSecureString("SP_SELECED_CITY"))) {
            tvLeftTextView.setText(SecurePrefs.getSecureString("SP_SELECED_CITY"));
        } else {
            String cityKey = "city";
            if (!TextUtils.isEmpty(SecurePrefs.getSecureString(cityKey))) {
                tvLeftTextView.setText(SecurePrefs.getSecureStringOrDefault(cityKey, "北京市"));
            } else {
                cityKey = "last_city";
                if (!TextUtils.isEmpty(SecurePrefs.getSecureString(cityKey))) {
                    tvLeftTextView.setText(SecurePrefs.getSecureStringOrDefault(cityKey, "北京市"));
                } else {
                    tvLeftTextView.setText("北京市");
                }
            }
        }
    }

    @Override
    public void onValueChanged(String rightText, boolean enableRight, String jsCallback) {
        // Text wrapped in braces is parsed as a JSON config for the icon buttons; any other text
        // becomes a plain right-side text action. Example: {"share":"share","collect":"1"} shows
        // the red share icon and the unchecked collect icon at its layout width.
        if (rightText.startsWith("{") && rightText.endsWith("}")) {
            try {
                // All four controls are hidden first, so only the ones named in this config end up
                // visible.
                cityLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                collectButton.setVisibility(View.GONE);
                JSONObject params = new JSONObject(rightText);
                String share = params.optString("share");
                String collect = params.optString("collect");
                String choosecity = params.optString("choosecity");
                String search = params.optString("search");
                // Assigned even when the key is absent (optString gives ""), so each config resets
                // appVersion.
                appVersion = params.optString("version");

                // City and search are only looked at when neither share nor collect is given. When
                // either one is present, city and search stay hidden.
                if (TextUtils.isEmpty(share) && TextUtils.isEmpty(collect)) {
                    if (!TextUtils.isEmpty(choosecity) || !TextUtils.isEmpty(search)) {
                        if (!TextUtils.isEmpty(choosecity) && "choosecity".equals(choosecity)) {
                            cityLayout.setVisibility(View.VISIBLE);
                            showSelectedCity(cityLabel);
                            cityIcon.setBackgroundResource(R.drawable.psbc_view_use_city_bg);
                        } else {
                            cityLayout.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(search) && "search".equals(search)) {
                            searchLayout.setVisibility(View.VISIBLE);
                            searchLabel.setText("搜索");
                            searchIcon.setBackgroundResource(R.drawable.psbc_view_search_bg);
                        } else {
                            searchLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(share) && "share".equals(share)) {
                        shareButton.setBackgroundResource(R.drawable.psbc_app_share_bg_red);
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        shareButton.setVisibility(View.GONE);
                    }
                    // An earlier config may have narrowed the collect button to 1 pixel, so its
                    // layout width is restored before the new value is applied.
                    ViewGroup.LayoutParams collectDefaultParam = collectButton.getLayoutParams();
                    collectDefaultParam.width = collectButtonWidth;
                    collectButton.setLayoutParams(collectDefaultParam);
                    if (!TextUtils.isEmpty(collect)) {
                        // "1" shows the unchecked icon and "0" the checked one. Any other
                        // non-empty value leaves the button visible but only 1 pixel wide.
                        if ("1".equals(collect)) {
                            collectButton.setBackgroundResource(R.drawable.psbc_app_collection_unchecked_bg_red);
                            collectButton.setVisibility(View.VISIBLE);
                        } else if ("0".equals(collect)) {
                            collectButton.setBackgroundResource(R.drawable.psbc_app_collection_checked_bg_red);
                            collectButton.setVisibility(View.VISIBLE);
                        } else {
                            ViewGroup.LayoutParams collectLayoutParam = collectButton.getLayoutParams();
                            collectLayoutParam.width = 1;
                            collectButton.setLayoutParams(collectLayoutParam);
                            collectButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no collect value the button is hidden and also kept at width 1.
                        ViewGroup.LayoutParams collectLayoutParam = collectButton.getLayoutParams();
                        collectLayoutParam.width = 1;
                        collectButton.setLayoutParams(collectLayoutParam);
                        collectButton.setVisibility(View.GONE);
                    }
                }
                // shareCallback is read back from the title bar after setting, so the share and
                // collect clicks call the same function the title bar holds.
                titleBar.setSecondaryText(jsCallback);
                shareCallback = titleBar.getSecondaryText();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Plain-text mode hides every icon control. The text action runs the secondary text as
            // JavaScript, or opens NoNetActivity when there is no network.
            collectButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
            titleBar.setSecondaryText(jsCallback);
            titleBar.setRightAction(rightText, enableRight, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNetworkConnected()) {
                        Intent it = new Intent(activity, NoNetActivity.class);
                        activity.startActivity(it);
                        return;
                    }
                    // The callback is read at click time, so a later onValueChanged that changes
                    // the secondary text changes what this button runs.
                    String postJs = titleBar.getSecondaryText();
                    webView.loadUrl("javascript:" + postJs);
                }
            });
        }
    }

    @Override
    public void onErrorConfirmed(int errorCode, String handleName) {
    }

    @Override
    public void onCancel(String canceBack) {
        // Makes the top bar visible again, even if onPageStarted hid it, and shows canceBack as
        // the title.
        topBarLayout.setVisibility(View.VISIBLE);
        titleBar.setTitle(canceBack);
    }

    @Override
    public void onPageStarted(String url) {
        // A URL containing psbc_title=false hides the native top bar. Here it becomes visible
        // again only through onCancel, resetError or the offline path of initData.
        if (url.contains("psbc_title=false")) {
            if (topBarLayout != null) {
                topBarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageFinished(String url) {
        LogUtil.logInfo("WebViewPage", "onPageFinished");
    }

    @Override
    public void onValueConfirmed(String left, boolean isConfirm, String callBack) {
        // The page's callback is stored as primary text and run by the left button. onBackPressed
        // reads the same text, so the back key and the left button call the same page function.
        titleBar.setPrimaryText(callBack);
        titleBar.setLeftButton(left, isConfirm, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String postJs = titleBar.getPrimaryText();
                webView.loadUrl("javascript:" + postJs);
            }
        });
    }

    @Override
    public void resetError() {
        // Switches to the no-network view: the top bar returns, the wait panel is hidden, the left
        // button closes the activity, and the WebView is hidden.
        topBarLayout.setVisibility(View.VISIBLE);
        nativePlugin.hideWaitPanel();
        titleBar.setLeftButton("", true, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        noNetLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.psbc_app_webview;
    }

    /**
     * collectButtonWidth is captured here before any onValueChanged can resize the button.
     * titleBar exists only when layout_top_bar is found.
     */
    protected void initGui() {
        topBarLayout = findViewById(R.id.layout_top_bar);
        TextView title = (TextView) findViewById(R.id.tvTopTextTitle);
        shareButton = (ImageView) findViewById(R.id.ivTopRight1);
        collectButton = (ImageView) findViewById(R.id.ivTopRight);
        collectButtonWidth = collectButton.getLayoutParams().width;
        searchLayout = (LinearLayout) findViewById(R.id.btnLocateRight);
        searchIcon = (ImageView) findViewById(R.id.ivLocateRight);
        searchLabel = (TextView) findViewById(R.id.tvLocateRight);
        cityLayout = (LinearLayout) findViewById(R.id.btnLocateRight1);
        cityIcon = (ImageView) findViewById(R.id.ivLocateRight1);
        cityLabel = (TextView) findViewById(R.id.tvLocateRight1);
        if (topBarLayout != null) {
            titleBar = new TopBarWithText(activity, topBarLayout);
        }
        // The progress bar and myHandelr go to nativePlugin; the plugins are built after webView
        // is found because each is bound to it.
        progressBar = MyProgressBar.createFor(activity);
        webView = (WebView) findViewById(R.id.pull_refresh_webview);
        noNetLayout = (LinearLayout) findViewById(R.id.webview_ll_nointer);
        /**
         * 初始化Web桥
         */
        nativePlugin = new NativePlugin(activity, this.webView, progressBar, myHandelr);
        nativePlugin.setTopBarSetListener(this);
        jsBridge = new WebViewManager(activity, webView, nativePlugin);
        jsBridge.setResourceCache(WebCacheInterceptor.getInstance());
        jsBridge.setCookies(HttpClientManager.getCookies());
        jsBridge.setListener(this);
        keyboardPlugin = new KeyboardPlugin(activity, webView);
        calendarPlugin = new CalendarPlugin(activity, webView);
        // These names are the global objects through which the page's JavaScript reaches each
        // plugin.
        jsBridge.addJavascriptInterface(nativePlugin, "SysClientJs");
        jsBridge.addJavascriptInterface(keyboardPlugin, "KeyboardJs");
        jsBridge.addJavascriptInterface(calendarPlugin, "CalendarJs");
    }

    protected void initData() {
        // Does nothing when the intent has no extras. bindMobileBean is cast to BindMobileBean
        // only when the entry exists.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String targetUrl = bundle.getString("URL");
            thirdStart = bundle.getBoolean("THIRD_START");
            if (null != bundle.get("bindMobileBean")) {
                bindMobile = (BindMobileBean) bundle.getSerializable("bindMobileBean");
            }
            // 网络判断
            if (AppUtils.isNetworkConnected()) {
                noNetLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                // Paths that do not start with http or file: are resolved against the base path;
                // e.g. a bare page path becomes a full URL from PathManager.resolveBasePath. A
                // null URL is passed unchanged, and loadPage then shows the load-error dialog.
                if (targetUrl != null && !targetUrl.startsWith("http") && !targetUrl.startsWith("https") && !targetUrl.startsWith("file:")) {
                    targetUrl = PathManager.resolveBasePath(targetUrl);
                }
                loadPage(targetUrl);
            } else {
                // Offline: the top bar is shown with a close-only left button, and the no-network
                // layout replaces the WebView. Nothing is loaded.
                topBarLayout.setVisibility(View.VISIBLE);
                titleBar.setLeftButton("", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                noNetLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }
    }

    protected void initAction() {
        // Both icon buttons call the same stored function with one argument. replace("()","")
        // strips empty parentheses, so a stored App.onTop() becomes App.onTop('share').
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(shareCallback)) {
                    webView.loadUrl("javascript:" + shareCallback.replace("()", "") + "('share')");
                }
            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl("javascript:" + shareCallback.replace("()", "") + "('collect')");
            }
        });
        cityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent chosCity = new Intent(activity, ChooseCityActivity.class);
                chosCity.putExtra("flag", "flag");
                // appVersion, set from the title config, chooses which page function name is
                // passed to ChooseCityActivity as callback1.
                chosCity.putExtra("callback1", StringUtils.isNotBlank(appVersion) ? "App.getCity" : "App.Item1.getCity");
                startActivity(chosCity);
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Search leaves this screen: MerchantSearchActivity opens with
                // FROM_SPECIAMERCHANT=true, and this activity finishes.
                Intent intent = new Intent(activity, MerchantSearchActivity.class);
                intent.putExtra("FROM_SPECIAMERCHANT", true);
                startActivity(intent);
                finish();
            }
        });
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 277, 278, 273 and 274, and code 0 when extras are present, go to
        // nativePlugin whatever the result code. Other codes are handled only on RESULT_OK, except
        // 370 and 369, which are checked for result code 200.
        if (requestCode == 277 || requestCode == 278 || requestCode == 273 || requestCode == 274) {
            if (nativePlugin != null) {
                nativePlugin.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 0 && data != null && data.getExtras() != null) {
            if (nativePlugin != null) {
                nativePlugin.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (resultCode == RESULT_OK) {
                // Acts only when UserSession's legacy flag is set. It clears the flag and account,
                // then loads the callBack extra, otherwise the URL extra, otherwise reloads.
                // onActivityResult runs before onResume, so clearing the flag here keeps onResume
                // from loading again.
                if (requestCode == 1002) {
                    if (UserSession.getInstance().isLegacyFlag()) {
                        UserSession.getInstance().setLegacyFlag(false);
                        UserSession.getInstance().setLegacyAccount("");

                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null && !TextUtils.isEmpty(extras.getString("callBack"))) {
                                String loadurl = extras.getString("callBack");
                                webView.loadUrl(loadurl);
                                return;
                            }
                            if (extras != null && !TextUtils.isEmpty(extras.getString("URL"))) {
                                String loadurl = extras.getString("URL");
                                webView.loadUrl(loadurl);
                                return;
                            }
                        }
                        webView.reload();
                    }
                } else if (requestCode == 513) {
                    MapBridge.getInstance().onMapSelectResult(webView, requestCode, resultCode, data);
                } else if (requestCode == 3001) {
                    // 3001 is the scan started by startScan. JSONObject.quote turns the result
                    // into a string literal, e.g. abc becomes "abc", so the page receives a
                    // string. Nothing is sent when the result or scanCallback is blank.
                    String resultString = data.getExtras().getString(
                            "scan_result");
                    if (StringUtils.isNotBlank(resultString)) {
                        if (StringUtils.isNotBlank(scanCallback)) {
                            webView.loadUrl("javascript:" + scanCallback + "(" + JSONObject.quote(resultString) + ")");
                        }
                    }
                }
            } else if (requestCode == 370) {
                if (resultCode == 200) {
                    // The page's OCR request is read from the legacy token as JSON holding
                    // callback and shouldFront. The token is cleared on every path once parsing
                    // starts, including the JSONException path and any result other than 200.
                    IDCardBean mIDCardBean = (IDCardBean) data.getSerializableExtra("id_card_info");
                    Bitmap bm = BitmapFactory.decodeFile(mIDCardBean.getImgPath());
                    String base64 = "";
                    if (bm != null) {
                        // The photo is encoded by BitmapUtil at quality 20 into the image field;
                        // if the file cannot be decoded, image is an empty string.
                        base64 = BitmapUtil.encodeBitmapQuality(bm, 20);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(UserSession.getInstance().getLegacyToken());
                        UserSession.getInstance().setLegacyToken("");
                        String callback = jsonObject.optString("callback");
                        String shouldFront = jsonObject.optString("shouldFront");
                        boolean isFrontOrBack = true;//true 为正面 false 为反面
                        // An empty shouldFront or "1" returns the front fields (name through code)
                        // and "2" the back fields (issue, valid). Any other value keeps the
                        // default, the front.
                        if (TextUtils.isEmpty(shouldFront) || shouldFront.equals("1")) {
                            isFrontOrBack = true;
                        } else if (shouldFront.equals("2")) {
                            isFrontOrBack = false;
                        }

                        JSONObject json2 = new JSONObject();
                        if (isFrontOrBack) {
                            String name = mIDCardBean.getName();
                            String gender = mIDCardBean.getSex();
                            String nation = mIDCardBean.getFolk();
                            String birth = mIDCardBean.getBirt();
                            String address = mIDCardBean.getAddr();
                            String code = mIDCardBean.getNum();
                            json2.put("name", name);
                            json2.put("gender", gender);
                            json2.put("nation", nation);
                            json2.put("birth", birth);
                            json2.put("address", address);
                            json2.put("code", code);
                            json2.put("image", base64);
                            // No callback is sent if the activity is already finishing; the token
                            // has already been cleared at this point.
                            if (activity.isFinishing()) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The JSON text is wrapped in single quotes, so the page
                                    // receives a string it must parse.
                                    webView.loadUrl("javascript:" + callback + "('" + String.valueOf(json2) + "')");
                                }
                            });
                        } else {
                            String issue = mIDCardBean.getIssue();
                            String valid = mIDCardBean.getValid();
                            json2.put("issue", issue);
                            json2.put("valid", valid);
                            json2.put("image", base64);
                            if (activity.isFinishing()) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:" + callback + "('" + String.valueOf(json2) + "')");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        UserSession.getInstance().setLegacyToken("");
                    }
                } else {
                    UserSession.getInstance().setLegacyToken("");
                }
            } else if (requestCode == 369) {
                // 369 is forwarded to nativePlugin only when the result code is 200.
                if (resultCode == 200) {
                    nativePlugin.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void onBackPressed() {
        // With no WebView or no loaded URL the screen just closes.
        if (webView == null || webView.getUrl() == null) {
            finish();
            return;
        }
        // On the login risk validation page the back press is ignored entirely.
        if (webView.getUrl().contains("page/mine/loginRiskValidation/loginRiskValidation.html")) {
            return;
        }
        // The primary text set by onValueConfirmed decides: empty or native_back closes the
        // screen, and any other value is run as JavaScript, so the page handles back itself.
        String nativeBack = titleBar.getPrimaryText();
        // 没有返回回调或回调为native_back时直接关闭页面
        if (TextUtils.isEmpty(nativeBack) || "native_back".equals(nativeBack)) {
            finish();
        } else {
            webView.loadUrl("javascript:" + nativeBack);
        }
    }

    protected void onDestroy() {
        // Stops loading, then releases the MapBridge and ShareHelper singletons before the base
        // class teardown.
        if (webView != null)
            webView.stopLoading();
        MapBridge.getInstance().dispose();
        ShareHelper.getInstance().releaseDialogs();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactClickEvent event) {
        if (event == null) {
            return;
        }
        // Events carry the hashCode of the WebView that made the request, so only the matching
        // activity answers.
        if (event.hashCode != webView.hashCode()) {
            return;
        }
        // Backslashes are escaped before quotes so that the backslashes added for quotes are not
        // doubled. For example, O'Neil becomes O\'Neil inside the single-quoted JavaScript
        // argument. The picker activity carried by the event is finished afterwards.
        String name = String.valueOf(event.model.name).replace("\\", "\\\\").replace("'", "\\'");
        String phone = String.valueOf(event.model.phone).replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl("javascript:" + event.calllback + "('" + name + "','" + phone + "')");
        event.activity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvent event) {
        if (event == null) {
            return;
        }
        if (event.hashCode != webView.hashCode()) {
            return;
        }
        // After the same WebView match, the chosen city name goes to the callback as written, and
        // the picker activity is finished.
        webView.loadUrl("javascript:" + event.calllback + "('" + event.choosedCityname + "')");
        event.activity.finish();
    }

    /**
     * 主页切换城市
     *
     * @param events
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvents events) {
        if (events == null) {
            return;
        }
        // This event has no WebView hashCode check, so each subscribed instance updates its city
        // label, calls the callback and finishes the event's activity.
        cityLabel.setText(events.choosedCityname);
        webView.loadUrl("javascript:" + events.calllback + "('" + events.choosedCityname + "')");
        events.activity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetCityInfo event) {
        if (event == null) {
            return;
        }
        if (event.hashCode != webView.hashCode()) {
            return;
        }
        // Sends cityName and cityCode as one JSON string in single quotes. A JSONException only
        // reaches the debug log, and the page gets no call.
        JSONObject result = new JSONObject();
        try {
            result.put("cityName", event.city.getCITY_NAME());
            result.put("cityCode", event.city.getCITY_ID());
            webView.loadUrl("javascript:" + event.callBack + "('" + result.toString() + "')");
        } catch (JSONException e) {
            LogUtil.logDebug("GetCityInfo", e.getMessage());
        }
    }

    /**
     * 用户登录状态变更事件
     *
     * @param event
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (event == null) {
            return;
        }
        // The event is delivered again through RxJava on the main thread, and only eventType 10
        // reaches nativePlugin.gotoLoginCallback. The Disposable is kept in compositeDisposable;
        // errors are only logged.
        Disposable disposable = Observable.just(event)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginEvent -> {
                    if (loginEvent.eventType == 10) {
                        nativePlugin.gotoLoginCallback(loginEvent);
                    }
                }, throwable -> LogUtil.logDebug("onEvent", throwable.getMessage()));
        compositeDisposable.add(disposable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent to onBackPressed, so the page's back callback replaces
        // the default handling. Other keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A set legacy flag loads the stored legacy account value as a URL, or reloads when it is
        // empty. The legacy login flag forces a reload. Each flag is cleared before acting, so a
        // later resume does not repeat the action.
        if (UserSession.getInstance().isLegacyFlag()) {
            UserSession.getInstance().setLegacyFlag(false);//刷新
            if (!TextUtils.isEmpty(UserSession.getInstance().getLegacyAccount())) {
                webView.loadUrl(UserSession.getInstance().getLegacyAccount());
                UserSession.getInstance().setLegacyAccount("");
            } else {
                webView.reload();
            }
        }
        if (UserSession.getInstance().isLegacyLoginFlag()) {
            UserSession.getInstance().setLegacyLoginFlag(false);//刷新
            webView.reload();
        }
    }

}
