/*
 * Collects a phone number, a password typed on a secure keyboard and, when shown, a captcha, then
 * checks them locally. It does not send the request itself. It posts a LoginEvent of type 2
 * carrying the prepared request for another EventBus subscriber to send, and type 1 asks that
 * subscriber to switch to another login method. A remembered account arrives through the fragment
 * arguments and is displayed masked. A masked entry is mapped back to the full number on submit.
 * The captcha row stays hidden until refreshCaptcha runs, either on view creation after
 * LoginActivity.loginFailed or when another class calls it.
 */
package com.brinevik.mbank.psbc.creditcard.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.android.widget.keyboard.crypto.CryptoUtil2;
import com.brinevik.mbank.psbc.creditcard.PSBCApplication;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.base.PSBCFragment;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.config.AppContext;
import app.net.CaptchaLoader;
import app.net.PathManager;
import app.util.AppUtils;
import app.util.RegexUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class PwdLoginFragment extends PSBCFragment {

    private YTSafeEditText phoneEdit;
    private YTSafeEditText pwdEdit;
    private ImageView captchaImage;
    private EditText captchaEdit;
    private View captchaLine;
    private CheckBox rememberCheck;
    /**
     * Full remembered account from the arguments: empty when the key is absent, and left null when
     * there are no arguments at all.
     */
    private String memoryAccount;
    /**
     * Created lazily on the first offline submit and reused on later ones.
     */
    private DialogSure loginDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments memoryAccount stays null, which submitLogin later treats as an empty
        // phone.
        if (arguments == null) {
            return;
        }
        memoryAccount = arguments.getString("name_memory_acc", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.psbc_app_fragment_pwd_login, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView noticeTv = view.findViewById(R.id.tv_notes);
        noticeTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        phoneEdit = view.findViewById(R.id.et_phone);
        // Encryption is switched off only for the phone field; the password is read separately
        // through getRealText.
        phoneEdit.mKeyboard.setEncryptEnabled(false);
        // Show a remembered phone number masked in the middle
        if (!TextUtils.isEmpty(memoryAccount) && memoryAccount.length() == 11) {
            // Applies only to exactly 11 characters, for example 13812345678 becomes 138****5678.
            String convertPhone = memoryAccount.substring(0, 3) + "****" + memoryAccount.substring(memoryAccount.length() - 4);
            phoneEdit.setText(convertPhone);
        }
        pwdEdit = view.findViewById(R.id.et_pwd);
        captchaImage = view.findViewById(R.id.iv_verify_code);
        // Tapping the image fetches a new captcha but keeps the typed password.
        captchaImage.setOnClickListener(v -> refreshCaptcha(false));
        captchaEdit = view.findViewById(R.id.et_verify_code);
        captchaLine = view.findViewById(R.id.v_line_3);
        rememberCheck = view.findViewById(R.id.cb_remember_phone);
        View fogetTv = view.findViewById(R.id.tv_forget_pwd);
        fogetTv.setOnClickListener(v -> startActivity(RedirectIntents.buildWebViewIntent(hostActivity, PathManager.resolveBasePath("/page/mine/newRegisters/forgetPwd.html"))));
        View registerBtn = view.findViewById(R.id.btn_register);
        registerBtn.setOnClickListener(v -> startActivity(RedirectIntents.buildWebViewIntent(hostActivity, PathManager.resolveBasePath("/page/mine/newRegisters/register.html"))));
        View loginBtn = view.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(v -> submitLogin());
        View otherLoginTv = view.findViewById(R.id.tv_other_login_type);
        otherLoginTv.setOnClickListener(v -> {
            LoginEvent event = new LoginEvent();
            event.eventType = 1;
            EventBus.getDefault().post(event);
        });
        // After a failed login the captcha row is shown at once and the password is cleared.
        if (LoginActivity.loginFailed) {
            refreshCaptcha(true);
        }
    }

    private void submitLogin() {
        // Repeated taps in quick succession are dropped before any check runs.
        if (AppUtils.isRapidClick()) {
            return;
        }
        // When offline, the dialog is shown only if the host is still alive, and the method
        // returns either way.
        if (!AppUtils.isNetworkConnected()) {
            if (hostActivity != null && !hostActivity.isFinishing()) {
                if (loginDialog == null) {
                    loginDialog = new DialogSure(hostActivity);
                }
                loginDialog.setMessageText("网络异常，请检查网络连接后重试");
                loginDialog.setTitleText("温馨提示");
                loginDialog.setConfirmText("确定");
                loginDialog.setConfirmListener(() -> loginDialog.dismiss());
                loginDialog.show();
            }
            return;
        }
        Editable phoneEt = phoneEdit.getText();
        if (phoneEt == null) {
            Toast.makeText(AppContext.application, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String account = phoneEt.toString().trim();
        // A masked number stands for the remembered account
        if (account.contains("****")) {
            // Any text still containing **** maps to the remembered account. If memoryAccount is
            // null or empty, the empty-phone check below rejects it.
            account = memoryAccount;
        }
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(AppContext.application, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegexUtils.isMobileNumber(account)) {
            Toast.makeText(AppContext.application, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String pwdRealText = pwdEdit.getRealText().trim();
        if (TextUtils.isEmpty(pwdRealText)) {
            Toast.makeText(AppContext.application, "登录密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the minimum of 6 is enforced here, although the message names a 6 to 20 range.
        if (pwdRealText.length() < 6) {
            Toast.makeText(AppContext.application, "请输入6-20位登录密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String captchaText = captchaEdit.getText() != null ? captchaEdit.getText().toString().trim() : "";
        // A captcha is required only while its field is visible, and it must be at least 4
        // characters.
        if (captchaEdit.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(captchaText) || captchaText.length() < 4) {
                Toast.makeText(AppContext.application, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ServiceRequest request = new ServiceRequest("loginNewService/executeLogin");
        request.addParameter("USER_NO", account);
        request.addParameter("LOGIN_TYPE", "1");
        // Only the encrypted password is put into the request; the plain text is not added.
        String encryptedPwd = CryptoUtil2.encrypt(PSBCApplication.getInstance(), pwdRealText);
        request.addParameter("QUERY_PWD", encryptedPwd);
        // CAPTCHA is added whenever text is present, and is omitted entirely when the field is
        // empty.
        if (!TextUtils.isEmpty(captchaText)) {
            request.addParameter("CAPTCHA", captchaText);
        }
        LoginEvent event = new LoginEvent();
        event.eventType = 2;
        // The receiver reads these by position: request, remember-phone flag, plain account, then
        // "1". Changing the order or count breaks that subscriber.
        event.attachments = new Object[]{request, rememberCheck.isChecked(), account, "1"};
        EventBus.getDefault().post(event);
    }

    /**
     * The image loads asynchronously, while the field clearing and visibility changes below happen
     * immediately, before the image arrives.
     */
    public void refreshCaptcha(boolean clearPwd) {
        // Holding the ImageView weakly keeps the pending load from retaining the view; a collected
        // reference makes both callbacks return early.
        WeakReference<ImageView> captchaRef = new WeakReference<>(captchaImage);
        String url = PathManager.resolveBasePath("CaptchaServlet");
        CaptchaLoader.getInstance().load(url, new CaptchaLoader.CaptchaCallback() {
            @Override
            public void onLoaded(String code, Bitmap bitmap) {
                if (captchaRef.get() == null) {
                    return;
                }
                captchaRef.get().setImageBitmap(bitmap);
            }

            @Override
            public void onError(String code, int errorCode, String errorMessage) {
                if (captchaRef.get() == null) {
                    return;
                }
                // On error the image is cleared with resource 0 instead of showing a stale
                // captcha.
                captchaRef.get().setImageResource(0);
            }
        });
        if (clearPwd) {
            pwdEdit.setInputText("", 0);
        }
        // The typed code is cleared on every refresh, because it belonged to the previous image.
        captchaEdit.setText("");
        // Once the captcha row is visible it stays visible, so later refreshes skip the three
        // visibility changes.
        if (captchaImage.getVisibility() == View.VISIBLE) {
            return;
        }
        captchaImage.setVisibility(View.VISIBLE);
        captchaEdit.setVisibility(View.VISIBLE);
        captchaLine.setVisibility(View.VISIBLE);
    }
}
