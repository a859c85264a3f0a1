/*
 * Builds the security-management list. It has a fingerprint-login switch, a gesture-login switch
 * and, for users whose custFlag is "0", extra plain rows. onCreate sets up the list and calls
 * loadLoginState. That method reads the remembered account and both stored login keys from
 * SecurePrefs on an IO thread, asks BiometricManager whether fingerprint is supported, then
 * rebuilds the rows on the main thread. Switch taps arrive as AppSetEvent through EventBus.
 * Turning a switch off clears its key and reloads, while turning it on opens a web page with
 * request code 1, whose result triggers another reload.
 */
package com.brinevik.mbank.psbc.creditcard.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.BankNodeList;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.event.AppSetEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.adapter.AppSetAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.biometric.BiometricManager;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.AppUtils;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.SdkLevelChecker;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PwdSettingActivity extends PSBCActivity {

    /**
     * Same list object the adapter was built with; created in onCreate and cleared and refilled by
     * every buildSettingItems call.
     */
    private ArrayList<AppSetBean> itemList;
    private AppSetAdapter adapter;

    /**
     * Written on the IO thread in loadLoginState and read by buildSettingItems; both switches
     * depend on it being exactly 11 characters long.
     */
    private String savedAccount;

    /**
     * Fingerprint switch row, where rightName "1" means on and "0" off; toggleFingerprintLogin
     * reads it to pick between disabling and enabling, and it stays null until a build runs with
     * fingerprint supported.
     */
    private AppSetBean fingerprintItem;
    private String fingerprintKey;

    /**
     * Gesture switch row with the same "1"/"0" convention; it is rebuilt on every load, so
     * toggleGestureLogin always sees the latest instance.
     */
    private AppSetBean gestureItem;
    private String gestureKey;

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initGui() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAction() {

    }

    private void loadLoginState() {

        // The prefs reads come after observeOn(io), so they run on an IO thread; the switch back
        // to the main thread happens before buildSettingItems because it touches the adapter.
        Disposable disposable = Observable.just(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                .observeOn(Schedulers.io())
                .doOnNext(intentParam -> {

                    savedAccount = SecurePrefs.getSecureStringOrDefault("name_memory_acc", "");
                    fingerprintKey = SecurePrefs.getSecureStringOrDefault("SP_USER_FINGER", "");
                    gestureKey = SecurePrefs.getSecureStringOrDefault("SP_USER_GESTURE", "");
                })
                .concatMap(intentParam -> BiometricManager.getInstance().checkSupport(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(biometricState -> buildSettingItems(biometricState.getCode() == 11), throwable -> {
                    // On any error the list is still built without the fingerprint row, so the
                    // gesture row is still shown.
                    buildSettingItems(false);
                    LogUtil.logDebug("checkFingerLoginSupport", throwable.getMessage());
                });
        // Kept in the compositeDisposable inherited from the base activity.
        compositeDisposable.add(disposable);
    }

    /**
     * Rebuilds the whole list each time. Example: with fingerprint supported, both keys stored, an
     * 11-character account and custFlag "0", the result is fingerprint "1", gesture "1", then
     * three itemType 0 rows, or two if the SDK check fails.
     */
    private void buildSettingItems(boolean supportFinger) {
        itemList.clear();

        // A login switch is only shown as on when an 11-digit account is remembered
        if (supportFinger) {
            fingerprintItem = new AppSetBean();
            fingerprintItem.itemType = 5;
            fingerprintItem.leftName = "指纹登录";
            // A stored key alone is not enough: a 10-character account still gives "0".
            if (TextUtils.isEmpty(fingerprintKey) || TextUtils.isEmpty(savedAccount) || savedAccount.length() != 11) {
                fingerprintItem.rightName = "0";
            } else {
                fingerprintItem.rightName = "1";
            }
            itemList.add(fingerprintItem);
        }

        gestureItem = new AppSetBean();
        gestureItem.itemType = 5;
        gestureItem.leftName = "手势登录";
        if (TextUtils.isEmpty(gestureKey) || TextUtils.isEmpty(savedAccount) || savedAccount.length() != 11) {
            gestureItem.rightName = "0";
        } else {
            gestureItem.rightName = "1";
        }
        itemList.add(gestureItem);

        // Extra rows need a logged-in user with custFlag "0"; with null user info only the switch
        // rows appear.
        UserInfoVo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null && "0".equals(userInfo.getCustFlag())) {

            AppSetBean item2 = new AppSetBean();
            item2.itemType = 0;
            item2.leftName = "账号注销";
            itemList.add(item2);

            AppSetBean item3 = new AppSetBean();
            item3.itemType = 0;
            item3.leftName = "设备";
            itemList.add(item3);

            if (SdkLevelChecker.isApiLevelSupported(Build.VERSION_CODES.BASE)) {
                AppSetBean item4 = new AppSetBean();
                item4.itemType = 0;
                item4.leftName = "APP交易限额设置";
                itemList.add(item4);
            }
        }

        // Hands the refilled list to the adapter.
        adapter.setItems(itemList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both enable flows start their web page with request code 1, so returning from either one
        // re-reads the stored keys, whatever resultCode is.
        if (requestCode == 1) {
            loadLoginState();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any biometric authentication before teardown, only on API 23 (M) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BiometricManager.getInstance().stopAuthenticate();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, title and list are set up here rather than through getContentLayout or initGui.
        setContentView(R.layout.psbc_app_activity_app_set);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("安全管理");

        View ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(v -> onBackPressed());
        AppUtils.setRippleBackground(ivLeft);

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // itemList and adapter must exist before loadLoginState, whose callback clears and refills
        // them.
        itemList = new ArrayList<>();

        adapter = new AppSetAdapter(itemList);
        mRecyclerView.setAdapter(adapter);

        loadLoginState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppSetEvent event) {
        // Delivered on the main thread; type 7 toggles fingerprint, type 8 toggles gesture, and
        // other types are ignored.
        switch (event.eventType) {
            case 7:
                toggleFingerprintLogin();
                break;
            case 8:
                toggleGestureLogin();
                break;
            default:
                break;
        }
    }

    private void toggleFingerprintLogin() {
        final DialogSureCancel dialog = new DialogSureCancel(this);
        dialog.setTitleText("温馨提示");
        // The prompt text depends on the current switch state, asking to close when on and to open
        // when off.
        dialog.setMessageText("1".equals(fingerprintItem.rightName) ? "确定关闭指纹登录吗？" : "确定开启指纹登录吗？");
        dialog.setButtonTexts("取消", "确定");
        dialog.setListener(new DialogSureCancel.SureCancelListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void doConfirm() {
                // Turning off: for a logged-in user, UserSession deletes the data by phone number;
                // without user info only the local fingerprint key is blanked.
                if ("1".equals(fingerprintItem.rightName)) {
                    if (UserSession.getInstance().getUserInfo() != null) {
                        UserSession.getInstance().deleteFingerprintGesture(UserSession.getInstance().getUserInfo().getPhoneNo());
                    } else {
                        SecurePrefs.putSecureString("SP_USER_FINGER", "");
                    }
                    fingerprintItem.rightName = "0";
                    // The reload rebuilds the rows from the stored keys, so the displayed state
                    // follows prefs rather than this bean.
                    loadLoginState();
                } else {

                    // Enabling is left to the web page; the switch changes only when
                    // onActivityResult reloads on request code 1.
                    Intent intent = RedirectIntents.buildWebViewIntent(activity, PathManager.resolveDataPath("/page/mine/userManage/FingerprintLogin/fingerprintLogin.html"));
                    startActivityForResult(intent, 1);
                }
            }
        });
        dialog.show();
    }

    private void toggleGestureLogin() {
        final DialogSureCancel dialog = new DialogSureCancel(this);
        dialog.setTitleText("温馨提示");
        dialog.setMessageText("1".equals(gestureItem.rightName) ? "确定关闭手势登录吗？" : "确定开启手势登录吗？");
        dialog.setButtonTexts("取消", "确定");
        dialog.setListener(new DialogSureCancel.SureCancelListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void doConfirm() {
                if ("1".equals(gestureItem.rightName)) {
                    // The local gesture key is cleared and the list reloaded first; the server
                    // delete runs only for a logged-in user and does not change the list.
                    SecurePrefs.putSecureString("SP_USER_GESTURE", "");
                    gestureItem.rightName = "0";
                    loadLoginState();
                    if (UserSession.getInstance().getUserInfo() != null) {
                        deleteGestureRemote();
                    }
                } else {

                    Intent intent = RedirectIntents.buildWebViewIntent(activity, PathManager.resolveDataPath("/page/mine/userManage/gestureUnlock/gestureUnlock.html"));
                    startActivityForResult(intent, 1);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the customer number, device id, phone number and client OS "A". The caller must make
     * sure user info is non-null, since it is dereferenced here without a check.
     */
    private void deleteGestureRemote() {

        ServiceRequest request = new ServiceRequest("personalSetService/deleteGesture");
        // The same random callId goes to both the callback and sendRequestAsync.
        final String callId = CryptoUtil.generateRandomKey();
        request.addParameter("CUST_NO", UserSession.getInstance().getUserInfo().getCustNo());
        request.addParameter("CLIENT_NO", NetworkUtils.getDeviceId());
        request.addParameter("MOBILE", UserSession.getInstance().getUserInfo().getPhoneNo());
        request.addParameter("CLIENT_OS", "A");
        HttpClientManager.sendRequestAsync(PathManager.resolveBasePath("/channel/http.do"), request, new JsonResponseCallback<BankNodeList>(BankNodeList.class, callId) {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(BankNodeList body) {

            }
        }, callId);
    }
}
