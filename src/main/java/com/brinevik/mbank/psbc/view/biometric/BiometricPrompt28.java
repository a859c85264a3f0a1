/*
 * Shows the platform biometric prompt on API 28 and up, binding the authentication to the supplied
 * Cipher through a CryptoObject. Each outcome becomes a numeric state code plus a message passed
 * to BiometricManager.getInstance().notifyState: the negative button, errors, failed matches, help
 * hints and success. The caller owns the CancellationSignal. The cancel button, errors and success
 * cancel it to end the session, while failed matches and help hints leave it running so the user
 * can try again.
 */
package com.brinevik.mbank.psbc.view.biometric;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.brinevik.mbank.psbc.view.R;

import app.config.AppContext;

import javax.crypto.Cipher;

@RequiresApi(Build.VERSION_CODES.P)
public class BiometricPrompt28 implements IBiometricPrompt {

    @Override
    @Keep
    @RequiresApi(api = Build.VERSION_CODES.P)
    public void authenticate(final FragmentActivity activity, Cipher cipher, final CancellationSignal cancellationSignal) {
        // The negative button and every callback run on the activity's main executor, so
        // notifyState is always reached on the main thread.
        new BiometricPrompt.Builder(activity)
                //设置title
                .setTitle(AppContext.application.getString(R.string.psbc_view_biometric_prompt))
                //设置取消按钮
                .setNegativeButton(AppContext.application.getString(R.string.psbc_view_biometric_cancel), activity.getMainExecutor(), (dialog, which) -> {
                    //用户取消
                    cancellationSignal.cancel();
                    // Pressing cancel reports code 6, the same code that error 5 maps to below, so
                    // the listener cannot tell the two apart.
                    BiometricManager.getInstance().notifyState(6, "指纹识别取消");
                })
                .build().authenticate(new BiometricPrompt.CryptoObject(cipher), cancellationSignal,
                activity.getMainExecutor(),
                //回调
                new BiometricPrompt.AuthenticationCallback() {
                    //错误
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        cancellationSignal.cancel();
                        // Error 5 is the platform's BIOMETRIC_ERROR_CANCELED and error 9 is
                        // BIOMETRIC_ERROR_LOCKOUT_PERMANENT. They are reported as codes 6 and 13
                        // with fixed messages. Any other error becomes code 7 with the system's
                        // own text.
                        if (errorCode == 5) {
                            BiometricManager.getInstance().notifyState(6, "指纹识别取消");
                        } else if (errorCode == 9) {
                            BiometricManager.getInstance().notifyState(13, "尝试次数过多。指纹传感器已停用。");
                        } else {
                            BiometricManager.getInstance().notifyState(7, errString.toString());
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        // A non-matching finger does not cancel the signal, so the prompt stays
                        // open for another attempt; code 10 is reported each time.
                        BiometricManager.getInstance().notifyState(10, "指纹识别失败");
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        super.onAuthenticationHelp(helpCode, helpString);
                        // Help hints such as a dirty sensor pass through unchanged as code 8 and
                        // leave the session running.
                        BiometricManager.getInstance().notifyState(8, helpString.toString());
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        // The AuthenticationResult is not forwarded; listeners only learn code 9.
                        cancellationSignal.cancel();
                        BiometricManager.getInstance().notifyState(9, "指纹识别成功");
                    }
                });
    }
}
