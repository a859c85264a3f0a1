/*
 * Fingerprint authentication through the platform FingerprintManager for API 23 and later. It
 * shows a BiometricDialog23, starts authenticate with the manager's cipher and CancellationSignal,
 * and maps each callback to a dialog update and a BiometricManager.notifyState code. Two flags tie
 * the dialog and the callbacks together: userCancelled drops the error callback caused by the
 * user's own cancel, and skipDismiss stops the dismissal after success from being reported as a
 * cancel.
 */
package com.brinevik.mbank.psbc.view.biometric;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import javax.crypto.Cipher;

@RequiresApi(api = Build.VERSION_CODES.M)
public class BiometricPrompt23 implements IBiometricPrompt {
    /**
     * Set when the user dismisses the dialog; canceling then makes the framework deliver
     * onAuthenticationError, which this flag swallows once.
     */
    private boolean userCancelled = false;
    /**
     * Set after success so the dismiss done by showSuccess is not reported as code 6.
     */
    private boolean skipDismiss = false;

    @Override
    public void authenticate(final FragmentActivity activity, final Cipher cipher,
                             final CancellationSignal cancelSignal) {
        final FingerprintManager fingerprintManager =
                activity.getSystemService(FingerprintManager.class);
        // Without the fingerprint service, code 1 is reported and no dialog is shown.
        if (fingerprintManager == null) {
            BiometricManager.getInstance()
                    .notifyState(1, "初始化失败");
            return;
        }
        final BiometricDialog23 dialog = new BiometricDialog23(activity);
        // Any dismissal not following success counts as a user cancel, which stops the sensor and
        // reports code 6.
        dialog.setOnDismissListener(dialog1 -> {
            if (skipDismiss) {
                skipDismiss = false;
                return;
            }
            userCancelled = true;
            cancelSignal.cancel();
            BiometricManager.getInstance()
                    .notifyState(6, "指纹识别取消");
        });
        dialog.show();
        // Uses flags 0 and a null handler; the CryptoObject ties success to the cipher's key.
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher),
                cancelSignal, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        super.onAuthenticationError(errMsgId, errString);
                        if (userCancelled) {
                            userCancelled = false;
                            return;
                        }
                        // An error ends the session. The signal is canceled, so BiometricManager
                        // makes a new one next time, the dialog keeps showing the message, and
                        // code 7 is reported with the system text.
                        cancelSignal.cancel();
                        dialog.showError(errMsgId, errString.toString());
                        BiometricManager.getInstance()
                                .notifyState(7, errString.toString());
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        // A non-matching finger leaves the session active so the user can retry,
                        // and code 10 is reported.
                        dialog.showFailure();
                        BiometricManager.getInstance()
                                .notifyState(10, "指纹识别失败");
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        super.onAuthenticationHelp(helpMsgId, helpString);
                        // Guidance such as a partial touch is shown, and code 8 is reported with
                        // the system text.
                        dialog.showHelp(helpMsgId, helpString.toString());
                        BiometricManager.getInstance()
                                .notifyState(8, helpString.toString());
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        Cipher c = result.getCryptoObject().getCipher();
                        if (c != null) {
                            try {
                                // doFinal with no input exercises the authenticated cipher; if it
                                // throws, the dialog shows failure, code 12 is reported and the
                                // dialog stays open.
                                c.doFinal();
                                cancelSignal.cancel();
                                dialog.showSuccess();
                                BiometricManager.getInstance()
                                        .notifyState(9, "指纹识别成功");
                                skipDismiss = true;
                            } catch (Exception e) {
                                dialog.showFailure();
                                BiometricManager.getInstance()
                                        .notifyState(12, "指纹识别异常");
                            }
                        }
                    }
                }, null);
    }
}
