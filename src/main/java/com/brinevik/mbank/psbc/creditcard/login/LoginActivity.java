/*
 * Hosts the login screen and switches password, gesture, fingerprint and device-binding fragments
 * inside one container. onCreate starts initFingerLogin, which reads the remembered account and
 * flags from SecurePrefs, checks biometric support, and then calls showLoginFragment to pick the
 * visible fragment. The fragments report back through LoginEvent on the event bus: type 1 opens
 * the login-method chooser, type 0 reruns setup, and type 2 carries a ServiceRequest to send.
 * handleLogin adds device data to that request. The response then opens a risk-validation web
 * page, shows device binding, or completes the session and redirects. FLAG_SECURE is added for the
 * password, gesture and binding views and cleared for fingerprint.
 */
package com.brinevik.mbank.psbc.creditcard.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.BindMobileBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.biometric.BiometricManager;
import com.brinevik.mbank.psbc.view.dialog.BottomListDialog;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.brinevik.mbank.psbc.view.view.CheckNetWorkView;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.AppUtils;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends PSBCActivity {

    private PwdLoginFragment pwdLoginFragment;
    private GestureLoginFragment gestureLoginFragment;
    private DeviceBindFragment deviceBindFragment;
    /**
     * Static and shared by all instances. A failed login sets it and a successful one clears it.
     */
    public static boolean loginFailed = false;

    private TextView titleView;
    private Bundle savedState;
    /**
     * Set from the login event. The value "3" stops finish() from opening the gesture setup and
     * forces isResetLock to false.
     */
    private String loginType = "1";
    private String savedAccount,// 曾保存的登录账号
            fingerFlag,// 曾开启的指纹登录标记
            gestureFlag,// 曾开启的手势登录标记
            cachedCustNo,// 曾缓存的custNo
            lastFragmentName;// 之前展示的界面
    /**
     * Reused and cleared each time the chooser opens.
     */
    private ArrayList<String> loginOptions;
    private FingerLoginFragment fingerLoginFragment;
    private MyProgressBar loadingBar;

    @Override
    protected int getContentLayout() {
        // The layout is set in onCreate instead, so no id is returned here.
        return 0;
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_activity_login);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("登录");
        View leftView = findViewById(R.id.iv_left);
        leftView.setOnClickListener((v) -> onBackPressed());
        AppUtils.setRippleBackground(leftView);
        CheckNetWorkView checkNetwork = findViewById(R.id.view_check_network);
        // The network check subscription goes into the same compositeDisposable as
        // initFingerLogin's subscription.
        compositeDisposable.add(checkNetwork.checkNetworkSafe());
        // Kept so that event 0 and the failure codes 101003 and 101004 can rerun initFingerLogin
        // with the same bundle.
        savedState = savedInstanceState;
        // 检测当前设备,确认是否支持指纹登录
        initFingerLogin(savedState);
        loadingBar = MyProgressBar.createFor(this);
    }

    private void initFingerLogin(Bundle savedInstanceState) {
        // The emitted boolean only triggers the SecurePrefs reads in doOnNext, and concatMap then
        // switches to the biometric check. subscribeOn(io) keeps the reads and the check off the
        // main thread, while the fragment work is observed on the main thread. Fingerprint is
        // offered only when the state code equals 11, and any error falls back to no fingerprint.
        Disposable disposable = Observable.just(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                .doOnNext(aBoolean -> {
                    savedAccount = SecurePrefs.getSecureString("name_memory_acc");
                    fingerFlag = SecurePrefs.getSecureStringOrDefault("SP_USER_FINGER", "");
                    gestureFlag = SecurePrefs.getSecureStringOrDefault("SP_USER_GESTURE", "");
                    cachedCustNo = SecurePrefs.getSecureStringOrDefault("custNo", "");
                })
                .concatMap(isReady -> BiometricManager.getInstance().checkSupport(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(biometricState -> showLoginFragment(
                        11 == biometricState.getCode(),
                        savedInstanceState), throwable -> {
                    showLoginFragment(false, savedInstanceState);
                    LogUtil.logDebug("checkFingerLoginSupport", throwable.getMessage());
                });
        compositeDisposable.add(disposable);
    }

    /**
     * On the first call it creates and adds the fragments, and on later calls it only changes
     * which one is visible. Because creation depends on pwdLoginFragment being null, the
     * fingerprint fragment can only appear on the first call. Priority is fingerprint, then
     * gesture, then password. For example, with an 11-character account, a gesture flag, an empty
     * finger flag and forgetGesture false, the gesture fragment is shown.
     */
    private void showLoginFragment(boolean supportFingerprint, Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (pwdLoginFragment == null) {
            // Every fragment receives the same bundle of remembered account, flags and custNo.
            Bundle bundle = new Bundle();
            bundle.putString("name_memory_acc", savedAccount);
            bundle.putString("SP_USER_FINGER", fingerFlag);
            bundle.putString("SP_USER_GESTURE", gestureFlag);
            bundle.putString("custNo", cachedCustNo);
            pwdLoginFragment = AppUtils.getOrCreateFragment(PwdLoginFragment.class, savedInstanceState,
                    bundle, fragmentManager);
            gestureLoginFragment = AppUtils.getOrCreateFragment(
                    GestureLoginFragment.class, savedInstanceState, bundle, fragmentManager);
            deviceBindFragment = AppUtils.getOrCreateFragment(
                    DeviceBindFragment.class, savedInstanceState, bundle, getSupportFragmentManager());
            if (supportFingerprint) {
                fingerLoginFragment = AppUtils.getOrCreateFragment(
                        FingerLoginFragment.class, savedInstanceState, bundle, fragmentManager);
            }
            transaction.add(R.id.fl_container, pwdLoginFragment)
                    .add(R.id.fl_container, gestureLoginFragment)
                    .add(R.id.fl_container, deviceBindFragment);
            if (fingerLoginFragment != null) {
                transaction.add(R.id.fl_container, fingerLoginFragment);
            }
        }
        if (fingerLoginFragment != null && !TextUtils.isEmpty(fingerFlag) && !TextUtils.isEmpty(savedAccount) &&
                savedAccount.length() == 11) {
            transaction.show(fingerLoginFragment)
                    .hide(pwdLoginFragment)
                    .hide(gestureLoginFragment)
                    .hide(deviceBindFragment)
                    .commit();
            // Fingerprint is the only view that runs without FLAG_SECURE.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else if (!TextUtils.isEmpty(gestureFlag) && !TextUtils.isEmpty(savedAccount) &&
                savedAccount.length() == 11 && !gestureLoginFragment.forgetGesture) {// 手势密码优先于密码登录
            if (fingerLoginFragment != null) {
                transaction.hide(fingerLoginFragment);
            }
            transaction.show(gestureLoginFragment)
                    .hide(pwdLoginFragment)
                    .hide(deviceBindFragment)
                    .commit();
            addSecureFlag();
        } else {
            if (fingerLoginFragment != null) {
                transaction.hide(fingerLoginFragment);
            }
            transaction.show(pwdLoginFragment)
                    .hide(gestureLoginFragment)
                    .hide(deviceBindFragment)
                    .commit();
            addSecureFlag();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending redirect that a successful login set up.
        RedirectManager.getInstance().cancelRedirect();
    }

    private void addSecureFlag() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onBackPressed() {
        // While binding is visible, back restores the fragment recorded in lastFragmentName, hides
        // binding, resets the title and marks the session logged out, consuming the press. In any
        // other state the default back behaviour applies.
        if (deviceBindFragment != null && deviceBindFragment.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (PwdLoginFragment.class.getName().equals(lastFragmentName)) {
                transaction.show(pwdLoginFragment);
                addSecureFlag();
            } else {
                transaction.hide(pwdLoginFragment);
            }
            if (GestureLoginFragment.class.getName().equals(lastFragmentName)) {
                transaction.show(gestureLoginFragment);
                addSecureFlag();
            } else {
                transaction.hide(gestureLoginFragment);
            }
            if (fingerLoginFragment != null) {
                if (FingerLoginFragment.class.getName().equals(lastFragmentName)) {
                    transaction.show(fingerLoginFragment);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    transaction.hide(fingerLoginFragment);
                }
            }
            transaction.hide(deviceBindFragment).commit();
            titleView.setText("登录");
            // 重置登录状态
            UserSession.getInstance().updateLoginState(false, null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // finish() is also called from the risk-validation branch of handleLogin, so that path can
        // launch the gesture setup too.
        if (!"3".equals(loginType) && gestureLoginFragment != null && gestureLoginFragment.forgetGesture) {
            // 需要重设手势密码时打开手势设置界面
            Intent setting = new Intent(activity, LockSettingActivity.class);
            startActivity(setting);
        }
        super.finish();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Only event type 2 reads the attachments, as the argument array for handleLogin.
        Object[] arguments = event.attachments;
        switch (event.eventType) {
            case 1:
                showLoginTypeDialog();
                break;
            case 0:
                initFingerLogin(savedState);
                break;
            case 2:
                handleLogin(arguments);
                break;
            default:
                break;
        }
    }

    /**
     * Each visible fragment lists the other methods, and fingerprint is listed only if its
     * fragment was created. If no login fragment is visible, the list is empty.
     */
    private void showLoginTypeDialog() {
        if (this.loginOptions == null) {
            loginOptions = new ArrayList<>();
        } else {
            this.loginOptions.clear();
        }
        if (pwdLoginFragment.isVisible()) {
            loginOptions.add("手势登录");
            if (fingerLoginFragment != null) {
                loginOptions.add("指纹登录");
            }
        }
        if (fingerLoginFragment != null && fingerLoginFragment.isVisible()) {
            loginOptions.add("手势登录");
            loginOptions.add("密码登录");
        }
        if (gestureLoginFragment.isVisible()) {
            loginOptions.add("密码登录");
            if (fingerLoginFragment != null) {
                loginOptions.add("指纹登录");
            }
        }
        BottomListDialog dialog = new BottomListDialog(this, loginOptions);
        // Each tap gets a new transaction. The chosen helper commits it, or shows a notice dialog
        // and leaves it uncommitted when the method is not enabled.
        dialog.setItemClickListener((int position, String loginWay) -> {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            switch (loginWay) {
                case "指纹登录":
                    showFingerLogin(transaction);
                    break;
                case "手势登录":
                    showGestureLogin(transaction);
                    break;
                case "密码登录":
                    showPwdLogin(transaction);
                    break;
                default:
                    break;
            }
        });
        dialog.show();
    }

    private void showFingerLogin(FragmentTransaction transaction) {
        if (isFinishing()) {
            return;
        }
        // Needs a stored finger flag and an 11-character remembered account, the same test used by
        // showLoginFragment.
        if (!TextUtils.isEmpty(fingerFlag) && !TextUtils.isEmpty(savedAccount) && savedAccount.length() == 11) {
            if (fingerLoginFragment != null) {
                transaction.show(fingerLoginFragment);
            }
            transaction.hide(pwdLoginFragment).hide(gestureLoginFragment).commit();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            DialogSure sure = new DialogSure(activity);
            sure.setTitleText("温馨提示");
            sure.setMessageText("您尚未开启指纹验证功能，请登录信用卡手机APP系统，在我的->设置->安全管理->指纹登录中开启指纹密码");
            sure.setConfirmText("确定");
            sure.setConfirmListener(() -> {
            });
            sure.show();
        }
    }

    private void showGestureLogin(FragmentTransaction transaction) {
        if (isFinishing()) {
            return;
        }
        // Needs a stored gesture flag and an 11-character remembered account. Unlike
        // showLoginFragment, this path does not check forgetGesture.
        if (!TextUtils.isEmpty(gestureFlag) && !TextUtils.isEmpty(savedAccount) &&
                savedAccount.length() == 11) {
            if (fingerLoginFragment != null) {
                transaction.hide(fingerLoginFragment);
            }
            transaction.show(gestureLoginFragment).hide(pwdLoginFragment).commit();
            addSecureFlag();
        } else {
            DialogSure sure = new DialogSure(activity);
            sure.setTitleText("温馨提示");
            sure.setMessageText("您尚未开启手势验证功能，请登录信用卡手机APP系统，在我的->设置->安全管理->手势登录中开启手势密码");
            sure.setConfirmText("确定");
            sure.setConfirmListener(() -> {
            });
            sure.show();
        }
    }

    /**
     * Password login has no precondition and can always be shown.
     */
    private void showPwdLogin(FragmentTransaction transaction) {
        if (fingerLoginFragment != null) {
            transaction.hide(fingerLoginFragment);
        }
        transaction.show(pwdLoginFragment).hide(gestureLoginFragment).commit();
        addSecureFlag();
    }

    /**
     * Expects the arguments in this order: [0] ServiceRequest, [1] remember-phone boolean, [2]
     * account, [3] loginType string. A different order or type fails at the casts.
     */
    private void handleLogin(Object[] arguments) {
        loadingBar.show();
        ServiceRequest serviceRequest = (ServiceRequest) arguments[0];
        boolean isRememberPhone = (boolean) arguments[1];
        String loginAccount = (String) arguments[2]; // 当前登录账号
        loginType = (String) arguments[3];
        // Boolean device facts are sent as "1" or "0".
        serviceRequest.addParameter("CLIENT_ROOT_FLAG", NetworkUtils.isRooted() ? "1" : "0");
        serviceRequest.addParameter("CLIENT_WIFI_FLAG", NetworkUtils.isWifi() ? "1" : "0");
        serviceRequest.addParameter("APP_VERSION", NetworkUtils.getAppVersion());
        // The stored location and city are used when present, and the fixed defaults when they are
        // absent.
        serviceRequest.addParameter("X_LINE", SecurePrefs.getSecureStringOrDefault("longitude", "116.297147"));
        serviceRequest.addParameter("Y_LINE", SecurePrefs.getSecureStringOrDefault("latitude", "39.831622"));
        serviceRequest.addParameter("LOGIN_IP", NetworkUtils.getIp());
        serviceRequest.addParameter("CLIENT_IP", "");
        serviceRequest.addParameter("CLIENT_INFO", Build.MANUFACTURER + Build.MODEL);
        serviceRequest.addParameter("CLIENT_OS", "A");
        serviceRequest.addParameter("CLIENT_NO", NetworkUtils.getDeviceId());
        serviceRequest.addParameter("CLIENT_TYPE", "AD");
        serviceRequest.addParameter("LOGIN_CITY", SecurePrefs.getSecureStringOrDefault("city", "北京市"));
        String mTag = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest,
                new JsonResponseCallback<UserInfoVo>(UserInfoVo.class, mTag) {

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the session is cleared and the password fragment refreshes
                        // its captcha. Code 101003 clears the gesture flag and 101004 clears the
                        // finger flag. initFingerLogin then rereads the prefs, so after a gesture
                        // failure with no fingerprint fragment, showLoginFragment falls back to
                        // password login.
                        loginFailed = true;
                        loadingBar.dismiss();
                        Toast.makeText(AppContext.application,
                                TextUtils.isEmpty(msg) ? "登录失败，请稍后重试" : msg, Toast.LENGTH_SHORT).show();
                        UserSession.getInstance().updateLoginState(false, null);
                        pwdLoginFragment.refreshCaptcha(true);
                        switch (code) {
                            case 101003:
                                SecurePrefs.putSecureString("SP_USER_GESTURE", "");
                                initFingerLogin(savedState);
                                break;
                            case 101004:
                                SecurePrefs.putSecureString("SP_USER_FINGER", "");
                                initFingerLogin(savedState);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(final UserInfoVo data) {
                        loginFailed = false;
                        SecurePrefs.putSecureString("LOGIN_PHONE_NUM", loginAccount);
                        // Customer flag "0" with risk state "2" sends the user to the web risk
                        // check, carrying the uuid and type in the query. A bind bean is attached
                        // only when the device is unbound, and the activity then finishes.
                        if ("0".equals(data.getCustFlag()) && "2".equals(data.getRiskState())) {
                            loadingBar.dismiss();
                            BindMobileBean bindBean = null;
                            if ("0".equals(data.getBIND_STATUS())) {
                                bindBean = new BindMobileBean();
                                bindBean.isResetLock = !"3".equals(loginType) && gestureLoginFragment.forgetGesture;
                                bindBean.isRememberPhone = isRememberPhone;
                            }
                            Intent intent = RedirectIntents.buildWebViewIntent(
                                    activity, "page/mine/loginRiskValidation/loginRiskValidation.html?" +
                                            "riskUuid=" + data.getRiskUuid() + "&riskType=" + data.getRiskType());
                            if (bindBean != null) {
                                intent.putExtra("bindMobileBean", bindBean);
                            }
                            startActivity(intent);
                            finish();
                            return;
                        }
                        if ("0".equals(data.getBIND_STATUS())) { // 未绑定设备时展示设备绑定页面
                            // Records the visible login fragment so that back from binding can
                            // restore it. If more than one is visible, the later check wins.
                            if (pwdLoginFragment.isVisible()) {
                                lastFragmentName = pwdLoginFragment.getClass().getName();
                            }
                            if (gestureLoginFragment.isVisible()) {
                                lastFragmentName = gestureLoginFragment.getClass().getName();
                            }
                            if (fingerLoginFragment != null && fingerLoginFragment.isVisible()) {
                                lastFragmentName = fingerLoginFragment.getClass().getName();
                            }
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            if (fingerLoginFragment != null) {
                                transaction.hide(fingerLoginFragment);
                            }
                            // Adds the binding fragment only if it is not already added.
                            if (!deviceBindFragment.isAdded()) {
                                transaction.add(R.id.fl_container, deviceBindFragment);
                            }
                            transaction.show(deviceBindFragment).hide(gestureLoginFragment)
                                    .hide(pwdLoginFragment).commit();
                            BindMobileBean bindMobileBean = new BindMobileBean();
                            bindMobileBean.isResetLock = !"3".equals(loginType) && gestureLoginFragment.forgetGesture;
                            bindMobileBean.isRememberPhone = isRememberPhone;
                            deviceBindFragment.setBindBean(bindMobileBean);
                            titleView.setText("设备绑定");
                            loadingBar.dismiss();
                            addSecureFlag();
                        } else {
                            loadingBar.dismiss();
                            UserSession.getInstance().updateLoginState(true, data);
                            SecurePrefs.putSecureString("custNo", data.getCustNo()); // 缓存最新的custNo
                            if (!isRememberPhone) {
                                UserSession.getInstance().clearFingerprint("");
                            } else if (!loginAccount.equals(savedAccount)) {
                                UserSession.getInstance().clearFingerprint(savedAccount);
                            }
                            SecurePrefs.putSecureString("name_memory_acc", loginAccount);
                            RedirectManager redirectManager = RedirectManager.getInstance();
                            // init must run before onBindCardSuccess, and the redirect it sets up
                            // is cancelled in onDestroy.
                            redirectManager.init(LoginActivity.this);
                            redirectManager.onBindCardSuccess();
                        }
                    }
                }, mTag);
    }
}
