/*
 * Runs the splash screen. It subscribes to the startup flow's event stream and, step by step,
 * shows a privacy view, an optional launch banner or a first-run guide, then opens the main screen
 * with any deep-link authority and clicked ad URL attached. Three fields drive that hand-off:
 * imageLoaded, set by the Glide callbacks; minDelayPassed, set once the cache step confirms the
 * stored version; and hasClickableBanner, set for step 0. proceedWhenReady acts only when the
 * first two are both true, so whichever arrives last triggers it. Any stream error jumps straight
 * to the main screen.
 */
package com.brinevik.mbank.psbc.creditcard.launch;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersVo;
import com.brinevik.mbank.psbc.creditcard.web.webcache.WebCacheUpdater;
import com.brinevik.mbank.psbc.creditcard.web.webview.WebViewManager;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.view.GuideView;
import com.brinevik.mbank.psbc.view.view.LaunchImageView;
import com.brinevik.mbank.psbc.view.view.PrivacyView;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;

import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.SecurePrefs;
import app.config.AppContext;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class LaunchActivity extends PSBCActivity {


    /**
     * Shared by every subscription, so any failure in the flow, the timers or the countdown still
     * leads to the main screen.
     */
    private final Consumer<Throwable> errorHandler = throwable -> goToMainActivity(0);
    private LaunchImageView launchImageView;
    private PrivacyView privacyView;
    private String shortLinkParams;
    private String advClickUrl;
    private long startTimeMillis;


    private boolean hasClickableBanner = false;
    private boolean minDelayPassed = false;
    private boolean imageLoaded = false;
    private FrameLayout rootLayout;

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // 启动页内容延伸到状态栏下方
            isStatusBarLightMode = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The layout flags are applied to the content view before super.onCreate. Any
                // exception is only logged, so the splash still starts without edge-to-edge
                // layout.
                View decorView = findViewById(android.R.id.content);
                decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
            }
        } catch (Exception e) {
            LogUtil.logDebug("setUpLaunchStatusBar", e.getMessage());
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                shortLinkParams = data.getAuthority();
            }
        }
        // When the activity is not the task root, the app is already running in this task, so the
        // splash skips straight to the main screen. The return keeps the layout and subscriptions
        // from being created.
        if (!isTaskRoot()) {
            goToMainActivity(1);
            return;
        }
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);

        // Both the initial flow and its ongoing observation feed the same handler. Each disposable
        // goes into compositeDisposable so they can be disposed together.
        Disposable launchDisposable = StartupFlow
                .getInstance()
                .startFlow(this)
                .subscribe(this::handleLaunchEvent, errorHandler);
        compositeDisposable.add(launchDisposable);

        Disposable observeFlowDisposable = StartupFlow
                .getInstance()
                .observeFlow()
                .subscribe(this::handleLaunchEvent, errorHandler);
        compositeDisposable.add(observeFlowDisposable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WebViewManager.clearAllCookies(activity);
        // Startup cost in handleCacheResult is measured from this moment, so it restarts each time
        // the activity is started again.
        startTimeMillis = System.currentTimeMillis();
    }

    private void proceedWhenReady() {
        if (imageLoaded && minDelayPassed) {
            // 同时满足条件（图片加载完成且最小延迟已过）
            if (hasClickableBanner) {
                // Starts a 3-second countdown on the banner. Navigation happens when the countdown
                // emits 3 or when skip is tapped. A null observable means no countdown is
                // available, and the app navigates at once.
                Observable<Long> bannerTime = launchImageView.setTime(3L);
                if (bannerTime != null) {
                    Disposable timeDisposable = bannerTime.subscribe(aLong -> {
                        if (aLong == 3L) {
                            goToMainActivity(7);
                        }
                    }, errorHandler);
                    launchImageView.setSkipOnClickListener(v -> {
                        goToMainActivity(6);
                    });
                    compositeDisposable.add(timeDisposable);
                } else {
                    goToMainActivity(5);
                }
            } else {
                // Without a clickable banner there is no countdown or skip, so the banner stays on
                // screen for a fixed 1 second.
                Disposable goToMain = scheduleNavigation(1);
                compositeDisposable.add(goToMain);
            }
        }
    }

    private Disposable scheduleNavigation(long delaySeconds) {
        // The timer runs off the main thread, but navigation is observed on the main thread
        // because it starts an activity and touches views.
        return Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> goToMainActivity(8), errorHandler);
    }

    private void handleCacheResult(StartupEvent event) {
        WebCacheUpdater webCacheUpdater = WebCacheUpdater.getInstance();
        // Init must run before start, so the updater knows which archive to refresh before it
        // begins.
        webCacheUpdater.init("webapp.zip");
        webCacheUpdater.start();
        String versionName = NetworkUtils.getAppVersion();
        Pair<?, ?> apkDownloadPair = event.payloadAs(Pair.class);
        // A missing payload gives no version to compare, so the guide is skipped and the main
        // screen opens.
        if (apkDownloadPair == null) {
            goToMainActivity(2);
            return;
        }
        // The guide is skipped only when the payload's second element is a non-empty value equal
        // to the current app version; any other value shows the guide below.
        if (apkDownloadPair.second != null && !TextUtils.isEmpty((CharSequence) apkDownloadPair.second) && apkDownloadPair.second.equals(versionName)) {
            // 启动以来的耗时
            long startupCost = System.currentTimeMillis() - startTimeMillis;
            // Example: a cost of 9000 ms exceeds 8000 and navigates at once. A cost of 1500 ms
            // with no clickable banner fails the next test and waits 2 more seconds. A cost of
            // 2500 ms with a banner shown marks the delay passed and waits for the image.
            if (startupCost > 8000L) {
                goToMainActivity(4);
                return;
            }
            if (launchImageView != null && (hasClickableBanner || startupCost >= 2000L)) {
                minDelayPassed = true;
                proceedWhenReady();
                return;
            }
            // This path leaves minDelayPassed false, so proceedWhenReady never navigates and the
            // 2-second timer alone opens the main screen.
            Disposable goToMain = scheduleNavigation(2L);
            compositeDisposable.add(goToMain);
            return;
        }
        GuideView guideView = new GuideView(LaunchActivity.this);
        guideView.setData(view -> {
            goToMainActivity(3);
            // Saving the version after the guide means later launches match it here and also pass
            // the empty-version check in handleLaunchEvent, so the banner can show.
            SecurePrefs.putSecureString("name_app_version", versionName);
        });
        rootLayout.removeAllViews();
        rootLayout.addView(guideView);
        rootLayout.setBackgroundResource(android.R.color.white);
    }

    private void goToMainActivity(int via) {
        if (launchImageView != null) {
            launchImageView.setSkipViewVisibility(View.GONE);
        }
        // The main screen is addressed by class name. The extras are added only when non-empty, so
        // it receives at most the deep-link authority and the clicked ad URL.
        Intent intent = new Intent().setClassName(this, "com.brinevik.mbank.psbc.creditcard.main.MainActivity");
        if (!TextUtils.isEmpty(shortLinkParams)) {
            LogUtil.logInfo("SHORT_LINK_PARAMS", shortLinkParams);
            intent.putExtra("SHORT_LINK_PARAMS", shortLinkParams);
        }
        if (!TextUtils.isEmpty(advClickUrl)) {
            LogUtil.logInfo("ADV_CLICK_URL", advClickUrl);
            intent.putExtra("ADV_CLICK_URL", advClickUrl);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade transition on every finish, including those from goToMainActivity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void handleLaunchEvent(StartupEvent event) {
        switch (event.step) {
            case 7:
            case 26:
            case 32:
            case 35:
                // These steps end the whole process instead of navigating.
                System.exit(0);
                return;
            case 0:
            case 2:
                // With no stored app version, such as on a first run before the guide completes,
                // no banner is shown for these steps.
                if (TextUtils.isEmpty(SecurePrefs.getSecureString("name_app_version"))) {
                    return;
                }
                DynamicBannersVo bannersVo = event.payloadAs(DynamicBannersVo.class);
                // Both the load-failed and resource-ready callbacks set imageLoaded, so a failed
                // image cannot stall the splash. Returning false lets Glide continue its default
                // handling.
                Pair<DynamicBannersVo, RequestListener<Drawable>> data = new Pair<>(bannersVo, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // 图片加载失败也继续流程
                        imageLoaded = true;
                        proceedWhenReady();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        imageLoaded = true;
                        proceedWhenReady();
                        return false;
                    }
                });
                launchImageView = new LaunchImageView(this);
                launchImageView.setData(data);
                rootLayout.addView(launchImageView);
                // Step 2 shows the banner without a click target, so hasClickableBanner stays
                // false and no ad URL is recorded.
                if (event.step == 2) {
                    return;
                }
                hasClickableBanner = true;
                // A tap only records the ad URL; the later navigation carries it to the main
                // screen as ADV_CLICK_URL.
                launchImageView.setOnClickListener(v -> advClickUrl = bannersVo.getADV_CLICK_URL());
                break;
            case -2:
                privacyView = event.payloadAs(PrivacyView.class);
                // A missing privacy view is ignored, and the event adds nothing to the layout.
                if (privacyView == null) {
                    return;
                }
                rootLayout.addView(privacyView);
                break;
            case 27:
                // The view is removed only if an earlier step added one.
                if (privacyView != null) {
                    rootLayout.removeView(privacyView);
                }
                break;
            case 29:
                Toast.makeText(AppContext.application, "权限申请失败，可能会影响应用正常使用", Toast.LENGTH_SHORT).show();
                break;
            case 37:
                // The cache step decides between the guide and the timed hand-off to the main
                // screen.
                handleCacheResult(event);
                break;
            default:
                break;
        }
    }
}
