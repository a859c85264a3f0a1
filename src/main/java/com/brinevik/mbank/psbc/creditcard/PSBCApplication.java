/*
 * Android application entry point that, on process start, publishes itself as a static instance,
 * schedules log upload, starts a security module and then wires the network and storage layers.
 * The web cache interception mode is set first, encryption and decryption hooks are installed into
 * the HTTP client and both response handlers, and the server is configured. After that, a
 * background thread builds and opens the database and collects device info. The crypto hooks read
 * the static instance, so onCreate must assign it before initCacheMode runs.
 */
package com.brinevik.mbank.psbc.creditcard;

import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.mob.MobApplication;
import com.brinevik.mbank.psbc.creditcard.data.ServerUrlConfig;
import com.brinevik.mbank.psbc.creditcard.data.buryingpoint.userlog.UserLogger;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseConfig;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseSchema;
import com.brinevik.mbank.psbc.creditcard.data.log.LogReporter;
import com.brinevik.mbank.psbc.creditcard.web.webcache.WebCacheInterceptor;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.safe.YTSafe;

import app.config.AppContext;
import app.net.api.AppJsResponseHandler;
import app.net.api.Decryptor;
import app.net.api.HttpClientManager;
import app.net.api.HttpHelper;
import app.net.api.JsonResponseCallback;
import app.util.SecurePrefs;

/**
 * application类
 */
public class PSBCApplication extends MobApplication {
    protected static PSBCApplication instance;

    /**
     * Returns null if called before onCreate has run.
     */
    @Deprecated
    public static PSBCApplication getInstance() {
        return instance;
    }

    private void initCacheMode() {
        // 默认为关闭状态
        WebCacheInterceptor.getInstance().setMode(WebCacheInterceptor.InterceptMode.CLOSE);
        // The stored setting is read only when logging is enabled; otherwise the mode stays CLOSE.
        // The stored value's default is OPEN, so with logging on and nothing stored, the string
        // "OPEN" compares equal and the mode becomes OPEN.
        if (AppContext.logEnabled) {
            // 如果 sharedPreference 里存储的缓存类型不为关闭，那么位非关闭状态
            if ((WebCacheInterceptor.InterceptMode.OPEN + "").equals(SecurePrefs
                    .getSecureStringOrDefault(WebCacheInterceptor.TAG, WebCacheInterceptor.InterceptMode.OPEN + ""))) {
                WebCacheInterceptor.getInstance().setMode(WebCacheInterceptor.InterceptMode.OPEN);
            } else {
                WebCacheInterceptor.getInstance().setMode(WebCacheInterceptor.InterceptMode.CLOSE);
            }
        }
        initCrypto();
        ServerUrlConfig.configureServer();
        // Database setup and device info collection run off the main thread and in parallel with
        // the rest of startup, so callers cannot assume the database is ready when onCreate
        // returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDataStore();
                UserLogger.initDeviceInfo();
            }
        }).start();
    }

    private void initDataStore() {
        DatabaseConfig.Builder builder = new DatabaseConfig.Builder(this);
        builder.setVersion(DatabaseSchema.DB_VERSION);
        builder.setName(DatabaseSchema.DB_NAME);
        builder.setPathPrefix(DatabaseSchema.buildCreateSql());
        DatabaseManager.getInstance().init(builder.build());
    }

    private void initCrypto() {
        // 初始化加密和证书
        HttpClientManager.setInterceptor(new HttpHelper.ParamMerger() {
            @Override
            public String merge(String data, String key) {
                // Uses the static instance as the Context, which onCreate assigns before this hook
                // can be installed.
                return CryptoUtil.encrypt(instance, data, key);
            }
        });
        JsonResponseCallback.setDecryptor(new Decryptor() {
            @Override
            public String decrypt(String key, String data) {
                return CryptoUtil.decrypt(instance, key, data);
            }
        });
        AppJsResponseHandler.setDecryptor(new Decryptor() {
            @Override
            public String decrypt(String key, String data) {
                return CryptoUtil.decrypt(instance, key, data);
            }
        });
        HttpClientManager.refreshCertificates();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Must run in attachBaseContext, before onCreate, so that classes in secondary dex files
        // can be loaded during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogReporter.getInstance().scheduleLogUpload();

        // 安全模块初始化
        YTSafe.init(instance, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);

        // 初始化缓存开关类型
        initCacheMode();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on real devices this reset does
        // not run when the process is killed.
        DatabaseManager.getInstance().reset();
    }
}
