/*
 * Keeps a local cache of web resources in step with a server. A lazily created singleton owns a
 * storage rooted at RES_DIR and a loader over it, and init unpacks a bundled asset into that
 * directory once, recorded by a preference flag. start checks the remote version immediately and
 * then every refresh interval on the handler. When the fetched version differs from the stored
 * one, the resource list is fetched, replaces the stored URL table, and only after that succeeds
 * is the new version saved. A failed list request is retried after 5 seconds, and openResource
 * serves a URL through the DAO lookup and the loader.
 */
package com.brinevik.mbank.psbc.creditcard.web.webcache;

import android.os.Handler;
import android.text.TextUtils;

import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.mbank.psbc.creditcard.PSBCApplication;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.util.LogUtil;
import app.util.SecurePrefs;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WebCacheUpdater {
    public static final String TAG = "f";
    /**
     * Root of the cache, and also the directory init unpacks the bundled asset into.
     */
    public static final String RES_DIR = AppContext.application.getFilesDir() + File.separator + "res";
    
    // 版本检测任务执行间隔
    private int refreshInterval = 600000;

    /**
     * Created without a Looper argument, so it binds to the creating thread's Looper; the periodic
     * checks and list retries are all posted to it.
     */
    Handler handler = new Handler();

    private WebCacheStorage fileStore;
    private WebCacheLoader resourceLoader;

    /**
     * volatile lets other threads see a fully constructed instance under the double-checked
     * locking below.
     */
    private static volatile WebCacheUpdater instance = null;

    public static WebCacheUpdater getInstance() {
        // 双重检查锁定单例
        if (instance == null) {
            synchronized (WebCacheUpdater.class) {
                if (instance == null) {
                    instance = new WebCacheUpdater();
                }
            }
        }

        return instance;
    }

    private WebCacheUpdater() {
        fileStore = new WebCacheStorage(RES_DIR);
        // The loader reads through the same storage, so both work on RES_DIR.
        resourceLoader = new WebCacheLoader(fileStore);
    }

    public void init(String name) {
        final String WEBCACHE_INIT = "WEBCACHE_INIT";
        // 第一次安装，本地缓存初始化。

        if (!SecurePrefs.getBoolean(WEBCACHE_INIT, false)) {
            // The flag stores the unpack result, so a failed unpack leaves it false and the next
            // init call tries again.
            SecurePrefs.putBoolean(WEBCACHE_INIT, WebCacheUnzipper.unpackAsset(PSBCApplication.getInstance(), name, WebCacheUpdater.RES_DIR));
        }
    }

    /**
     * 返回网络资源输入流。
     *
     * @param url 网络地址
     * @return 输入流
     */
    public InputStream openResource(String url) {
        WebCacheResourceVo resource = WebCacheDao.loadResource(url);

        // A URL absent from the stored table yields null rather than a stream.
        if (resource == null) {
            return null;
        }

        return resourceLoader.load(resource);
    }

    /**
     * 启动网络资源缓存功能
     */
    public void start() {
        checkVersion();
        // After the immediate check, the first scheduled check runs 600000 ms later; refreshTask
        // then reschedules itself after every run.
        handler.postDelayed(refreshTask, refreshInterval);
    }

    /**
     * 版本检测任务<br>
     * 更新本地资源库
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.logInfo(TAG, "==== 启动版本检测 ====");
            checkVersion();
            handler.postDelayed(this, refreshInterval);
        }
    };

    // 版本检测
    private void checkVersion() {
        // 请求版本文件
        HttpClientManager.getAsync(PathManager.resolveBasePath("/R.version"), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int code, Header[] headers, String message, Throwable e) {
                // 网络错误，在下个检测周期对版本进行重新检测。
            }

            @Override
            public void onSuccess(int i, Header[] headers, String versionInfo) {
                compareVersion(versionInfo);
            }
        });
    }

    // 请求资源文件信息列表
    void fetchResourceInfo(final String version) {
        HttpClientManager.getAsync(PathManager.resolveBasePath("/R.info"), null, new WebCacheInfoHandler(this, version));
    }

    /**
     * 保存本地资源地址表
     *
     * @param resourceUrls
     * @return true: 成功, false: 失败
     */
    boolean saveResourceUrls(String[] resourceUrls) {
        if (resourceUrls == null) {
            // A null list counts as success, so the caller still saves the version.
            return true;
        }

        List<WebCacheResourceVo> resources = new ArrayList<WebCacheResourceVo>();

        for (int i = 0; i < resourceUrls.length; i++) {
            // Each line must be "path=value"; a line with no '=' or with more than one '=', e.g.
            // "/a=b=c" giving three parts, is silently dropped.
            String[] pair = resourceUrls[i].split("=");

            if (pair != null && pair.length == 2) {
                // The path is stored as its resolved absolute URL, paired with the text after '='.
                WebCacheResourceVo resourceVO = new WebCacheResourceVo(PathManager.resolveBasePath(pair[0]), pair[1]);
                LogUtil.logInfo(TAG, "保存URL：" + PathManager.resolveBasePath(pair[0]));
                resources.add(resourceVO);
            }
        }

        // The result of replacing the table decides whether the caller saves the new version.
        return WebCacheDao.replaceResources(resources);
    }

    /**
     * Holds the version that triggered the request, so the version saved after success is the one
     * that was compared, even across retries.
     */
    class WebCacheInfoHandler extends TextHttpResponseHandler {
        final WebCacheUpdater updater;
        final String version;

        WebCacheInfoHandler(WebCacheUpdater webCacheUpdater, String version) {
            this.updater = webCacheUpdater;
            this.version = version;
        }

        // 下载资源信息失败，重新下载
        @Override
        public void onFailure(int code, Header[] headers, String responseBody, Throwable error) {
            // Each failure schedules another request for the same version 5000 ms later.
            updater.handler.postDelayed(new RetryInfoRunnable(this), 5000);
        }

        // 解析资源列表，更新版本号
        @Override
        public void onSuccess(int code, Header[] headers, String resourceUrlsAsText) {
            String[] resourceUrls = resourceUrlsAsText.split("\n");

            // 资源列表信息下载完毕并保存成功，保存版本信息
            if (updater.saveResourceUrls(resourceUrls)) {
                // Saving the version last means a failed table save leaves the old version in
                // place, so the next check fetches the list again.
                WebCacheDao.saveVersion(new WebCacheVersionVo(version, 0));
            }
        }
    }

    class RetryInfoRunnable implements Runnable {
        /**
         * Keeps the failed handler so the retry can reuse its updater and version.
         */
        final WebCacheInfoHandler handler;

        RetryInfoRunnable(WebCacheInfoHandler webCacheInfoHandler) {
            this.handler = webCacheInfoHandler;
        }

        @Override
        public void run() {
            handler.updater.fetchResourceInfo(handler.version);
        }
    }

    /**
     * 根据版本判断是否开更新<br>
     * 版本不同，从远端下载列表信息
     */
    private void compareVersion(String versionInfo) {
        // A null or empty response is treated as no information and changes nothing.
        if (TextUtils.isEmpty(versionInfo)) {
            return;
        }

        WebCacheVersionVo local = WebCacheDao.loadVersion();

        //% 版本相同
        if (local != null && local.getVersion().equals(versionInfo)) {
            LogUtil.logInfo(TAG, "本地版本库已是最新");
        } else {
            // 版本信息不同，请求 R.info
            LogUtil.logInfo(TAG, "本地版本库不是最新");
            fetchResourceInfo(versionInfo);
        }
    }
}
