/*
 * Checks the server for a newer app version and, depending on the result flag, shows a forced or
 * optional update dialog or reports straight to a caller callback. checkVersion stores the
 * activity (weakly) and the callback, then sends the request. Its success handler keeps the
 * response and notifies the caller, and if asked it calls showUpdateDialog, which builds the
 * dialog from the stored response. Each call to checkVersion overwrites the stored activity,
 * callback and, on success, the version info on the single shared instance.
 */
package com.brinevik.mbank.psbc.view.dialog.version;

import android.app.Activity;

import com.brinevik.mbank.psbc.creditcard.data.entity.VersionInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.LogUtil;
import app.util.NetworkUtils;

import java.lang.ref.WeakReference;

public class VersionUpdateManager
{
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VersionUpdateManager instance;
    /**
     * Held weakly so the singleton does not keep a finished activity alive; if it has been
     * collected, no dialog is shown.
     */
    private WeakReference<Activity> activityRef;
    private VersionInfoVo versionInfo;

    private VersionUpdateManager()
    {
    }

    public static VersionUpdateManager getInstance()
    {
        if (instance == null)
        {
            synchronized (VersionUpdateManager.class)
            {
                if (instance == null)
                {
                    instance = new VersionUpdateManager();
                }
            }
        }
        return instance;
    }

    private UpdateCallback callback;

    /**
     * Does nothing, and fires no callback, when there is no stored response or the activity is
     * gone. The flag maps "1" to optional (1), "2" to forced (0) and "0" to none (2); for example,
     * "2" leads to the non-cancelable forced dialog.
     */
    private void showUpdateDialog()
    {
        VersionInfoVo versionInfo = getVersionInfo();
        if (versionInfo != null && activityRef != null && activityRef.get() != null)
        {
            String flag = versionInfo.getCHECK_RESULT();
            int status = -1;
            switch (flag)
            {
                case "1":
                    status = 1;//可选更新
                    break;
                case "2":
                    status = 0;//强制更新
                    break;
                case "0":
                    status = 2;//无更新
                    break;
                default:
                    break;
            }
            switch (status)
            {
                case 0: //强制更新
                    VersionUpdateDialog.Builder builder019 = new VersionUpdateDialog.Builder(activityRef.get());
                    builder019.setTitle(versionInfo.getAVC_VER_NAME());
                    // The description must be non-null; each <br/> tag becomes a line break in the
                    // dialog text.
                    builder019.setMessage(
                            versionInfo.getAVC_VER_DESC().replace("<br/>", "\n")
                    );
                    builder019.setDownloadUrl(versionInfo.getAVC_VER_URL());
                    builder019.setCancelable(false);
                    builder019.setPositiveButton("立即更新", (dialog, which) -> LogUtil.logInfo("showForceDialog", "开始下载"));
                    // The listener ignores which. Pressing the initial exit label, or the
                    // cancel-download label shown during a download, both call onForceExit and
                    // then onFinish.
                    builder019.setNegativeButton("退出", (dialog, which) -> {
                        if (callback != null)
                        {
                            callback.onForceExit();
                            callback.onFinish();
                        }
                        LogUtil.logInfo("showForceDialog", "退出或取消下载都退出应用");
                    });
                    builder019.show();
                    break;
                case 1:
                    VersionUpdateDialog.Builder builder019Opt = new VersionUpdateDialog.Builder(activityRef.get());
                    builder019Opt.setTitle(versionInfo.getAVC_VER_NAME());
                    builder019Opt.setMessage(
                            versionInfo.getAVC_VER_DESC().replace("<br/>", "\n")
                    );
                    builder019Opt.setDownloadUrl(versionInfo.getAVC_VER_URL());
                    // The optional dialog is also non-cancelable, so leaving it goes through one
                    // of its buttons.
                    builder019Opt.setCancelable(false);
                    builder019Opt.setPositiveButton("立即更新", (dialog, which) -> {
                        LogUtil.logInfo("showOptDialog", "开始下载");
                    });
                    builder019Opt.setNegativeButton("以后再说", (dialog, which) -> {
                        if (callback != null)
                        {
                            callback.onSkip();
                            callback.onFinish();
                        }
                        LogUtil.logInfo("showOptDialog", "下次再说 或取消更新");
                    });
                    builder019Opt.show();
                    break;
                // A "no update" result and an unknown flag both end with onSkip and onFinish and
                // show no dialog.
                case 2:
                    if (callback != null)
                    {
                        callback.onSkip();
                        callback.onFinish();
                    }
                    break;
                default:
                    if (callback != null)
                    {
                        callback.onSkip();
                        callback.onFinish();
                    }
                    break;
            }
        }
    }

    public VersionInfoVo getVersionInfo()
    {
        return versionInfo;
    }

    /**
     * With checkUpdate false, the caller gets onNoUpdate and onFinish at once and no request is
     * sent. Otherwise the request carries the current app version and the OS code "A".
     */
    public void checkVersion(Activity activity, boolean checkUpdate, boolean showDialog, UpdateCallback listener)
    {
        this.activityRef = new WeakReference<>(activity);
        this.callback = listener;
        if (checkUpdate)
        {
            ServiceRequest request = new ServiceRequest("loginNewService/executeVersionCheck");
            request.addParameter("AVC_VER_NO", NetworkUtils.getAppVersion());
            request.addParameter("CLIENT_OS", "A");
            // The same random key is given both to the response callback and to the send call.
            final String requestKey = CryptoUtil.generateRandomKey();
            HttpClientManager.sendRequestWithTimeout(PathManager.getBaseRootPath(), request,
                    new JsonResponseCallback<VersionInfoVo>(VersionInfoVo.class, requestKey)
                    {
                        @Override
                        public void onSuccess(VersionInfoVo responseObj)
                        {
                            // onUpdateFound fires for every successful response, including a "no
                            // update" result. When showDialog is false, the success path does not
                            // call onFinish.
                            versionInfo = responseObj;
                            if (listener != null)
                            {
                                listener.onUpdateFound(responseObj);
                            }
                            if (showDialog)
                            {
                                showUpdateDialog();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message)
                        {
                            // onCheckFailed is followed by onFinish.
                            if (listener != null)
                            {
                                listener.onCheckFailed();
                                listener.onFinish();
                            }
                        }
                    }, requestKey);
        }
        else
        {
            if (listener != null)
            {
                listener.onNoUpdate();
                listener.onFinish();
            }
        }
    }

    /**
     * At each call site in this class, onFinish follows onNoUpdate, onCheckFailed, onSkip or
     * onForceExit.
     */
    public interface UpdateCallback
    {
        void onUpdateFound(VersionInfoVo versionInfo);

        void onNoUpdate();

        void onCheckFailed();

        void onSkip();

        void onForceExit();

        void onFinish();
    }
}
