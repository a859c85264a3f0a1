/*
 * A one-button confirmation dialog built on PSBCDialog. Setters only store the title, message and
 * button text. They are copied into the views in onCreate and again on every show, so values set
 * between shows still appear. The back key is swallowed and outside taps do not cancel, so for the
 * user the confirm button is the way out: it calls ConfirmListener.doConfirm, then dismisses.
 */
package com.brinevik.mbank.psbc.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCDialog;

import app.util.AppUtils;

public class DialogSure extends PSBCDialog {
    private ConfirmListener confirmListener;
    private TextView titleView;
    private TextView msgView;
    private String message;
    private String confirmText;
    private String title;

    private boolean alignMsgLeft = false;

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setConfirmText(String confirmText) {
        // Null is ignored, so once set, the text cannot be reset to the layout's default label.
        if (null == confirmText) {
            return;
        }
        this.confirmText = confirmText;
    }

    public void setMessageText(String message) {
        this.message = message;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public DialogSure(Context context) {
        super(context);
    }

    private TextView confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_view_custom_dialog_s);

        titleView = (TextView) findViewById(R.id.tvDialogSureTitle);
        msgView = (TextView) findViewById(R.id.tvDialogSureCMsg);
        confirmView = (TextView) findViewById(R.id.tvDialogSureConfirm);

        AppUtils.setRippleBackground(confirmView);

        titleView.setText(title);
        if (alignMsgLeft) {
            msgView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        msgView.setText(message);

        if (null != confirmText) {
            confirmView.setText(confirmText);
        }

        confirmView.setOnClickListener(new ConfirmClickListener());
        // Together with the back key handling below, this keeps taps outside the dialog from
        // closing it.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回按键，使用后禁止取消
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key-down stops the base dialog from starting its cancel handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // onCreate runs only on the first show, so later calls rely on this to push updated texts
        // into the existing views.
        titleView.setText(title);
        msgView.setText(message);
        // A confirmText that was never set keeps the layout's default button label.
        if (null != confirmText) {
            confirmView.setText(confirmText);
        }
    }

    private class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tvDialogSureConfirm) {
                // The listener runs before dismiss, so it still sees the dialog showing.
                confirmListener.doConfirm();
                dismiss();
            }
        }
    }

    public interface ConfirmListener {
        void doConfirm();
    }
}
