/*
 * Holds the signed-in user's state for the process in one lazily created instance: the login flag,
 * user details, card list and points info, plus several deprecated fields. updateLoginState
 * switches between signed-in and signed-out, sending a logout request on sign-out and posting a
 * LoginEvent either way. clearFingerprint and deleteFingerprintGesture wipe stored gesture and
 * fingerprint settings and notify the server. Head images are kept in a separate SharedPreferences
 * file named headImg, keyed by "Img" plus the user name or phone.
 */
package com.brinevik.mbank.psbc.creditcard.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brinevik.mbank.psbc.creditcard.data.entity.BankNodeList;
import com.brinevik.mbank.psbc.creditcard.data.entity.CardInfoList;
import com.brinevik.mbank.psbc.creditcard.data.entity.UserIntegralBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.NetworkUtils;
import app.util.SecurePrefs;
import org.greenrobot.eventbus.EventBus;

public class UserSession {

    private static UserSession instance;
    /**
     * False until updateLoginState(true, ...) is called; cleared again on logout.
     */
    private boolean loggedIn = false;
    /**
     * Set from outside through setCardInfoList; logout does not touch it.
     */
    private CardInfoList cardInfoList;
    private UserInfoVo userInfo;
    private UserIntegralBean integralInfo;
    @Deprecated
    private String legacyToken = "";
    @Deprecated
    private boolean legacyFlag = false;
    @Deprecated
    private boolean legacyLoginFlag = false;
    @Deprecated
    private String legacyAccount = "";

    private UserSession() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void clearFingerprint(String deviceId) {

        SecurePrefs.putSecureString("SP_USER_GESTURE", "");
        // The fingerprint record is only deleted when one is stored; when no deviceId is given,
        // the text before the first "|" is used, so "abc|xyz" gives "abc".
        if (!TextUtils.isEmpty(SecurePrefs.getSecureStringOrDefault("SP_USER_FINGER", ""))) {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = SecurePrefs.getSecureStringOrDefault("SP_USER_FINGER", "").split("\\|")[0];
            }
            deleteFingerprintGesture(deviceId);
        }
        SecurePrefs.putSecureString("name_memory_acc", "");
        // Also forgets the remembered account name and resets the card display flag to hidden.
        SecurePrefs.putBoolean("CARD_SHOW", false);//设置卡片隐藏默认

    }

    public void deleteFingerprintGesture(final String deviceId) {
        // The local fingerprint record is cleared before the request is sent, so it stays cleared
        // whatever the server answers; both callbacks ignore the result.
        SecurePrefs.putSecureString("SP_USER_FINGER", "");
        ServiceRequest request = new ServiceRequest("fingerprintService/deleteGesture");
        String requestId = CryptoUtil.generateRandomKey();
        // Needs a non-null userInfo, since the customer and phone numbers are read from it; with
        // no logged-in user these calls throw.
        request.addParameter("CUST_NO", UserSession.getInstance().getUserInfo().getCustNo());
        request.addParameter("CLIENT_NO", NetworkUtils.getDeviceId());
        request.addParameter("MOBILE", UserSession.getInstance().getUserInfo().getPhoneNo());
        request.addParameter("CLIENT_OS", "A");
        HttpClientManager.sendRequestAsync(PathManager.resolveBasePath("/channel/http.do"),
                request, new JsonResponseCallback<BankNodeList>(BankNodeList.class, requestId) {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {

                    }

                    @Override
                    public void onSuccess(BankNodeList basicBean) {

                    }
                }, requestId);
    }

    public CardInfoList getCardInfoList() {
        return cardInfoList;
    }

    public String getHeadImg(String username) {
        SharedPreferences sp = AppContext.application.getSharedPreferences("headImg", Context.MODE_PRIVATE);
        // Returns an empty string when no image was saved for this name.
        String headImg = sp.getString("Img" + username, "");
        return headImg;
    }

    @Deprecated
    public String getLegacyToken() {
        return legacyToken;
    }

    @Deprecated
    public String getLegacyAccount() {
        return legacyAccount;
    }

    public UserInfoVo getUserInfo() {
        return userInfo;
    }

    public UserIntegralBean getIntegralInfo() {
        return integralInfo;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Deprecated
    public boolean isLegacyFlag() {
        return legacyFlag;
    }

    @Deprecated
    public boolean isLegacyLoginFlag() {
        return legacyLoginFlag;
    }

    public void saveHeadImg(String phone, String headImgStr) {
        SharedPreferences sp = AppContext.application.getSharedPreferences("headImg", Context.MODE_PRIVATE);
        String headImg = sp.getString("Img" + phone, "");
        SharedPreferences.Editor editor = sp.edit();
        // Any earlier image for the same phone is replaced; apply() writes to disk in the
        // background.
        if (!"".equals(headImg)) {
            editor.remove("Img" + phone);
        }
        editor.putString("Img" + phone, headImgStr);//存储头像
        editor.apply();
    }

    public void setCardInfoList(CardInfoList cardInfoList) {
        this.cardInfoList = cardInfoList;
    }

    public void updateLoginState(boolean loggedIn, UserInfoVo userInfo) {
        this.loggedIn = loggedIn;

        // Signing in stores the given user details. Signing out drops them, ignores the userInfo
        // argument and fires an asynchronous logout request whose outcome is not checked.
        if (loggedIn) {
            this.userInfo = userInfo;
        } else {
            this.userInfo = null;
            ServiceRequest request = new ServiceRequest("loginNewService/executeLogout");
            String requestKey = CryptoUtil.generateRandomKey();
            HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request,
                    new JsonResponseCallback(requestKey) {

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                        }

                        @Override
                        public void onSuccess(Object basicBean) {

                        }
                    }, requestKey);
        }
        // Both branches post a LoginEvent with eventType 3 after the state change, so subscribers
        // see the new loggedIn value.
        LoginEvent event = new LoginEvent();
        event.eventType = 3;
        EventBus.getDefault().post(event);
    }

    @Deprecated
    public void setLegacyToken(String legacyToken) {
        this.legacyToken = legacyToken;
    }

    @Deprecated
    public void setLegacyFlag(boolean legacyFlag) {
        this.legacyFlag = legacyFlag;
    }

    @Deprecated
    public void setLegacyAccount(String legacyAccount) {
        this.legacyAccount = legacyAccount;
    }

    @Deprecated
    public void setLegacyLoginFlag(boolean legacyLoginFlag) {
        this.legacyLoginFlag = legacyLoginFlag;
    }

    public void setIntegralInfo(UserIntegralBean integralInfo) {
        this.integralInfo = integralInfo;
    }
}
