/*
 * Builds a fingerprint-setup screen in code, starts biometric authentication as soon as it opens,
 * and on success asks the server to enable fingerprint login for the session user. The biometric
 * result arrives through an Rx subscription held in compositeDisposable. A confirmed result leads
 * to openFingerLogin, whose HTTP callback either shows an error toast or stores the phone and
 * returned ID in secure preferences. The success path then offers a dialog that closes every
 * tracked activity. Authentication needs Android 6.0 (API 23) or later, and onDestroy stops it
 * under the same version check.
 */
package com.brinevik.mbank.psbc.creditcard.login;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.FingerOpen;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.base.ActivityTracker;
import com.brinevik.mbank.psbc.view.biometric.BiometricManager;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.view.FingerRememberView;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.config.AppContext;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.SecurePrefs;
import app.util.StringUtils;

import io.reactivex.rxjava3.disposables.Disposable;

public class OpenFingerActivity extends PSBCActivity {

    @Override
    protected int getContentLayout() {
        // No layout resource is used; onCreate builds the view tree itself and calls
        // setContentView directly.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams rootLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(rootLp);
        // Inflated with a null parent, so the title root's own layout_ attributes are dropped and
        // addView gives it the vertical LinearLayout defaults of match_parent width and
        // wrap_content height.
        View titleView = LayoutInflater.from(this).inflate(R.layout.psbc_view_title_common, null);
        rootView.addView(titleView);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams fingerLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fingerLp.topMargin = AppUtils.getDimensionPixels(R.dimen.basic_196dp);
        FingerRememberView fingerRememberView = new FingerRememberView(this);
        fingerRememberView.setData("点击开启指纹登录");
        fingerRememberView.setLayoutParams(fingerLp);
        rootView.addView(fingerRememberView);
        setContentView(rootView);

        // These lookups only succeed after setContentView, since tv_title and iv_left live inside
        // the inflated title view.
        TextView titleTv = findViewById(R.id.tv_title);
        titleTv.setText("指纹设置");
        View leftIv = findViewById(R.id.iv_left);
        leftIv.setOnClickListener(v -> onBackPressed());
        AppUtils.setRippleBackground(leftIv);

        // The listener must be attached before performClick below; otherwise the automatic start
        // would do nothing.
        fingerRememberView.setOnClickListener(v -> authenticateFinger());
        // Start authentication right away when the screen opens
        fingerRememberView.performClick();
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

    private void authenticateFinger() {
        // Below API 23 only a toast is shown and no request is ever sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // States other than success are ignored silently, and only an error from the stream
            // shows the failure toast.
            Disposable disposable = BiometricManager.getInstance().startAuthenticate(this)
                    .subscribe(biometricState -> {
                        // 9 is the success state code
                        if (9 == biometricState.getCode()) {
                            openFingerLogin();
                        }
                    }, throwable -> Toast.makeText(AppContext.application, "认证失败", Toast.LENGTH_SHORT).show());
            // The subscription goes into compositeDisposable from the base class, so its lifetime
            // follows that container rather than this local variable.
            compositeDisposable.add(disposable);
        } else {
            Toast.makeText(AppContext.application, "系统版本低于安卓6.0", Toast.LENGTH_SHORT).show();
        }
    }

    private void openFingerLogin() {
        UserInfoVo infoVo = UserSession.getInstance().getUserInfo();
        // Without a session user the authentication result is dropped with no message.
        if (infoVo == null) {
            return;
        }
        ServiceRequest request = new ServiceRequest("fingerprintService/executeGesture");
        // The same nonce value is handed to both the response callback and sendRequestAsync, so
        // both sides of the call use one key.
        String nonce = CryptoUtil.generateRandomKey();
        request.addParameter("CUST_NO", infoVo.getCustNo());
        request.addParameter("CLIENT_NO", NetworkUtils.getDeviceId());
        request.addParameter("MOBILE", infoVo.getPhoneNo());
        request.addParameter("CLIENT_OS", "A");
        // ZWDL carries the session user's open token alongside the customer number, device ID and
        // phone.
        request.addParameter("ZWDL", infoVo.getOpenToken());
        HttpClientManager.sendRequestAsync(PathManager.resolveBasePath("/channel/http.do"), request, new JsonResponseCallback<FingerOpen>(FingerOpen.class, nonce) {
            @Override
            public void onFailure(int code, String message) {
                // A callback that arrives after the screen starts finishing must not show a toast
                // or dialog.
                if (OpenFingerActivity.this.isFinishing()) {
                    return;
                }
                Toast.makeText(AppContext.application, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(FingerOpen response) {
                if (OpenFingerActivity.this.isFinishing()) {
                    return;
                }
                // A null response or blank ID counts as failure, and nothing is stored in that
                // case.
                if (response == null || !StringUtils.isNotBlank(response.getID())) {
                    Toast.makeText(AppContext.application, "指纹登录开启失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored as "phone|fingerprint id"
                SecurePrefs.putSecureString("SP_USER_FINGER", UserSession.getInstance().getUserInfo().getPhoneNo() + "|" + response.getID());
                DialogSure dialogSure = new DialogSure(OpenFingerActivity.this);
                dialogSure.setTitleText("温馨提示");
                dialogSure.setMessageText("指纹登录开启成功");
                dialogSure.setConfirmText("确定");
                // Confirming closes every activity known to ActivityTracker, not only this screen.
                dialogSure.setConfirmListener(() -> ActivityTracker.getInstance().finishAll());
                dialogSure.show();
            }
        }, nonce);
    }

    @Override
    protected void onDestroy() {
        // Stopping is guarded by the same API 23 check that guarded starting, and it runs before
        // super.onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BiometricManager.getInstance().stopAuthenticate();
        }
        super.onDestroy();
    }
}
