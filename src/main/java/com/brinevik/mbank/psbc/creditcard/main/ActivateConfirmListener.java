/*
 * Listener for the prompt that CardCheckCallback shows. doConfirm opens the card activation web
 * page through the activity that callback holds, and onConfirm does nothing.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

class ActivateConfirmListener implements DialogSureCancel.SureCancelListener{
    final CardCheckCallback callback;

    ActivateConfirmListener(CardCheckCallback cardCheckCallback) {
        callback=cardCheckCallback;
    }

    @Override
    public void onConfirm() {//不激活
    }

    @Override
    public void doConfirm() {
        // The activity may have been collected while the dialog was open. In that case nothing is
        // started.
        if (callback.weakReference.get() == null) {
            return;
        }
        Intent browserIntent = RedirectIntents.buildWebViewIntent(callback.activity, "/page/cardManager/myActivation/myNewActivation.html");
        ((Activity)callback.weakReference.get()).startActivity(browserIntent);
    }
}
