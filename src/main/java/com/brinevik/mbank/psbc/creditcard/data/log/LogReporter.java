/*
 * Records an uncaught crash and uploads it later. When any thread throws uncaught, the handler
 * writes one JSON record (device info and stack frames) to secure prefs under logTag, opens a
 * crash-log screen and kills the process. scheduleLogUpload, which installs the handler, also
 * starts a one-shot check one minute later. If a record is stored and the hour is 8 or 9, it
 * clears the record and posts it to the log service. Each new crash overwrites the previous
 * record, so at most one is kept.
 */
package com.brinevik.mbank.psbc.creditcard.data.log;

import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LogReporter mInstance;
    public static final String logTag = LogReporter.class.getName();

    private Disposable uploadTimer;

    private LogReporter() { }

    public static LogReporter getInstance() {
        if (mInstance == null) {
            synchronized (LogReporter.class) {
                if (mInstance == null) {
                    mInstance = new LogReporter();
                }
            }
        }

        return mInstance;
    }

    public void scheduleLogUpload() {
        // Installing this handler replaces any previous default handler for every thread in the
        // process.
        Thread.setDefaultUncaughtExceptionHandler(this);
        // take(2) emits ticks 0 and 1, and the filter keeps only tick 1, so the stored log is
        // checked exactly once, one minute after scheduling.
        uploadTimer = Observable
                .interval(0, 1, TimeUnit.MINUTES)
                .take(2) // 当前及下一分钟
                .filter(sec -> sec == 1)
                .map(l -> {
                    String cont = SecurePrefs.getSecureStringOrDefault(logTag, "");
                    return cont;
                })
                .filter(content -> !TextUtils.isEmpty(content))
                .filter(content -> {
                    Date now = new Date();
                    int hour = now.getHours();
                    // Uses the device's local hour at that tick, so uploads happen only between
                    // 08:00 and 09:59. Outside that window the stream completes without sending,
                    // and the record waits for a later call.
                    return hour == 8 || hour == 9; // 临界时间：8:00到9:59
                })
                .doOnNext(content -> {
                    // The record is cleared as soon as it is read, before the request is sent, so
                    // it is not uploaded twice.
                    SecurePrefs.putSecureString(logTag, "");  // 读取完成，清空日志
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        logContent -> {
                            ServiceRequest req = new ServiceRequest("logService/insertAppLogs");
                            String tag = CryptoUtil.generateRandomKey();
                            req.addParameter("CLIENT_OS", "A");
                            req.addParameter("APP_LOGS", logContent);
                            HttpClientManager.sendRequestAsync(PathManager.resolveBasePath("/channel/http.do"), req, new LogUploadCallback(this, Object.class, tag), tag);

                            // uploadTimer is assigned by then, because the first item arrives a
                            // minute after subscribe returns.
                            uploadTimer.dispose();
                        },
                        error -> {
                            LogUtil.logDebug("init", error.getMessage());
                            uploadTimer.dispose();
                        }
                );
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        try {
            String[] errLines;
            try {
                long timestamp = System.currentTimeMillis();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
                String time = formatter.format(new Date(timestamp));

                JSONObject logJson = new JSONObject();
                logJson.put("uncaughtExceptionTime", time);
                logJson.put("CLIENT_OS", "A");
                logJson.put("CLIENT_NO", NetworkUtils.getDeviceId());
                logJson.put("APP_VERSION", NetworkUtils.getAppVersion()); // 应用版本
                logJson.put("OSVersion", NetworkUtils.getOsVersion()); // 操作系统版本
                logJson.put("OSModel", NetworkUtils.getDeviceModel()); // 操作系统机型
                logJson.put("deviceBrand", NetworkUtils.getDeviceBrand()); // 品牌
                logJson.put("manufacturer", Build.MANUFACTURER); // 制造商
                logJson.put("USER_NO", SecurePrefs.getSecureStringOrDefault("name_memory_acc", ""));

                StringWriter sWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(sWriter));
                // Splitting on newline plus tab plus "at" makes the header line one element and
                // each following stack frame another, with the leading "at" removed.
                errLines = sWriter.toString().split("\\n\\tat");

                logJson.put("throwable", new JSONArray(Arrays.asList(errLines)));
                if (SecurePrefs.putSecureStringSync(logTag, logJson.toString())) {
                    LogUtil.logDebug("uncaughtException", "日志写入完成：" + logJson.toString());
                }
            } catch (JSONException exception) {
                LogUtil.logDebug("uncaughtException", exception.getMessage());
                // A JSON failure returns before the crash screen is launched; the finally block
                // still kills the process.
                return;
            }

            try {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity.
                Intent intent = new Intent()
                        .setClassName(AppContext.application, "com.brinevik.mbank.psbc.creditcard.debug.CrashLogActivity")
                        .putExtra(logTag, errLines)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.application.startActivity(intent);
            } catch (Exception exception) {
                LogUtil.logDebug("uncaughtException", exception.getMessage());
            }
        } finally {
            Process.killProcess(Process.myPid());
        }
    }
}
