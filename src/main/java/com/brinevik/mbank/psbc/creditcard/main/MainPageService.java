/*
 * Singleton of main-page tasks that callers start independently of one another. It builds a tab's
 * module list from the cached layout, offers a city switch after locating, follows ad and
 * short-link intents, and runs several server queries. Each query builds a ServiceRequest and a
 * random key from CryptoUtil, and sends them with a JsonResponseCallback through
 * HttpClientManager. Callbacks that show dialogs hold the activity only through a WeakReference
 * and return once it is gone. Card-list and points results are stored in UserSession and announced
 * on the default EventBus, including after a failure or for a custFlag other than "0". The message
 * count is posted only on success.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.BnakNewsVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.CardInfoList;
import com.brinevik.mbank.psbc.creditcard.data.entity.MsgMarkShow;
import com.brinevik.mbank.psbc.creditcard.data.entity.UserIntegralBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.ShortUrl;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserbindJumpInfo;
import com.brinevik.mbank.psbc.creditcard.data.event.RequestIntegral;
import com.brinevik.mbank.psbc.creditcard.data.event.UserCCardsEvents;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CheckActivateCard;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.brinevik.mbank.psbc.view.view.CardTitleView;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.LogUtil;
import app.util.SecurePrefs;
import app.util.StringUtils;
import app.common.util.location.LocationClientHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainPageService {
    /**
     * volatile, together with the double check in getInstance, so no thread sees a partly built
     * instance.
     */
    private volatile static MainPageService instance;

    private MainPageService() {
    }

    //获取指定索引的fragment的子模块
    static List<SubModulesBean> getSubModules(int position) {
        // The list always starts with one marker module whose code depends on the tab: position 2
        // gives "000000001", 3 gives "000000002", and any other gives "000000000". For example,
        // position 1 with four cached sub-modules yields six items: the marker, the four, and a
        // trailing "000000003". With no cache it yields just the marker.
        List<SubModulesBean> subModulesBeans = new ArrayList<>();
        SubModulesBean marginDimension = new SubModulesBean();
        if (position == 2) {
            marginDimension.setData_module_code("000000001");
        } else if (position == 3) {
            marginDimension.setData_module_code("000000002");
        } else {
            marginDimension.setData_module_code("000000000");
        }
        subModulesBeans.add(marginDimension);
        List<SubModulesBean> allTabData = LayoutDataRepository.getInstance().cachedSubModules;
        // The layout has not been cached yet, so only the marker row is returned.
        if (allTabData == null) {
            return subModulesBeans;
        }
        // position must lie inside the cached list, or get throws IndexOutOfBoundsException. The
        // trailing module is added only when the tab has sub-modules.
        SubModulesBean tabBean = allTabData.get(position);
        if (tabBean != null && tabBean.getSub_modules() != null) {
            subModulesBeans.addAll(tabBean.getSub_modules());
            SubModulesBean login_guide = new SubModulesBean();
            login_guide.setData_module_code("000000003");
            subModulesBeans.add(login_guide);
        }
        return subModulesBeans;
    }

    public static MainPageService getInstance() {
        // The unlocked check serves the usual case. The second check inside the lock makes two
        // racing threads create only one instance.
        if (instance == null) {
            synchronized (MainPageService.class) {
                if (instance == null) {
                    instance = new MainPageService();
                }
            }
        }
        return instance;
    }

    /**
     * 检查定位的城市与当前选择的城市的不同，询问用户是否切换
     */
    public void checkLocationCity(final Activity activity) {
        // Held weakly so that waiting for a location fix does not keep a finished activity alive.
        final WeakReference<Activity> reference = new WeakReference<Activity>(activity);

        // Read once before locating, with "北京市" when nothing was ever chosen. A city chosen while
        // the fix is pending is not seen.
        String lastChooseCity = SecurePrefs.getSecureStringOrDefault("SP_SELECED_CITY", "北京市");
        LocationClientHelper locationUtil = LocationClientHelper.getInstance();
        locationUtil.setSingleLocate(true);
        locationUtil.startLocate((BDLocation location) -> {
            // Prompts only when the fix has a city that differs from the stored one by exact
            // string comparison.
            if (location != null && location.getCity() != null && !location.getCity().equals(lastChooseCity)) {
                if (reference.get() != null) {
                    final String currentCity = location.getCity();
                    final DialogSureCancel dialog = new DialogSureCancel(reference.get());
                    dialog.setTitleText("提示");
                    dialog.setMessageText("定位到您当前在" + currentCity + ",是否切换？");
                    dialog.setButtonTexts("取 消", "确 定");
                    // On confirmation CitySwitchListener saves currentCity and posts the change.
                    dialog.setListener(new CitySwitchListener(this, currentCity));
                    dialog.show();
                }
            }
        });
    }


    /**
     * 处理短网址的跳转逻辑
     */
    public void handleShortLinkIntent(Intent intent, Activity activity) {
        final WeakReference<Activity> reference = new WeakReference<Activity>(activity);
        if (intent == null) return;
        String adv_url = intent.getStringExtra("ADV_CLICK_URL");
        // An ad click URL wins: it is opened directly and the short-link extras are ignored.
        if (StringUtils.isNotBlank(adv_url)) {
            activity.startActivity(RedirectIntents.buildUrlIntent(activity, adv_url, false));
            return;
        }
        String shortLinkUrl = intent.getStringExtra("SHORT_LINK_PARAMS");
        if (StringUtils.isBlank(shortLinkUrl)) return;
        // Parses a query string. For "a=1&acc_id=k9&b", the part "acc_id=k9" splits into exactly
        // two pieces, so acc_id becomes "k9", while "b" and any part with a second "=" are
        // skipped. If acc_id appears more than once, the last one wins. If it is absent, "" is
        // sent.
        String[] urlSplit = shortLinkUrl.split("&");//短网址数据获取acc_id
        // A value made only of "&" characters splits into an empty array.
        if (urlSplit.length == 0) return;
        String acc_id = "";
        for (String params : urlSplit) {
            String[] paramspice = params.split("=");
            if (paramspice.length == 2) {
                if ("acc_id".equals(paramspice[0])) {
                    acc_id = paramspice[1];
                }
            }
        }
        ServiceRequest request = new ServiceRequest("shortUrlService/getUrl");
        request.addParameter("acc_id", acc_id);
        String requestKey = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<ShortUrl>(ShortUrl.class, requestKey) {
            @Override
            public void onFailure(int errorcode, final String message) {//忽略错误
            }

            @Override
            public void onSuccess(ShortUrl shortUrl) {
                // The activity may be gone by the time the server answers, so the reply is dropped
                // then, as it is when it carries no URL.
                if (reference.get() == null || shortUrl == null) return;
                String url = shortUrl.getAcc_url();
                if (StringUtils.isBlank(url)) return;
                // The lg_flag values "Y" and "W" go through RedirectManager, with isMyCard telling
                // the two apart. Any other value, including null, starts the intent directly.
                boolean isChild = "Y".equals(shortUrl.getLg_flag());
                boolean isMyCard = "W".equals(shortUrl.getLg_flag());
                Intent intent = RedirectIntents.buildUrlIntent(reference.get(), url, false);
                if (!isChild && !isMyCard) {
                    reference.get().startActivity(intent);
                } else {
                    RedirectManager redirectManager = RedirectManager.getInstance();
                    // RedirectManager is initialised with the live activity before it redirects.
                    redirectManager.init(reference.get());
                    redirectManager.redirectWithIntent(intent, true, isMyCard);
                }
            }
        }, requestKey);

    }

    /**
     * 检测是否有未激活的信用卡
     */
    public void checkUnactivatedCard(Activity activity) {
        // The reply is handled by CardCheckCallback, which keeps this weak reference to show its
        // prompt.
        final WeakReference<Activity> reference = new WeakReference<>(activity);
        final String requestKey = CryptoUtil.generateRandomKey();
        ServiceRequest request = new ServiceRequest("myNewActivationService/executeNoActiveCard");
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request,
                new CardCheckCallback(this, CheckActivateCard.class, requestKey, reference), requestKey);
    }

    /**
     * 查询紧急提醒公告
     */
    public void queryBankNotice(Activity activity) {
        final WeakReference<Activity> reference = new WeakReference<Activity>(activity);
        // Queries the urgent notice and shows it in a dialog unless the user has turned that
        // notice off.
        ServiceRequest request = new ServiceRequest("loginNewService/getUrgencyNotice");
        final String requestKey = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<BnakNewsVo>(BnakNewsVo.class, requestKey) {

            @Override
            public void onFailure(int errorcode, String message) {
                LogUtil.logInfo("MainActivity", "queryBankNews-->" + message);
            }

            @Override
            public void onSuccess(BnakNewsVo response) {
                if (reference.get() == null) {
                    return;
                }
                final String noticeTitle = response.getNOTICE_TITLE();
                final String notice_content = response.getNOTICE_CONT();
                final String id = response.getID();


                // The notice ID is itself the preference key. "1" means the user asked not to see
                // that notice again, and the default "2" covers IDs never stored. So a notice with
                // a new ID is shown again.
                String isShowNewContent = SecurePrefs.getSecureStringOrDefault(id, "2");
                // Shown only when both title and content are non-empty.
                if (!TextUtils.isEmpty(noticeTitle) && !TextUtils.isEmpty(notice_content) && !isShowNewContent.equals("1")) {
                    final DialogSureCancel dialog = new DialogSureCancel(reference.get());
                    dialog.setAlignMsgLeft(true);
                    dialog.setTitleText(noticeTitle);
                    dialog.setMessageText(notice_content);
                    dialog.setButtonTexts("不再提示", "确认");
                    dialog.setListener(new DialogSureCancel.SureCancelListener() {
                        @Override
                        public void doConfirm() {
                            // doConfirm only dismisses, so the same notice appears on the next
                            // query.
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            // Records the opt-out for this notice ID only.
                            SecurePrefs.putSecureString(id, "1");
                        }
                    });
                    dialog.show();
                }
            }
        }, requestKey);

    }

    /**
     * 查询各类消息提醒开关
     */
    public void queryRemindMessage(Activity activity) {
        final WeakReference<Activity> reference = new WeakReference<Activity>(activity);
        final String requestKey = CryptoUtil.generateRandomKey();
        ServiceRequest request = new ServiceRequest("billService/queryRemindMsg");
        // Shows the server's MSG text in a one-button dialog when FLAG is "1". Failures are
        // ignored.
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<UserbindJumpInfo>(UserbindJumpInfo.class, requestKey) {
            @Override
            public void onFailure(int i, String s) {

            }

            @Override
            public void onSuccess(UserbindJumpInfo userbindJumpInfo) {
                if (reference.get() == null) {
                    return;
                }
                if ("1".equals(userbindJumpInfo.getFLAG())) {

                    DialogSure dialogSure = new DialogSure(reference.get());

                    dialogSure.setTitleText("温馨提示");
                    dialogSure.setMessageText(userbindJumpInfo.getMSG());
                    dialogSure.setConfirmText("确定");
                    dialogSure.setConfirmListener(dialogSure::dismiss);
                    dialogSure.show();
                }
            }

        }, requestKey);
    }

    /**
     * 刷新用户信用卡列表信息
     */
    public void refreshUserCards() {
        // Only customers whose custFlag is "0" are queried. Everyone else has the card list
        // cleared and gets the event at once.
        if (!"0".equals(UserSession.getInstance().getUserInfo().getCustFlag())) {
            UserSession.getInstance().setCardInfoList(null);
            EventBus.getDefault().post(new UserCCardsEvents());
            return;
        }
        ServiceRequest request = new ServiceRequest("layoutService/queryUserAcctInfo");
        final String requestKey = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<CardInfoList>(CardInfoList.class, requestKey) {
            @Override
            public void onFailure(int errorcode, String message) {
                // A failure also clears the list and posts, so subscribers always get
                // UserCCardsEvents and read the list, possibly null, from UserSession.
                UserSession.getInstance().setCardInfoList(null);
                EventBus.getDefault().post(new UserCCardsEvents());
            }

            @Override
            public void onSuccess(CardInfoList cardInfoList) {
                UserSession.getInstance().setCardInfoList(cardInfoList);
                EventBus.getDefault().post(new UserCCardsEvents());
            }
        }, requestKey);
    }

    /**
     * 消息中心信息
     */
    public void queryMessageCount() {
        String custNo;
        // Uses the logged-in user's number, otherwise the stored "custNo". Nothing is sent when
        // both are empty.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserInfo() != null) {
            custNo = UserSession.getInstance().getUserInfo().getCustNo();
        } else {
            custNo = SecurePrefs.getSecureString("custNo");
        }
        if (TextUtils.isEmpty(custNo)) return;
        ServiceRequest request = new ServiceRequest("messageService/getMessageNum");
        request.addParameter("cust_no", custNo);
        String requestKey = CryptoUtil.generateRandomKey();
        // The city falls back from the chosen city to the stored "city", then to "北京市".
        String currentCity = SecurePrefs.getSecureString("SP_SELECED_CITY");
        if (TextUtils.isEmpty(currentCity)) {//认为没有设置或者定位获取过当前城市
            currentCity = SecurePrefs.getSecureStringOrDefault("city", "北京市");
        }
        request.addParameter("CITY_NAME", currentCity);
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<MsgMarkShow>(MsgMarkShow.class, requestKey) {
            @Override
            public void onFailure(int errorcode, final String message) {
                LogUtil.logDebug("APPResponseHandler", "errorMsg:" + message + ",errorCode:" + errorcode);
            }

            @Override
            public void onSuccess(MsgMarkShow msgMarkShow) {
                // Sets a static flag that CardTitleView reads: VISIBLE when readStatus is true,
                // otherwise GONE. The whole MsgMarkShow is then posted.
                CardTitleView.IS_SHOW_VIEW_MSG = msgMarkShow.readStatus ? View.VISIBLE : View.GONE;
                EventBus.getDefault().post(msgMarkShow);
            }
        }, requestKey);
    }

    /**
     * 查询用户积分
     */
    public void queryIntegral() {
        // Follows the same pattern as refreshUserCards, sending the customer's name and ID number.
        // Every branch posts RequestIntegral, with a null IntegralInfo after failure or for a
        // custFlag other than "0".
        if (!"0".equals(UserSession.getInstance().getUserInfo().getCustFlag())) {
            UserSession.getInstance().setIntegralInfo(null);
            EventBus.getDefault().post(new RequestIntegral());
            return;
        }
        ServiceRequest request = new ServiceRequest("instalQueryService/queryPoint");
        request.addParameter("KHHM", UserSession.getInstance().getUserInfo().getCustName());
        request.addParameter("IDT_NO", UserSession.getInstance().getUserInfo().getIdNo());
        String requestKey = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<UserIntegralBean>(UserIntegralBean.class, requestKey) {
            @Override
            public void onFailure(int errorcode, final String message) {
                UserSession.getInstance().setIntegralInfo(null);
                EventBus.getDefault().post(new RequestIntegral());
            }

            @Override
            public void onSuccess(UserIntegralBean integralInfo) {
                UserSession.getInstance().setIntegralInfo(integralInfo);
                EventBus.getDefault().post(new RequestIntegral());
            }
        }, requestKey);
    }

}
