/*
 * AlertDialog base that, each time it is shown, sets the window width to the basic_280dp dimension
 * in pixels and applies the shared dialog background. It also disposes its compositeDisposable
 * when the dialog is detached from the window.
 */
package com.brinevik.mbank.psbc.view.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.brinevik.mbank.psbc.view.R;

import app.util.AppUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class PSBCDialog extends AlertDialog {
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected PSBCDialog(@NonNull Context context) {
        super(context);
    }

    public PSBCDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public PSBCDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once disposed, the composite disposes anything added later at once, so subscriptions
        // added by this dialog after it is shown again never run.
        compositeDisposable.dispose();
    }

    @Override
    public void show() {
        super.show();
        // Styling happens after super.show() so it acts on the shown window's layout params; a
        // null window leaves the dialog unstyled.
        Window w = getWindow();
        if (w == null) return;
        WindowManager.LayoutParams p = w.getAttributes();
        p.width = AppUtils.getDimensionPixels(R.dimen.basic_280dp);
        getWindow().setAttributes(p);
        getWindow().setBackgroundDrawableResource(R.drawable.psbc_view_dialog_bg);
    }
}
