/*
 * One settings row that shows a left label and an optional right value, and on click picks its
 * action only from the label text stored by setData. Each known label does one of three things: it
 * opens a web page through RedirectIntents, starts a native Activity by class name, or posts an
 * AppSetEvent whose eventType tells a subscriber which action to run. The row is 50dp tall with a
 * ripple background, and the whole row is the click target.
 */
package com.brinevik.mbank.psbc.view.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.creditcard.data.event.AppSetEvent;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.dialog.version.VersionUpdateManager;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.net.PathManager;
import app.util.AppUtils;
import app.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class AppSetView extends FrameLayout implements DataView<AppSetBean> , View.OnClickListener {
    /**
     * Request code for web pages started with startActivityForResult; 0x03E8 is 1000. The hosting
     * Activity must check this value in onActivityResult to react when those pages close.
     */
    public static final int REQUEST_CODE_WEB = 0x03E8;
    private TextView tvLeft;
    private TextView tvRight;

    /**
     * Last bean passed to setData, possibly null; onClick reads only its leftName.
     */
    private AppSetBean appSetBean;

    public AppSetView(Context context) {
        super(context);
        initView(context);
    }

    public AppSetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AppSetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_50dp)));
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_app_set,this,true);
        AppUtils.setRippleBackground(this);

        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A null bean gives a null label, which matches no branch, so the click does nothing.
        // Matching is exact string equality, so a label that differs by a single character also
        // falls through with no effect.
        String leftName = appSetBean == null ? null : appSetBean.leftName;
        Context context = getContext();

        if ("安全提示".equals(leftName)) {
            // 接入页面
            Intent intent = RedirectIntents.buildWebViewIntent(context, "/page/mine/setting/safeTip/main.html");
            getContext().startActivity(intent);
        } else if ("隐私政策".equals(leftName)) {
            // 接入页面
            Intent intent = RedirectIntents.buildWebViewIntent(context, "/page/mine/newRegisters/privacyPolicy.html");
            getContext().startActivity(intent);
        } else if ("密码管理".equals(leftName)) {
            // 接入页面
            Intent intent = RedirectIntents.buildWebViewIntent(context, "/page/mine/setting/pwdManage/main.html");
            getContext().startActivity(intent);
        } else if ("安全管理".equals(leftName)) {
            // 接入页面
            Intent intent = new Intent().setClassName(context,"com.brinevik.mbank.psbc.creditcard.setting.PwdSettingActivity");
            getContext().startActivity(intent);
        } else if ("关于".equals(leftName)) {
            // 接入页面
            Intent intent = new Intent().setClassName(context,"com.brinevik.mbank.psbc.creditcard.setting.AboutActivity");
            getContext().startActivity(intent);
        } else if ("帮助".equals(leftName)) {
            // 接入页面
            Intent intent = RedirectIntents.buildWebViewIntent(context, "/page/mine/setting/helper/main.html");
            getContext().startActivity(intent);
        } else if ("联系我们".equals(leftName)) {
            // 接入页面
            Intent intent = new Intent().setClassName(context,"com.brinevik.mbank.psbc.creditcard.setting.ContactUsActivity");
            getContext().startActivity(intent);
        } else if ("分享给朋友".equals(leftName)) {
            // Event codes posted here: 0 clear cache, 1 share with friends, 3 version update, 4
            // official website, 5 service hotline.
            AppSetEvent appSetEvent = new AppSetEvent();
            appSetEvent.eventType = 1;
            EventBus.getDefault().post(appSetEvent);
        } else if ("清除缓存".equals(leftName)) {
            AppSetEvent appSetEvent = new AppSetEvent();
            appSetEvent.eventType = 0;
            EventBus.getDefault().post(appSetEvent);
        } else if ("客户端说明".equals(leftName)) {
            Intent intent = RedirectIntents.buildWebViewIntent(context,
                    PathManager.resolveBasePath("/page/mine/setting/about/clientDesc/main.html"));
            context.startActivity(intent);
        } else if ("引导页".equals(leftName)) {
            Intent intent = new Intent().setClassName(context,"com.brinevik.mbank.psbc.creditcard.launch.GuideActivity");
            context.startActivity(intent);
        } else if ("版本更新".equals(leftName)) {
            // The update event is posted only when version info has been loaded and its version
            // number differs from the app's own. For example, app "1.2.0" against loaded "1.3.0"
            // posts it; with no info or equal versions the click does nothing.
            if (VersionUpdateManager.getInstance().getVersionInfo() != null
                    && !NetworkUtils.getAppVersion().equals(VersionUpdateManager.getInstance().getVersionInfo().getAVC_VER_NO())) {
                AppSetEvent appSetEvent = new AppSetEvent();
                appSetEvent.eventType = 3;
                EventBus.getDefault().post(appSetEvent);
            }
        } else if ("官方网站网址".equals(leftName)) {
            AppSetEvent appSetEvent = new AppSetEvent();
            appSetEvent.eventType = 4;
            EventBus.getDefault().post(appSetEvent);
        } else if ("24小时信用卡服务热线".equals(leftName)) {
            AppSetEvent appSetEvent = new AppSetEvent();
            appSetEvent.eventType = 5;
            EventBus.getDefault().post(appSetEvent);
        } else if ("默认账户".equals(leftName)) {
            // 接入页面
            Intent intent = RedirectIntents.buildWebViewIntent(context, PathManager.resolveBasePath("/page/mine/userManage/defaultAccountSet.html"));
            // With an Activity context these account pages are started for a result under
            // REQUEST_CODE_WEB. Any other context cannot receive results and falls back to a plain
            // start.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_WEB);
            } else {
                context.startActivity(intent);
            }
        }else if ("预留信息".equals(leftName)) {
            // 接入页面
            Intent intent = RedirectIntents.buildWebViewIntent(context, PathManager.resolveBasePath("/page/mine/userManage/setReservedInfo_C.html"));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_WEB);
            } else {
                context.startActivity(intent);
            }
        }else if ("地址信息".equals(leftName)) {
            // 接入页面
            Intent intent = RedirectIntents.buildWebViewIntent(context, PathManager.resolveBasePath("/page/cardManager/credit_setting/index_address.html?type=a"));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_WEB);
            } else {
                context.startActivity(intent);
            }
        }else if ("联络信息".equals(leftName)) {
            // 接入页面
            Intent intent = RedirectIntents.buildWebViewIntent(context, PathManager.resolveBasePath("/page/mine/setting/contact/main.html"));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_WEB);
            } else {
                context.startActivity(intent);
            }
        }else if ("账号注销".equals(leftName)) {
            Intent intent = RedirectIntents.buildWebViewIntent(context, "page/mine/newRegisters/accountCancelled.html");
            context.startActivity(intent);
        }



        // This second chain runs after the first whatever happened there, but every label is
        // distinct, so at most one branch across both chains matches.
        if ("设备".equals(leftName)) {
            Intent intent = RedirectIntents.buildWebViewIntent(context, "page/mine/setting/devicesManage/devicemanage.html");
            context.startActivity(intent);
        }else if ("APP交易限额设置".equals(leftName)) {
            Intent intent = RedirectIntents.buildWebViewIntent(context, "page/cardManager/cardService/quotaSet.html");
            context.startActivity(intent);
        }
    }

    @Override
    public void setData(AppSetBean appSetBean) {
        // The bean is stored before the null check, so binding null clears what onClick acts on
        // while the labels keep their old text.
        this.appSetBean = appSetBean;
        if (appSetBean == null){return;}
        // Each text is set only when its field is non-null, so a null field leaves the text the
        // view last showed.
        if (appSetBean.leftName != null){
            tvLeft.setText(appSetBean.leftName);
        }
        if (appSetBean.rightName != null){
            tvRight.setText(appSetBean.rightName);
            // A right value also removes any compound drawables the layout gave tvRight, so those
            // rows show text only.
            tvRight.setCompoundDrawables(null,null,null,null);
        }
    }
}
