/*
 * Runs the app's startup checks as RxJava streams of numbered StartupEvents, which a subscriber
 * turns into UI actions. startFlow resets the shared branch counter, keeps the activity weakly and
 * loads the home banner. observeFlow reads cached preference values on an io thread. For the
 * app-version entry it starts the whitelist and account-time requests, then the chain of
 * simulator, root, privacy, permission and version-update checks on the main thread. Each branch
 * marks its end with a counted step in emitEvent. startFlow must be called before observeFlow,
 * since the chained checks return silently without an activity.
 */
package com.brinevik.mbank.psbc.creditcard.launch;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersList;
import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.ThreeUrlList;
import com.brinevik.mbank.psbc.creditcard.data.entity.UserMeeting;
import com.brinevik.mbank.psbc.creditcard.data.entity.VersionInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.AllDataBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.BannerAdvList;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.dialog.version.VersionUpdateManager;
import com.brinevik.mbank.psbc.view.view.PrivacyView;
import com.brinevik.mbank.psbc.view.view.uiview.UiView04010002;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.AppUtils;
import app.util.ListUtil;
import app.util.NetworkUtils;
import app.util.SecurePrefs;
import app.util.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 阻塞启动流程
 * 负责：读取 SP -> 网络请求 -> 校验数据 -> 返回阻塞事件
 * 退出点：分发步骤 37
 */
public class StartupFlow {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile StartupFlow instance;
    /**
     * Counts branches that have reached their counted end step. It is static and shared by the
     * banner stream and the observeFlow stream, and only startFlow resets it to zero, so startFlow
     * must run first on each launch for the total to reach eight.
     */
    private static int completedCount = 0;
    /**
     * Filled only when the account-time response reports ISONTIME as "Y"; because the flow is a
     * singleton, a value from an earlier run is otherwise kept.
     */
    public UserMeeting userMeeting;


    /**
     * Weak so the flow does not keep a finished activity alive; set by startFlow, and each dialog
     * step returns without emitting anything once it is null or cleared.
     */
    private WeakReference<PSBCActivity> activityRef;
    /**
     * Version entry captured by loadCachedValue and sent as the payload of the completion event.
     */
    private Pair<String, String> appVersionPair;


    private StartupFlow() {
    }

    // 单例
    public static StartupFlow getInstance() {
        // The outer check skips locking after the first call; the inner one stops a thread that
        // waited on the lock from building a second instance.
        if (instance == null) {
            synchronized (StartupFlow.class) {
                if (instance == null) {
                    instance = new StartupFlow();
                }
            }
        }
        return instance;
    }


    /**
     * 构建阻塞启动事件流（核心方法）
     */
    public Observable<StartupEvent> observeFlow() {
        // Each of the five cached pairs gets its own inner stream, but only the app-version pair
        // emits anything. The pairs arrive on the main thread because loadPreferenceKeys ends with
        // observeOn, so the dialogs below are built there, while subscribeOn moves the preference
        // reads to an io thread. No emitter in this class calls onComplete, so the stream ends
        // only when the subscriber disposes it.
        return loadPreferenceKeys()
                .flatMap(pair ->
                        Observable.<StartupEvent>create(emitter -> {
                            handleAppVersion(emitter, pair);
                        })
                )
                .subscribeOn(Schedulers.io());
    }

    // 处理 APP 版本
    private void handleAppVersion(ObservableEmitter<StartupEvent> emitter, Pair<String, String> pair) {
        // Network state is read here, when the version pair arrives, and shared by the two
        // requests.
        boolean isNetwork = AppUtils.isNetworkConnected();
        // pair.second is the cached version, empty on a first launch; it decides below whether the
        // account-time request and the privacy dialog run.
        if ("name_app_version".equals(pair.first)) {
            // Both requests are asynchronous, so the simulator chain starts without waiting for
            // them and their events may interleave with its events.
            checkUrlWhitelist(isNetwork, emitter); //三方地址白名单校验
            checkAccountTime(pair.second, isNetwork, emitter); //账户 时间配置
            checkSimulator(pair.second, emitter); //检测模拟器
        }
    }

    // 统一事件发送
    private void emitEvent(ObservableEmitter<StartupEvent> emitter,
                           StartupEvent event,
                           int step,
                           Object payload) {
        // Each branch reuses one StartupEvent for all its emits, so a subscriber must read step
        // and payload on receipt; a kept reference will show the branch's later step.
        event.step = step;
        event.payload = payload;
        emitter.onNext(event);
        // 以下步骤各表示一个分支结束，八个分支都结束后发出完成事件 37
        switch (step) {
            case 3:
            case 8:
            case 20:
            case 24:
            case 27:
            case 30:
            case 36:
            case 31:
                completedCount++;
                break;
        }

        // The test runs after every emit, not only counted ones, so each further event while the
        // count stays at 8 is followed by another step 37; that event is a fresh object carrying
        // appVersionPair.
        if (completedCount == 8) {
            StartupEvent finishEvent = new StartupEvent();
            finishEvent.step = 37;
            finishEvent.payload = appVersionPair;
            emitter.onNext(finishEvent);
        }
    }

    /**
     * 首页广告
     */
    private void loadBanners(ObservableEmitter<StartupEvent> emitter, boolean isNetwork) {
        StartupEvent event = new StartupEvent();
        String randomKey = CryptoUtil.generateRandomKey();

        // Online the banner comes from the server; offline the last banner saved under bannersVo
        // is used. Every path ends with step 3.
        if (isNetwork) {
            ServiceRequest loginRequest = new ServiceRequest("commonService/getAdvList");
            loginRequest.addParameter("ADV_TYPE", "2");
            loginRequest.addParameter("TRANS_CODE", "'01'");
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), loginRequest,
                    new JsonResponseCallback<DynamicBannersList>(DynamicBannersList.class, randomKey) {
                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            // A failed request uses the same step 1 as offline with nothing
                            // cached, so the subscriber sees both the same way.
                            emitEvent(emitter, event, 1, null);
                            emitEvent(emitter, event, 3, null);
                        }

                        @Override
                        public void onSuccess(DynamicBannersList bannersList) {
                            List<DynamicBannersVo> lists = bannersList.getLIST();
                            // Only the first banner is used: it is sent as step 0 and stored as
                            // JSON under bannersVo for the offline path. An empty or missing list
                            // gives step -1 and leaves the stored banner as it was.
                            if (lists != null && lists.size() > 0) {
                                DynamicBannersVo bannersVo = lists.get(0);
                                emitEvent(emitter, event, 0, bannersVo);

                                String json = new Gson().toJson(lists.get(0));
                                SecurePrefs.putSecureString("bannersVo", json);
                            } else {
                                emitEvent(emitter, event, -1, null);
                            }
                            emitEvent(emitter, event, 3, null);
                        }
                    }, randomKey);
        } else {
            String localJson = SecurePrefs.getSecureString("bannersVo");
            if (TextUtils.isEmpty(localJson)) {
                emitEvent(emitter, event, 1, null);
                emitEvent(emitter, event, 3, null);
            } else {
                // Step 2 marks a banner restored from the cache rather than fresh from the server.
                emitEvent(emitter, event, 2, new Gson().fromJson(localJson, DynamicBannersVo.class));
                emitEvent(emitter, event, 3, null);
            }
        }
    }

    /**
     * 核心启动流程
     */
    public Observable<StartupEvent> startFlow(PSBCActivity activity) {
        // Starts a new count of eight branch ends for this launch; observeFlow does not reset it.
        completedCount = 0;
        this.activityRef = new WeakReference<>(activity);
        // Network state is captured when startFlow is called, not when the returned stream is
        // subscribed.
        boolean isNetwork = AppUtils.isNetworkConnected();

        // No scheduler is set, so loadBanners runs on the subscribing thread; offline its events
        // are emitted synchronously, online from the request callback.
        return Observable.create(emitter -> {
            loadBanners(emitter, isNetwork);
        });
    }

    /**
     * 加载 sp 数据（key 和 value）
     */
    public Observable<Pair<String, String>> loadPreferenceKeys() {
        // The default city write and the key list happen on subscription, on the subscribing
        // thread (io when reached through observeFlow), not when this method is called; the city
        // key is overwritten with the default on every run.
        return Observable.just(new ArrayList<String>())
                .doOnNext(keys -> {
                    // 直接写默认值
                    SecurePrefs.putSecureString("city", "北京市");
                    // 组装需要加载的 key
                    keys.add("SP_SELECED_CITY");
                    keys.add("name_app_version");
                    keys.add("USER_SAVE_MENUS");
                    keys.add("BANNERS_DATA");
                    keys.add("ALL_LAYOUT_DATA");
                })
                .concatMap(Observable::fromIterable)
                .flatMap(key ->
                        Observable.just(key)
                                .map(this::loadCachedValue)
                )
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加载每一个 SP 的缓存数据
     */
    private Pair<String, String> loadCachedValue(String key) {
        // An empty string stands for nothing stored, and every case below treats it that way.
        String value = SecurePrefs.getSecureStringOrDefault(key, "");
        switch (key) {
            case "name_app_version":
                // Also kept in the field, for the completion event's payload.
                appVersionPair = new Pair<>("name_app_version", value);
                return appVersionPair;

            case "USER_SAVE_MENUS":
                // An empty value still sets an empty list, so this step never leaves subModules
                // null; otherwise the JSON is read as a list of SubModulesBean.
                if (TextUtils.isEmpty(value)) {
                    LayoutDataRepository.getInstance().subModules = new ArrayList<>();
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<SubModulesBean>>() {
                    }.getType();
                    LayoutDataRepository.getInstance().subModules = gson.fromJson(value, type);
                }
                return new Pair<>("USER_SAVE_MENUS", value);

            case "BANNERS_DATA":
                if (TextUtils.isEmpty(value)) {
                    // With nothing stored, the bundled asset named after the key supplies the
                    // JSON, and that asset text is what the returned pair carries.
                    value = AppUtils.readAssetText(key);
                }
                BannerAdvList bannerAdvList =
                        new Gson().fromJson(value, BannerAdvList.class);
                // The static banner list is set only while it is null, so a list already placed
                // there is kept.
                if (UiView04010002.bannerList == null && bannerAdvList != null && bannerAdvList.getLIST() != null) {
                    UiView04010002.bannerList = bannerAdvList.getLIST();
                }
                return new Pair<>("BANNERS_DATA", value);

            case "ALL_LAYOUT_DATA":
                if (TextUtils.isEmpty(value)) {
                    value = AppUtils.readAssetText(key);
                }
                // Parsed only when no sub-modules are cached yet, so a later run in the same
                // process keeps the first result.
                if (LayoutDataRepository.getInstance().cachedSubModules == null) {
                    AllDataBean bean = new Gson().fromJson(value, AllDataBean.class);
                    LayoutDataRepository.getInstance().cachedSubModules = bean.getLayout_data().getSub_modules();
                }
                return new Pair<>("ALL_LAYOUT_DATA", value);

            case "SP_SELECED_CITY":
                // Read once with an empty default and, if that is empty, again with 北京市 as the
                // default.
                String value1 = SecurePrefs.getSecureStringOrDefault(key, "");
                if (TextUtils.isEmpty(value1)) {
                    value1 = SecurePrefs.getSecureStringOrDefault(key, "北京市");
                }
                return new Pair<>("SP_SELECED_CITY", value1);

            default:
                // Keys outside the five built in loadPreferenceKeys yield an empty value.
                return new Pair<>(key, "");
        }
    }


    /**
     * 查询新账户时间配置
     */
    public void checkAccountTime(String version, boolean isNetwork, ObservableEmitter<StartupEvent> emitter) {
        StartupEvent event = new StartupEvent();
        // A cached version means the app has run before, so the request is skipped and the branch
        // ends at once with 20.
        if (!TextUtils.isEmpty(version)) {
            emitEvent(emitter, event, 20, null);
            return;
        }

        if (isNetwork) {
            ServiceRequest loginRequest = new ServiceRequest("accountService/getNewAccountTime");
            String randomKey = CryptoUtil.generateRandomKey();
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), loginRequest, new JsonResponseCallback<UserMeeting>(UserMeeting.class, randomKey) {
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Step 18 is a failed request and 19 below is offline; both are followed by
                    // 20.
                    emitEvent(emitter, event, 18, null);
                    emitEvent(emitter, event, 20, null);
                }

                @Override
                public void onSuccess(UserMeeting accountVo) {
                    // Only a response whose ISONTIME is "Y" stores userMeeting and sends 17; any
                    // other reply ends the branch with 20 alone.
                    if (accountVo != null && "Y".equals(accountVo.getISONTIME())) {
                        userMeeting = accountVo;
                        emitEvent(emitter, event, 17, null);
                    }
                    emitEvent(emitter, event, 20, null);
                }
            }, randomKey);
        } else {
            emitEvent(emitter, event, 19, null);
            emitEvent(emitter, event, 20, null);
        }
    }


    /**
     * 三方地址白名单校验
     */
    public void checkUrlWhitelist(boolean isNetwork, ObservableEmitter<StartupEvent> emitter) {
        StartupEvent event = new StartupEvent();

        if (isNetwork) {
            ServiceRequest loginRequest = new ServiceRequest("commonService/queryThreeUrlWhiteList");
            loginRequest.addParameter("PhoneType", "AD");

            String randomKey = CryptoUtil.generateRandomKey();
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), loginRequest,
                    new JsonResponseCallback<ThreeUrlList>(ThreeUrlList.class, randomKey) {
                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            // A failure resets the flag to "0"; offline (23) writes nothing and
                            // leaves the earlier values.
                            SecurePrefs.putSecureString("ThreeUrlListUpDate", "0");
                            emitEvent(emitter, event, 22, null);
                            emitEvent(emitter, event, 24, null);
                        }

                        @Override
                        public void onSuccess(ThreeUrlList threeUrlList) {
                            // By default the flag key gets "0". Only a non-empty white list with
                            // IS_CHECK_URL "Y" sets the flag to "1" and stores the whole response
                            // JSON under ThreeUrlList; for example, a non-empty list with "N"
                            // leaves the flag at "0" and ThreeUrlList unchanged.
                            String urlListUpDate = "ThreeUrlListUpDate";
                            String upDate = "0";

                            if (threeUrlList != null && ListUtil.isNotEmpty(threeUrlList.getWHITE_LIST())){
                                if ("Y".equals(threeUrlList.getIS_CHECK_URL())) {
                                    SecurePrefs.putSecureString("ThreeUrlListUpDate", "1");
                                    upDate = new Gson().toJson(threeUrlList);
                                    urlListUpDate = "ThreeUrlList";
                                }
                            }

                            SecurePrefs.putSecureString(urlListUpDate, upDate);

                            emitEvent(emitter, event, 21, null);
                            emitEvent(emitter, event, 24, null);
                        }
                    }, randomKey);
        } else {
            emitEvent(emitter, event, 23, null);
            emitEvent(emitter, event, 24, null);
        }
    }

    private void checkSimulator(String version, ObservableEmitter<StartupEvent> emitter) {
        // Without a live activity nothing is emitted, so this branch and every later one in the
        // chain stay uncounted and step 37 does not come.
        if (activityRef == null || activityRef.get() == null) return;

        StartupEvent event = new StartupEvent();
        // With logging enabled the emulator dialog is skipped. On an emulator, the chain stops
        // after the dialog's confirm sends 32 and 33; root, privacy, permissions and update never
        // run.
        if (NetworkUtils.isEmulator() && !AppContext.logEnabled) {
            DialogSure dialogSure = new DialogSure(activityRef.get());
            dialogSure.setTitleText("温馨提示");
            dialogSure.setMessageText("该应用当前不支持模拟器！");
            dialogSure.setConfirmText("确定");
            dialogSure.show();
            dialogSure.setConfirmListener(
                    () -> {
                        emitEvent(emitter, event, 32, null);
                        emitEvent(emitter, event, 33, null);
                    }
            );
        } else {
            // 31 is this branch's counted end; the root check follows the two events.
            emitEvent(emitter, event, 31, null);
            emitEvent(emitter, event, 33, null);
            checkRoot(version, emitter);
        }
    }

    /**
     * 手机root 判断是否弹窗
     */
    private void checkRoot(String version, ObservableEmitter<StartupEvent> emitter) {
        if (activityRef == null || activityRef.get() == null) return;

        StartupEvent event = new StartupEvent();
        // As with the emulator check, logging enabled skips the prompt.
        if (NetworkUtils.isRooted() && !AppContext.logEnabled) {
            DialogSureCancel dialogSureCancel = new DialogSureCancel(activityRef.get());
            dialogSureCancel.setTitleText("温馨提示");
            dialogSureCancel.setMessageText("您的手机已经root，在该手机上运行绿洲金融App可能存在潜在风险,是否继续？");
            dialogSureCancel.setButtonTexts("取消", "确定");
            dialogSureCancel.setListener(new DialogSureCancel.SureCancelListener() {
                // onConfirm ends the chain with 35 and 36; doConfirm sends 34 and 36 like the
                // not-rooted path, dismisses the dialog and goes on to the privacy check.
                @Override
                public void onConfirm() {
                    emitEvent(emitter, event, 35, null);
                    emitEvent(emitter, event, 36, null);
                }

                @Override
                public void doConfirm() {
                    emitEvent(emitter, event, 34, null);
                    emitEvent(emitter, event, 36, null);
                    dialogSureCancel.dismiss();
                    checkPrivacy(version, emitter);
                }
            });
            dialogSureCancel.show();
        } else {
            emitEvent(emitter, event, 34, null);
            emitEvent(emitter, event, 36, null);
            checkPrivacy(version, emitter);
        }
    }

    /**
     * 隐私弹窗数据
     */
    private void checkPrivacy(String version, ObservableEmitter<StartupEvent> emitter) {
        if (activityRef == null || activityRef.get() == null) return;

        StartupEvent event = new StartupEvent();
        // An empty cached version marks a first launch.
        boolean isFirst = StringUtils.isEmpty(version); //如果有缓存版本号，则不弹隐私弹窗
        if (isFirst) {
            PrivacyView privacyView = new PrivacyView(activityRef.get());
            privacyView.setData(new PrivacyView.PrivacyClickListener() {
                @Override
                public void onAgree() {
                    emitEvent(emitter, event, 25, null);
                    emitEvent(emitter, event, 27, null);
                    checkPermissions(emitter);
                }

                @Override
                public void onExit() {
                    emitEvent(emitter, event, 26, null);
                    emitEvent(emitter, event, 27, null);
                }
            });
            // The dialog is not shown here: the view goes to the subscriber as step -2 to display,
            // with its listener already set. Agreeing sends 25 and 27 and continues; exiting sends
            // 26 and 27 and stops the chain, though 27 still counts.
            emitEvent(emitter, event, -2, privacyView);
        } else {
            // Returning users skip the dialog and send only the counted step 27.
            emitEvent(emitter, event, 27, null);
            checkPermissions(emitter);
        }
    }

    /**
     * 动态权限申请 android 6.0 以上
     */
    public void checkPermissions(ObservableEmitter<StartupEvent> emitter) {
        if (activityRef == null || activityRef.get() == null) return;

        StartupEvent event = new StartupEvent();
        // Runtime grants apply from API 23; below it the branch sends 28 and 30 as if all were
        // granted.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissionList = null;
            String[] permissions = new String[3];
            permissions[0] = Manifest.permission.READ_PHONE_STATE;
            permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissions[2] = Manifest.permission.ACCESS_FINE_LOCATION;
            // Collects only permissions not yet granted; permissionList stays null when all three
            // are granted.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activityRef.get(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (permissionList == null) {
                        permissionList = new ArrayList<>();
                    }
                    permissionList.add(permission);
                }
            }

            if (permissionList == null || permissionList.size() < 1) {
                emitEvent(emitter, event, 28, null);
                emitEvent(emitter, event, 30, null);
                // The update check reads network state again here instead of reusing an earlier
                // value.
                showUpdateDialog(activityRef.get(), emitter, AppUtils.isNetworkConnected());
            } else {
                //申请权限
                activityRef.get().requestPermissions(permissionList, 32, (requestCode, resultCode, permissions1, grantResults) -> {
                    if (17 == resultCode) {
                        emitEvent(emitter, event, 29, null);
                    } else {
                        emitEvent(emitter, event, 28, null);
                    }
                    emitEvent(emitter, event, 30, null);
                    showUpdateDialog(activityRef.get(), emitter, AppUtils.isNetworkConnected());
                });
            }
        } else {
            emitEvent(emitter, event, 28, null);
            emitEvent(emitter, event, 30, null);
            showUpdateDialog(activityRef.get(), emitter, AppUtils.isNetworkConnected());
        }
    }

    private void showUpdateDialog(
            PSBCActivity activity,
            ObservableEmitter<StartupEvent> emitter,
            boolean isNetwork) {
        StartupEvent event = new StartupEvent();
        // onFinish, which follows every outcome but a pending update dialog, sends 8, the step
        // counted as the end of this branch. onForceExit sends 7, which ends the app.
        VersionUpdateManager.getInstance().checkVersion(activity, isNetwork, true, new VersionUpdateManager.UpdateCallback() {
            @Override
            public void onUpdateFound(VersionInfoVo versionInfo) {
            }

            @Override
            public void onNoUpdate() {
                emitEvent(emitter, event, 5, null);
            }

            @Override
            public void onCheckFailed() {
                emitEvent(emitter, event, 4, null);
            }

            @Override
            public void onForceExit() {
                emitEvent(emitter, event, 7, null);
            }

            @Override
            public void onSkip() {
                emitEvent(emitter, event, 6, null);
            }

            @Override
            public void onFinish() {
                emitEvent(emitter, event, 8, null);
            }
        });
    }


}
