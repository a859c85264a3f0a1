/*
 * Lets web pages in a WebView call native features: each @JavascriptInterface method takes a
 * string, usually JSON naming a JavaScript callback, then shows dialogs, opens screens, runs the
 * camera, encrypts, sends network requests or reads device and stored data. Most replies go back
 * by loading a "javascript:" URL into the same WebView, while decryptData and encryptData return
 * their result directly. The host activity supplies the UI thread, permission requests and a
 * disposable container, and passes results back through onActivityResult and gotoLoginCallback.
 * Shared state covers reused dialogs, the wait panel with its 70-second timer, and a flag that
 * stops repeated login-expired prompts.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brinevik.common.zxing.ShowBarcodeActivity;
import com.brinevik.mbank.psbc.creditcard.PSBCApplication;
import com.brinevik.mbank.psbc.creditcard.contact.ContactActivity;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.buryingpoint.userlog.UserLogger;
import com.brinevik.mbank.psbc.creditcard.data.entity.CreditCardVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CouponVo;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.creditcard.liveness.LivenessLauncher;
import com.brinevik.mbank.psbc.creditcard.login.DeviceBindActivity;
import com.brinevik.mbank.psbc.creditcard.login.LockSettingActivity;
import com.brinevik.mbank.psbc.creditcard.login.LoginActivity;
import com.brinevik.mbank.psbc.creditcard.login.OpenFingerActivity;
import com.brinevik.mbank.psbc.creditcard.main.MainActivity;
import com.brinevik.mbank.psbc.creditcard.map.ChooseCityActivity;
import com.brinevik.mbank.psbc.creditcard.map.MapBridge;
import com.brinevik.mbank.psbc.creditcard.other.CouponInfoActivity;
import com.brinevik.mbank.psbc.creditcard.other.MerchantInfoActivity;
import com.brinevik.mbank.psbc.creditcard.other.NoNetActivity;
import com.brinevik.mbank.psbc.creditcard.other.SpecialMerchantActivity;
import com.brinevik.mbank.psbc.creditcard.share.ShareHelper;
import com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity;
import com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity;
import com.brinevik.mbank.psbc.view.base.ActivityTracker;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.BottomListDialog;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.brinevik.mbank.psbc.view.dialog.callback.PermissionCallback;
import com.brinevik.mbank.psbc.view.dialog.callback.PermissionResultCallback;
import com.brinevik.mbank.psbc.view.dialog.choicepicture.ChoicePictureInWebDialog;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.DeviceIdCodec;

import app.bankcard.BankCardScanner;
import app.config.AppContext;
import app.jsbridge.JsBridge;
import app.net.PathManager;
import app.net.api.AppJsResponseHandler;
import app.net.api.ErrorMessages;
import app.net.api.HttpClientManager;
import app.util.AppUtils;
import app.util.CameraUtil;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.SecurePrefs;
import app.util.StringUtils;
import app.common.util.location.LocationClientHelper;

import com.brinevik.mbank.psbc.creditcard.util.FileDownloader;
import com.brinevik.mbank.psbc.creditcard.util.voice.VoicePlayer;
import com.brinevik.mbank.psbc.creditcard.tools.voice.VoiceTextSplitter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge bound to one host activity and WebView for its whole life. Replies are built by joining
 * callback names and values from the page into script text, usually wrapped in single quotes.
 * JavascriptInterface methods are called on a WebView background thread, so any work that touches
 * views is posted with runOnUiThread.
 */
public class NativePlugin extends JsBridge {
    /**
     * Host activity. It is used to post to the UI thread, start activities for results, request
     * permissions and collect Rx subscriptions in its compositeDisposable.
     */
    private PSBCActivity activity;
    private WebView webView;
    /**
     * Holds the picker opened most recently. onActivityResult sends camera and gallery results
     * only to this instance, so opening a new picker makes it the receiver in place of the old
     * one.
     */
    private ChoicePictureInWebDialog imagePickerDialog;
    /**
     * Set when a login-expired dialog is requested and cleared only by that dialog's confirm
     * button. While it is set, further 401/403 failures show no second dialog.
     */
    private boolean reloginShown = false;
    /**
     * Wait panel. It may start as the bar passed to the constructor. hideWaitPanel dismisses it
     * and sets it to null, and showWaitPanel creates a new one when it is null.
     */
    private MyProgressBar progressBar;
    /**
     * Created lazily and reused by confirm and gotoSystemPhone. Each use overwrites its texts and
     * listener, so only the latest caller's callbacks fire.
     */
    private DialogSureCancel sureCancelDialog;
    /**
     * Shared one-button dialog, created lazily. alertinfo, the login-expired prompt and the
     * offline message in imagePost each overwrite its title, message, button text and listener.
     */
    private DialogSure sureDialog;
    /**
     * Points only at the subscription from the latest saveUserLog call. Earlier subscriptions are
     * no longer referenced here.
     */
    private Disposable logDisposable;
    @Deprecated
    private Handler handler;
    /**
     * Receives the title and button settings parsed by initPageTitle. If it is null, those
     * settings are dropped.
     */
    private PluginCallback topBarListener;
    /**
     * Started with the wait panel. It is cancelled by hideWaitPanel, or by the next showWaitPanel
     * before a new timer starts, so at most one timer is referenced at a time.
     */
    private WaitCountDownTimer waitTimer;
    /**
     * Control character with code 29, placed between the fields of the barcode template below.
     */
    private static char SEPARATOR_CHAR = 29;
    /**
     * The words "type" and "cardId" are placeholders, filled in with String.replace by
     * createBusinessCard and createErCode. For example, card id "123" with type "0" gives MOBILE,
     * separator, 0, separator, 123.
     */
    private static String CARD_QR_TEMPLATE = "MOBILE" + SEPARATOR_CHAR + "type" + SEPARATOR_CHAR + "cardId";

    /**
     * Only stores the references; nothing is shown or registered until the page calls a bridge
     * method.
     */
    public NativePlugin(PSBCActivity activity, WebView webView, MyProgressBar progressBar, Handler handler) {
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.handler = handler;
    }

    /**
     * The container that receives the page's title bar settings (initPageTitle).
     */
    public void setTopBarSetListener(PluginCallback topBarListener) {
        // Only one listener is kept; a later call replaces an earlier one.
        this.topBarListener = topBarListener;
    }

    /**
     * Opens the ID-card camera for the side named in the page's JSON and starts it with request
     * code 370. Callers check camera permission before calling this.
     */
    private void startIdCardCamera(String callbackData) {
        // The raw page JSON is kept in the session before parsing. If parsing fails it is reset to
        // an empty string.
        UserSession.getInstance().setLegacyToken(callbackData);
        try {
            String shouldJson = new JSONObject(callbackData).optString("shouldFront");
            // The camera shoots the front side unless shouldFront is exactly "2". Traced: empty
            // gives true, "1" gives true, "2" gives false, any other value such as "3" gives true.
            boolean shouldFront = !TextUtils.isEmpty(shouldJson) && !shouldJson.equals("1") ? !shouldJson.equals("2") : true;
            // The camera activity is named by a class string, resolved only when the intent is
            // started.
            Intent cameraIntent = new Intent()
                    .setClassName(activity, "com.gardanex.ocr.idcard.IDCardCameraActivity")
                    .putExtra("is_id_card_front", shouldFront);
            activity.startActivityForResult(cameraIntent, 370);
        } catch (JSONException ignored) {
            UserSession.getInstance().setLegacyToken("");
        }
    }

    /**
     * Passes a picked or captured image string to the page callback. If the image or the callback
     * name is empty, nothing is sent.
     */
    private void sendImageResult(String imageInfo, String callbackFunction, String callbackData) {
        if (TextUtils.isEmpty(imageInfo) || TextUtils.isEmpty(callbackFunction)) {
            return;
        }
        
        if(TextUtils.isEmpty(callbackData)){
            // Without extra data the image string itself is the single quoted argument, as in
            // cb('...').
            webView.loadUrl("javascript:" + callbackFunction + "('" + imageInfo + "')");
        }else{
            try{
                // With extra data, the page gets {"imageData":..., "backData":...} as one quoted
                // JSON string, so it can match the image to its own request.
                JSONObject json = new JSONObject();
                json.put("imageData", imageInfo);
                json.put("backData", callbackData);
                webView.loadUrl("javascript:" + callbackFunction + "('" + json + "')");
            }catch (JSONException exception){
              LogUtil.logDebug("onGetImageInfo", exception.getMessage());
            }
        }
    }

    /**
     * Starts a liveness check only on API 17 and above; on older systems nothing happens. The
     * launcher builds the intent asynchronously, and the activity starts with request code 0.
     * onActivityResult's code-0 branch then sends the outcome to the callback stored in
     * LivenessLauncher.pendingValue. Every exception, including bad JSON, is ignored.
     */
    private void startLivenessCheck(String json) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                JSONObject obj = new JSONObject(json);
                String params = obj.optString("params");
                String callbackFunction = obj.optString("callback");
                Disposable dispose = LivenessLauncher.getInstance()
                        .prepareLivenessIntent(activity, params, callbackFunction)
                        .subscribe(intent -> activity.startActivityForResult(intent, 0),
                                throwable -> LogUtil.logDebug("startLivenessActivity", throwable.getMessage()));
                // Added to the host's container, so the pending launch belongs to the activity's
                // lifecycle and not to this bridge.
                activity.compositeDisposable.add(dispose);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs the page's "post" request. It reads url, params, success and failure from the JSON, and
     * invalid JSON is only logged. The second parameter is not read.
     */
    private void sendPostRequest(String json, String str) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            LogUtil.logError("NativePlugin", "非法的json格式：" + json, e);
            return;
        }
        String url = obj.optString("url");
        LogUtil.logInfo("NativePlugin", "post+url:" + url);
        String params = obj.optString("params");
        String success = obj.optString("success");
        final String failure = obj.optString("failure");
        // When offline, the failure callback is called with 0 and no request is sent.
        if (!AppUtils.isNetworkConnected()) {
            webView.loadUrl("javascript:" + failure + "(0)");
            return;
        }
        // The same new random key goes to the response handler and to postAsync, so every request
        // has its own key.
        final String responseKey = CryptoUtil.generateRandomKey();

        AppJsResponseHandler responseHandler = new AppJsResponseHandler(responseKey) {
            @Override
            public void onResult(int errorCode, String responseData, String successCallback) {
                // responseData is placed without quotes, so it reaches the page as a JavaScript
                // literal, such as an object when the server returns JSON, followed by the numeric
                // code.
                webView.loadUrl("javascript:" + success + "(" + responseData + "," + errorCode + ")");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideWaitPanel();
                // 401 and 403 show the login-expired dialog and skip the page's failure callback.
                // Any other code goes to failure(code).
                if(errorCode == 401 || errorCode == 403){
                    showLoginExpiredDialog(errorMsg);
                }else{
                    webView.loadUrl("javascript:" + failure + "(" + errorCode + ")");
                }
            }
        };
        // The callback names are also stored on the handler, which keeps its own copies of them.
        responseHandler.successMessage = success;
        responseHandler.errorMessage = failure;
        HttpClientManager.postAsync(url, params, responseHandler, responseKey);
    }


    /**
     * Shows one modal prompt at a time. Confirming it marks the session for re-login and opens the
     * login screen through gotoLogin.
     */
    private void showLoginExpiredDialog(String errorMessage) {
        if (reloginShown) {
            return;
        }
        // The flag is set before the finishing check, so a call made while the host is finishing
        // still sets it.
        reloginShown = true;
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sureDialog == null) {
                    sureDialog = new DialogSure(activity);
                }
                sureDialog.setTitleText("温馨提示");
                sureDialog.setMessageText(errorMessage);
                sureDialog.setConfirmText("确 定");
                sureDialog.setConfirmListener(new DialogSure.ConfirmListener() {
                    @Override
                    public void doConfirm() {
                        // The flag is cleared before navigating, so a later expiry can prompt
                        // again. The two legacy session flags are set before gotoLogin clears the
                        // login state.
                        reloginShown = false;
                        UserSession.getInstance().setLegacyFlag(true);
                        UserSession.getInstance().setLegacyLoginFlag(true);
                        gotoLogin();
                    }
                });
                sureDialog.show();
            }
        });
    }

    private Intent buildPdfIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);//调用外部应用打开的关键代码
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//新的task
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The provider authority comes from AppContext.fileProviderClass. It must match the
            // provider declared for the app, or getUriForFile throws.
            uri = FileProvider.getUriForFile(activity, AppContext.fileProviderClass, new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(uri, "application/pdf");

        return intent;
    }

    /**
     * Captures the window's drawing cache and crops it to the given view's on-screen rectangle.
     * For example, a 1080x1600 view at (0,200) on a 1080x1920 window fits, since 200+1600 is 1920.
     * A taller view goes past the bitmap edge, so createBitmap throws and the full-window copy is
     * returned instead.
     */
    public static Bitmap saveImage(Activity activity, View view) {
        Rect frame = new Rect();
        View v = activity.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // 复制一份：finally中destroyDrawingCache会回收缓存位图，而它可能被原样返回
        Bitmap cacheBitmap = v.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        //计算坐标
        int[] location = new int[2];
        // Screen coordinates are used directly as x and y offsets into the decor-view bitmap.
        view.getLocationOnScreen(location);
        try{
            return Bitmap.createBitmap(cacheBitmap,location[0], location[1], view.getWidth(), view.getHeight());
        }catch (IllegalArgumentException exception){
            exception.printStackTrace();
            return cacheBitmap;
        }finally {
            // Runs after either return. The copy made earlier keeps the returned bitmap valid
            // after the cache is released.
            v.destroyDrawingCache();
        }
    }

    /**
     * Asks the scanner for a camera intent and starts it with request code 369, unless the intent
     * is null or the host is finishing. onActivityResult's 369 branch parses the result.
     */
    private void startBankCardScan(String data) {
        Disposable disposable = BankCardScanner.getInstance().openCamera(activity, data)
                .filter(intent -> {
                    return intent != null && !activity.isFinishing();
                })
                .subscribe(intent -> activity.startActivityForResult(intent, 369), throwable -> {
                    LogUtil.logDebug("NativePlugin",throwable.getMessage());
                });
        activity.compositeDisposable.add(disposable);
    }

    /**
     * Does nothing when the host is missing or finishing. Otherwise it replaces imagePickerDialog,
     * so later activity results reach this new dialog, which sends the chosen picture through
     * sendImageResult.
     */
    private void openImagePicker(String callbackFunction,String callbackData,boolean compress){
        if (activity == null || activity.isFinishing()) return;
        imagePickerDialog = new ChoicePictureInWebDialog(activity, compress,
                pictureInfo -> sendImageResult(pictureInfo, callbackFunction, callbackData));
        imagePickerDialog.show();
    }

    /**
     * Removes the stored fingerprint and gesture values, then, on the main thread, marks the user
     * logged out, finishes all tracked activities and opens the login screen from the application
     * context. The incoming string is used only to start the chain.
     */
    @JavascriptInterface
    public void accountCancel(String data) {
        Observable.just(data)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // There is no subscribeOn, so these writes run on the calling bridge
                        // thread before the switch to the main thread.
                        SecurePrefs.putSecureString("SP_USER_FINGER","");
                        SecurePrefs.putSecureString("SP_USER_GESTURE","");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        UserSession.getInstance().updateLoginState(false, null);
                        ActivityTracker.getInstance().finishAll();
                        Intent logIntent = RedirectIntents.buildIntent(AppContext.application, "com.brinevik.mbank.psbc.creditcard.login.LoginActivity");
                        AppContext.application.startActivity(logIntent);
                    }
                });
    }

    /**
     * Shows a one-button alert built from title, msg, ok_text and ok_func. Every field is
     * optional: title and button text default to empty and type defaults to "ALERT".
     */
    @JavascriptInterface
    public void alertinfo(String json) {
        LogUtil.logInfo("NativePlugin", "alertinfo信息确认框--->" + json);
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String titleText = jsonObject.optString("title", "");
                    String msgText = jsonObject.optString("msg");
                    String okText = jsonObject.optString("ok_text", "");
                    String okFunction = jsonObject.optString("ok_func", "");
                    String type = jsonObject.optString("type", "ALERT");

                    // A "CONFIRM" payload goes to confirm, which reads each field with getString.
                    // If any field is missing there, the error is logged and no dialog appears.
                    if (!TextUtils.isEmpty(type) && type.equals("CONFIRM")){
                        confirm(json);
                        return;
                    }

                    if (sureDialog == null) {
                        sureDialog = new DialogSure(activity);
                    }
                    sureDialog.setTitleText(titleText);
                    sureDialog.setMessageText(msgText);
                    sureDialog.setConfirmText(okText);
                    sureDialog.setConfirmListener(new DialogSure.ConfirmListener() {
                        @Override
                        public void doConfirm() {
                            try {
                                if (!TextUtils.isEmpty(okFunction)) {
                                    // The OK handler name is passed through handleJsFunc before
                                    // loading, and only when the page gave one.
                                    webView.loadUrl("javascript:" + handleJsFunc(okFunction));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Checked again because this runnable runs later than the first check, when
                    // the host may have started finishing.
                    if (!activity.isFinishing()) {
                        sureDialog.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.logInfo("NativePlugin", "alertinfo确定弹出框 参数异常");
                }
            }
        });
    }

    /**
     * Opens a destination chosen by the URL prefix. "http" opens the third-party page screen,
     * "native" opens a merchant or coupon screen, and "page" opens an in-app web page. Any other
     * prefix is ignored. startsWith("http") already matches https URLs.
     */
    @JavascriptInterface
    public void bannerGo(String url) {
        Intent intent;
        Bundle extras;
        if (url.startsWith("http") || url.startsWith("https")) {
            intent = new Intent(activity, WebViewForThirdPageActivity.class);
            extras = new Bundle();
        } else if (url.startsWith("native")) {
            String[] params;
            if (url.split("=|&").length < 4) return;
            if (url.contains("productDetial")) {
                params = url.split("=|&");
                String merchId = params[1];
                String accessMode = params[3];
                PreMerBean bean = new PreMerBean();
                bean.setMERCH_ID(merchId);
                bean.setACCESS_MODE(accessMode);
                intent = new Intent(activity, MerchantInfoActivity.class);
                intent.putExtra("merchant", bean);
            } else if (url.contains("couponDetial")) {
                params = url.split("=|&");
                String mciId = params[1];
                String accessMode = params[3];
                CouponVo bean = new CouponVo();
                bean.setMCI_ID(mciId);
                bean.setACCESS_MODE(accessMode);
                intent = new Intent(activity, CouponInfoActivity.class);
                intent.putExtra("coupon", bean);
            } else {
                params = url.split("=|&");
                String merchId = params[1];
                String accessMode = params[3];
                PreMerBean bean = new PreMerBean();
                bean.setMERCH_ID(merchId);
                bean.setACCESS_MODE(accessMode);
                intent = new Intent(activity, MerchantInfoActivity.class);
                intent.putExtra("merchant", bean);
                intent.putExtra("FROM_SPECIAMERCHANT", true);
            }
            // Native branches start their screen and return here, so they skip the shared URL
            // bundle below.
            activity.startActivity(intent);
            return;
        } else if (url.startsWith("page")) {
            // Page paths are resolved against the base path before WebViewActivity receives them.
            url = PathManager.resolveBasePath(url);
            intent = new Intent(activity, WebViewActivity.class);
            extras = new Bundle();
        } else {
            return;
        }


        // Shared tail for the http and page branches; both screens read the address from the "URL"
        // extra.
        extras.putString("URL", url);

        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Reports whether a package with a fixed name is installed at version code 146 or higher. It
     * answers callback('1') or callback('0'); for example, 150 gives '1', while 120 or not
     * installed gives '0'. A finishing host or an empty callback name produces no reply.
     */
    @JavascriptInterface
    public void checkUnionPay(String callback) {
        Disposable disposable = Observable.just(callback)
                .filter(s -> !activity.isFinishing() && !TextUtils.isEmpty(s))
                .map(s -> {
                    // The package lookup runs on the io scheduler, and the reply is loaded on the
                    // main thread.
                    PackageManager pm = activity.getPackageManager();
                    try {
                        PackageInfo pi = pm.getPackageInfo("com.unionpay", 0);
                        return pi.versionCode >= 146;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    return false;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                            webView.loadUrl("javascript:" + callback + "('" + (aBoolean ? "1" : "0") + "')");
                        }, throwable -> {
                            LogUtil.logDebug("NativePlugin",throwable.getMessage());
                        }
                );
        activity.compositeDisposable.add(disposable);
    }

    /**
     * Shows a two-button dialog. title, msg, ok_text, ok_func, cancel_text and cancel_func are all
     * read with getString, so a missing key throws. The error is logged and no dialog is shown.
     */
    @JavascriptInterface
    public void confirm(String json) {
        LogUtil.logInfo("NativePlugin", "confirm确定弹出框--->" + json);
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String titleText = jsonObject.getString("title");
                    String msgText = jsonObject.getString("msg");
                    final String okText = jsonObject.getString("ok_text");
                    final String okFunction = jsonObject.getString("ok_func");
                    String cancelText = jsonObject.getString("cancel_text");
                    final String cancelFunc = jsonObject.getString("cancel_func");
                    if (sureCancelDialog == null) {
                        sureCancelDialog = new DialogSureCancel(activity);
                    }
                    sureCancelDialog.setTitleText(titleText);
                    sureCancelDialog.setMessageText(msgText);
                    // The argument order is cancel text first, then OK text.
                    sureCancelDialog.setButtonTexts(cancelText, okText);
                    sureCancelDialog.setListener(new DialogSureCancel.SureCancelListener() {
                        // doConfirm is wired to ok_func and onConfirm to cancel_func. Each runs
                        // only when its name is non-empty and goes through handleJsFunc.
                        @Override
                        public void doConfirm() {
                            try {
                                if (!TextUtils.isEmpty(okFunction)) {
                                    webView.loadUrl("javascript:" + handleJsFunc(okFunction));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfirm() {
                            try {
                                if (!TextUtils.isEmpty(cancelFunc)) {
                                    webView.loadUrl("javascript:" + handleJsFunc(cancelFunc));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    sureCancelDialog.show();
                } catch (JSONException e) {
                    LogUtil.logDebug("confirm",e.getMessage());
                }
            }
        });
    }

    /**
     * The non-blank string from the page becomes the card id in the barcode payload, with type "0"
     * and an empty logo.
     */
    @JavascriptInterface
    public void createBusinessCard(String callback) {
        if (callback != null && !callback.trim().equals("")) {
            String qrcode = CARD_QR_TEMPLATE.replace("type", "0").replace("cardId", callback);
            ShowBarcodeActivity.start(activity, qrcode, "");
        }
    }

    /**
     * Expects "payload,logo", for example "ABC,logo.png". It shows a type "1" barcode for ABC with
     * logo "logo.png". Extra comma-separated parts are ignored, and fewer than two parts shows
     * nothing.
     */
    @JavascriptInterface
    public void createErCode(String callback) {
        if (callback != null && !callback.trim().equals("")) {
            String[] showData = callback.split(",");
            if (showData != null && showData.length >= 2) {
                String qrCode = showData[0];
                String logoUrl = showData[1];
                qrCode = CARD_QR_TEMPLATE.replace("type", "1").replace("cardId", qrCode);
                ShowBarcodeActivity.start(activity, qrCode, logoUrl);
            }
        }
    }

    /**
     * Returns CryptoUtil.decrypt's result synchronously as the JavaScript call's return value; no
     * callback is involved.
     */
    @JavascriptInterface
    public String decryptData(String key, String iv) {
        return CryptoUtil.decrypt(PSBCApplication.getInstance(), key, iv);
    }

    /**
     * Encrypts with a new random key and returns {"text": ciphertext, "key": key} synchronously.
     * If a put failed, the object would be returned with whatever fields were already added.
     */
    @JavascriptInterface
    public String encryptData(String data) {
        String key = CryptoUtil.generateRandomKey();
        String iv = CryptoUtil.encrypt(PSBCApplication.getInstance(), data, key);
        JSONObject json = new JSONObject();
        try {
            json.put("text", iv);
            json.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Encrypts oldReq with a newly generated key and passes the result, in single quotes, to the
     * named callback on the UI thread. Invalid JSON is only logged.
     */
    @JavascriptInterface
    public void encryptTransData(String json) {
        LogUtil.logInfo("NativePlugin", "encryptTransData加密数据--->" + json);
        try {
            JSONObject obj = new JSONObject(json);
            final String oldReq = obj.optString("oldReq");
            final String callback = obj.optString("callback");
            //判断当前当前页面是否可以弹出对话框
            if (activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String newReq = CryptoUtil.encrypt(activity.getApplication(), oldReq, CryptoUtil.generateRandomKey());
                    webView.loadUrl("javascript:" + callback + "('" + newReq + "')");
                    LogUtil.logInfo("NativePlugin", "javascript:" + callback + "('" + newReq + "')");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the liveness check once camera access is available. On API 23 and above a missing
     * permission is requested first, and the check starts only when the result callback reports id
     * 16. Id 18 shows a toast, and any other id does nothing.
     */
    @JavascriptInterface
    public void faceCheck(String json) {
        LogUtil.logInfo("NativePlugin", "faceCheck--->" + json);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppContext.application.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> permissionsList = new ArrayList<>();
                permissionsList.add(Manifest.permission.CAMERA);
                activity.requestPermissions(permissionsList, 36, (requestCode, permissionId, permissionNameStr, grantResults) -> {
                    if (16 == permissionId) {
                        startLivenessCheck(json);
                    } else if (18 == permissionId) {
                        Toast.makeText(AppContext.application, "请先开启相机权限", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // With permission already granted, the device must also report a camera; otherwise a
            // toast says the device has none.
            if (CameraUtil.hasCamera()) {
                startLivenessCheck(json);
            } else {
                Toast.makeText(AppContext.application, "您的设备没有相机功能", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Below API 23 permissions are granted at install, so only the camera's presence is
            // checked.
            if (CameraUtil.hasCamera()) {
                startLivenessCheck(json);
            } else {
                Toast.makeText(AppContext.application, "请先开启相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Finishes all tracked activities and redirects to device binding. When the host is a
     * WebViewActivity holding bindMobile data, that data goes along.
     */
    @JavascriptInterface
    public void finishLoginRiskAuthen() {
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityTracker.getInstance().finishAll();
                Intent mIntent = new Intent(activity,
                        DeviceBindActivity.class);
                if (activity instanceof WebViewActivity && ((WebViewActivity) activity).bindMobile != null)
                    mIntent.putExtra("bindMobileBean", ((WebViewActivity) activity).bindMobile);
                RedirectManager redirectManager = RedirectManager.getInstance();
                // The redirect manager is initialised with this host before redirecting, so it
                // works from the activity that received the call.
                redirectManager.init(activity);
                redirectManager.redirectWithIntent(mIntent, false, true);
            }
        });
    }

    /**
     * Opens the city picker with the WebView's hashCode and the page callback name as extras.
     * justGetInfo=true is the only difference from jumpToChooseCity, which sends the same extras
     * without it.
     */
    @JavascriptInterface
    public void getChooseCityInfo(String json) {
        LogUtil.logInfo("NativePlugin", "跳转城市选择页面:" + json);
        try {
            JSONObject jsonObj = new JSONObject(json);
            String callback = jsonObj.optString("callBack");
            Intent intent = new Intent(activity, ChooseCityActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("hashcode", webView.hashCode());
            extras.putBoolean("justGetInfo", true);
            extras.putString("callback", callback);
            intent.putExtras(extras);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getDeviceId(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            final String fn = jsonObj.optString("fn");
            // The hash input is device id + "A" + OS version. For example, id "abc" on version
            // "10" hashes "abcA10", and its MD5 hex goes to fn in single quotes.
            String tag = NetworkUtils.getDeviceId() + "A" + NetworkUtils.getOsVersion();
            final String obj = DeviceIdCodec.md5HexOfString(tag);
            //判断当前当前页面是否可以弹出对话框
            if (activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + fn + "('" + obj + "')");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is the callback name itself, not JSON. Location and region come from stored
     * values with fixed defaults, address defaults to "0", and the phone number uses the stored
     * key with no default.
     */
    @JavascriptInterface
    public void getEquipmentInfo(String json) {
        String type = NetworkUtils.getNetworkType();
        String cIp = NetworkUtils.getIp();
        String longitude = SecurePrefs.getSecureStringOrDefault("longitude", "116.297147");
        String latitude = SecurePrefs.getSecureStringOrDefault("latitude","39.831622");
        String osVersion = NetworkUtils.getOsVersion();
        String clientVersion = NetworkUtils.getAppVersion();
        String province = SecurePrefs.getSecureStringOrDefault("province", "北京市");
        String city = SecurePrefs.getSecureStringOrDefault("city", "北京市");
        String deviceId = NetworkUtils.getDeviceId();
        String phoneNo = SecurePrefs.getSecureString("name_memory_acc");
        String address = SecurePrefs.getSecureStringOrDefault("address", "0");
        final String callback = json;
        final JSONObject obj = new JSONObject();
        try {
            obj.put("deviceId", deviceId);
            obj.put("networkType", type);
            obj.put("ip", cIp);
            obj.put("longitude", longitude);
            obj.put("latitude", latitude);
            obj.put("provinceName", province);
            obj.put("cityName", city);
            obj.put("address", address);
            obj.put("phoneNumber", phoneNo);
            obj.put("operatingSystem", "Android");
            obj.put("osVersion", osVersion);
            obj.put("appVersion", clientVersion);
        } catch (JSONException e) {
        } finally {
            //判断当前当前页面是否可以弹出对话框
            if (activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback + "('" + String.valueOf(obj) + "')");
                }
            });
        }
    }

    /**
     * Replies with the located city, the city to show and the stored coordinates. SELECT_CITY
     * takes the first non-empty of: stored selected city, located city, stored "city" (default
     * applied). For example, with no selection and a located city X, both city fields hold X.
     */
    @JavascriptInterface
    public void getLocationInfo(String url) {
        LogUtil.logInfo("NativePlugin", "getLocationInfo-->" + url);
        try {
            JSONObject jsonObj = new JSONObject(url);
            final String callback = jsonObj.optString("callBack");
            final JSONObject obj = new JSONObject();
            obj.put("CITY_NAME", LocationClientHelper.getInstance().getCity());
            String secureCity = SecurePrefs.getSecureString("SP_SELECED_CITY");
            obj.put("SELECT_CITY", !TextUtils.isEmpty(secureCity) ? secureCity : !TextUtils.isEmpty(LocationClientHelper.getInstance().getCity()) ? LocationClientHelper.getInstance().getCity() : SecurePrefs.getSecureStringOrDefault("city", "北京市"));
            obj.put("X_LINE", SecurePrefs.getSecureStringOrDefault("longitude", "116.297147"));
            obj.put("Y_LINE",SecurePrefs.getSecureStringOrDefault("latitude","39.831622"));
            //判断当前当前页面是否可以弹出对话框
            if (activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback + "('" + obj.toString() + "')");
                    LogUtil.logInfo("NativePlugin", "run-->" + obj.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the merchant number saved by saveMerchantNo under "MERCHANT_NO" + deviceId. For
     * example, deviceId "d1" reads key "MERCHANT_NOd1", and an empty deviceId reads "MERCHANT_NO".
     * A missing value is sent as an empty string.
     */
    @JavascriptInterface
    public void getMerchantNo(final String json) {
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String deviceId = jsonObj.optString("deviceId", "");
                    String callback = jsonObj.optString("callback", "");
                    String merchantCode = SecurePrefs.getSecureStringOrDefault("MERCHANT_NO" + deviceId,"");
                    webView.loadUrl("javascript:" + callback + "('" + merchantCode + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * callback is read with get, so a missing key throws JSONException, which is logged, and no
     * reply is sent.
     */
    @JavascriptInterface
    public void getOSModel(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String result = NetworkUtils.getDeviceModel();
            final String returnResult = result;
            final String callback = (String) jsonObj.get("callback");
            //判断当前当前页面是否可以弹出对话框
            if (activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback + "('" + returnResult + "')");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects device and network identifiers into one JSON object and passes it to fn. deviceId
     * and androidId are both filled from NetworkUtils.getDeviceId, and virtualEquipment is "1" for
     * an emulator, otherwise "0". A JSON error ends the call without a reply.
     */
    @JavascriptInterface
    public void getOnLineFaCard(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            final String fn = jsonObj.optString("fn", "");
            final JSONObject jsonObject = new JSONObject();
            String uniqueId = NetworkUtils.getDeviceId();
            String mac = NetworkUtils.getMacAddress();
            String wifiName = NetworkUtils.getWifiName();
            String wifiMac = NetworkUtils.getWifiMac();
            String resolution = NetworkUtils.getResolution();
            String osVersion = NetworkUtils.getOsVersion();
            String androidId = NetworkUtils.getDeviceId();
            String uuid = NetworkUtils.getAndroidUuid();
            String clientIp = NetworkUtils.getIp();
            String virtualEquipment = NetworkUtils.isEmulator() ? "1":"0";
            String httpAgent = NetworkUtils.getHttpAgent();
            String vpnAgent = NetworkUtils.getVpnAgent();
            jsonObject.put("type", "android");
            jsonObject.put("deviceId", uniqueId);
            jsonObject.put("mAC", mac);
            jsonObject.put("wifiName", wifiName);
            jsonObject.put("wifiMac", wifiMac);
            jsonObject.put("resolution", resolution);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("androidId", androidId);
            jsonObject.put("androidUUID", uuid);
            jsonObject.put("cIp", clientIp);
            jsonObject.put("virtualEquipment", virtualEquipment);
            jsonObject.put("httpAgent", httpAgent);
            jsonObject.put("vpnAgent", vpnAgent);
            //判断当前当前页面是否可以弹出对话框
            if (activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + fn + "('" + String.valueOf(jsonObject) + "')");
                }
            });

        } catch (JSONException e) {

        }
    }

    /**
     * Echoes the page's own JSON back with province, city and locationSuccess added. For example,
     * {"fn":"cb"} leads to cb('{"fn":"cb","province":...,"city":...,"locationSuccess":...}').
     * Parsing and lookups run on the io scheduler, and a parse error reaches the error consumer,
     * which only logs it.
     */
    @JavascriptInterface
    public void getProvince(String json) {
        Disposable disposable = Observable.just(json)
                .filter(s -> !activity.isFinishing() && !TextUtils.isEmpty(s))
                .map(data -> {
                    JSONObject jsonObj = new JSONObject(json);
                    String fn = jsonObj.optString("fn", "");
                    String province = SecurePrefs.getSecureStringOrDefault("province", "北京市");//省
                    String city = SecurePrefs.getSecureStringOrDefault("city", "北京市");//市
                    jsonObj.put("province", province);
                    jsonObj.put("city", city);
                    jsonObj.put("locationSuccess", LocationClientHelper.getInstance().success);
                    return "javascript:" + fn + "('" + jsonObj + "')";
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsStr -> {
                            webView.loadUrl(jsStr);
                        }, throwable -> {
                            LogUtil.logDebug("NativePlugin",throwable.getMessage());
                        }
                );
        activity.compositeDisposable.add(disposable);
    }

    /**
     * Opens the scanner through the host's startScan, requesting camera permission first on API 23
     * and above when needed. Id 16 from the permission result starts the scan, and id 18 shows a
     * toast.
     */
    @JavascriptInterface
    public void getQRCodeUrl(String callback) {
        // 扫码结果由 WebViewActivity 接收 (startScan / 3001), 其他容器不扫码
        if (!(activity instanceof WebViewActivity)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> permissionsList = new ArrayList<>();
                permissionsList.add(Manifest.permission.CAMERA);
                ((WebViewActivity) activity).requestPermissions(permissionsList, 36, new PermissionResultCallback() {
                    @Override
                    public void onPermissionsResult(int requestCode, int permissionId, String[] permissionNameStr, int[] grantResults) {
                        if (16 == permissionId) {
                            ((WebViewActivity) activity).startScan(callback);
                        } else if (18 == permissionId) {
                            Toast.makeText(AppContext.application, "请您先开启相机权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }else{
                ((WebViewActivity) activity).startScan(callback);
            }
        } else {
            ((WebViewActivity) activity).startScan(callback);
        }
    }

    /**
     * Reads the image code that saveQrCode stored under "QR_CODE_BG" + PHONE and replies
     * {"IMAGECODE": value}, with an empty string when none is stored.
     */
    @JavascriptInterface
    public void getQrCode(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String phone = jsonObj.optString("PHONE");
            String callback = jsonObj.optString("CALLBACK");
            String imageCode = SecurePrefs.getSecureStringOrDefault("QR_CODE_BG" + phone, "");
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("IMAGECODE", imageCode);
            //判断当前当前页面是否可以弹出对话框
            if (activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback + "('" + String.valueOf(jsonObject) + "')");
                }
            });

        } catch (JSONException e) {

        }
    }

    /**
     * Gives the page the current session. Offline, it hides the wait panel and opens the
     * no-network screen. Logged out, it answers callback({}). Logged in, it requests the session
     * from the server, stores the card list and passes the result on. A missing "callback" key
     * throws; this is logged and nothing is answered.
     */
    @JavascriptInterface
    public void getSession(String json) {
        LogUtil.logInfo("NativePlugin", "getSession登录session获取--->" + json);
        if (!AppUtils.isNetworkConnected()) {
            hideWaitPanel();
            Intent netIntent = new Intent(activity, NoNetActivity.class);
            activity.startActivity(netIntent);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String callback = jsonObject.getString("callback");
            if (!UserSession.getInstance().isLoggedIn()) {
                //判断当前当前页面是否可以弹出对话框
                if (activity.isFinishing()) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runnable runs on the UI thread, so the no-argument Handler binds to
                        // the main looper. The empty reply then arrives about 200 ms later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:" + callback + "({})");
                            }
                        }, 200);
                    }
                });
            } else {
                //判断当前当前页面是否可以弹出对话框
                if (activity.isFinishing()) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String responseKey = CryptoUtil.generateRandomKey();
                        ServiceRequest request = new ServiceRequest("loginNewService/getCurrentSession");
                        AppJsResponseHandler handler = new AppJsResponseHandler(responseKey) {
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                LogUtil.logDebug("NativePlugin", "登录session获取失败--->" + errorCode + ":" + errorMsg);
                                // The page always gets an empty object first. Then 401/403 opens
                                // the login-expired dialog, a non-negative code shows the server's
                                // message, and a negative code is mapped through ErrorMessages.
                                webView.loadUrl("javascript:" + callback + "({})");
                                if (errorCode == 401 || errorCode == 403) {
                                    showLoginExpiredDialog(errorMsg);
                                } else if (errorCode >= 0) {
                                    Toast.makeText(AppContext.application, errorMsg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AppContext.application, ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onResult(int statusCode, String response, String successCallback) {
                                LogUtil.logInfo("NativePlugin", "登录session响应");
                                String responseData = "";
                                try {
                                        JSONObject nObj = new JSONObject(response);
                                       // optString with a null fallback returns null when "result"
                                       // is absent, and that case is turned into "{}" together
                                       // with a literal "{}".
                                       responseData = nObj.optString("result", null);
                                       if(responseData == null || responseData.equals("{}")){
                                           responseData = "{}";
                                       }
                                    /*登录成功之后 把用户的卡列表信息存入到userinfo*/
                                    JSONObject responseJson = new JSONObject(responseData);
                                    // The card list is stored only when ACCT_LIST is a non-empty
                                    // value. A value that is not an array throws, and the catch
                                    // below skips the store.
                                    if(!TextUtils.isEmpty(responseJson.optString("ACCT_LIST"))){
                                        ArrayList<CreditCardVo> cardVoList = new ArrayList<>();
                                        for(int i=0 ; i< responseJson.getJSONArray("ACCT_LIST").length(); i++){
                                            JSONObject cardObject = (JSONObject) responseJson.getJSONArray("ACCT_LIST").get(i);
                                            String cardNo = cardObject.optString("cardNo", "");// 卡号[完整信息]
                                            String alias = cardObject.optString("alias", "");//卡面名称
                                            String cardName = cardObject.optString("acctName", "");//账户名称
                                            String isDefault = cardObject.optString("isDefault", "");//是否默认卡标志
                                            String cardType = cardObject.optString("acctType", "");//卡类型
                                            String cardLevel = cardObject.optString("cardLevel", "");//卡等级
                                            String repayRemindDate = cardObject.optString("repaymentRemindDate", "");//还款提醒日
                                            String deptNo = cardObject.optString("deptNo", "");//分行号
                                            String status = cardObject.optString("status", "");//状态
                                            CreditCardVo cardVo = new CreditCardVo();
                                            cardVo.setCardNo(cardNo);
                                            cardVo.setAlias(alias);
                                            cardVo.setAcctName(cardName);
                                            cardVo.setIsDefault(isDefault);
                                            cardVo.setAcctType(cardType);
                                            cardVo.setCardLevel(cardLevel);
                                            cardVo.setRepaymentRemindDate(repayRemindDate);
                                            cardVo.setDeptNo(deptNo);
                                            cardVo.setStatus(status);
                                            cardVoList.add(cardVo);
                                        }
                                        // Without a user info object the parsed list is discarded;
                                        // the page still receives the result.
                                        if(UserSession.getInstance().getUserInfo() != null){
                                            UserSession.getInstance().getUserInfo().setACCT_LIST(cardVoList);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                final String json = responseData;
                                // This runs after the catch, so the page gets responseData even
                                // when the card list could not be parsed. successCallback comes
                                // from the handler after successMessage was set to the page's
                                // callback above.
                                webView.loadUrl("javascript:" + successCallback + "(" + json + ")");
                            }
                        };
                        handler.successMessage = callback;
                        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, handler, responseKey);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is the callback name. The reply is {"CLIENT_VER": app version, "CLIENT_OS":
     * "A"} in single quotes.
     */
    @JavascriptInterface
    public void getSystemVersion(String json) {
        String appVersion = NetworkUtils.getAppVersion();
        final String callback = json;
        final JSONObject obj = new JSONObject();
        try {
            obj.put("CLIENT_VER", appVersion);
            obj.put("CLIENT_OS", "A");
        } catch (JSONException e) {
        }
        final String result = obj.toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + callback + "('" + result + "')");
            }
        });
    }

    /**
     * 获取webSession
     */
    @JavascriptInterface
    public void getWebSession() {
        // Reads the string that setWebSession stored and passes it to the page's Fw.initSession.
        // If nothing is stored, the page receives whatever SecurePrefs returns for a missing key.
        final String webSession = SecurePrefs.getSecureString("WEB_SESSION");
        LogUtil.logInfo("NativePlugin", "传递给页面数据:" + "javascript:Fw.initSession");
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:Fw.initSession('" + webSession + "')");
            }
        });
    }

    /**
     * Opens a destination chosen by URL prefix, like bannerGo, with more options. Offline, it
     * opens the no-network screen first. The "refresh" flag is stored in the session even when url
     * is empty and nothing opens. Any exception, such as a native link with too few parts, is
     * caught and logged.
     */
    @JavascriptInterface
    public void go2Other(String json) {
        if (!AppUtils.isNetworkConnected()) {
            Intent netIntent = new Intent(activity, NoNetActivity.class);
            activity.startActivity(netIntent);
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            String url = object.optString("url", "");
            boolean showTitle = object.optBoolean("showTitle", false);
            boolean refresh = object.optBoolean("refresh", false);
            UserSession.getInstance().setLegacyLoginFlag(refresh);
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http") || url.startsWith("https")) {
                    if (activity instanceof WebViewActivity) {
                        WebViewActivity activity = (WebViewActivity) this.activity;
                        // A WebViewActivity opened with thirdStart set does not open the link
                        // itself: it returns the URL under "GO_2_URL" with result code 1003 and
                        // finishes, so the activity that started it gets the link.
                        if (activity.thirdStart) {
                            Intent returnToThird = new Intent();
                            returnToThird.putExtra("GO_2_URL", url);
                            this.activity.setResult(1003, returnToThird);
                            this.activity.finish();
                            return;
                        }
                    }
                    Intent intent = new Intent(activity, WebViewForThirdPageActivity.class);
                    Bundle extras = new Bundle();
                    // URLs containing one specific host and port get an extra "flight_ticket"
                    // marker for the third-party page screen.
                    if (url.contains("uat.chinaebi.com:2308")) {
                        extras.putString("flight_ticket", "1");
                    }
                    extras.putString("URL", url);
                    extras.putBoolean("noProgress", true);
                    extras.putBoolean("showTitle", showTitle);
                    extras.putBoolean("refresh", refresh);
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                } else if (url.startsWith("native")) {
                    String[] params;
                    Intent intent;
                    // Here productDetial is flagged FROM_SPECIAMERCHANT and the fallback branch is
                    // not, the reverse of bannerGo. There is also no four-part check, so a short
                    // link throws an index error and is caught below.
                    if (url.contains("productDetial")) {
                        params = url.split("=|&");
                        String merchId = params[1];
                        String accessMode = params[3];
                        PreMerBean bean = new PreMerBean();
                        bean.setMERCH_ID(merchId);
                        bean.setACCESS_MODE(accessMode);
                        intent = new Intent(activity, MerchantInfoActivity.class);
                        intent.putExtra("FROM_SPECIAMERCHANT", true);
                        intent.putExtra("merchant", bean);
                        activity.startActivity(intent);
                    } else if (url.contains("couponDetial")) {
                        params = url.split("=|&");
                        String mciId = params[1];
                        String accessMode = params[3];
                        CouponVo bean = new CouponVo();
                        bean.setMCI_ID(mciId);
                        bean.setACCESS_MODE(accessMode);
                        intent = new Intent(activity, CouponInfoActivity.class);
                        intent.putExtra("coupon", bean);
                        activity.startActivity(intent);
                    } else if (url.contains("mcc.productList")) {
                        intent = new Intent(activity, SpecialMerchantActivity.class);
                        activity.startActivity(intent);
                    } else {
                        params = url.split("=|&");
                        String merchId = params[1];
                        String accessMode = params[3];
                        PreMerBean bean = new PreMerBean();
                        bean.setMERCH_ID(merchId);
                        bean.setACCESS_MODE(accessMode);
                        intent = new Intent(activity, MerchantInfoActivity.class);
                        intent.putExtra("merchant", bean);
                        activity.startActivity(intent);
                    }
                } else if (url.startsWith("page")) {
                    url = PathManager.resolveBasePath(url);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", url);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the login state, opens the login screen and finishes the host, so back navigation
     * does not return to this page.
     */
    @JavascriptInterface
    public void goLogin() {
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //清空登录信息
                UserSession.getInstance().updateLoginState(false, null);

                //跳转到登陆页面
                Intent intentToSearch = new Intent(activity, LoginActivity.class);
                activity.startActivity(intentToSearch);
                activity.finish();
            }
        });
    }

    /**
     * Calls the page's callBack before leaving, then clears the login state and opens the login
     * screen. Unlike the overload with no argument, it leaves the host running.
     */
    @JavascriptInterface
    public void goLogin(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            String callbackFunction = obj.optString("callBack", "");

            //判断当前当前页面是否可以弹出对话框
            if (activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callbackFunction + "()");
                    //清空登录信息
                    UserSession.getInstance().updateLoginState(false, null);
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only finishes the activities ActivityTracker tracks; no screen is started here.
     */
    @JavascriptInterface
    public void gotoHomePage() {
        LogUtil.logInfo("NativePlugin", "gotoHomePage跳转首页");
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityTracker.getInstance().finishAll();
            }
        });
    }

    @JavascriptInterface
    public void gotoHuaWeiPay() {
        // Opens an external wallet app through its custom URI scheme. resolveActivity checks
        // first, so a device without a handler gets a toast instead of a launch failure.
        Uri uri = Uri.parse("wallet://com.huawei.wallet/openwallet?action=com.huawei.wallet.intent.action.OPEN.BANKCARD");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = activity.getPackageManager();
        boolean canHuaWeiPay = intent.resolveActivity(packageManager) != null;
        if (canHuaWeiPay) {
            activity.startActivity(intent);
        }else{
            Toast.makeText(AppContext.application,"您手机尚未安装华为钱包",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the host unless it is the main screen, so calling this from the main screen leaves it
     * open.
     */
    @JavascriptInterface
    public void gotoIndex() {
        LogUtil.logInfo("NativePlugin", "gotoIndex返回首页--->");
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Not exposed to JavaScript; the login-expired dialog calls it. It starts the login screen for
     * result code 1002 and keeps the host open, so it can react when login returns.
     */
    public void gotoLogin() {
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //清空登录信息
                UserSession.getInstance().updateLoginState(false, null);
                //跳转到登陆页面
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivityForResult(intent, 1002);
            }
        });
    }

    /**
     * Sends a LoginEvent of type 10 through the redirect manager, with the page's raw string
     * attached. The same string comes back as attachments[0] in gotoLoginCallback, which uses its
     * callBack, reload and url fields.
     */
    @JavascriptInterface
    public void gotoLogin(final String data) {
        LogUtil.logInfo("NativePlugin", "gotoLogin-->" + data);
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo("NativePlugin", "gotoLogin-->" + data);
                //判断当前当前页面是否可以弹出对话框
                if (activity.isFinishing()) return;
                LoginEvent eventLogin = new LoginEvent();
                eventLogin.eventType = 10;
                eventLogin.attachments = new Object[]{data};
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(activity);
                redirectManager.redirectWithEvent(new Pair<Object, Class>(eventLogin, LoginEvent.class), true, true);
            }
        });


    }

    /**
     * Called by the host with the event that gotoLogin(String) built. A non-empty callBack is
     * called and nothing else happens. Otherwise reload with a url loads that url, and reload
     * alone reloads the page. For example, {"reload":true} reloads the current page, and {} does
     * nothing.
     */
    public void gotoLoginCallback(LoginEvent loginEvent) {
        try {
            // attachments[0] must be the JSON string from gotoLogin(String). Other content fails
            // the cast or the parse.
            JSONObject obj = new JSONObject((String) loginEvent.attachments[0]);
            boolean reload = obj.optBoolean("reload", false);
            String url = obj.optString("url");
            String callBack = obj.optString("callBack");
            if (!TextUtils.isEmpty(callBack)) {
                webView.loadUrl("javascript:" + callBack + "()");
            } else {
                if (reload && (!TextUtils.isEmpty(url))) {
                    webView.loadUrl(url);
                } else if (reload) { // 刷新当前
                    webView.reload();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void gotoMapSelect(String json) {
        // Passes the raw JSON to MapBridge; all parsing and navigation happen there.
        MapBridge.getInstance().startMapSelect(activity, json);
    }

    @JavascriptInterface
    /**
     * 内部web页面跳转外部url
     */
    public void gotoOther(String url) {

        // Unlike bannerGo and go2Other, the string is passed to the third-party page screen
        // without any prefix checks.
        Bundle extras = new Bundle();
        extras.putString("URL", url);

        Intent intent = new Intent(activity, WebViewForThirdPageActivity.class);
        intent.putExtras(extras);

        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void gotoOtherPage(String json) {
        // Both URL and flag are required; missing either throws JSONException, which is logged,
        // and nothing opens.
        Bundle extras = new Bundle();
        try {
            JSONObject jsonObj = new JSONObject(json);
            String url = jsonObj.getString("URL");
            String flag = jsonObj.getString("flag");
            extras.putString("URL", url);
            extras.putString("flag", flag);

            Intent intent = new Intent(activity, WebViewForThirdPageActivity.class);
            intent.putExtras(extras);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads url_1 on a new thread to a fixed file name in a fixed external-storage folder.
     * When the download reports success, it opens the file with buildPdfIntent. A failed download
     * opens nothing and tells the page nothing.
     */
    @JavascriptInterface
    public void gotoPdf(String data) {
        LogUtil.logInfo("NativePlugin", "gotoPdf-->" + data);

        try {
            JSONObject jsonObj = new JSONObject(data);
            final String url = jsonObj.optString("url_1");
            final String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "psbcdownload" + File.separator;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean state = FileDownloader.downloadFile(url, dir, "detalis.pdf");
                    if (state == true) {
                        Intent intent = buildPdfIntent(dir + "detalis.pdf");
                        activity.startActivity(intent);
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @JavascriptInterface
    public void gotoSystemBrower(String url) {
        // FLAG_ACTIVITY_NEW_TASK lets the system browser open as its own task. The launch itself
        // is posted to the UI thread.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Asks the user before dialling. An empty number does nothing. Cancelling (onConfirm) does
     * nothing, and confirming (doConfirm) dials, requesting CALL_PHONE with code 34 on API 23 and
     * above if it is missing.
     */
    @JavascriptInterface
    public void gotoSystemPhone(final String phone) {
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(phone)) {
                    //判断当前当前页面是否可以弹出对话框
                    if (activity.isFinishing()) return;
                    if (sureCancelDialog == null) {
                        sureCancelDialog = new DialogSureCancel(activity);
                    }
                    sureCancelDialog.setTitleText("是否呼叫");
                    sureCancelDialog.setMessageText(phone);
                    sureCancelDialog.setButtonTexts("取消", "呼叫");
                    sureCancelDialog.setListener(new DialogSureCancel.SureCancelListener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void doConfirm() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    // The permission request is cast to the host's concrete type.
                                    // A host that is neither web view activity, without the
                                    // permission, neither dials nor asks.
                                    if (activity instanceof WebViewActivity) {
                                        ArrayList<String> permissionsList = new ArrayList<>();
                                        permissionsList.add(Manifest.permission.CALL_PHONE);
                                        ((WebViewActivity) activity).requestPermissions(permissionsList, 34, new PermissionResultCallback() {
                                            @Override
                                            public void onPermissionsResult(int requestCode, int permission, String[] permissionNameStr, int[] grantResults) {
                                                // Id 16 from the permission result dials and id 18
                                                // shows a toast; any other id does nothing.
                                                if (16 == permission) {
                                                    AppUtils.makePhoneCall(activity, phone);
                                                } else if (18 == permission) {
                                                    Toast.makeText(AppContext.application,"需要打开相应权限",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else if (activity instanceof WebViewForThirdPageActivity) {
                                        ArrayList<String> permissionsList = new ArrayList<>();
                                        permissionsList.add(Manifest.permission.CALL_PHONE);
                                        ((WebViewForThirdPageActivity) activity).requestPermissions(permissionsList, 34, new PermissionResultCallback() {
                                            @Override
                                            public void onPermissionsResult(int requestCode, int permission, String[] permissionNameStr, int[] grantResults) {
                                                if (16 == permission) {
                                                    AppUtils.makePhoneCall(activity, phone);
                                                } else if (18 == permission) {
                                                    Toast.makeText(AppContext.application,"需要打开相应权限",Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    AppUtils.makePhoneCall(activity, phone);
                                }
                            } else {
                                AppUtils.makePhoneCall(activity, phone);
                            }

                        }
                    });
                    sureCancelDialog.show();
                }
            }

        });
    }

    /**
     * Cancels the wait timer, then dismisses the progress bar and sets it to null, so the next
     * showWaitPanel builds a new one. With no bar, the call does nothing at all.
     */
    @JavascriptInterface
    public void hideWaitPanel() {
        LogUtil.logInfo("NativePlugin", "hideWaitPanel等待层关闭----->");
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    try {
                        if (waitTimer != null) {
                            waitTimer.cancel();
                            waitTimer = null;
                        }
                        progressBar.dismiss();
                        progressBar = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Sends an image-data request through the supplied handler. Offline, it drops the wait panel
     * and shows a network warning. Invalid JSON returns silently. Otherwise it shows the wait
     * panel and hands a 10003 message with URL, KEY, MSG, SUCCESS and FAILURE to the handler,
     * which does the request.
     */
    @JavascriptInterface
    public void imagePost(String data) {
        LogUtil.logInfo("NativePlugin", "postAjax调用-->" + data);
        if (!AppUtils.isNetworkConnected()) {
            // This offline cleanup runs on the calling bridge thread itself, not through
            // runOnUiThread like hideWaitPanel.
            if (progressBar != null) {
                try {
                    if (waitTimer != null) {
                        waitTimer.cancel();
                        waitTimer = null;
                    }
                    progressBar.dismiss();
                    progressBar = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //判断当前当前页面是否可以弹出对话框
            if (activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sureDialog == null) {
                        sureDialog = new DialogSure(activity);
                    }
                    sureDialog.setTitleText("温馨提示");
                    sureDialog.setMessageText("网络异常，请检查网络连接");
                    sureDialog.setConfirmText("确定");
                    if (!activity.isFinishing()) {
                        sureDialog.show();
                    }
                    // The listener is set after show; this empty listener replaces whatever an
                    // earlier use of the shared dialog installed.
                    sureDialog.setConfirmListener(new DialogSure.ConfirmListener() {
                        @Override
                        public void doConfirm() {
                        }
                    });
                }
            });
            return;
        }
        JSONObject obj;
        try {
            obj = new JSONObject(data);
        } catch (JSONException e) {
            return;
        }
        showWaitPanel("");
        final String keyword = obj.optString("params");
        final String success = obj.optString("success");
        final String failure = obj.optString("failure");
        // A new random key per call travels in the message bundle as KEY, together with the page's
        // params and callback names.
        final String key = CryptoUtil.generateRandomKey();

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                LogUtil.logInfo("NativePlugin", "开始图片加密");
                LogUtil.logInfo("NativePlugin", "图片加密完成");
                Message msg = new Message();
                Bundle bundle1 = new Bundle();
                // The endpoint path is fixed and resolved against the base path; the page only
                // supplies the payload and callbacks.
                String url = PathManager.resolveBasePath("channel/dataTrans.do");
                bundle1.putString("URL", url);
                bundle1.putString("KEY", key);
                bundle1.putString("MSG", keyword);
                bundle1.putString("SUCCESS", success);
                bundle1.putString("FAILURE", failure);
                msg.setData(bundle1);
                msg.what = 10003;

                handler.sendMessage(msg);
            }
        });
        t.start();
    }

    @JavascriptInterface
    public void imageUpload(String callbackName) {
        LogUtil.logInfo("NativePlugin","imageUpload--->" + callbackName);
        // The argument is the callback name only. The picker sends the plain image string with no
        // back data and no compression.
        openImagePicker(callbackName,"",false);
    }

    @JavascriptInterface
    public void imageUpload2(String callbackName) {
        LogUtil.logInfo("NativePlugin","imageUpload2--->" + callbackName);
        try{
            // Expects callbackFunction and callbackData. The data comes back wrapped with the
            // image as backData, and a parse failure is only logged.
            JSONObject json = new JSONObject(callbackName);
            String function = json.optString("callbackFunction");
            String data = json.optString("callbackData");
            openImagePicker(function,data,false);
        }catch (Exception exception){
            LogUtil.logDebug("imageUpload2",exception.getMessage());
        }
    }

    @JavascriptInterface
    public void imageUploadWithCompress(String callbackName){
        LogUtil.logInfo("NativePlugin", "imageUpload2--->" + callbackName);
        // Same as imageUpload but asks the picker to compress the picture.
        openImagePicker(callbackName,"",true);
    }

    /**
     * Sets the container's title bar. onCancel receives the title, which defaults to a fixed
     * placeholder. onValueConfirmed receives the left button and onValueChanged the right, each as
     * (text, shown, handler script) or ("", false, null) when the button key is absent.
     */
    @JavascriptInterface
    public void initPageTitle(String json) {
        LogUtil.logInfo("NativePlugin", "initPageTitle初始化头部信息----->" + json);
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(json);
                    String title = obj.optString("title", "无标题");
                    JSONObject left = obj.optJSONObject("leftButton");
                    JSONObject right = obj.optJSONObject("rightButton");
                    if (topBarListener != null) {
                        topBarListener.onCancel(title);
                        if (obj.has("leftButton")) {
                            String leftText = left.optString("text");
                            String leftFunc = left.optString("handler");
                            topBarListener.onValueConfirmed(leftText, true, handleJsFunc(leftFunc));
                        } else {
                            topBarListener.onValueConfirmed("", false, null);
                        }

                        if (obj.has("rightButton")) {
                            String rightText = right.optString("text");
                            String rightFunc = right.optString("handler");
                            // When the right button text equals the fixed share label, its handler
                            // is called with the argument 'modelShare'. For example, handler
                            // "doShare" becomes "doShare('modelShare')".
                            String handlerFunc = "分享".equals(rightText) ? rightFunc + "('modelShare')" : rightFunc;
                            topBarListener.onValueChanged(rightText, true, handleJsFunc(handlerFunc));
                        } else {
                            topBarListener.onValueChanged("", false, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as getChooseCityInfo without justGetInfo. The city picker gets the WebView's hashCode
     * and the callback name.
     */
    @JavascriptInterface
    public void jumpToChooseCity(final String json) {
        LogUtil.logInfo("NativePlugin", "跳转城市选择页面:" + json);
        try {
            JSONObject jsonObj = new JSONObject(json);
            String callback = jsonObj.optString("callBack");
            Intent intent = new Intent(activity, ChooseCityActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("hashcode", webView.hashCode());
            extras.putString("callback", callback);
            intent.putExtras(extras);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens merchant details for name "23" (flagged FROM_SPECIAMERCHANT) or "24" (not flagged),
     * with request code 1002 and the DISTANCE string. Any other name does nothing. Offline, it
     * opens the no-network screen instead.
     */
    @JavascriptInterface
    public void jumpToMerchantDetial(String json) {
        LogUtil.logInfo("NativePlugin", "跳转商户详情:" + json);
        if (!AppUtils.isNetworkConnected()) {
            Intent netIntent = new Intent(activity, NoNetActivity.class);
            activity.startActivity(netIntent);
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            String merchId = jsonObj.optString("MERCH_ID");
            String accessMode = jsonObj.optString("ACCESS_MODE");
            String v = jsonObj.optString("name");
            String distance = jsonObj.optString("DISTANCE");
            if ("23".equals(v)) {
                Intent intent = new Intent(activity, MerchantInfoActivity.class);
                PreMerBean bean = new PreMerBean();
                bean.setMERCH_ID(merchId);
                bean.setACCESS_MODE(accessMode);
                intent.putExtra("merchant", bean);
                intent.putExtra("FROM_SPECIAMERCHANT", true);
                intent.putExtra("DISTANCE", distance);
                activity.startActivityForResult(intent, 1002);
            } else if ("24".equals(v)) {
                Intent intent = new Intent(activity, MerchantInfoActivity.class);
                PreMerBean bean = new PreMerBean();
                bean.setMERCH_ID(merchId);
                bean.setACCESS_MODE(accessMode);
                intent.putExtra("merchant", bean);
                intent.putExtra("FROM_SPECIAMERCHANT", false);
                intent.putExtra("DISTANCE", distance);
                activity.startActivityForResult(intent, 1002);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the host with its activity results. Picker codes go to the current picker dialog.
     * Code 0 with extras is a liveness result, sent to LivenessLauncher.pendingValue as a plain
     * image string. Code 369 is a bank-card scan, whose parsed string is loaded directly as a URL.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent, Object... value) {
        // 拍照、相册选图的结果交给选图对话框处理
        if (requestCode == 277
                || requestCode == 278
                || requestCode == 273
                || requestCode == 274) {
            // Without an open picker these results are dropped; the method still returns, so no
            // other branch sees them.
            if(imagePickerDialog != null){
                imagePickerDialog.handleActivityResult(requestCode,resultCode,intent,value);
            }
            return;
        }

        // A code-0 result without extras, such as a cancelled capture, is ignored.
        if (requestCode == 0 && intent!= null && intent.getExtras() != null){
            Disposable disposable = LivenessLauncher.getInstance().handleResult(resultCode, intent, activity)
                    .subscribe(imageInfo -> sendImageResult(imageInfo,
                            LivenessLauncher.pendingValue ,""),throwable -> LogUtil.logDebug("onActivityResult",throwable.getMessage()) );
            activity.compositeDisposable.add(disposable);
        }

        // The parsed result is loaded as a complete URL, so the scanner itself builds the script
        // or address. Empty results and a finishing host are filtered out.
        if (requestCode == 369) {
            Disposable disposable = BankCardScanner.getInstance().parseBankCard(intent, activity)
                    .filter(new Predicate<String>() {
                        @Override
                        public boolean test(String s) {
                            return !activity.isFinishing() && !TextUtils.isEmpty(s);
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            webView.loadUrl(s);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            LogUtil.logDebug("onActivityResult",throwable.getMessage());
                        }
                    });
            activity.compositeDisposable.add(disposable);
        }
    }

    public void onDestroy() {
    }


    /**
     * 进行指纹登录
     */
    @JavascriptInterface
    public void openFingerLogin(String json) {
        // Requires a non-empty ZWDL token. It stores the token on the user info only when logged
        // in, then opens fingerprint setup and finishes the host. Missing the token shows a toast
        // and stops.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String openToken = jsonObject.optString("ZWDL");
            if (TextUtils.isEmpty(openToken)) {
                Toast.makeText(activity, "数据传输错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserInfo() != null) {
                UserSession.getInstance().getUserInfo().setOpenToken(openToken);
            }
            Intent intent = new Intent(activity, OpenFingerActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } catch (JSONException e) {
            LogUtil.logDebug("openFingerLogin", e.getMessage());
        }


    }

    /**
     * 进行手势登录
     */
    @JavascriptInterface
    public void setGestureOn(String json) {
        // Fast repeated taps are ignored. Then, like openFingerLogin, the SSDL token is stored and
        // gesture setup opens, but the host stays open.
        if (AppUtils.isRapidClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String openToken = jsonObject.optString("SSDL");

            if (TextUtils.isEmpty(openToken)) {
                Toast.makeText(activity, "数据传输错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserInfo() != null) {
                UserSession.getInstance().getUserInfo().setOpenToken(openToken);
            }
            Intent intent = new Intent(activity, LockSettingActivity.class);
            activity.startActivity(intent);
        } catch (JSONException e) {
            LogUtil.logDebug("setGestureOn", e.getMessage());
        }
    }

    /**
     * 打开地图
     */
    @JavascriptInterface
    public void openMap(String json) {
        LogUtil.logInfo("NativePlugin", "打开地图，显示商户位置:" + json);
        // MapBridge parses the JSON and opens the route view.
        MapBridge.getInstance().startMapRoute(activity, json);
    }

    /**
     * 复制字符串
     */
    @JavascriptInterface
    public void pasteStringToSystem(String data) {
        // Replaces the system clipboard's primary clip with the page's text under the label
        // "data".
        ClipboardManager manager = (ClipboardManager) AppContext.application.getSystemService(Application.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data", data);
        manager.setPrimaryClip(clip);
    }


    /**
     * post+登录状态 刷新
     */
    @JavascriptInterface
    public void post(String json) {
        // Offline, it hides the wait panel and opens the no-network screen. Otherwise
        // sendPostRequest runs on the UI thread, which gives the response handler's callbacks a
        // UI-thread origin for the request.
        LogUtil.logInfo("NativePlugin", "postAjax请求-->" + json);
        if (!AppUtils.isNetworkConnected()) {
            hideWaitPanel();
            //跳转到没有网络的界面
            Intent netIntent = new Intent(activity, NoNetActivity.class);
            activity.startActivity(netIntent);
            return;
        }

        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendPostRequest(json, null);
            }
        });
    }

    /**
     * 刷新首页卡信息
     */
    @JavascriptInterface
    public void refreshCardInfo() {
        // Posts a LoginEvent of type 3 on the default EventBus. Whichever subscribers exist react;
        // nothing is refreshed here directly.
        LoginEvent event = new LoginEvent();
        event.eventType = 3;
        EventBus.getDefault().post(event);
    }

    /**
     * 标记当前页面禁止截屏
     */
    @JavascriptInterface
    public void preventScreenShot(String json) {
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // FLAG_SECURE is added only when logging is off; with logging on, a toast appears
                // instead. Nothing here clears the flag, so it stays for the window's life.
                if (!AppContext.logEnabled) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    Toast.makeText(AppContext.application, "调用防截屏成功", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Stores merchantNo under "MERCHANT_NO" + deviceId, the key that getMerchantNo reads back. An
     * empty deviceId writes to plain "MERCHANT_NO".
     */
    @JavascriptInterface
    public void saveMerchantNo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String deviceId = jsonObject.optString("deviceId", "");
            String merchantNo = jsonObject.optString("merchantNo", "");
            SecurePrefs.putSecureString("MERCHANT_NO" + deviceId, merchantNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void savePicFunction() {
        // Captures the WebView area of the screen through saveImage and writes it as a PNG named
        // by the current time in milliseconds into a fixed folder at the external storage root.
        Bitmap bitmap = saveImage(activity, webView);
        File path = new File(Environment.getExternalStorageDirectory(), "PSBC_XYK");

        if (!path.exists()) {
            // mkdir creates only this one level, directly under the storage root.
            path.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File picFile = new File(path, fileName);
        try {
            FileOutputStream outputStream = new FileOutputStream(picFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(AppContext.application, "图片已保存为" + picFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores IMAGECODE under "QR_CODE_BG" + PHONE, the key getQrCode reads. JSON errors are
     * ignored silently.
     */
    @JavascriptInterface
    public void saveQrCode(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String phone = jsonObj.optString("PHONE");
            String imageCode = jsonObj.optString("IMAGECODE");
            SecurePrefs.putSecureString("QR_CODE_BG" + phone, imageCode);
        } catch (JSONException e) {

        }
    }

    @JavascriptInterface
    public void saveUserLog(String log) {
        // Writes the log on the io scheduler, after stripping every backslash; for example
        // {\"k\":1} is stored as {"k":1}. Then it triggers an upload. Empty strings and a
        // finishing host are filtered out.
        logDisposable = Observable.just(log)
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        return !activity.isFinishing() && !TextUtils.isEmpty(s);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        UserLogger.logEvent(1, log.replace("\\", ""));
                    }
                }).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // 订阅完成后自行释放；logDisposable指向最近一次调用，在此dispose会取消其尚未写入的日志
                        UserLogger.uploadLogs();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtil.logDebug("NativePlugin", throwable.getMessage());
                    }
                });
    }

    /**
     * 扫描银行卡
     */
    @JavascriptInterface
    public void scanBankCard(final String data) {
        // On API 23 and above it requests the camera permission when missing and starts the scan
        // only for id 16. Below 23 it only checks that a camera exists. With permission already
        // granted it starts directly, without a camera check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> permissionsList = new ArrayList<>();
                permissionsList.add(Manifest.permission.CAMERA);
                activity.requestPermissions(permissionsList, 36, new PermissionResultCallback() {
                    @Override
                    public void onPermissionsResult(int requestCode, int permission, String[] permissionNameStr, int[] grantResults) {
                        if (16 == permission) {
                            startBankCardScan(data);
                        } else if (18 == permission) {
                            Toast.makeText(AppContext.application, String.format("请您先在“设置-应用-权限管理-邮储信用卡权限”开启%s权限", "相机"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return;
            }
        } else {
            if (!CameraUtil.hasCamera()) {
                Toast.makeText(AppContext.application, String.format("请您先在“设置-应用-权限管理-邮储信用卡权限”开启%s权限", "相机"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        startBankCardScan(data);
    }

    /**
     * Like scanBankCard, but the permission request goes through the host's concrete type. A host
     * that is neither web view activity returns without asking or scanning.
     */
    @JavascriptInterface
    public void scanIDCard(final String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (activity instanceof WebViewForThirdPageActivity) {
                    ArrayList<String> permissionsList = new ArrayList<>();
                    permissionsList.add(Manifest.permission.CAMERA);
                    ((WebViewForThirdPageActivity) activity).requestPermissions(permissionsList, 36, new PermissionResultCallback() {
                        @Override
                        public void onPermissionsResult(int requestCode, int permission, String[] permissionNameStr, int[] grantResults) {
                            if (16 == permission) {
                                startIdCardCamera(data);
                            } else if (18 == permission) {
                                Toast.makeText(AppContext.application, String.format("请您先在“设置-应用-权限管理-邮储信用卡权限”开启%s权限", "相机"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else if (activity instanceof WebViewActivity) {
                    ArrayList<String> permissionsList = new ArrayList<>();
                    permissionsList.add(Manifest.permission.CAMERA);
                    ((WebViewActivity) activity).requestPermissions(permissionsList, 36, new PermissionResultCallback() {
                        @Override
                        public void onPermissionsResult(int requestCode, int permission, String[] permissionNameStr, int[] grantResults) {
                            if (16 == permission) {
                                startIdCardCamera(data);
                            } else if (18 == permission) {
                                Toast.makeText(AppContext.application, String.format("请您先在“设置-应用-权限管理-邮储信用卡权限”开启%s权限", "相机"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                return;
            }
        } else {
            if (!CameraUtil.hasCamera()) {
                Toast.makeText(AppContext.application, String.format("请您先在“设置-应用-权限管理-邮储信用卡权限”开启%s权限", "相机"), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        startIdCardCamera(data);
    }

    /**
     * 会话超时行为
     */
    @JavascriptInterface
    public void sessionTimeout(String json) {
        // Shows a timeout toast, marks the user logged out and calls gotoHomePage, which posts its
        // own runnable to finish tracked activities.
        LogUtil.logInfo("NativePlugin", "sessionTimeout会话超时--->" + json);
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.application, "会话超时，请重新登录", Toast.LENGTH_SHORT).show();
                UserSession.getInstance().updateLoginState(false, null);
                gotoHomePage();
            }
        });
    }

    /**
     * 设置WebSession
     */
    @JavascriptInterface
    public void setWebSession(String json) {
        LogUtil.logInfo("NativePlugin", "setWebSession");
        // Stores the page's raw string as-is; getWebSession later passes it back inside single
        // quotes.
        SecurePrefs.putSecureString("WEB_SESSION", json);
    }

    /**
     * 分享到微信
     */
    @JavascriptInterface
    public void shareToWechat(String json) {
        // ShareHelper parses the JSON and performs the share; nothing is reported back to the
        // page.
        ShareHelper.getInstance().shareWechatMomentsFromJson(activity, json);
    }


    /**
     * 跳转至地址簿显示
     */
    @JavascriptInterface
    public void showAddressBook(String callback) {
        // The callback name and the WebView's hashCode go to the contacts screen as extras, like
        // the city picker.
        Intent intent = new Intent(activity, ContactActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("hashcode", webView.hashCode());
        bundle.putString("callback", callback);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转打开地址信息
     */
    @JavascriptInterface
    public void showAddressInfo(String json) {
        // Passes the raw JSON to MapBridge to show branch or address details.
        MapBridge.getInstance().startMapBranch(activity, json);
    }

    /**
     * json数组
     *
     * @param json
     */
    @JavascriptInterface
    public void showChooseList(final String json) {
        // Expects an array of {name, func}. Names are read with optString, so a missing name shows
        // as an empty row. A row's func is looked up by position and passed through handleJsFunc
        // only when tapped.
        LogUtil.logInfo("NativePlugin", json);
        List<String> items = new ArrayList<>();
        try {
            final JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getJSONObject(i).optString("name"));
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BottomListDialog dialog = new BottomListDialog(activity, items);
                    // The click listener reuses the PermissionCallback type; its first argument is
                    // the index of the tapped row.
                    dialog.setItemClickListener(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String permissionsName) {
                            try {
                                webView.loadUrl("javascript:" + handleJsFunc(array.getJSONObject(requestCode).optString("func")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Like showChooseList, but name and func are required in every entry, and all handlers are
     * prepared through handleJsFunc before the dialog opens. One bad entry logs an error and shows
     * no dialog.
     */
    @JavascriptInterface
    public void showPopupWindow(final String json) {
        LogUtil.logInfo("NativePlugin", "showPopupWindow ----->" + json);
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> voList = new ArrayList<>();
                    final List<String> funcList = new ArrayList<>();
                    final JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String name = object.getString("name");
                        String func = object.getString("func");
                        LogUtil.logInfo("NativePlugin", "name--->" + name);
                        LogUtil.logInfo("NativePlugin", "func--->" + func);
                        voList.add(name);
                        funcList.add(handleJsFunc(func));
                    }
                    BottomListDialog operDialog = new BottomListDialog(activity, voList);
                    operDialog.setItemClickListener(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int position, String name) {
                            LogUtil.logInfo("NativePlugin", "oper---->" + funcList.get(position));
                            webView.loadUrl("javascript:" + funcList.get(position));
                            LogUtil.logInfo("NativePlugin", "success");
                        }
                    });
                    operDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @JavascriptInterface
    public void showShareJs(String json) {
        // ShareHelper reads the JSON and shows its share options; this bridge does nothing else.
        ShareHelper.getInstance().shareContentFromJson(activity, json);
    }

    @JavascriptInterface
    public void showShareJsPic(String json) {
        // ShareHelper shows the picture-share dialog built from the page's JSON.
        ShareHelper.getInstance().showSharePictureDialog(activity, json);
    }

    @JavascriptInterface
    public void showShareJsQrCode(final String json) {
        // After sharing, the page's "callback" is called with no arguments unless the host is
        // finishing. A JSON error here is rethrown as a RuntimeException.
        ShareHelper.getInstance().showQrPictureShare(activity, json, () -> {
            if (activity.isFinishing()) return;
            try {
                JSONObject obj = new JSONObject(json);
                String functionName = obj.optString("callback", "");
                webView.loadUrl("javascript:" + functionName + "()");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * 显示等待层
     */
    @JavascriptInterface
    public void showWaitPanel(String json) {
        // The argument is only logged. Shows the progress bar, creating one if needed, and starts
        // a 70-second timer (70 × 1000 = 70000 ms, ticking each second). If the bar is already
        // showing, nothing changes and the running timer keeps its deadline.
        LogUtil.logInfo("NativePlugin", "showWaitPanel开启等待层msg--->" + json);
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar == null) {
                    progressBar = MyProgressBar.createFor(activity);
                }
                if (!progressBar.isShowing()) {
                    try {
                        if (waitTimer != null) {
                            // Any earlier timer is cancelled before a new one starts, so only the
                            // latest panel's deadline can fire.
                            waitTimer.cancel();
                        }
                        progressBar.show();
                        waitTimer = new WaitCountDownTimer(70 * 1000, 1000);
                        waitTimer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Stores the page's string on the current user info on the UI thread; with no user info the
     * value is dropped.
     */
    @JavascriptInterface
    public void updateReservedInfo(final String info) {
        //判断当前当前页面是否可以弹出对话框
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfoVo model = UserSession.getInstance().getUserInfo();
                if (model != null) {
                    model.setReservedInfo(info);
                }
            }
        });
    }

    /**
     * 进行语音播报
     */
    @JavascriptInterface
    public void voiceBroadcast(String json) {
        // Reads "money" and, when it is not blank, splits it with VoiceTextSplitter and plays the
        // pieces through VoicePlayer.
        try {
            JSONObject obj = new JSONObject(json);
            String money = obj.optString("money");
            if(StringUtils.isBlank(money)){
                return ;
            }
            List<String> splitString = VoiceTextSplitter.split(money);

            VoicePlayer.getInstance().play(splitString,activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Inner class, so it reads the outer progressBar, activity and handler at the moment it fires,
     * not at creation.
     */
    class WaitCountDownTimer extends CountDownTimer {

        public WaitCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After 70 seconds, only a WebViewActivity host dismisses the bar and sends empty
            // message 5 to the handler. progressBar and waitTimer are left set, so a later
            // showWaitPanel reuses this bar.
            if (progressBar != null) {
                if (activity instanceof WebViewActivity) {
                    try {
                        progressBar.dismiss();
                        handler.sendEmptyMessage(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
