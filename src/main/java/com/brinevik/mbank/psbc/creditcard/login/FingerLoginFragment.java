/*
 * Logs in with a fingerprint for the number remembered in the fragment arguments. startFingerAuth
 * subscribes to BiometricManager's state stream. A success state becomes an executeLogin request,
 * which is posted unsent inside a LoginEvent of type 2. The fingerprint-changed state shows a
 * dialog that posts type 0. Authentication starts when the view appears with both number and
 * fingerprint data present, when the view is tapped, and whenever the hidden fragment is shown
 * again; it stops when the fragment is hidden. Every one of these paths is limited to Android M
 * and later.
 */
package com.brinevik.mbank.psbc.creditcard.login;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.base.PSBCFragment;
import com.brinevik.mbank.psbc.view.biometric.BiometricManager;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.view.FingerRememberView;

import app.util.LogUtil;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;

public class FingerLoginFragment extends PSBCFragment {

    private String userPhone;//手机号码
    /**
     * Stored fingerprint data; it is split on '|' and its second field is sent as finger_id.
     */
    private String fingerData;//指纹数据
    private String custNo;

    /**
     * Each call subscribes afresh and adds the subscription to compositeDisposable. Hiding the
     * fragment stops authentication in BiometricManager rather than disposing the subscription.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startFingerAuth() {
        Disposable disposable = BiometricManager.getInstance().startAuthenticate(hostActivity)
                .filter(biometricState -> {
                    // Only state code 9 reaches the login request; every other state is dropped
                    // here. Code 5 also shows a non-cancelable dialog, stops authentication and
                    // clears the stored fingerprint record; no one is logged in here, so the
                    // server-side delete (which needs the session's user) is not sent.
                    boolean isTrue = 9 == biometricState.getCode();
                    // 指纹信息已变更
                    if (5 == biometricState.getCode()) {
                        DialogSure dialog = new DialogSure(hostActivity);
                        dialog.setTitleText("提示");
                        dialog.setMessageText("指纹信息已变更，请使用其他登录方式登录");
                        dialog.setCancelable(false);
                        dialog.setConfirmText("确定");
                        // Confirming posts eventType 0, the same event that the gesture screen's
                        // forget link posts.
                        dialog.setConfirmListener(() -> {
                            final LoginEvent loginEvent = new LoginEvent();
                            loginEvent.eventType = 0;
                            EventBus.getDefault().post(loginEvent);
                        });
                        dialog.show();
                        BiometricManager.getInstance().stopAuthenticate();

                        SecurePrefs.putSecureString("SP_USER_FINGER", "");
                    }

                    return isTrue;
                })
                .subscribe(biometricState -> {

                    // The request is only built here; it travels in an eventType 2 event as
                    // attachments [request, true, phone, "4"] for a subscriber to send. LOGIN_TYPE
                    // is "4" here and "3" in GestureLoginFragment.
                    ServiceRequest serviceRequest = new ServiceRequest("loginNewService/executeLogin");
                    serviceRequest.addParameter("USER_NO", userPhone);//用户名
                    serviceRequest.addParameter("LOGIN_TYPE", "4");//登录方式
                    serviceRequest.addParameter("QUERY_PWD", "");
                    serviceRequest.addParameter("CustomNO", custNo);
                    // fingerData must contain a '|'. Without one the index throws, and RxJava
                    // routes that to the error handler below, which only logs it.
                    serviceRequest.addParameter("finger_id", fingerData.split("\\|")[1]);

                    final LoginEvent loginEvent = new LoginEvent();
                    loginEvent.eventType = 2;
                    loginEvent.attachments = new Object[]{serviceRequest, true, userPhone, "4"};

                    EventBus.getDefault().post(loginEvent);

                }, throwable -> {
                    LogUtil.logDebug("startAuthenticate", throwable.getMessage());
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null, and the empty checks in onViewCreated skip
        // both the auto-start and the masking.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        userPhone = bundle.getString("name_memory_acc", "");
        custNo = bundle.getString("custNo", "");
        fingerData = bundle.getString("SP_USER_FINGER", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.psbc_app_fragment_finger_login, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Authentication follows visibility: hiding the fragment stops it and showing the fragment
        // restarts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hidden) {
                BiometricManager.getInstance().stopAuthenticate();
            } else {
                startFingerAuth();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FingerRememberView rememberView = view.findViewById(R.id.view_finger_remember);
        rememberView.setData("点击登录");

        rememberView.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startFingerAuth();
            }
        });

        // Starts authentication at once through the click listener when both the number and the
        // fingerprint data are present.
        if (!TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(fingerData)) {
            rememberView.performClick();
        }

        TextView phoneView = view.findViewById(R.id.tv_phone);
        // Only an 11-character number is masked, for example 13812345678 to 138****5678; any other
        // value leaves the layout text.
        if (!TextUtils.isEmpty(userPhone) && userPhone.length() == 11) {
            //转化为***号码
            String maskMobile = userPhone.substring(0, 3) + "****" + userPhone.substring(userPhone.length() - 4);
            phoneView.setText(maskMobile);
        }

        View otherLoginTypeTv = view.findViewById(R.id.tv_other_login_type);
        otherLoginTypeTv.setOnClickListener(v -> {
            final LoginEvent event = new LoginEvent();
            // The other-login-type link posts eventType 1, as GestureLoginFragment's link does.
            event.eventType = 1;
            EventBus.getDefault().post(event);
        });
    }
}
