/*
 * Customises the inherited title bar for the fourth-tab screen. After the parent builds the bar,
 * it shows the customer-service icon, switches the settings and message icons and the title to
 * their white versions, and wires two taps. The settings tap redirects by class name through
 * RedirectManager. The customer-service tap starts a web page activity with a fixed bundle of
 * extras.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceUrls;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

public class MineTitleView extends CardTitleView implements DataView<SubModulesBean> {
    public MineTitleView(Context context) {
        super(context);
    }

    public MineTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // The findViewById calls below depend on views that the parent's initView creates, so this
        // call must come first.
        super.initView(context);
        findViewById(R.id.iv_kefu).setVisibility(VISIBLE);
        ImageView ivSetting = findViewById(R.id.iv_setting);
        ivSetting.setImageResource(R.drawable.psbc_view_icon_setting_w);
        TextView textView = findViewById(R.id.tv_title);
        textView.setText("我的");
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        ImageView ivKefu = findViewById(R.id.iv_kefu);
        ivKefu.setImageResource(R.drawable.psbc_view_icon_kefu);

        ImageView ivMsg = findViewById(R.id.iv_msg);
        ivMsg.setImageResource(R.drawable.psbc_view_icon_msg_w);

        ivSetting.setOnClickListener(v -> {
            // The target activity is named as a string, so renaming that class is not caught when
            // compiling and only fails when the icon is tapped.
            RedirectManager.getInstance().init(getContext()).redirectWithIntent(new Intent().setClassName(getContext(),"com.brinevik.mbank.psbc.creditcard.setting.AppSetActivity"),true,false);
        });
        ivKefu.setOnClickListener(v -> {
            // Passes flag "1", hides the page title and supplies the help URL, then starts the
            // activity straight from this view's context rather than through RedirectManager.
            Intent intent = RedirectIntents.buildIntent(getContext(), "com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity");
            Bundle bundle=new Bundle();
            bundle.putString("flag", "1");
            bundle.putBoolean("showTitle", false);
            bundle.putString("URL", ServiceUrls.H5_PAGE_URL);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        });
    }
}
