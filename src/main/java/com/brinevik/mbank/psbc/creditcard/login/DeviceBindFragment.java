/*
 * Collects an SMS code and binds this device to the remembered phone number. The unmasked number
 * is read from secure prefs into mobile, while only a masked form is shown. sendSmsCode asks the
 * server for a code and, on success, runs a 60-second countdown on the send button. confirmBind
 * validates the input and sends the device details, number and code. On success it marks the user
 * logged in, adjusts the stored fingerprint records and the remembered number, and hands
 * navigation to RedirectManager. Each request uses a fresh random key, which is passed to both the
 * request and its callback.
 */
package com.brinevik.mbank.psbc.creditcard.login;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.BindMobileBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.base.PSBCFragment;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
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
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class DeviceBindFragment extends PSBCFragment {

    private DialogSure dialog;
    private TextView getCodeButton;
    private TextView mobileView;
    private EditText checkCodeInput;
    /**
     * Set by the host activity before the fragment is added; confirmBind's success path reads
     * isRememberPhone from it, so it must be non-null by then.
     */
    private BindMobileBean bindBean;
    /**
     * Unmasked phone number filled by fillMobile; the text view holds only the masked copy.
     */
    private String mobile;


    //确认绑定
    private void confirmBind() {
        // Drops taps that come too soon after the previous one, so one press cannot send two bind
        // requests.
        if (AppUtils.isRapidClick()) {
            return;
        }

        if (!AppUtils.isNetworkConnected()) {
            showDialog("网络异常，请检查网络连接后重试");
            return;
        }

        // Checks the masked text on screen, not the mobile field itself.
        if (mobileView.getText() == null || TextUtils.isEmpty(mobileView.getText().toString().trim())) {
            showDialog("手机号不能为空");
            return;
        }

        // The code must be exactly 6 characters after trimming: "12345 " trims to 5 and fails,
        // while " 123456 " passes.
        if (checkCodeInput.getText() == null || checkCodeInput.getText().toString().trim().length() != 6) {
            showDialog("请输入6位验证码");
            return;
        }

        //显示进度条
        MyProgressBar progressBar = new MyProgressBar(hostActivity);
        progressBar.show();
        //隐藏键盘
        AppUtils.hideKeyboard(checkCodeInput);

        ServiceRequest serviceRequest = new ServiceRequest("loginNewService/executeDeviceBind");
        serviceRequest.addParameter("deviceId", NetworkUtils.getDeviceId());//设备Id
        serviceRequest.addParameter("deviceType", "M");//设备类型
        serviceRequest.addParameter("os", "A");//系统
        serviceRequest.addParameter("deciveInfo", Build.MANUFACTURER + Build.MODEL);//手机类型

        serviceRequest.addParameter("ST_ID", "M22");
        serviceRequest.addParameter("SMS_MOBILE", mobile.trim());
        serviceRequest.addParameter("CHECK_CODE", checkCodeInput.getText().toString().trim());

        // The same key goes to the callback and to sendRequestAsync; every call makes a new one.
        String key = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest, new JsonResponseCallback<UserInfoVo>(UserInfoVo.class, key) {
            @Override
            public void onFailure(int errorCode, String msg) {
                // The progress bar is dismissed on both outcomes, before any dialog or navigation.
                progressBar.dismiss();
                showDialog(msg);
            }

            @Override
            public void onSuccess(UserInfoVo resp) {
                progressBar.dismiss();
                UserSession.getInstance().updateLoginState(true, resp);
                SecurePrefs.putSecureString("custNo", resp.getCustNo());

                // memName is the number remembered before this bind; it is read here because the
                // store below overwrites it.
                String memName = SecurePrefs.getSecureString("name_memory_acc");
                // Not remembering clears the fingerprint record with an empty name. Remembering a
                // different number from before clears the old number's record, and remembering the
                // same number keeps it. The new number is then stored as name_memory_acc in every
                // case.
                if (!bindBean.isRememberPhone) {
                    // 不记住手机号
                    UserSession.getInstance().clearFingerprint("");
                } else if (!mobile.equals(memName)) {
                    // 切换账号
                    UserSession.getInstance().clearFingerprint(memName);
                }
                //保存手机号
                SecurePrefs.putSecureString("name_memory_acc", mobile);

                // Navigation after a successful bind is left to RedirectManager, initialised with
                // the host activity.
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(hostActivity);
                redirectManager.onBindCardSuccess();
            }
        }, key);
    }

    private void startCountdown() {
        // interval(0, 1 s) with take(61) emits 0 through 60, observed on the main thread. Tick 0
        // shows "60秒" and tick 59 shows "1秒". Tick 60 sets "重新发送" and re-enables the button about
        // 60 seconds after the first tick.
        Disposable disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(aLong -> {
                    if (aLong < 60) {
                        String text = (60 - aLong) + "秒";
                        getCodeButton.setText(text);
                    } else {
                        getCodeButton.setText("重新发送");
                        getCodeButton.setEnabled(true);
                    }
                }, throwable -> LogUtil.logDebug("countdownTime", throwable.getMessage()));
        compositeDisposable.add(disposable);
    }

    /**
     * 获取短信验证码
     */
    private void sendSmsCode() {
        if (!AppUtils.isNetworkConnected()) {
            showDialog("网络异常，请检查网络连接后重试");
            return;
        }
        // Disabled before the request so it cannot be tapped again; failure re-enables it at once,
        // and success keeps it off until the countdown ends.
        getCodeButton.setEnabled(false);

        ServiceRequest serviceRequest = new ServiceRequest("commonService/getSmsCode");
        // The request carries only the ST_ID code, the same M22 that confirmBind sends.
        serviceRequest.addParameter("ST_ID", "M22");
        String key = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest, new JsonResponseCallback<Object>(Object.class, key) {
            @Override
            public void onFailure(int errorCode, String msg) {
                Toast.makeText(AppContext.application, "短信验证码获取失败", Toast.LENGTH_SHORT).show();
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            }

            @Override
            public void onSuccess(Object resp) {
                Toast.makeText(AppContext.application, "短信验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                startCountdown();
            }
        }, key);
    }

    private void fillMobile() {
        mobile = SecurePrefs.getSecureStringOrDefault("LOGIN_PHONE_NUM", "");
        if (!TextUtils.isEmpty(mobile)) {
            // Masks the middle digits: 13812345678 becomes 138****5678.
            String maskMobile = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
            mobileView.setText(maskMobile);
        }
    }

    private void showDialog(String msg) {
        // Nothing is shown once the host activity is gone or finishing.
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        // One DialogSure is created lazily and reused; each call replaces its message and its
        // listener.
        if (dialog == null) {
            dialog = new DialogSure(hostActivity);
        }
        dialog.setMessageText(msg);
        dialog.setTitleText("温馨提示");
        dialog.setConfirmText("确定");
        dialog.setConfirmListener(() -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    public void setBindBean(BindMobileBean bindBean) {
        this.bindBean = bindBean;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout params are not applied.
        return inflater.inflate(R.layout.psbc_app_fragment_bind, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again rereads the number, and hiding it clears the typed code.
        if (!hidden) {
            fillMobile();
        } else {
            checkCodeInput.setText("");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> confirmBind());

        getCodeButton = view.findViewById(R.id.tv_get_msg);
        getCodeButton.setOnClickListener(v -> sendSmsCode());

        mobileView = view.findViewById(R.id.tv_mobile);
        checkCodeInput = view.findViewById(R.id.et_check_code);
        // Fills the number only once the views exist, because fillMobile writes into mobileView.
        fillMobile();
    }
}
