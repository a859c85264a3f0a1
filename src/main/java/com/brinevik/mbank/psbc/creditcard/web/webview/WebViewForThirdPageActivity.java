/*
 * Hosts web pages in a WebView whose top bar, file uploads and native features are driven by
 * JavaScript plugins and by results from other activities. initGui builds the views, swaps the
 * layout's WebView for a pull-to-refresh one, attaches the plugins and installs a WebChromeClient
 * for alerts and file choosing. initData must run after initGui, because it uses the views
 * assigned there; it chooses whether the top bar shows and loads the URL through a background
 * whitelist check that posts the load back to the main thread. Activity results and EventBus
 * events come back in and are answered by running JavaScript in the same WebView.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.contact.ContactClickEvent;
import com.brinevik.mbank.psbc.creditcard.data.entity.ThreeUrlList;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvent;
import com.brinevik.mbank.psbc.creditcard.data.event.GetCityInfo;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.web.webcache.WebCacheInterceptor;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.CalendarPlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.KeyboardPlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.NativePlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.PullToRefreshPlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.ThirdPlugin;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.PluginCallback;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.brinevik.mbank.psbc.view.dialog.callback.PermissionResultCallback;
import com.brinevik.mbank.psbc.view.widget.TopBarWithText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.util.AppUtils;
import app.util.CameraUtil;
import app.util.ListUtil;
import app.util.LogUtil;
import app.util.SecurePrefs;
import app.util.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewForThirdPageActivity extends PSBCActivity implements
        PluginCallback, WebViewManager.WebViewListener {
    private static final String TAG = WebViewForThirdPageActivity.class.getSimpleName();

    private WebView webView;
    private MyProgressBar progressBar;
    private WebViewManager bridge;
    private NativePlugin nativePlugin;

    private KeyboardPlugin keyboardPlugin;
    private ThirdPlugin thirdPlugin;
    private CalendarPlugin calendarPlugin;
    private PullToRefreshPlugin pullToRefreshPlugin;

    private LinearLayout noInternetLayout;

    private View topBarLayout; // 顶部栏
    private TopBarWithText topBar;

    /**
     * Pending single-Uri upload callback set by the openFileChooser overloads; it is answered in
     * onActivityResult or by resetFileCallbacks and then cleared.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending multi-Uri upload callback set by onShowFileChooser; handleFileChooserResult or
     * resetFileCallbacks answers it once and then clears it.
     */
    private ValueCallback<Uri[]> fileUploadCallbacks;

    private DialogSureCancel serviceDialog;
    /**
     * Read from the "showTitle" extra in initGui to set the first visibility of the top bar.
     */
    private boolean showTitle = false;
    private String flightTicket = "";

    /**
     * Passed to WebViewManager at construction, so it must be read from the extras before the
     * bridge is built in initGui.
     */
    private boolean noProgress = false;
    /**
     * When true, the left top-bar button with no JavaScript callback steps back through web
     * history before closing, and an exit action is added on the right.
     */
    private boolean withWebGoBack = false; // 页面后退

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main looper; loadUrlWithCheck posts each WebView load and dialog here from its worker
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }

    };

    /**
     * 判断请求链接是否在本地配置白名单中
     * @param originalUrl 加载的URL原始地址
     * @return true:是白名单URL，false:非白名单URL
     */
    private boolean isUrlInWhiteList(String originalUrl) {
        // 页面地址
        String url = Uri.parse(originalUrl).getHost();
        // The whitelist is kept as JSON under "ThreeUrlList" and parsed by Gson into ThreeUrlList;
        // when nothing parsable is stored, the null check below makes the method return false.
        String ThreeUrlList = SecurePrefs.getSecureStringOrDefault("ThreeUrlList", "");
        ThreeUrlList threeUrlList = new Gson().fromJson(ThreeUrlList, ThreeUrlList.class);
        if (threeUrlList != null && !ListUtil.isNullOrEmpty(threeUrlList.getWHITE_LIST())) {
            for (String whiteUrl : threeUrlList.getWHITE_LIST()) {
                // 白名单项可能带协议头，也可能只有主机部分
                String baseUrlInWhite = whiteUrl;
                // Entries with a scheme are reduced to their host; entries without one are
                // compared whole, so a bare entry that carries a path or port never matches a
                // host.
                if (whiteUrl.startsWith("http://") || whiteUrl.startsWith("https://")) {
                    baseUrlInWhite = Uri.parse(whiteUrl).getHost();
                }
                // The blank check stops an entry whose host parses to null or empty from matching
                // a URL that also has no host.
                if (StringUtils.isNotBlank(baseUrlInWhite) && baseUrlInWhite.equals(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加载页面地址，先要检查URL是否在白名单中
     */
    private void loadUrlWithCheck(final String originalUrl) {
        // 启动子线程执行白名单检查
        new Thread(new Runnable() {
            @Override
            public void run() {
                getMainLooper();
                Looper.prepare();
                // A blank URL is never loaded; the failure dialog is shown instead, and confirming
                // it closes the activity.
                if (StringUtils.isBlank(originalUrl)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoadFailedDialog();
                        }
                    });
                } else {
                    // 只有该开关开启时才检查白名单
                    String ThreeUpDate = SecurePrefs.getSecureStringOrDefault("ThreeUrlListUpDate", "0");
                    // Checking is on only when "ThreeUrlListUpDate" holds "1"; any other value,
                    // including the default "0", sends every URL straight to the WebView through
                    // the else branch.
                    if ("1".equals(ThreeUpDate)) {
                        // 如果加载的URL是项目内部URL，不需要判断是否是白名单URL
                        if (originalUrl.startsWith(PathManager.getBaseDir())) {
                            // URLs under the app's own base directory skip the whitelist, so local
                            // and in-project pages load even when the whitelist is empty.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(originalUrl);
                                }
                            });
                        } else {
                            // 判断是否白名单URL
                            if ("1".equals(ThreeUpDate)) {
                                // 加载外链URL时，判断是否为白名单URL
                                boolean isWhiteUrl = isUrlInWhiteList(originalUrl);
                                // External URLs load only when their host is whitelisted;
                                // otherwise the failure dialog is posted and the page stays empty.
                                if (isWhiteUrl) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl(originalUrl);
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoadFailedDialog();
                                        }
                                    });
                                }
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl(originalUrl);
                                    }
                                });
                            }
                        }
                    } else {
                        // Loads are posted to the main-thread handler because WebView methods must
                        // be called on the thread that created the WebView.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(originalUrl);
                            }
                        });
                    }
                }
                getMainLooper();
            }
        }).start();

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode,
                                         Intent intent) {
        // Runs only for the shared chooser request code 276 and only when onShowFileChooser left a
        // pending array callback; the single-Uri path is handled in onActivityResult.
        if (requestCode == 276
                && fileUploadCallbacks != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // A multi-select pick returns its items in ClipData, one Uri per item.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A non-null data string replaces any ClipData array, so a result carrying
                    // both gives the page one Uri.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
                // An OK result with no data is taken as a camera capture: openCamera wrote to
                // image.png on external storage, and the same file is returned here, as a
                // FileProvider Uri from Android N on.
                if (results == null) {
                    File out = new File(Environment.getExternalStorageDirectory(), "image.png");
                    results = new Uri[]{
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                    ? FileProvider.getUriForFile(activity, AppContext.fileProviderClass, out)
                                    : Uri.fromFile(out)};
                }
            }
            // A cancelled or failed pick delivers null, which tells the WebView that the chooser
            // closed with no files.
            fileUploadCallbacks.onReceiveValue(results);
            // Cleared so that a later result with code 276 is not delivered to a callback that has
            // already been answered.
            fileUploadCallbacks = null;
        }

    }

    private void openFileContent() {
        // Offers any openable file type; the result comes back with request code 276, the same
        // code the camera uses, so both share one result path.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 276);
    }

    private void showLoadFailedDialog() {
        // A new dialog is built on each call; its doConfirm closes the activity, and onConfirm
        // does nothing.
        DialogSureCancel dialog = new DialogSureCancel(activity);
        dialog.setTitleText("提示");
        dialog.setMessageText("无法加载该页面");
        dialog.setCancelOnly("确 认");
        dialog.setListener(new DialogSureCancel.SureCancelListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void doConfirm() {
                finish();
            }
        });

        dialog.show();

    }

    /**
     * 显示机票提示声明
     */
    private void showServiceNotice() {
        // The dialog is built once and reused, and its settings are applied again on every call.
        if (serviceDialog == null) {
            serviceDialog = new DialogSureCancel(this);
        }

        serviceDialog.setAlignMsgLeft(true);
        serviceDialog.setLineSpacingEnabled(true);
        serviceDialog.setLargeMsg(true);
        serviceDialog.setBoldTitle(true);

        serviceDialog.setTitleText("服务声明");
        serviceDialog.setMessageText(
                "　　示范票务服务方:客户服务电话4000000000(8:30-22:00)\n" +
                        "　　飞机票业务由示范票务服务方提供,该商品或服务的提供将在客户和示范票务服务方之间直接发生法律关系," +
                        "示例机构仅为相关信息提供链接和相关支付结算业务,不提供任何形式的担保和承诺。");

        // The listener's onConfirm stores the don't-show-again mark and doConfirm only dismisses
        // the dialog.
        serviceDialog.setButtonTexts("不再提示", "确认");

        serviceDialog.setListener(new DialogSureCancel.SureCancelListener() {
            @Override
            public void onConfirm() {
                // initGui reads "flight_ticket_ID" and skips this notice when it is "1", so
                // storing it stops the notice on later openings.
                SecurePrefs.putSecureString("flight_ticket_ID", "1");

            }

            @Override
            public void doConfirm() {
                serviceDialog.dismiss();
            }
        });


        serviceDialog.show();

    }

    /**
     * Answers whichever upload callback is pending with null so the WebView can open another
     * chooser; the single-Uri callback is checked first, and only one is answered per call.
     */
    public void resetFileCallbacks() {
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
            fileUploadCallback = null;

        } else if (fileUploadCallbacks != null) {
            fileUploadCallbacks.onReceiveValue(null);
            fileUploadCallbacks = null;
        }

    }


    public void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Capture goes to a fixed file, image.png in external storage, which
        // handleFileChooserResult returns when the camera result carries no data.
        File out = new File(Environment.getExternalStorageDirectory(), "image.png");
        Uri fromFile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity,AppContext.fileProviderClass,out) : Uri.fromFile(out);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);

        // Started with code 276, the same as the file chooser, so onActivityResult sends camera
        // results down the upload path as well.
        activity.startActivityForResult(takePictureIntent, 276);
    }

    @Override
    public void onValueChanged(String leftText, boolean leftEnabled, String callback) {
        // The JavaScript callback is stored as the top bar's secondary text and read again when
        // the button is clicked, so a later call replaces it without re-binding the listener.
        topBar.setSecondaryText(callback);
        topBar.setRightAction(leftText, leftEnabled, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The script is read at click time, so the action runs whatever callback was set
                // last.
                String callback = topBar.getSecondaryText();
                webView.loadUrl("javascript:" + callback);

            }
        });
    }

    @Override
    public void onCancel(String title) {
        // A blank title leaves the top bar as it is; otherwise the bar is shown and the floating
        // close button is hidden so only one close control is visible.
        if (StringUtils.isNotBlank(title)) {
            topBarLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.dbv_finish).setVisibility(View.GONE);// 隐藏dbv关闭按钮
            topBar.setTitle(title);
        }
    }

    @Override
    public void onValueConfirmed(String leftText, boolean leftEnabled, String callback) {
        // Stored as the primary text and read on each click; initGui calls this with empty
        // strings, so by default the left button only goes back or closes.
        topBar.setPrimaryText(callback);
        topBar.setLeftButton(leftText, leftEnabled, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String callback = topBar.getPrimaryText();
                // With no script stored, the button steps back in web history only when
                // withWebGoBack is set and history exists; otherwise it closes the activity.
                if (StringUtils.isBlank(callback)) {
                    if (withWebGoBack && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    webView.loadUrl("javascript:" + callback);
                }
            }
        });
    }

    @Override
    public void onPageStarted(String url) {        // 控制标题栏显示
        // A page can hide the native top bar by putting psbc_title=false in its URL.
        if (url.contains("psbc_title=false")) {
            if (topBarLayout != null) {
                topBarLayout.setVisibility(View.GONE);
            }
        }
        // For this host the top bar is hidden, any left-button script is cleared and the floating
        // close button is shown instead.
        if (url.contains("100qu.net")) {
            topBarLayout.setVisibility(View.GONE);
            topBar.setPrimaryText("");
            findViewById(R.id.dbv_finish).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorConfirmed(int errorCode, String description) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void resetError() {
        // Shows the offline layout in place of the WebView, stops the wait panel, and makes the
        // left button close the activity, since any page callback is no longer reachable.
        topBarLayout.setVisibility(View.VISIBLE);
        nativePlugin.hideWaitPanel();
        topBar.setLeftButton("", true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noInternetLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.psbc_app_webview;
    }

    @Override
    protected void initAction() {
        findViewById(R.id.dbv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isRapidClick drops repeated taps so a double tap does not call finish twice.
                if (AppUtils.isRapidClick()) {
                    return;
                }
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String url = extras.getString("URL");
            // A value with no http or file scheme is treated as a path and resolved against the
            // app's base path, so "page/a.html" becomes a full URL before checking.
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file:")) {
                url = PathManager.resolveBasePath(url);
            }
            String TopBarflag = extras.getString("flag");
            // The && binds tighter than ||, so the bar is hidden when flag is "1" or when the URL
            // matches any listed host or contains showTitle=true; this replaces the visibility
            // initGui set from the showTitle extra.
            if (!TextUtils.isEmpty(TopBarflag) && TopBarflag.equals("1")
                    || url.contains("100qu.net")
                    || url.contains("store.cardbank.example") || url.contains("mobile.mall-test.example")
                    || url.contains("members.mall-test.example")
                    || url.contains("showTitle=true")) {
                topBarLayout.setVisibility(View.GONE);
            } else {
                topBarLayout.setVisibility(View.VISIBLE);
            }
            // The offline case shows the top bar even if the rule above hid it, so the user still
            // has a way to close the page.
            if (AppUtils.isNetworkConnected()) {
                noInternetLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadUrlWithCheck(url);
            } else {
                topBarLayout.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

            }

        }
    }

    @Override
    protected void initGui() {
        topBarLayout = findViewById(R.id.layout_top_bar);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras showTitle stays false and the bar starts hidden.
            showTitle = extras.getBoolean("showTitle");
        }
        if (showTitle) {
            topBarLayout.setVisibility(View.VISIBLE);
        } else {
            topBarLayout.setVisibility(View.GONE);
        }

        flightTicket = extras.getString("flight_ticket");
        // "1" means the notice was already dismissed with don't-show-again; the default "2" means
        // it has not.
        String ticketId = SecurePrefs.getSecureStringOrDefault("flight_ticket_ID", "2");
        if (!TextUtils.isEmpty(flightTicket) && flightTicket.equals("1")) {//机票
            //判断是否不在提示 1:提示过，2:没有提示过
            if (!ticketId.equals("1")) {
                showServiceNotice();
            }
        }


        // The default title and a left button that goes back or closes are set before any custom
        // title from the extras.
        if (topBarLayout != null) {
            topBar = new TopBarWithText(activity, topBarLayout);
            topBar.setTitle("示例卡");
            onValueConfirmed("", true, "");
        }
        Bundle extras2 = getIntent().getExtras();
        if (extras2 != null) {
            noProgress = extras2.getBoolean("noProgress");
            withWebGoBack = extras2.getBoolean("withWebGoBack");
            // A custom title builds a new TopBarWithText on the same layout and makes the bar
            // visible, so the earlier topBar instance is replaced.
            if (!TextUtils.isEmpty(extras2.getString("topTitle"))) {
                // 自定义标题
                topBarLayout = findViewById(R.id.layout_top_bar);
                topBarLayout.setVisibility(View.VISIBLE);
                topBar = new TopBarWithText(activity, topBarLayout);
                topBar.setTitle(extras.getString("topTitle"));
                onValueConfirmed("", true, "");
            }
            // The exit action is added only when a top bar exists, because topBar stays null if
            // the layout was missing.
            if (withWebGoBack) {
                if (topBar != null) {
                    topBar.setRightAction("退出", true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                }
            }

        }

        webView = (WebView) this.findViewById(R.id.pull_refresh_webview);
        // 页面可下拉刷新：WebView 换成下拉刷新容器中的 WebView，页面通过 PullToRefreshJs 开启
        PullToRefreshWebView pullToRefreshWebView = new PullToRefreshWebView(activity, null);
        // The pull-to-refresh container takes the layout WebView's place in its parent, at the
        // same index and with the same layout params, so the layout keeps its order and size.
        ViewGroup webViewParent = (ViewGroup) webView.getParent();
        webViewParent.addView(pullToRefreshWebView, webViewParent.indexOfChild(webView), webView.getLayoutParams());
        webViewParent.removeView(webView);
        // From here on webView is the container's inner view; the layout's original WebView is
        // detached and unused.
        webView = pullToRefreshWebView.getRefreshableView();
        // The inner view gets the old id so findViewById lookups for pull_refresh_webview still
        // find the live WebView.
        webView.setId(R.id.pull_refresh_webview);
        // Pull-to-refresh starts disabled; a page turns it on through the PullToRefreshJs
        // interface.
        pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.pullToRefreshPlugin = new PullToRefreshPlugin(activity, pullToRefreshWebView);
        noInternetLayout = (LinearLayout) findViewById(R.id.webview_ll_nointer);

        progressBar = MyProgressBar.createFor(activity);

        // NativePlugin gets the shared progress bar and the main-thread handler.
        nativePlugin = new NativePlugin(activity, webView, progressBar, handler);
        // Registers this activity's PluginCallback methods, which drive the top bar and error
        // layout, with the plugin.
        nativePlugin.setTopBarSetListener(this);

        // The bridge takes noProgress, which must already have been read from the extras above.
        bridge = new WebViewManager(activity, webView, nativePlugin, noProgress);
        bridge.setResourceCache(WebCacheInterceptor.getInstance());
        bridge.setCookies(HttpClientManager.getCookies());
        bridge.setListener(this);
        this.keyboardPlugin = new KeyboardPlugin(activity, webView);
        this.calendarPlugin = new CalendarPlugin(activity, webView);
        this.thirdPlugin = new ThirdPlugin(activity, webView);
        // Each plugin is exposed to page JavaScript under the given name, for example
        // window.SysClientJs for NativePlugin.
        bridge.addJavascriptInterface(this.thirdPlugin, "GetInfoJs");
        bridge.addJavascriptInterface(this.nativePlugin, "SysClientJs");
        bridge.addJavascriptInterface(this.keyboardPlugin, "KeyboardJs");
        bridge.addJavascriptInterface(this.calendarPlugin, "CalendarJs");
        bridge.addJavascriptInterface(this.pullToRefreshPlugin, "PullToRefreshJs");


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks the console message as handled, so console output is
                // suppressed when app logging is off and passed on to the default handling when it
                // is on.
                return !AppContext.logEnabled;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url,
                                     String message, final JsResult result) {
                // No dialog is shown while the activity is finishing, since showing one would need
                // a live window.
                if (activity.isFinishing()) {
                    return true;
                } else {
                    // The only button confirms the JsResult, which lets the page's blocked alert()
                    // call return.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            activity).setTitle("提示：").setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            });

                    // Not cancelable, so the dialog can only close through the button that
                    // confirms the result.
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                    return true;
                }

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is kept before the dialog opens; every choice in the dialog ends by
                // answering it, either through onActivityResult or through resetFileCallbacks.
                fileUploadCallbacks = filePathCallback;
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("选择图片");
                final String[] attr = new String[]{"拍照", "图库"};
                builder.setItems(attr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera, and any other item opens the general file picker.
                        if (which == 0) {
                            // 拍照前先检查相机权限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // From Android M on, a missing camera permission is requested
                                // first through the base activity with request code 36.
                                if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ArrayList<String> permissions = new ArrayList<String>();
                                    permissions.add(Manifest.permission.CAMERA);
                                    ((WebViewForThirdPageActivity) activity).
                                            requestPermissions(permissions, 36,
                                                    new PermissionResultCallback() {

                                                        @Override
                                                        public void onPermissionsResult(int requestCode, int result, String[] permissions, int[] grantResults) {
                                                            // In the permission callback, result 16 opens the
                                                            // camera and result 18 shows a settings hint and
                                                            // answers the upload with null; other results leave
                                                            // the callback pending.
                                                            if (16 == result) {
                                                                openCamera();
                                                            } else if (18 == result) {
                                                                String permissionLabel = "相机";
                                                                Toast.makeText(AppContext.application, String.format("请您先在“设置-应用-权限管理-示例卡权限”开启%s权限", permissionLabel), Toast.LENGTH_SHORT).show();
                                                                resetFileCallbacks();
                                                            }
                                                        }
                                                    });

                                    // Returns here so the camera opens only from the permission
                                    // callback and never before permission is granted.
                                    return;
                                }
                            } else {
                                // Below Android M, the result of CameraUtil.hasCamera decides
                                // whether the camera opens; on false the same settings hint is
                                // shown and the upload is cancelled.
                                if (!CameraUtil.hasCamera()) {
                                    String permissionLabel = "相机";
                                    Toast.makeText(AppContext.application, String.format("请您先在“设置-应用-权限管理-示例卡权限”开启%s权限", permissionLabel), Toast.LENGTH_SHORT).show();
                                    resetFileCallbacks();
                                    return;
                                }
                            }
                            openCamera();
                        } else {
                            openFileContent();
                        }
                    }
                });
                // The negative button and the cancel listener both answer the callback with null,
                // so the WebView can offer the chooser again.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetFileCallbacks();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        resetFileCallbacks();
                    }
                });
                builder.show();


                // Returning true tells the WebView the chooser request is taken, which obliges a
                // later call to the stored callback.
                return true;
            }

            // These overloads are not part of the public WebChromeClient API; older WebView builds
            // call them by name with a single-Uri callback, and each one opens the general file
            // picker.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                fileUploadCallback = uploadFile;
                openFileContent();

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                fileUploadCallback = uploadMsg;
                openFileContent();

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                fileUploadCallback = uploadMsg;
                openFileContent();

            }
        });


        LogUtil.logInfo(TAG, webView.getSettings().getUserAgentString());

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Forwards codes 277, 278, 273 and 274, code 0 only when the intent has extras, and code
        // 369 only with result 200 to NativePlugin; && binds tighter than || in this condition.
        super.onActivityResult(requestCode, resultCode, intent);
        // 选图、活体检测、银行卡识别的结果交给 NativePlugin
        if (requestCode == 277 || requestCode == 278 || requestCode == 273 || requestCode == 274
                || requestCode == 0 && intent != null && intent.getExtras() != null
                || requestCode == 369 && resultCode == 200) {
            nativePlugin.onActivityResult(requestCode, resultCode, intent);
        }
        // Codes 273 and 274 also go to thirdPlugin, so both plugins see these results.
        if (requestCode == 273 ||
                requestCode == 274) {
            if (thirdPlugin != null) {
                thirdPlugin.onActivityResult(requestCode, resultCode, intent);
            }
        }
        // After a result with code 1002, a logged-in user with the legacy flag and a stored
        // account URL gets that URL loaded.
        if (requestCode == 1002) {
            if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserInfo() != null) {
                if (UserSession.getInstance().isLegacyFlag() && StringUtils.isNotBlank(UserSession.getInstance().getLegacyAccount()))  {
                    webView.loadUrl(UserSession.getInstance().getLegacyAccount());
                    // The flag and account are cleared after loading so the redirect happens only
                    // once.
                    UserSession.getInstance().setLegacyFlag(false);
                    UserSession.getInstance().setLegacyAccount("");
                }
            }

        } else if (requestCode == 0) {
            // Code 0 answers any pending upload callback with null, even when the intent was
            // already forwarded to NativePlugin above.
            resetFileCallbacks();
        }

        // Result 1003 with GO_2_URL is checked before the upload branch, so such a result never
        // reaches a pending upload callback.
        if (resultCode == 1003
                && intent != null) {
            //跳转到新的url地址
            if (!TextUtils.isEmpty(intent.getStringExtra("GO_2_URL"))) {
                webView.loadUrl(intent.getStringExtra("GO_2_URL"));
            }
        } else if (requestCode == 276) {
            // With no pending callback, a 276 result, such as a camera capture started by a
            // plugin, is ignored here.
            if (fileUploadCallback == null && fileUploadCallbacks == null) {
                return;
            }
            // Only the single-Uri path uses this value: null unless the result is OK and carries
            // an intent.
            Uri result = intent == null || resultCode != Activity.RESULT_OK
                    ? null : intent.getData();

            // The array callback is handled first and gets ClipData and camera fallback handling;
            // the single-Uri callback gets only intent.getData().
            if (fileUploadCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, intent);

            } else if (fileUploadCallback != null) {
                // Cleared after answering so a second result cannot reach a callback that has
                // already been used.
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;

            }

        }

    }


    @Override
    public void onBackPressed() {
        // Back always closes the page, even with web history; stepping back inside the page is
        // done only through the top bar's left button.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading stops before the base class tears down so no further page callbacks run
            // while the activity is being destroyed.
            webView.stopLoading();
        }
        super.onDestroy();
    }

    /**
     * 事件 EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactClickEvent event) {
        // Events carry the hash of the WebView that asked, so when several of these activities are
        // open only the matching one answers.
        if (event.hashCode != webView.hashCode()) {
            return;
        }
        // 参数以 JS 字符串字面量传入，避免内容中的引号破坏脚本
        webView.loadUrl("javascript:" + event.calllback + "(" + JSONObject.quote(String.valueOf(event.model.name))
                + "," + JSONObject.quote(String.valueOf(event.model.phone)) + ")");
        // The picker activity that sent the event is closed once the page has its result.
        event.activity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvent event) {
        // The city name is quoted as a JavaScript string literal; for "Xi'an" and callback cb the
        // script is cb("Xi'an").
        if (event.hashCode != webView.hashCode()) {
            return;
        }
        webView.loadUrl("javascript:" + event.calllback + "(" + JSONObject.quote(event.choosedCityname) + ")");
        event.activity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetCityInfo event) {
        if (event.hashCode != webView.hashCode()) {
            return;
        }
        // City name and code are built into a JSON object whose text goes to the callback inside
        // single quotes, so the page gets a string such as '{"cityName":"A","cityCode":"1"}' to
        // parse.
        JSONObject result = new JSONObject();
        try {
            result.put("cityName", event.city.getCITY_NAME());
            result.put("cityCode", event.city.getCITY_ID());
            webView.loadUrl("javascript:" + event.callBack + "('" + result + "')");
        } catch (JSONException e) {
            LogUtil.logDebug("GetCityInfo", e.getMessage());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Each login event is handed to thirdPlugin on the main thread; event types 6 to 9 each
        // pick one plugin method, and every other type is ignored.
        Disposable disposable = Observable.just(event)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginEvent -> {
                    switch (loginEvent.eventType) {
                        case 6:
                            thirdPlugin.gotoLoginCallback(loginEvent);
                            break;
                        case 7:
                            thirdPlugin.getOnlyIC(loginEvent);
                            break;
                        // 获取客户信息。
                        case 8:
                            thirdPlugin.getCustInfo(loginEvent);
                            break;
                        // 跳转登录。
                        case 9:
                            thirdPlugin.gotoLogin(loginEvent);
                            break;
                        default:
                            break;
                    }
                }, throwable -> {
                    LogUtil.logDebug("onEvent", throwable.getMessage());
                });
        // The subscription is kept in the inherited compositeDisposable, so it is held alongside
        // the activity's other subscriptions.
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
