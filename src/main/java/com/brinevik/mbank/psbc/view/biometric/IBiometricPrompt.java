/*
 * Declares the single call a biometric prompt implementation provides: authenticate, given the
 * hosting activity, the Cipher to bind to the result and the signal the caller keeps in order to
 * cancel.
 */
package com.brinevik.mbank.psbc.view.biometric;

import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import javax.crypto.Cipher;

@RequiresApi(api = Build.VERSION_CODES.M)
public interface IBiometricPrompt {
    /**
     * 鉴定
     *
     * @param activity                activity
     * @param cipher                  cipher
     * @param canceller               取消单
     */
    void authenticate(FragmentActivity activity, Cipher cipher, CancellationSignal canceller);
}
