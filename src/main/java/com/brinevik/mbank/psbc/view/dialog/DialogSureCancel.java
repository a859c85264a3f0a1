/*
 * A two-button confirm/cancel dialog built on PSBCDialog. Setters record texts and style options,
 * and onCreate applies all of them once. show re-applies only the title, message and button texts,
 * so style flags changed after the first show do not take effect. setCancelOnly hides the confirm
 * button and its divider. The back key and outside taps are blocked. The confirm button calls
 * onConfirm and the cancel button calls doConfirm on SureCancelListener, each then dismissing.
 */
package com.brinevik.mbank.psbc.view.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCDialog;

import app.util.AppUtils;

public class DialogSureCancel extends PSBCDialog {
    private SureCancelListener listener;
    private TextView titleView;
    private TextView msgView;
    private String msg;
    private String confirmText;
    private String cancelText;
    private String title;

    private boolean alignMsgLeft = false;
    private boolean lineSpacingEnabled = false;
    private boolean largeMsg = false;
    private boolean boldTitle = false;
    private int grayLineVisibility = View.VISIBLE;
    private int confirmVisibility = View.VISIBLE;
    private boolean dismissOnClick = true;

    public void setListener(SureCancelListener listener) {
        this.listener = listener;
    }

    /**
     * Either argument may be null to leave that button's text as it was; for example
     * setButtonTexts(null, "Close") changes only the cancel label.
     */
    public void setButtonTexts(String confirmText, String cancelText) {
        if (null != confirmText) {
            this.confirmText = confirmText;
        }

        if (null != cancelText) {
            this.cancelText = cancelText;
        }
    }

    public void setAlignMsgLeft(boolean alignMsgLeft) {
        this.alignMsgLeft = alignMsgLeft;
    }

    public void setLineSpacingEnabled(boolean lineSpacingEnabled) {
        this.lineSpacingEnabled = lineSpacingEnabled;
    }

    public void setLargeMsg(boolean largeMsg) {
        this.largeMsg = largeMsg;
    }

    public void setBoldTitle(boolean boldTitle) {
        this.boldTitle = boldTitle;
    }

    /**
     * A null argument changes nothing, and the confirm button and divider stay visible.
     */
    public void setCancelOnly(String cancelText) {
        if (null != cancelText) {
            this.cancelText = cancelText;
            // These visibilities are applied only in onCreate, so calling setCancelOnly after the
            // first show has no visible effect.
            this.grayLineVisibility = View.GONE;
            this.confirmVisibility = View.GONE;
        }
    }

    public void setMessageText(String msg) {
        this.msg = msg;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public DialogSureCancel(Context context) {
        super(context);
    }

    private TextView confirmView, cancelView;
    private View grayLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_view_custom_dialog_sc);

        grayLine = findViewById(R.id.gray_line);
        confirmView = (TextView) findViewById(R.id.tvDialogSCConfirm);
        cancelView = (TextView) findViewById(R.id.tvDialogSCCancel);
        AppUtils.setRippleBackground(confirmView);
        AppUtils.setRippleBackground(cancelView);

        titleView = (TextView) findViewById(R.id.tvDialogSCTitle);
        msgView = (TextView) findViewById(R.id.tvDialogSCMsg);

        titleView.setText(title);
        // Both buttons share one listener class, which branches on the clicked view's id.
        confirmView.setOnClickListener(new ButtonClickListener());
        cancelView.setOnClickListener(new ButtonClickListener());

        msgView.setText(msg);
        if (lineSpacingEnabled) {
            // Adds 18 pixels to each line and scales line height to 0.9.
            msgView.setLineSpacing(18, 0.9f);
        }

        if (largeMsg) {
            // The single-argument setTextSize uses sp, so this is 17sp.
            msgView.setTextSize(17);
        }

        if (boldTitle) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        if (alignMsgLeft) {
            msgView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        if (null != confirmText) {
            confirmView.setText(confirmText);
        }

        if (null != cancelText) {
            cancelView.setText(cancelText);
        }

        // The divider and confirm button visibilities come from setCancelOnly; by default both
        // stay VISIBLE.
        grayLine.setVisibility(grayLineVisibility);
        confirmView.setVisibility(confirmVisibility);
        // Outside taps cannot close the dialog; the buttons are the user's way out.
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
        // onCreate runs only on the first show; these lines carry later text changes into the
        // views.
        titleView.setText(title);
        msgView.setText(msg);
        // As in onCreate, a button whose text was never set keeps the layout's default label.
        if (null != confirmText) {
            confirmView.setText(confirmText);
        }

        if (null != cancelText) {
            cancelView.setText(cancelText);
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tvDialogSCConfirm) {
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                listener.onConfirm();
                if (dismissOnClick) {
                    dismiss();
                }
            } else if (id == R.id.tvDialogSCCancel) {
                // The cancel button reports through doConfirm, not onConfirm; implementations must
                // handle cancel there.
                listener.doConfirm();
                if (dismissOnClick) {
                    dismiss();
                }
            }
        }
    }

    public interface SureCancelListener {
        void onConfirm();

        void doConfirm();
    }
}
