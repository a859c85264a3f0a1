/*
 * Logs in with a drawn lock pattern for the number passed in the fragment arguments.
 * patternListener acts only when a pattern is completed. It rejects short patterns and offline
 * attempts; otherwise it turns the pattern into an executeLogin request and posts that request
 * unsent in a LoginEvent of type 2. The drawn pattern is cleared on every path. Two links post
 * eventType 1 and eventType 0, and the second sets forgetGesture first.
 */
package com.brinevik.mbank.psbc.creditcard.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.base.PSBCFragment;
import com.brinevik.mbank.psbc.view.widget.LockPatternView;
import com.brinevik.mbank.util.security.DeviceIdCodec;

import app.config.AppContext;
import app.util.AppUtils;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class GestureLoginFragment extends PSBCFragment {

    private LockPatternView patternView;
    private String userPhone;//手机号码
    private String custNo;

    /**
     * Public flag set to true only by the forget-gesture link, just before its eventType 0 post;
     * nothing in this class sets it back to false.
     */
    public boolean forgetGesture = false;


    /**
     * Only onPatternDetected does anything; the start, clear and cell-added callbacks are empty.
     */
    private LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {

        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
            String gesturePass = LockPatternView.patternToString(pattern);
            // A pattern of three or fewer cells is cleared with a toast and never sent.
            if (pattern.size() < 4) {
                Toast.makeText(AppContext.application, "至少连接四个点，请重新输入", Toast.LENGTH_SHORT).show();
                patternView.clearPattern();
                return;
            }

            // Offline attempts are rejected before any request is built, and the pattern is
            // cleared.
            if (!AppUtils.isNetworkConnected()) {
                Toast.makeText(AppContext.application, "网络异常，请检查网络连接后重试", Toast.LENGTH_SHORT).show();
                patternView.clearPattern();
                return;
            }

            // If building the request throws, for example in DeviceIdCodec.md5HexOfString, a toast asks
            // for the pattern again and no event is posted.
            try {
                //发起登录
                ServiceRequest serviceRequest = new ServiceRequest("loginNewService/executeLogin");
                serviceRequest.addParameter("USER_NO", userPhone);//用户名
                serviceRequest.addParameter("LOGIN_TYPE", "3");//登录方式
                serviceRequest.addParameter("QUERY_PWD", "");
                serviceRequest.addParameter("CustomNO", custNo);
                // The GESTURE value is DeviceIdCodec.md5HexOfString of the pattern string, not the
                // string itself.
                serviceRequest.addParameter("GESTURE", DeviceIdCodec.md5HexOfString(gesturePass));

                final LoginEvent loginEvent = new LoginEvent();
                loginEvent.eventType = 2;
                // The attachments match the fingerprint screen's, with "3" in place of "4" as the
                // last element and as LOGIN_TYPE.
                loginEvent.attachments = new Object[]{serviceRequest, true, userPhone, "3"};

                EventBus.getDefault().post(loginEvent);

            } catch (Exception e) {
                Toast.makeText(AppContext.application, "手势图案获取失败，请重新输入", Toast.LENGTH_SHORT).show();
            } finally {
                // Runs after both a post and a failure, so the view is blank for the next attempt.
                patternView.clearPattern();
            }
        }

    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, userPhone and custNo stay null; the masking below is skipped, and the
        // nulls reach addParameter.
        if (bundle == null) {
            return;
        }

        userPhone = bundle.getString("name_memory_acc", "");
        custNo = bundle.getString("custNo", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.psbc_app_fragment_gesture_login, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView phoneView = view.findViewById(R.id.tv_phone);
        // Masks only 11-character numbers, for example 13912340000 to 139****0000.
        if (!TextUtils.isEmpty(userPhone) && userPhone.length() == 11) {
            String maskMobile = userPhone.substring(0, 3) + "****" + userPhone.substring(userPhone.length() - 4);
            phoneView.setText(maskMobile);
        }

        patternView = view.findViewById(R.id.view_lock_pattern);
        // The listener is attached only after patternView is assigned, because its callbacks call
        // patternView.clearPattern.
        patternView.setOnPatternListener(patternListener);

        View otherLoginTypeTv = view.findViewById(R.id.tv_other_login_type);
        otherLoginTypeTv.setOnClickListener(v -> {
            //切换登录方式
            final LoginEvent event = new LoginEvent();
            event.eventType = 1;
            EventBus.getDefault().post(event);

        });

        View forgetGestureTv = view.findViewById(R.id.tv_forget_gesture);
        forgetGestureTv.setOnClickListener(v -> {
            forgetGesture = true;
            final LoginEvent event = new LoginEvent();
            event.eventType = 0;
            EventBus.getDefault().post(event);
        });
    }
}
