/*
 * Each public entry point builds a Platform.ShareParams and then either posts the platform dialog
 * or shares to WechatMoments directly. A tap in the dialog maps its position to a platform name
 * and calls share. The singleton keeps one dialog at a time in shareDialog, and each new one
 * replaces the last. Bad JSON and failed QR writes are only logged.
 */
package com.brinevik.mbank.psbc.creditcard.share;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.brinevik.common.zxing.ShowBarcodeActivity;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.view.dialog.BottomListDialog;
import com.mob.MobSDK;

import app.config.AppContext;
import app.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares pages, pictures and QR codes through the share SDK. The user picks the platform in a
 * bottom list dialog built with the calling activity; releaseDialogs drops it with that activity.
 * The JSON from web pages carries title, content, url and imgUrl.
 */
public class ShareHelper {
    /**
     * Parallel to PLATFORM_LABELS by index: dialog row 0 shares to "Wechat" and row 1 to
     * "WechatMoments". Keep both arrays the same length and order.
     */
    private static final String[] PLATFORM_NAMES = {"Wechat", "WechatMoments"};
    private static final String[] PLATFORM_LABELS = {"微信好友", "微信朋友圈"};

    /**
     * Volatile, for the double-checked locking in getInstance.
     */
    private static volatile ShareHelper instance;
    private BottomListDialog shareDialog;

    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    public void initMobSdk() {
        MobSDK.init(AppContext.application);
    }

    /**
     * 分享应用
     */
    public void showShareDialog(Activity activity) {
        // logo is null, so no image URL is set. The title comes from app_name.
        shareContent(activity, activity.getString(R.string.app_name), activity.getString(R.string.share_app_text),
                null, activity.getString(R.string.share_app_url));
    }

    /**
     * 分享网页：选择平台后分享
     */
    public void shareContent(Activity activity, String title, String content, String logo, String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(content);
        params.setImageUrl(logo);
        params.setUrl(url);
        // onShared is null, so nothing is called back after the share.
        showPlatformDialog(activity, params, null);
    }

    /**
     * 分享网页，参数为页面传来的json
     */
    public void shareContentFromJson(Activity activity, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // optString gives "" for a missing key, so a page without imgUrl passes an empty
            // string, not null.
            shareContent(activity, obj.optString("title"), obj.optString("content"), obj.optString("imgUrl"), obj.optString("url"));
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the user sees nothing.
            LogUtil.logDebug("ShareHelper", e.getMessage());
        }
    }

    /**
     * 直接分享到微信朋友圈
     */
    public void shareWechatMomentsFromJson(Activity activity, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Platform.ShareParams params = new Platform.ShareParams();
            params.setShareType(Platform.SHARE_WEBPAGE);
            params.setTitle(obj.optString("title"));
            params.setText(obj.optString("content"));
            params.setImageUrl(obj.optString("imgUrl"));
            params.setUrl(obj.optString("url"));
            // Index 1 is WechatMoments. This path has no dialog and calls share on the caller's
            // thread.
            share(activity, PLATFORM_NAMES[1], params, null);
        } catch (JSONException e) {
            LogUtil.logDebug("ShareHelper", e.getMessage());
        }
    }

    /**
     * 分享图片：选择平台后分享imgUrl指向的图片
     */
    public void showSharePictureDialog(Activity activity, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Platform.ShareParams params = new Platform.ShareParams();
            params.setShareType(Platform.SHARE_IMAGE);
            params.setImageUrl(obj.optString("imgUrl"));
            showPlatformDialog(activity, params, null);
        } catch (JSONException e) {
            LogUtil.logDebug("ShareHelper", e.getMessage());
        }
    }

    /**
     * 分享二维码图片：url生成二维码后选择平台分享，分享成功后在主线程回调onShared
     */
    public void showQrPictureShare(Activity activity, String json, Runnable onShared) {
        try {
            JSONObject obj = new JSONObject(json);
            // Uses the same size as ShowBarcodeActivity, 70% of the screen width. For example, a
            // 1080 px screen gives 756 px.
            Bitmap qr = ShowBarcodeActivity.encode(obj.optString("url"),
                    (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.7f));
            // A fixed name in the cache directory, so each call overwrites the previous picture.
            File file = new File(activity.getCacheDir(), "share_qr.png");
            FileOutputStream out = new FileOutputStream(file);
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Platform.ShareParams params = new Platform.ShareParams();
            params.setShareType(Platform.SHARE_IMAGE);
            params.setTitle(obj.optString("title"));
            params.setImagePath(file.getAbsolutePath());
            showPlatformDialog(activity, params, onShared);
        } catch (Exception e) {
            LogUtil.logDebug("ShareHelper", e.getMessage());
        }
    }

    /**
     * Dismisses and drops the dialog built with the last activity.
     */
    public void releaseDialogs() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * Web pages call in on the JavaScript bridge thread, so the dialog is built on the UI thread.
     */
    private void showPlatformDialog(Activity activity, Platform.ShareParams params, Runnable onShared) {
        activity.runOnUiThread(() -> {
            // A finishing activity gets no new dialog.
            if (activity.isFinishing()) return;
            // Dismisses any dialog from an earlier call before building the new one.
            releaseDialogs();
            shareDialog = new BottomListDialog(activity, Arrays.asList(PLATFORM_LABELS));
            // position picks the platform name, and the lambda captures params and onShared for
            // the tap.
            shareDialog.setItemClickListener((position, label) -> share(activity, PLATFORM_NAMES[position], params, onShared));
            shareDialog.show();
        });
    }

    private void share(Activity activity, String platformName, Platform.ShareParams params, Runnable onShared) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // A new listener is set on each share and replaces the one set by an earlier call for that
        // platform.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (onShared != null) {
                    // runOnUiThread puts onShared on the UI thread whichever thread reports
                    // completion.
                    activity.runOnUiThread(onShared);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                // Errors are only logged, and onShared is not called.
                LogUtil.logDebug("ShareHelper", platform.getName() + " " + t);
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        platform.share(params);
    }
}
