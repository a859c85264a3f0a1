/*
 * Base activity for this view layer. On create it stores itself in activity, registers with
 * EventBus and ActivityTracker and optionally sets a light status bar, and it undoes both
 * registrations on destroy. Each onPause schedules a background check: if the app is no longer on
 * top it shows a toast, and three minutes later it marks the session logged out and calls
 * ActivityTracker.finishAll, unless onResume cancels the check first. Permission requests go
 * through requestPermissions, which may show an explanation dialog first and reports through the
 * stored PermissionResultCallback, with onRequestPermissionsResult finishing the round.
 */
package com.brinevik.mbank.psbc.view.base;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.basic.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.view.dialog.callback.PermissionResultCallback;
import com.brinevik.mbank.psbc.view.dialog.callback.PermissionTips;
import com.brinevik.mbank.psbc.view.widget.statusbar.StatusBarUtil;

import app.config.AppContext;
import app.util.AntiHijackingUtil;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public abstract class PSBCActivity extends YTBaseActivity {
    /**
     * Set to this at the start of onCreate; the permission Runnable uses it to check isFinishing
     * and as the context for the tip dialog.
     */
    protected PSBCActivity activity;
    /**
     * Read once in onCreate after super.onCreate, so a subclass that sets it false beforehand, for
     * example in a field initializer, keeps the default status bar.
     */
    protected boolean isStatusBarLightMode = true;
    /**
     * Callback of the latest requestPermissions call, shared by the dialog's cancel button and
     * onRequestPermissionsResult, so a newer request replaces the receiver of an older one.
     */
    private PermissionResultCallback requestAction;

    /**
     * Pending background-check subscription from the last onPause, removed again in onResume.
     */
    private Disposable hijackingDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ActivityTracker.getInstance().addActivity(this);
        if (isStatusBarLightMode) StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ActivityTracker.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent e) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Warn when the app left the foreground, and log out after a long stay in the background
        hijackingDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                .map(aLong -> {
                    // An empty string means the app is still in the foreground; the filter below
                    // drops it, so the chain ends with no toast and no logout.
                    if (AntiHijackingUtil.isAppOnTop()) return "";
                    return AppContext.application.getResources().getString(R.string.app_name)
                            + AppContext.application.getResources().getString(com.brinevik.mbank.psbc.view.R.string.psbc_view_hijacking_tip);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(tip -> !TextUtils.isEmpty(tip))
                .doOnNext(tip -> Toast.makeText(AppContext.application, tip, Toast.LENGTH_SHORT).show())
                .observeOn(Schedulers.io())
                .delay(3 * 60 * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Reached only when the app was off top at the 500 ms check and nothing
                    // disposed the chain during the following 180000 ms (3 * 60 * 1000) delay; the
                    // error handler ignores failures.
                    UserSession.getInstance().updateLoginState(false, null);
                    ActivityTracker.getInstance().finishAll();
                }, f -> {
                });

        // onResume removes it from this composite, and CompositeDisposable.remove also disposes
        // it, which cancels the toast and the logout.
        compositeDisposable.add(hijackingDisposable);
    }

    @TargetApi(23)
    public void requestPermissions(final ArrayList<String> permissions,
                                   final int requestCode,
                                   PermissionResultCallback action) {
        // Kept in the field so the dialog's cancel listener and onRequestPermissionsResult can
        // report back to the caller.
        requestAction = action;
        // Runs the check on this thread's looper after a 12 ms delay rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> list = new ArrayList<>();
                // 判断是否需要弹出提示框
                for (String i : permissions) {
                    // A permission is asked again only while its stored flag is true, which is the
                    // default when nothing is stored; declining the tip or denying the permission
                    // stores false.
                    if (SecurePrefs.getBoolean(i, true)) {
                        list.add(i);
                    }
                }
                // For [CAMERA, LOCATION] with LOCATION stored false, list is [CAMERA], so the tip
                // is shown and its confirm button requests only CAMERA. If the activity is
                // finishing, no dialog appears and no callback is called.
                if (list.size() > 0) {
                    if (!activity.isFinishing()) {
                        PermissionTips.showPermissionTips(activity, requestCode, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Platform Activity.requestPermissions from API 23, hence
                                // @TargetApi; the user's answer arrives in
                                // onRequestPermissionsResult.
                                requestPermissions(list.toArray(new String[list.size()]), requestCode);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 点击取消
                                for (String i : list) {
                                    SecurePrefs.putBoolean(i, false);
                                }
                                // Declining the tip reports 18 with null permissions and null
                                // results.
                                requestAction.onPermissionsResult(requestCode, 18, null, null);
                            }
                        });
                    }
                } else {
                    // Nothing is left to ask, so 18 is reported at once through the passed action.
                    action.onPermissionsResult(requestCode, 18, null, null);
                }

            }
        }, 12);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves success true, so 16 is reported.
        boolean success = true;
        for (int i = 0; i < grantResults.length; i++) {
            int g = grantResults[i];
            if (g != PackageManager.PERMISSION_GRANTED) {
                success = false;
                // Denied permissions are stored false, so later requestPermissions calls skip both
                // their tip and their request.
                SecurePrefs.putBoolean(permissions[i], false);
            }
        }
        if (requestAction != null) {
            // Reports 16 when every result is granted and 17 otherwise, passing the arrays
            // through.
            requestAction.onPermissionsResult(requestCode, success ? 16 : 17,
                    permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // remove also disposes the subscription, so returning within three minutes cancels the
        // pending toast or logout.
        if (hijackingDisposable != null) compositeDisposable.remove(hijackingDisposable);
    }
}
