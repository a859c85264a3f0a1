/*
 * Fingerprint prompt dialog used by BiometricPrompt23. onCreate inflates its layout, shows a
 * default description and wires the cancel button to dismiss. The show methods, called from the
 * authentication callbacks, rewrite the description text and color. showSuccess also dismisses the
 * dialog, which fires the dismiss listener that BiometricPrompt23 installs.
 */
package com.brinevik.mbank.psbc.view.biometric;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCDialog;

import app.util.AppUtils;

public class BiometricDialog23 extends PSBCDialog {

    private TextView descriptionView;

    protected BiometricDialog23(@NonNull Context context) {
        super(context);
    }

    public BiometricDialog23(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BiometricDialog23(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Shows the system's error message; it expects onCreate to have run, since descriptionView is
     * set there on first show.
     */
    void showError(int errorCode, String message) {
        descriptionView.setText(message);
    }

    void showFailure() {
        // Guards calls made before onCreate, while descriptionView is still null.
        if (descriptionView == null) return;
        descriptionView.setTextColor(AppUtils.getColorCompat(R.color.basic_colorAccent));
        descriptionView.setText("指纹识别失败");
    }

    void showHelp(int helpCode, String message) {
        descriptionView.setText(message);
    }

    void showSuccess() {
        if (descriptionView != null) {
            descriptionView.setTextColor(AppUtils.getColorCompat(R.color.basic_colorPrimary));
            descriptionView.setText("指纹识别成功");
        }
        // Dismisses even when the view is missing; BiometricPrompt23 sets skipDismiss so this
        // dismissal is not reported as a user cancellation.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_view_dialog_biometric_prompt_23);
        descriptionView = findViewById(R.id.tv_des);
        TextView operationView = findViewById(R.id.tv_cancel);
        AppUtils.setRippleBackground(operationView);
        if (operationView != null) {
            operationView.setOnClickListener(v -> dismiss());
            operationView.setText(R.string.psbc_view_biometric_cancel);
        }
        descriptionView.setText(R.string.psbc_view_biometric_des);
        // Taps outside the dialog don't close it; closing with the cancel button goes through
        // dismiss and is reported by BiometricPrompt23 as a cancellation.
        setCanceledOnTouchOutside(false);
    }
}
