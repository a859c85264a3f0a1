/*
 * Records user operations and uploads them in batches. Static fields hold device and context
 * details, which stay empty until initDeviceInfo fills them. Each logEvent variant builds a
 * UserLogVo, queues it in logs and drains the queue at once by calling insert on every entry.
 * uploadLogs later reads the stored entries on an io thread, deletes them and, on the main thread,
 * sends them to commonService/insertOperLog. The logs list also serves as the lock shared by
 * logging and upload.
 */
package com.brinevik.mbank.psbc.creditcard.data.buryingpoint.userlog;

import android.text.TextUtils;

import com.brinevik.mbank.psbc.creditcard.data.buryingpoint.userlog.vo.UserLogVo;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class UserLogger {

    public static String deviceId;
    public static String userType = "PUser";
    public static String appVersion;
    public static String channelId;
    public static String location;
    public static String region;
    public static String networkType;
    public static String appId;
    public static String osVersion;
    public static String osName;
    public static String phoneModel;
    public static String defaultCode = "0";
    /**
     * In-memory queue between creation and insert; it is empty again after every logEventFull
     * call.
     */
    private static LinkedList<UserLogVo> logs;

    static {
        deviceId = "";
        appVersion = "";
        channelId = "";
        location = "";
        region = "";
        networkType = "";
        appId = "";
        osVersion = "";
        osName = "";
        phoneModel = "";
        logs = new LinkedList<>();
    }

    public static void initDeviceInfo() {
        appVersion = NetworkUtils.getAppVersion();
        channelId = NetworkUtils.getChannelId();

        // Missing coordinates fall back to fixed defaults; a stored empty value gives "0000"
        // instead of a pair.
        String longitude = SecurePrefs.getSecureStringOrDefault("longitude", "116.297147");
        String latitude = SecurePrefs.getSecureStringOrDefault("latitude", "39.831622");
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            location = longitude + "," + latitude;
        } else {
            location = "0000";
        }

        String province = SecurePrefs.getSecureStringOrDefault("province", "北京市");
        String city = SecurePrefs.getSecureStringOrDefault("city", "北京市");
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            // With both defaults this yields "北京市省北京市市": the suffixes are appended to the stored
            // names as they are.
            region = province + "省" + city + "市";
        } else {
            region = "0000";
        }

        // Network type is always reported as "0"; the other values come from NetworkUtils.
        networkType = "0";
        appId = NetworkUtils.getAppId();
        phoneModel = NetworkUtils.getDeviceModel();
        osVersion = NetworkUtils.getOsVersion();
        osName = "Android";
        deviceId = NetworkUtils.getDeviceId();
    }

    /**
     * Shorthand for a result code of 0, which logEventWithCode extends with level grade 0 and an
     * empty description.
     */
    public static void logEvent(int operType, String operName) {
        logEventWithCode(operType, operName, 0);
    }

    public static void logEventWithCode(int operType, String operName, int resultCode) {
        logEventFull(operType, operName, resultCode, 0, "");
    }

    public static void logEventFull(int operType, String operName,
                                    int resultCode, int levelGrade, String levelDescr) {
        // Queuing and draining happen under the same lock that uploadLogs holds while reading and
        // deleting, so no entry is inserted between a batch's read and its deletion.
        synchronized (logs) {
            // The second constructor argument is fixed at 3 for every entry.
            UserLogVo userLogVo = new UserLogVo(operType, 3, operName, resultCode, levelGrade, levelDescr);
            logs.add(userLogVo);
            flushLogs();
        }
    }

    private static void flushLogs() {
        // Empties the queue, passing each entry to its insert method.
        while (logs != null && logs.size() > 0) {
            UserLogVo userlogVo = logs.poll();
            if (userlogVo != null) {
                userlogVo.insert();
            }
        }
    }

    public static void uploadLogs() {
        synchronized (logs) {
            // A one-element array lets the callbacks reach the Disposable that subscribe returns,
            // because that Disposable is assigned only after the chain is built; both callbacks
            // dispose it when set.
            final Disposable[] current = new Disposable[1];
            current[0] = Observable.create((ObservableOnSubscribe<List<UserLogVo>>) emitter -> {
                long count = UserLogVo.getCount();
                // Fewer than 5 stored entries means nothing is emitted and no request is sent;
                // with 5 or more, every entry is read and deleted together under the lock.
                if (count >= 5) {
                    List<UserLogVo> list;
                    synchronized (logs) {
                        list = UserLogVo.findAll();
                        UserLogVo.delete();
                    }
                    // Emitted on the io thread; delivery to the consumer below happens on the main
                    // thread.
                    emitter.onNext(list);
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<UserLogVo>>() {
                                   @Override
                                   public void accept(List<UserLogVo> list) {
                                       // Sends the whole batch as the data parameter to the root
                                       // path; success and failure are ignored, and only onFinish
                                       // disposes the subscription.
                                       ServiceRequest serviceRequest = new ServiceRequest("commonService/insertOperLog");
                                       serviceRequest.addParameter("data", list);
                                       String requestID = CryptoUtil.generateRandomKey();
                                       HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest, new JsonResponseCallback<Object>(Object.class, requestID) {
                                           @Override
                                           public void onFailure(int errorCode, String errorMessage) {

                                           }

                                           @Override
                                           public void onSuccess(Object result) {

                                           }

                                           @Override
                                           public void onFinish() {
                                               super.onFinish();
                                               if (current[0] != null) {
                                                   current[0].dispose();
                                               }
                                           }
                                       }, requestID);
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    // Errors from counting, reading or deleting are only logged,
                                    // and then the subscription is disposed.
                                    LogUtil.logInfo("uploadLog", throwable.getMessage());
                                    if (current[0] != null) {
                                        current[0].dispose();
                                    }
                                }
                            });
        }
    }

}
