/*
 * Home screen hosting four tab fragments (favourites 0, life 1, card 2, mine 3), which
 * MainBottomView switches inside R.id.fl_container. A fresh start builds the tabs at once. A
 * restore waits for StartupFlow.loadPreferenceKeys, then rebuilds the tabs from the saved bundle
 * at the saved tab position. EventBus events drive login follow-ups, the QR scanner and layout
 * refreshes. A RefreshEvent 0 reloads every tab and the bottom bar, then posts RefreshEvent 1.
 * Scan results come back through onActivityResult, and back asks for confirmation before ending
 * the process.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.brinevik.common.zxing.event.CloseScannerEvent;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.UserMeeting;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.data.event.OpenQrEvent;
import com.brinevik.mbank.psbc.creditcard.data.event.RefreshEvent;
import com.brinevik.mbank.psbc.creditcard.data.event.RequestIntegral;
import com.brinevik.mbank.psbc.creditcard.data.event.UserCCardsEvents;
import com.brinevik.mbank.psbc.creditcard.launch.StartupFlow;
import com.brinevik.mbank.psbc.creditcard.share.ShareHelper;
import com.brinevik.mbank.psbc.view.base.ActivityTracker;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.base.PSBCFragment;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;
import com.brinevik.mbank.psbc.view.dialog.HdImageDialog;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.brinevik.mbank.psbc.view.view.MainBottomView;
import com.brinevik.mbank.psbc.view.widget.statusbar.StatusBarUtil;

import app.config.AppContext;
import app.net.PathManager;
import app.util.AppUtils;
import app.util.CameraUtil;
import app.util.LogUtil;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//应用的首页，负责初始化各fragment和底部导航
public class MainActivity extends PSBCActivity {
    private MainBottomView bottomView;
    private FragmentManager fragmentManager;

    /**
     * The four tab references stay null until initFragments runs, which is why the refresh handler
     * checks each one.
     */
    private FavorFragment favorFragment;
    private LifeFragment lifeFragment;
    private CardFragment cardFragment;
    private MineFragment mineFragment;

    /**
     * Written on each bottom-bar click, saved as "fragmentPosition" and read back before
     * initFragments, so a restored screen opens on the same tab.
     */
    private int currentPosition = 0;//当前显示的fragment位置,不断更新

    /**
     * Does nothing when StartupFlow has no userMeeting. Otherwise it shows the PIC_URL image, and
     * confirming opens AUD_URL as a web page only when that URL is present.
     */
    private void showMeetingDialog(){
        UserMeeting userMeeting = StartupFlow.getInstance().userMeeting;
        if (userMeeting==null){
            return;
        }
        HdImageDialog.HdImageDialogBuilder dialogBuilder = new HdImageDialog.HdImageDialogBuilder(this);
        dialogBuilder.setImage(userMeeting.getPIC_URL());
        dialogBuilder.setConfirmListener((dialog, which) -> {
            if (userMeeting.getAUD_URL()==null){
                return;
            }
            final String url = userMeeting.getAUD_URL(); // 直接向h5页面跳转
            Intent intent = RedirectIntents.buildUrlIntent(this, url, false);
            startActivity(intent);
        });
        dialogBuilder.build().show();
    }

    /**
     * Each fragment's "FragmentPosition" argument matches its index in the array given to the
     * bottom bar. savedInstanceState is null on a fresh start. On restore it is the bundle
     * onSaveInstanceState filled, with each added fragment stored under its class name.
     */
    private void initFragments(Bundle savedInstanceState) {
        //初始化fragment管理器
        fragmentManager = getSupportFragmentManager();
        //初始化各个fragment
        Bundle favorBundle = new Bundle();
        favorBundle.putInt("FragmentPosition", 0);
        favorFragment = AppUtils.getOrCreateFragment(FavorFragment.class, savedInstanceState, favorBundle, fragmentManager);

        Bundle lifeBundle = new Bundle();
        lifeBundle.putInt("FragmentPosition", 1);
        lifeFragment = AppUtils.getOrCreateFragment(LifeFragment.class, savedInstanceState, lifeBundle, fragmentManager);


        Bundle cardBuddle = new Bundle();
        cardBuddle.putInt("FragmentPosition", 2);
        cardFragment = AppUtils.getOrCreateFragment(CardFragment.class, savedInstanceState, cardBuddle, fragmentManager);


        Bundle mineBundle = new Bundle();
        mineBundle.putInt("FragmentPosition", 3);
        mineFragment = AppUtils.getOrCreateFragment(MineFragment.class, savedInstanceState, mineBundle, fragmentManager);


        //初始化底部导航栏
        PSBCFragment fragments[] = {favorFragment, lifeFragment, cardFragment, mineFragment};
        bottomView = findViewById(R.id.mbb);
        // currentPosition picks the tab shown first. The click callback only records the new
        // position for saving.
        bottomView.init(fragmentManager, fragments, R.id.fl_container,this, currentPosition)
                .setData()
                .setOnItemClick(position -> {
                    currentPosition = position;
                });
        //传消息获取公告
        MainPageService.getInstance().queryBankNotice(this);

        //初始化百度地图
        SDKInitializer.initialize(AppContext.application);
        //初始化城市
        MainPageService.getInstance().checkLocationCity(this);
        //处理启动intent的跳转
        MainPageService.getInstance().handleShortLinkIntent(getIntent(), this);
        //获取消息数目
        MainPageService.getInstance().queryMessageCount();
        // Runs after the notice, city, short-link and message-count requests have been started.
        showMeetingDialog();
        ShareHelper.getInstance().initMobSdk();

    }

    //被动扫码
    private void openPassiveScan() {
        // Resolves the relative page path against PathManager's base path. It passes true for both
        // redirect flags, the same values the scan handler uses when scan_login is "1" and
        // is_need_bind_card is "Y".
        String url = PathManager.resolveBasePath("page/cardManager/QRcodePayment/passiveScan/passiveScan.html");
        Intent intent = RedirectIntents.buildWebViewIntent(this, url);
        RedirectManager redirectManager = RedirectManager.getInstance();
        redirectManager.init(this);
        redirectManager.redirectWithIntent(intent, true, true);
    }

    /**
     * onCreate sets the layout itself with setContentView, so this returns 0.
     */
    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 with RESULT_OK is handled. Result code 46 opens the passive scan
        // page whatever the request code was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //扫描二维码
                case 1:
                    // An empty scan_result ends handling silently. A missing scan_url shows the
                    // unsupported-image toast.
                    String scanResult = intent.getStringExtra("scan_result");
                    if (TextUtils.isEmpty(scanResult)) {
                        return;
                    }
                    String scanUrl = intent.getStringExtra("scan_url");
                    if (scanUrl == null) {
                        Toast.makeText(AppContext.application, "不支持此类型二维码图片扫描", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String scanLogin = intent.getStringExtra("scan_login");
                    String needCard = intent.getStringExtra("is_need_bind_card");
                    Intent urIntent = RedirectIntents.buildUrlIntent(this, scanUrl, true);
                    // For example, scan_login "1" with is_need_bind_card "Y" redirects through
                    // RedirectManager with the card flag true. Any other scan_login value opens
                    // the URL directly.
                    if ("1".equals(scanLogin)) {//跳转到H5是否需要登录
                        boolean of = needCard != null && "Y".equals(needCard);//跳转到H5时是否需要绑定卡
                        RedirectManager manager = RedirectManager.getInstance();
                        manager.init(this);
                        manager.redirectWithIntent(urIntent, true, of);
                    } else {
                        //不需要登录
                        this.startActivity(urIntent);
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 46) {
            openPassiveScan();
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog labels its buttons "取消" and "确认". Only doConfirm does anything: it overwrites
        // the stored WEB_SESSION value, finishes every activity ActivityTracker holds, and then
        // ends the process with System.exit(0).
        DialogSureCancel exitDialog = new DialogSureCancel(MainActivity.this);
        exitDialog.setTitleText("提示");
        exitDialog.setMessageText("确定要退出应用吗？");
        exitDialog.setButtonTexts("取消", "确认");
        exitDialog.setListener(new DialogSureCancel.SureCancelListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void doConfirm() {//清除会话并退出应用
                SecurePrefs.putSecureString("WEB_SESSION", "");
                ActivityTracker tracker = ActivityTracker.getInstance();
                tracker.finishAll();
                System.exit(0);//退出整个app
            }
        });
        exitDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.psbc_app_activity_main);

        // A fresh start builds the tabs immediately with no saved state.
        if (savedInstanceState==null){
            initFragments(null);
            return;
        }

        // On restore, the tabs are built only after the preference keys load. If that load fails,
        // the error is only logged and initFragments is not called.
        Disposable disposable = StartupFlow.getInstance().loadPreferenceKeys()
                .subscribe(pair -> {
                    currentPosition = savedInstanceState.getInt("fragmentPosition", 0);
                    initFragments(savedInstanceState);
                },throwable -> {
                    LogUtil.logDebug("loadLocalDataDisposable",throwable.getMessage());
                });
        compositeDisposable.add(disposable);
    }

    //监听登录事件
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Type 3 is also invoked directly from the RefreshEvent handler. When a user is logged in
        // with user info, it reloads cards and points through the service; otherwise it posts
        // UserCCardsEvents and RequestIntegral. The message count is queried in both cases. Types
        // 4 and 5 start their own checks, and any other type is ignored.
        switch (event.eventType){
            case 3:
                if (UserSession.getInstance().isLoggedIn()&&UserSession.getInstance().getUserInfo()!=null){
                    MainPageService.getInstance().refreshUserCards();
                    MainPageService.getInstance().queryIntegral();
                }else{
                    //派发刷新卡片和积分数据的事件
                    EventBus.getDefault().post(new UserCCardsEvents());
                    EventBus.getDefault().post(new RequestIntegral());
                }
                MainPageService.getInstance().queryMessageCount();
                break;
            case 4:
                MainPageService.getInstance().queryRemindMessage(this);
                break;
            case 5:
                MainPageService.getInstance().checkUnactivatedCard(this);
                break;
            default:break;
        }
    }

    /**
     * The scanner activity is started by class name with request code 1, which onActivityResult
     * handles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenQrEvent event) {
        //按钮点击扫码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断调用权限 照相机
            int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            // From API 23, a missing CAMERA grant is requested with code 36. Callback result 16
            // opens the scanner, 18 shows the settings toast, and any other value does nothing.
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.CAMERA);
                requestPermissions(permissions, 36, (requestCode, resultCode, permissions1, grantResults) -> {
                    if (16 == resultCode) {//有权限
                        startActivityForResult(RedirectIntents.buildIntent(this, "com.brinevik.common.zxing.CaptureActivity"), 1);
                    } else if (18 == resultCode) {//没有权限
                        Toast.makeText(AppContext.application, "请您先在“设置-应用-权限管理-示例应用权限”开启相机权限", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                startActivityForResult(RedirectIntents.buildIntent(this, "com.brinevik.common.zxing.CaptureActivity"), 1);
            }
        } else {
            // Below API 23 there is no runtime permission, so only the presence of a camera
            // decides.
            boolean result = CameraUtil.hasCamera();
            if (result) {
                startActivityForResult(RedirectIntents.buildIntent(this, "com.brinevik.common.zxing.CaptureActivity"), 1);
            } else {
                Toast.makeText(AppContext.application, "请您先在“设置-应用-权限管理-示例应用权限”开启相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseScannerEvent event) {
        //判断是否登录
        if (!UserSession.getInstance().isLoggedIn()) {
            Toast.makeText(AppContext.application, "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event){
        // Only type 0 is acted on, so the type-1 event posted below does not start another
        // request.
        if (event.eventType==0){//请求网络布局数据
            Disposable getNetWorkTabDataDisposable = LayoutDataRepository.getInstance().getLayoutData()
                    .doOnNext(allDataBean -> {//UI界面更新
                        // doOnNext runs for every response. A STATUS other than "1" leaves
                        // cachedSubModules as it is, but the tabs and bottom bar still refresh
                        // from it. For example, STATUS "0" refreshes the UI and posts type 1,
                        // while the filter below skips saving.
                        if ("1".equals(allDataBean.getSTATUS())) {//状态码正确，修改缓存
                            LayoutDataRepository.getInstance().cachedSubModules = allDataBean.getLayout_data().getSub_modules();
                        }
                        if (favorFragment!=null){
                            favorFragment.refreshList();
                        }
                        if (lifeFragment!=null){
                            lifeFragment.refreshList();
                        }
                        if (cardFragment!=null){
                            cardFragment.refreshList();
                        }
                        if (mineFragment!=null){
                            mineFragment.refreshList();
                        }
                        if (bottomView!=null){
                            bottomView.setData();
                        }
                        RefreshEvent finishEvent = new RefreshEvent();
                        finishEvent.eventType = 1;
                        EventBus.getDefault().post(finishEvent);
                        //检查各种页面事件
                        LoginEvent loginEvent = new LoginEvent();
                        loginEvent.eventType = 3;
                        // Called directly rather than posted, so the type-3 login checks run in
                        // the same callback as the refresh.
                        onEvent(loginEvent);
                    })
                    .observeOn(Schedulers.io())
                    .filter(bean -> "1".equals(bean.getSTATUS()))
                    .subscribe(allDataBean -> {//本地缓存更新
                        Gson gson = new Gson();
                        // Stored on an io thread, only for responses that passed the STATUS "1"
                        // filter.
                        SecurePrefs.putSecureString("ALL_LAYOUT_DATA", gson.toJson(allDataBean));
                    }, throwable -> {
                        LogUtil.logDebug("getNetWorkTabDataDisposable", throwable.getMessage());
                    });
            compositeDisposable.add(getNetWorkTabDataDisposable);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running instance gets the same short-link handling as the
        // launch intent in initFragments.
        MainPageService.getInstance().handleShortLinkIntent(intent, this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        //保存已添加的fragment实例以便恢复
        if (favorFragment != null && favorFragment.isAdded()) {
            // Only fragments currently added are saved, each under its class name. A fragment that
            // was never added is left out.
            fragmentManager.putFragment(outState, FavorFragment.class.getName(), favorFragment);
        }
        if (lifeFragment != null && lifeFragment.isAdded()) {
            fragmentManager.putFragment(outState, LifeFragment.class.getName(), lifeFragment);
        }
        if (cardFragment != null && cardFragment.isAdded()) {
            fragmentManager.putFragment(outState, CardFragment.class.getName(), cardFragment);
        }
        if (mineFragment != null && mineFragment.isAdded()) {
            fragmentManager.putFragment(outState, MineFragment.class.getName(), mineFragment);
        }
        // Uses the key onCreate reads back, "fragmentPosition", which differs in case from the
        // "FragmentPosition" fragment argument.
        outState.putInt("fragmentPosition", currentPosition);
        super.onSaveInstanceState(outState);
    }
}
