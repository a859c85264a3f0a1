/*
 * Decides what happens when a user reaches a guarded destination and after card binding. Callers
 * first call init with the current screen. A redirectWith method then writes the target into
 * RedirectInfo's statics and runs redirectIfNeeded, which sends the user to login, shows the
 * bind-card dialog, or carries out the stored intent, event or third-party action.
 * onBindCardSuccess runs the password prompts in checkUserSecurity, then finishWithResult, which
 * replays the stored redirect or falls back to extras on the activity's own launch intent. Context
 * and progress bar are held weakly, so each step re-reads them and stops quietly if the activity
 * is gone.
 */
package com.brinevik.mbank.psbc.view.redirect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.FunXiangHuiVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.PasswordSkipBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.menu.MenuQuanVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.base.ActivityTracker;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.LogUtil;
import app.util.SecurePrefs;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用户登陆跳转类
 */

public class RedirectManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile RedirectManager instance;
    /**
     * Set by init; most methods need it to hold a live Activity and return without doing anything
     * otherwise.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<MyProgressBar> progressBarRef;

    private RedirectManager() {
    }

    /**
     * Reuses the bar made by init; if it was collected, makes a new one from the stored context.
     * If both are gone, nothing is shown.
     */
    private void showProgress() {
        MyProgressBar progressBar = progressBarRef != null ? progressBarRef.get() : null;
        Context context = contextRef != null ? contextRef.get() : null;
        if (progressBar == null && context != null) {
            progressBar = new MyProgressBar(context);
            progressBarRef = new WeakReference<>(progressBar);
        }
        if (progressBar != null) {
            progressBar.show();
        }
    }

    /**
     * @return boolean 是否跳转
     */
    private boolean redirectIfNeeded(Activity activity) {
        // Branches run in a fixed order: login, bind card, intent plus event, intent only, event
        // only, third-party action. The first match wins. When effective is false, nothing runs
        // and false is returned.
        if (RedirectInfo.effective) {
            // effective stays true here, so the stored target survives the trip to login and a
            // later redirectIfNeeded call can replay it.
            if (!UserSession.getInstance().isLoggedIn() && RedirectInfo.isNeedLogin) {//跳转登陆
                activity.startActivity(RedirectIntents.buildLoginIntent(activity));
                return true;
            }
            // 该用户 需要绑卡
            if (UserSession.getInstance().getUserInfo() != null && "1".equals(UserSession.getInstance().getUserInfo().getCustFlag()) && RedirectInfo.isNeedCheckBindCard) {
                showBindCardDialog();
                RedirectInfo.effective = false;
                return true;
            }
            // Tested before the single-target branches so that a caller who supplied both gets
            // both. Each completing branch closes LoginActivity if it is the current screen and
            // clears effective, so a replay cannot fire twice.
            if (RedirectInfo.intent != null && RedirectInfo.eventPair != null && RedirectInfo.eventPair.first != null) {
                activity.startActivity(RedirectInfo.intent);
                EventBus.getDefault().post(RedirectInfo.getEvent());
                finishLoginActivity();
                RedirectInfo.effective = false;
                return true;
            }
            if (RedirectInfo.intent != null) {//定义了跳转界面，按照之前预设的跳转
                activity.startActivity(RedirectInfo.intent);
                finishLoginActivity();
                RedirectInfo.effective = false;
                return true;
            }
            if (RedirectInfo.eventPair != null && RedirectInfo.eventPair.first != null) {//发送登陆后事件
                EventBus.getDefault().post(RedirectInfo.getEvent());
                finishLoginActivity();
                RedirectInfo.effective = false;
                return true;
            }
            // Dispatches on the action key that redirectByJson set as the pair's first element.
            if (RedirectInfo.thirdPartLogin != null && RedirectInfo.thirdPartLogin.first != null) {//三方跳转
                String action = RedirectInfo.thirdPartLogin.first;
                if ("funAndUplanService/getFun".equals(action)) {
                    redirectToFun();
                    RedirectInfo.effective = false;
                    return true;
                } else if ("funAndUplanService/getUplan".equals(action)) {
                    redirectToUplan();
                    RedirectInfo.effective = false;
                    return true;
                } else if ("030800".equals(action) || "003801".equals(action) || "020701".equals(action) || "003802".equals(action)) {//需要SSO参数的链接
                    JSONObject data = RedirectInfo.thirdPartLogin.second;
                    if (data != null) {
                        openThirdPartPage(data.optString("link"), data.optString("title"));
                    }
                    RedirectInfo.effective = false;
                    return true;
                } else {
                    // Any other action key returns true without starting anything and leaves
                    // effective set.
                    return true;
                }
            }
        }
        // false lets finishWithResult fall back to the launch-intent extras.
        return false;
    }

    private void hideProgress() {
        // Only dismisses a bar that is still referenced; a bar rebuilt by showProgress is tracked
        // through the same ref.
        MyProgressBar progressBar = progressBarRef != null ? progressBarRef.get() : null;
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    /**
     * Sends the request and does nothing with its result; both callbacks are empty, and the caller
     * does not wait for it.
     */
    private void executePasswordSkip() {
        ServiceRequest request = new ServiceRequest("loginNewService/executePasswordSkip");
        String tag = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<PasswordSkipBean>(PasswordSkipBean.class, tag) {
            @Override
            public void onFailure(int errorCode, String message) {
            }

            @Override
            public void onSuccess(PasswordSkipBean passwordSkipBean) {
            }
        }, tag);
    }

    /**
     * Matches on the class-name string, so only the login screen is closed; any other current
     * activity stays open.
     */
    private void finishLoginActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if ("com.brinevik.mbank.psbc.creditcard.login.LoginActivity".equals(activity.getClass().getName())) {
            activity.finish();
        }
    }

    /**
     * Null when init was never called, the context was collected, or the context is not an
     * Activity.
     */
    private Activity getActivity() {
        if (contextRef == null || contextRef.get() == null || !(contextRef.get() instanceof Activity)) {
            return null;
        }
        return (Activity) contextRef.get();
    }

    public static RedirectManager getInstance() {
        if (instance == null) {
            synchronized (RedirectManager.class) {
                if (instance == null) {
                    instance = new RedirectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs at most one prompt, in this order: stock customer, simple password, stale password;
     * each branch returns. With no prompt needed, it posts LoginEvent type 5 and replays the
     * redirect.
     */
    private void checkUserSecurity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        UserInfoVo userInfoVo = UserSession.getInstance().getUserInfo();
        // A stock customer is sent to set a trade password and the current activity is finished;
        // the stored redirect is not replayed.
        if (userInfoVo != null && "1".equals(userInfoVo.getStockCustFlag())) {
            Intent intent = RedirectIntents.buildWebViewIntent(activity, "/page/mine/newRegisters/tradePwd.html");
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        // The saved mobile suppresses this prompt only for that number. A user with another
        // mobile, or the same user after the pref is cleared, sees it again. getMobile must be
        // non-null when IsSimPwd is "1".
        if (userInfoVo != null && "1".equals(userInfoVo.getIsSimPwd())
                && !userInfoVo.getMobile().equals(SecurePrefs.getSecureStringOrDefault("IsSimPwd", ""))) {
            final DialogSureCancel dialogSureCancel = new DialogSureCancel(activity);
            dialogSureCancel.setTitleText("提示");
            dialogSureCancel.setMessageText("尊敬的用户您好！您的密码设置过于简单。为了您的账户安全，建议您设置6-20位数字或数字和字母组合密码。");
            dialogSureCancel.setButtonTexts("不再提示", "立即修改");
            dialogSureCancel.setListener(new DialogSureCancel.SureCancelListener() {
                @Override
                public void onConfirm() {
                    // Records the mobile first, so a crash in the replay below still leaves the
                    // prompt suppressed.
                    SecurePrefs.putSecureString("IsSimPwd", userInfoVo.getMobile());
                    finishWithResult();
                }

                @Override
                public void doConfirm() {
                    // Sends the user to change the password and finishes without replaying the
                    // stored redirect; effective stays as it was.
                    Intent intent = RedirectIntents.buildWebViewIntent(activity, "/page/mine/newRegisters/modifyLoginPwd.html?flag1=1");
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
            dialogSureCancel.show();
            return;
        }

        // "0" means the login password was not updated in time; the other path here marks the
        // reminder skipped on the server.
        if (userInfoVo != null && "0".equals(userInfoVo.getLoginPinUpflag())) {
            final DialogSureCancel dialogSureCancel = new DialogSureCancel(activity);
            dialogSureCancel.setTitleText("提示");
            dialogSureCancel.setMessageText("您的登录密码已经超过90天未修改，为保障账户安全，请您及时修改登录密码");
            dialogSureCancel.setButtonTexts("取 消", "确 认");
            dialogSureCancel.setListener(new DialogSureCancel.SureCancelListener() {
                @Override
                public void onConfirm() {
                    // The skip request is fire-and-forget; the redirect runs at once without
                    // waiting for it.
                    executePasswordSkip();
                    finishWithResult();
                }

                @Override
                public void doConfirm() {
                    //跳转修改密码
                    Intent intent = RedirectIntents.buildWebViewIntent(activity, "/page/mine/newRegisters/modifyLoginPwd.html?flag1=1");
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
            dialogSureCancel.show();
            return;
        }
        LoginEvent loginEvent = new LoginEvent();
        // Type 5 is posted before finishWithResult, so subscribers see it before any redirect or
        // finish.
        loginEvent.eventType = 5;
        EventBus.getDefault().post(loginEvent);
        finishWithResult();
    }

    /**
     * Fetches a URL for shop id CC100000 and opens it as a third-party page without a title. On
     * failure it shows the server message, hides progress and closes LoginActivity.
     */
    private void redirectToFun() {
        showProgress();
        ServiceRequest serviceRequest = new ServiceRequest("funAndUplanService/getFun");
        serviceRequest.addParameter("SHOPID", "CC100000");
        String tag = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest, new JsonResponseCallback<FunXiangHuiVo>(FunXiangHuiVo.class, tag) {
            @Override
            public void onFailure(int errorCode, String message) {
                Toast.makeText(AppContext.application, message, Toast.LENGTH_SHORT).show();
                hideProgress();
                finishLoginActivity();
            }

            @Override
            public void onSuccess(FunXiangHuiVo funXiangHuiVo) {
                // If the screen is gone, the callback returns before hideProgress.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                hideProgress();
                activity.startActivity(RedirectIntents.buildThirdPageIntent(activity, funXiangHuiVo.getUrl(), false));
                finishLoginActivity();
            }
        }, tag);
    }

    /**
     * Fetches SSO params and a sign for the current user, then opens url with them appended in the
     * third-party web page. The page gets a top title and in-page back navigation.
     */
    private void openThirdPartPage(String url, String title) {
        showProgress();
        ServiceRequest serviceRequest = new ServiceRequest("microMailService/getCustInfo");
        String tag = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest, new JsonResponseCallback<MenuQuanVo>(MenuQuanVo.class, tag) {


            @Override
            public void onFailure(int errorCode, String message) {
                hideProgress();
                finishLoginActivity();
            }

            @Override
            public void onSuccess(MenuQuanVo menuQuanVo) {
                hideProgress();
                // A null response hides progress but opens nothing, and LoginActivity stays open.
                if (menuQuanVo != null) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    String ssoParams = menuQuanVo.getSsoParams();
                    String ssoSign = menuQuanVo.getSigns();
                    String src = url + (url.contains("?") ? "&" : "?");
                    String webUrl = src + "ssoParams=" + ssoParams + "&utmSource=mobileAppBank" + "&ssoSign=" + ssoSign;
                    Intent intent = RedirectIntents.buildIntent(activity, "com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", webUrl);
                    bundle.putString("topTitle", title);
                    bundle.putBoolean("withWebGoBack", true);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    finishLoginActivity();
                }
            }
        }, tag);
    }

    /**
     * Same flow as redirectToFun, but with the Uplan service and shop id CC200000.
     */
    private void redirectToUplan() {
        showProgress();
        ServiceRequest serviceRequest = new ServiceRequest("funAndUplanService/getUplan");
        serviceRequest.addParameter("SHOPID", "CC200000");
        String tag = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest, new JsonResponseCallback<FunXiangHuiVo>(FunXiangHuiVo.class, tag) {
            @Override
            public void onFailure(int errorCode, String message) {
                Toast.makeText(AppContext.application, message, Toast.LENGTH_SHORT).show();
                hideProgress();
                finishLoginActivity();
            }

            @Override
            public void onSuccess(FunXiangHuiVo funXiangHuiVo) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                hideProgress();
                activity.startActivity(RedirectIntents.buildThirdPageIntent(activity, funXiangHuiVo.getUrl(), false));
                finishLoginActivity();
            }
        }, tag);
    }

    /**
     * 处理登录后的跳转，并关闭当前页面
     */
    private void finishWithResult() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A stored redirect takes precedence. The launch intent's extras are read only when
        // redirectIfNeeded reports that nothing was pending.
        if (!redirectIfNeeded(activity)) {
            if (activity.getIntent() != null) {
                //手势锁设置
                if (activity.getIntent().getBooleanExtra("GOTO_GESTURE", false)) {
                    activity.startActivity(new Intent().setClassName(activity, "com.brinevik.mbank.psbc.creditcard.login.LockSettingActivity"));
                    activity.finish();
                    return;
                }

                Bundle bundle = activity.getIntent().getExtras();
                // A non-empty URL extra is acted on only when RefreshWeb is not set. RefreshWeb
                // alone hands the bundle back as the result instead.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("URL")) && !bundle.getBoolean("RefreshWeb", false)) {
                    // The fun and Uplan keys start an async request and return without finishing.
                    // The callbacks close LoginActivity, but not other activities.
                    if ("funAndUplanService/getFun".equals(bundle.getString("URL"))) {
                        redirectToFun();
                        return;
                    }
                    if ("funAndUplanService/getUplan".equals(bundle.getString("URL"))) {
                        redirectToUplan();
                        return;
                    }

                    // ThirdLogin callers get the full bundle back as the result instead of a new
                    // page; setResult has to come before the finish below.
                    if (bundle.getBoolean("ThirdLogin", false) || bundle.getBoolean("ThirdLoginWithBack", false)) {
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        activity.setResult(Activity.RESULT_OK, intent);
                    } else {
                        // Otherwise the URL and all other extras are passed through unchanged to
                        // the in-app web view.
                        Intent intent = new Intent().setClassName(activity, "com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity");
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                } else if (bundle != null && bundle.getBoolean("RefreshWeb", false)) {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
            }
            // Reached on every branch that did not return, including when there are no extras at
            // all.
            activity.finish();
        }
    }


    /**
     * Overwrites every redirect field, nulls included, so no part of a previous target leaks into
     * this one. Without a live Activity from init, nothing is stored. isHideMsgMark is left
     * untouched.
     */
    public void redirectWithAll(Intent intent, Pair<Object, Class> eventPair, Pair<String, JSONObject> thirdPartLogin, boolean isNeedLogin, boolean isNeedCheckBindCard) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        RedirectInfo.effective = true;
        RedirectInfo.isNeedLogin = isNeedLogin;
        RedirectInfo.isNeedCheckBindCard = isNeedCheckBindCard;
        RedirectInfo.intent = intent;
        RedirectInfo.eventPair = eventPair;
        RedirectInfo.thirdPartLogin = thirdPartLogin;
        redirectIfNeeded(activity);
    }

    public void redirectWithEvent(Pair<Object, Class> eventPair, boolean isNeedLogin, boolean isNeedCheckBindCard) {
        // These wrappers pass null for the targets they don't take; redirectWithAll then checks
        // them in its fixed order.
        redirectWithAll(null, eventPair, null, isNeedLogin, isNeedCheckBindCard);
    }

    public void redirectWithIntent(Intent intent, boolean isNeedLogin, boolean isNeedCheckBindCard) {
        redirectWithAll(intent, null, null, isNeedLogin, isNeedCheckBindCard);
    }

    public void redirectWithIntentAndEvent(Intent intent, Pair<Object, Class> eventPair, boolean isNeedLogin, boolean isNeedCheckBindCard) {
        redirectWithAll(intent, eventPair, null, isNeedLogin, isNeedCheckBindCard);
    }


    public void redirectWithThirdPartLogin(Pair<String, JSONObject> thirdPartLogin, boolean isNeedLogin, boolean isNeedCheckBindCard) {
        redirectWithAll(null, null, thirdPartLogin, isNeedLogin, isNeedCheckBindCard);
    }

    /**
     * 取消跳转
     */
    public void cancelRedirect() {
        // Only effective is cleared. The other fields keep stale values, which are ignored until
        // the next redirectWithAll overwrites them.
        RedirectInfo.effective = false;
    }


    public void onBindCardSuccess() {
        // With no logged-in user info, nothing happens and no prompts run.
        UserInfoVo userInfoVo = UserSession.getInstance().getUserInfo();
        if (userInfoVo == null) {
            return;
        }
        // Marks the card as bound on the cached user info only.
        userInfoVo.setBIND_STATUS("1");
        // LoginEvent type 4 is posted only when CustFlag is not "1". CustFlag itself is not
        // changed, so a later redirectIfNeeded with bind checking still sees "1".
        if (!"1".equals(userInfoVo.getCustFlag())) {
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.eventType = 4;
            EventBus.getDefault().post(loginEvent);
        }
        // Leads through the password prompts to finishWithResult, which replays any redirect that
        // is still pending.
        checkUserSecurity();
    }

    public void redirectBySubModule(SubModulesBean subModulesBean) {
        // A null bean is ignored; its param data is the JSON config that redirectByJson reads.
        if (subModulesBean == null) {
            return;
        }
        redirectByJson(subModulesBean.getData_module_param_data());
    }

    public void redirectByJson(String json) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        JSONObject object = null;
        // Bad or null JSON is logged and dropped. optString below turns each missing key into an
        // empty string.
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            LogUtil.logDebug("loginAndRedirect", e.getMessage());
        }
        if (object == null) {
            return;
        }
        String linkType = object.optString("linkType");
        String link = object.optString("link");
        String clazz = object.optString("class");
        String id = object.optString("id");
        String sceneCode = object.optString("sceneCode");
        String needLogin = object.optString("needLogin");
        // Bind checking applies only when class is exactly "B", and login only when needLogin is
        // exactly "Y". A missing key means neither.
        boolean checkBinding = "B".equals(clazz);
        boolean isNeedLogin = "Y".equals(needLogin);
        // An unrecognised native link does nothing. gotoHomePage goes straight home and skips the
        // login and bind checks.
        if ("native".equals(linkType)) {
            if ("gotoHomePage".equals(link)) {//跳到首页
                ActivityTracker.getInstance().backToHome();
            } else if ("yhq".equals(link)) {//跳入卡券中心
                Intent intent = RedirectIntents.buildIntent(activity, "com.brinevik.mbank.psbc.creditcard.other.CouponActivity");
                redirectWithIntent(intent, isNeedLogin, checkBinding);
            } else if ("editMenu".equals(link)) {//编辑界面
                Bundle bundle = new Bundle();
                bundle.putString("sceneCode", sceneCode);
                bundle.putString("title", object.optString("title"));
                Intent intent = RedirectIntents.buildIntent(activity, "com.brinevik.mbank.psbc.creditcard.main.AllMenuActivity");
                intent.putExtras(bundle);
                redirectWithIntent(intent, isNeedLogin, checkBinding);
            }
        } else if ("mix".equals(linkType)) {//混合
            // Resolves link against the base path, so a relative page path opens in the in-app web
            // view.
            Intent intent = RedirectIntents.buildWebViewIntent(activity, PathManager.resolveBasePath(link));

            redirectWithIntent(intent, isNeedLogin, checkBinding);
        } else if ("h5".equals(linkType)) {//h5链接跳转
            // The fun, Uplan and four SSO ids pass the whole JSON object as the pair's second
            // element. redirectIfNeeded later reads link and title from it.
            if ("funAndUplanService/getFun".equals(link)) {
                redirectWithThirdPartLogin(new Pair<String, JSONObject>("funAndUplanService/getFun", object), isNeedLogin, checkBinding);
            } else if ("funAndUplanService/getUplan".equals(link)) {
                redirectWithThirdPartLogin(new Pair<String, JSONObject>("funAndUplanService/getUplan", object), isNeedLogin, checkBinding);
            } else if ("030800".equals(id) || "003801".equals(id) || "020701".equals(id) || "003802".equals(id)) {
                redirectWithThirdPartLogin(new Pair<String, JSONObject>(id, object), isNeedLogin, checkBinding);
            } else if ("023000".equals(id)) {
                // This id gets a third-party page with a top title, built directly rather than
                // through buildThirdPageIntent.
                Intent intent = RedirectIntents.buildIntent(activity, "com.brinevik.mbank.psbc.creditcard.web.webview.WebViewForThirdPageActivity");
                Bundle bundle = new Bundle();
                bundle.putString("URL", link);
                bundle.putString("topTitle", object.optString("title"));
                intent.putExtras(bundle);
                redirectWithIntent(intent, isNeedLogin, checkBinding);
            } else if ("021102".equals(id) || "021101".equals(id)) {//链接需带上登录状态
                // Appends with "&", so link must already carry a query. isLogin is fixed when the
                // intent is built: "1" when logged in, "0" otherwise.
                String url = link + "&isLogin=" + (UserSession.getInstance().isLoggedIn() ? "1" : "0");
                redirectWithIntent(RedirectIntents.buildThirdPageIntent(activity, url, false), isNeedLogin, checkBinding);
            } else {
                redirectWithIntent(RedirectIntents.buildThirdPageIntent(activity, link, false), isNeedLogin, checkBinding);
            }
        } else if ("cityMemory".equals(linkType) && !TextUtils.isEmpty(sceneCode)) {
            Intent intent = RedirectIntents.buildIntent(activity, "com.brinevik.mbank.psbc.creditcard.main.SecondStagePageActivity");
            Bundle bundle = new Bundle();
            bundle.putString("sceneCode", sceneCode);
            bundle.putString("title", object.optString("title"));
            String naviType = object.optString("naviType");
            // naviType is passed only when it is "1"; other values are dropped.
            if ("1".equals(naviType)) {
                bundle.putString("naviType", "1");
            }
            intent.putExtras(bundle);
            redirectWithIntent(intent, isNeedLogin, checkBinding);
        }

    }

    /**
     * 初始化操作
     */
    public RedirectManager init(Context context) {
        // Has to run before the other public calls. It replaces the previous context, so later
        // calls act on this screen, and it creates a new progress bar each time.
        this.contextRef = new WeakReference<>(context);
        this.progressBarRef = new WeakReference<>(new MyProgressBar(context));
        return this;
    }

    /**
     * 绑卡弹窗
     */
    public void showBindCardDialog() {
        // Both buttons return to the home screen. doConfirm then opens the card-binding page on
        // top.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        DialogSureCancel dialogSureCancel = new DialogSureCancel(activity);
        dialogSureCancel.setTitleText("提示");
        dialogSureCancel.setMessageText("尊敬的用户，本功能需要您添加信用卡后使用。");
        dialogSureCancel.setButtonTexts("取 消", "确 认");
        dialogSureCancel.setListener(new DialogSureCancel.SureCancelListener() {
            @Override
            public void onConfirm() {
                ActivityTracker.getInstance().backToHome();
            }

            @Override
            public void doConfirm() {
                // Re-reads the activity at click time instead of using the one captured above; it
                // returns if the screen is gone by then.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                ActivityTracker.getInstance().backToHome();
                activity.startActivity(RedirectIntents.buildWebViewIntent(activity, "/page/mine/newRegisters/bindingCard.html?bindCardFlag=2"));
            }
        });
        dialogSureCancel.show();
    }
}
