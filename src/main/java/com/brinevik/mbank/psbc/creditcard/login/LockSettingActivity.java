/*
 * Walks the user through drawing an unlock pattern twice and, once both drawings match, sends an
 * MD5 hex of the first drawing's string form to the gesture service. The pattern listener passes
 * each finished drawing to updateStep, which works as a small state machine: step 1 resets, step 2
 * records that a first drawing exists and waits for confirmation as step 3, and step 4 either
 * submits or starts over. The fields firstPattern and patternConfirmed carry state between the
 * listener and updateStep. On a server success, or a failure with code -803, a non-empty gesture
 * marker is stored and confirming the dialog closes all tracked activities.
 */
package com.brinevik.mbank.psbc.creditcard.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.BankNodeList;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.base.ActivityTracker;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.widget.LockPatternView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.DeviceIdCodec;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.AppUtils;
import app.util.LogUtil;
import app.util.NetworkUtils;
import app.util.SecurePrefs;

import java.util.List;

public class LockSettingActivity extends PSBCActivity {

    /**
     * Current stage. Step 2 never persists because updateStep turns it into 3 at once; 3 means the
     * next drawing is the confirmation; 4 persists only after a matching confirmation has been
     * submitted.
     */
    private int step;
    private LockPatternView patternView;
    private TextView tipView;
    /**
     * String form of the first drawing. Empty means the next drawing starts a new pair; step 1 and
     * a failed confirmation reset it to "".
     */
    private String firstPattern;
    /**
     * Result of the last comparison, set by the listener just before updateStep(4) reads it.
     */
    private boolean patternConfirmed = false;

    /**
     * Only onPatternDetected does any work; the other callbacks are left empty.
     */
    private LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {
        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.PatternCell> ids) {

            // The four-cell minimum is checked whenever this drawing starts a new pair.
            if (TextUtils.isEmpty(firstPattern) && ids.size() < 4) {
                // Tip type 2 uses the accent colour. Returning here leaves firstPattern empty, so
                // a three-cell drawing is rejected and the user draws the first pattern again.
                showTip(2, "至少连接4个点，请重新输入");
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                patternView.clearPattern();
                return;
            }
            if (TextUtils.isEmpty(firstPattern)) {
                firstPattern = LockPatternView.patternToString(ids);
                // updateStep(2) clears the grid and moves the stage to 3, so the next drawing goes
                // to the else branch.
                updateStep(2);
            } else {
                patternConfirmed = firstPattern.equals(LockPatternView.patternToString(ids));
                updateStep(4);
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.PatternCell> ids) {

        }

        @Override
        public void onPatternCleared() {

        }
    };

    /**
     * Hashes firstPattern, checks that the session has customer and phone numbers, then posts them
     * with the device id and open token. Any early return only shows a toast and leaves the stage
     * unchanged.
     */
    private void submitGesture() {
        String mStartGestureCode = "";
        try {
            // If hashing throws, the code stays empty and the check below reports failure.
            mStartGestureCode = DeviceIdCodec.md5HexOfString(firstPattern);
        } catch (Exception e) {
            LogUtil.logDebug("postStartGestureData", e.getMessage());
        }
        if (TextUtils.isEmpty(mStartGestureCode)) {
            Toast.makeText(AppContext.application, "设置失败", Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfoVo userInfoVo = UserSession.getInstance().getUserInfo();
        if (null == userInfoVo || userInfoVo.getCustNo() == null || userInfoVo.getPhoneNo() == null) {
            Toast.makeText(AppContext.application, "设置失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ServiceRequest serviceRequest = new ServiceRequest("personalSetService/executeGesture");
        // The same random tag goes to both the callback and sendRequestAsync, which pairs the
        // response with this request.
        String mTag = CryptoUtil.generateRandomKey();
        serviceRequest.addParameter("CUST_NO", userInfoVo.getCustNo());
        serviceRequest.addParameter("CLIENT_NO", NetworkUtils.getDeviceId());
        serviceRequest.addParameter("MOBILE", userInfoVo.getPhoneNo());
        serviceRequest.addParameter("GESTURE", mStartGestureCode);
        serviceRequest.addParameter("CLIENT_OS", "A");
        serviceRequest.addParameter("SSDL", userInfoVo.getOpenToken());

        HttpClientManager.sendRequestAsync(PathManager.resolveBasePath("/channel/http.do"), serviceRequest, new JsonResponseCallback<BankNodeList>(BankNodeList.class, mTag) {
            @Override
            public void onFailure(int code, String msg) {
                // Stops a dialog from being built for an activity that is already finishing.
                if (isFinishing()) {
                    return;
                }
                if (-803 == code) { // -803 同样视为手势登录开启成功
                    // LoginActivity reads this key as gestureFlag and offers gesture login
                    // whenever it is non-empty.
                    SecurePrefs.putSecureString("SP_USER_GESTURE", "choosePatString");
                    DialogSure sure = new DialogSure(LockSettingActivity.this);
                    sure.setTitleText("温馨提示");
                    sure.setMessageText("手势登录开启成功");
                    sure.setConfirmText("确定");
                    sure.setConfirmListener(() -> ActivityTracker.getInstance().finishAll());
                    sure.show();
                } else {
                    Toast.makeText(AppContext.application, "设置失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(final BankNodeList data) {
                if (isFinishing()) {
                    return;
                }
                SecurePrefs.putSecureString("SP_USER_GESTURE", "choosePatString");
                DialogSure sure = new DialogSure(LockSettingActivity.this);
                sure.setTitleText("温馨提示");
                sure.setMessageText("手势登录开启成功");
                sure.setConfirmText("确定");
                sure.setConfirmListener(() -> ActivityTracker.getInstance().finishAll());
                sure.show();
            }
        }, mTag);
    }

    @Override
    protected int getContentLayout() {
        // The layout is set directly in onCreate, so no layout id is returned here.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_lock_setting);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("手势密码设置");

        View leftView = findViewById(R.id.iv_left);
        leftView.setOnClickListener((v) -> onBackPressed());

        AppUtils.setRippleBackground(leftView);

        tipView = (TextView) findViewById(R.id.tv_tip);
        patternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        patternView.setOnPatternListener(patternListener);
        // This must follow the patternView assignment because step 1 clears the grid.
        updateStep(1);
    }

    /**
     * Type 1 sets a neutral grey and type 2 the accent colour. Any other type keeps the current
     * colour.
     */
    private void showTip(int type, String msg) {
        if (type == 1) {
            tipView.setTextColor(Color.parseColor("#868A97"));
        } else if (type == 2) {
            tipView.setTextColor(AppUtils.getColorCompat(R.color.basic_colorAccent));
        }
        tipView.setText(msg);
    }

    private void updateStep(int step) {
        this.step = step;

        // Tip stays null for step 4 and unknown steps, so the early return below keeps whatever
        // message is already showing, such as the mismatch warning.
        String tip = null;
        switch (step) {
            case 1:
                firstPattern = "";
                patternView.clearPattern();
                tip = "请设置手势密码";
                break;
            case 2:
                patternView.clearPattern();
                this.step = 3;
                tip = "再次绘制密码";
                break;
            case 4:
                if (patternConfirmed) {
                    submitGesture();
                } else {
                    // On a mismatch firstPattern is cleared, so the next drawing starts a new pair
                    // and faces the four-cell check again even though the stage reads 3.
                    this.step = 3;
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    showTip(2, "与上一次绘制不一致，请重新绘制");
                    patternView.clearPattern();
                    firstPattern = "";
                }
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(tip)) {
            return;
        }

        showTip(1, tip);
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
}
