/*
 * Shows a full-screen privacy consent page. It inflates the layout, sizes a status bar spacer and
 * loads privacy.html from the app assets into a WebView. The agree button calls onAgree. The
 * decline button opens a confirmation dialog: one callback dismisses it and calls onExit, the
 * other only dismisses it. The listener comes from setData, and until it is set, taps on agree do
 * nothing.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;

import app.util.AppUtils;
import app.util.LogUtil;

public class PrivacyView extends ConstraintLayout implements DataView<PrivacyView.PrivacyClickListener> {

    public PrivacyView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PrivacyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrivacyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The spacer is shown and sized only when the repository reports a positive height; otherwise
     * it keeps its inflated visibility. Any lookup failure is only logged.
     */
    private  void setStatusBarHeight(){
        try {
            int statusBarHeight = LayoutDataRepository.getInstance().getStatusBarHeight();
            if (statusBarHeight>0){
                View view = findViewById(R.id.psbc_view_view3);
                view.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = statusBarHeight;
                view.setLayoutParams(layoutParams);
            }
        }catch (Exception e){
            LogUtil.logDebug("setStatusBarHeight",e.getMessage());
        }
    }

    private PrivacyClickListener privacyClickListener;

    /**
     * Inflation must come before setStatusBarHeight and the click wiring, because both look up
     * views from the inflated layout.
     */
    public void initView(Context context) {
        setBackgroundResource(android.R.color.white);
        LayoutInflater.from(context).inflate(R.layout.psbc_view_privacy, this, true);
        setStatusBarHeight();
        findViewById(R.id.tv_no).setOnClickListener(v -> {
            showDenyDialog();
        });
        findViewById(R.id.tv_yes).setOnClickListener(v -> {
            if (privacyClickListener==null)return;
            privacyClickListener.onAgree();

        });
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/privacy.html");
    }

    private void showDenyDialog(){
        DialogSureCancel dialog = new DialogSureCancel(getContext());
        dialog.setTitleText("温馨提示");
        dialog.setMessageText("您需同意我行的隐私政策方可使用本软件中的产品和服务");
        dialog.setButtonTexts("不同意并退出","我知道了");
        // Both callbacks ignore taps that isRapidClick flags as too quick, so a double tap cannot
        // dismiss twice or fire onExit twice. Only onConfirm leads to onExit.
        dialog.setListener(new DialogSureCancel.SureCancelListener() {
            @Override
            public void onConfirm() {
                if (AppUtils.isRapidClick()) {
                    return;
                }
                dialog.dismiss();
                if (privacyClickListener!=null){
                    privacyClickListener.onExit();
                }
            }

            @Override
            public void doConfirm() {
                if (AppUtils.isRapidClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces any earlier listener. Passing null turns off both the agree and exit callbacks.
     */
    @Override
    public void setData(PrivacyClickListener data) {
        privacyClickListener = data;
    }

    public interface PrivacyClickListener{
        void onAgree();
        void onExit();
    }
}
