/*
 * Builds the settings list: plain rows, an unnamed placeholder row splitting the groups, a
 * clear-cache row showing the current cache size, and a logout row. It reacts to AppSetEvent
 * values 0, 1 and 2. Value 0 asks for confirmation, then clears the Glide cache on an IO thread
 * and writes the new size back into clearCacheItem on the main thread. Value 1 opens the share
 * dialog, and value 2 asks for confirmation, clears the login state and closes the screen. The
 * share dialogs are released in onDestroy.
 */
package com.brinevik.mbank.psbc.creditcard.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.creditcard.data.event.AppSetEvent;
import com.brinevik.mbank.psbc.creditcard.share.ShareHelper;
import com.brinevik.mbank.psbc.view.adapter.AppSetAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;

import app.config.AppContext;
import app.util.AppUtils;
import app.util.CacheUtil;
import app.util.LogUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：设置界面
 */
public class AppSetActivity extends PSBCActivity {
    private ArrayList<AppSetBean> items;
    private AppSetAdapter adapter;
    /**
     * Kept as a field so that the cache-clear result can update this one row's right-hand text
     * after the list is built.
     */
    private AppSetBean clearCacheItem;

    @Override
    protected int getContentLayout() {
        // The layout and views are set up directly in onCreate, so this hook returns 0 and the
        // three hooks below are empty.
        return 0;
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_activity_app_set);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("设置");
        View ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener((v) -> onBackPressed());
        AppUtils.setRippleBackground(ivLeft);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        items = new ArrayList<>();
        adapter = new AppSetAdapter(items);
        recyclerView.setAdapter(adapter);

        AppSetBean setBean;
        //密码管理
        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "密码管理";
        items.add(setBean);
        //安全管理
        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "安全管理";
        items.add(setBean);
        //隐私政策
        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "隐私政策";
        items.add(setBean);
        //安全提示
        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "安全提示";
        items.add(setBean);

        /*
         * 占位
         * */
        setBean = new AppSetBean();
        // itemType 1 with no name is the placeholder row that separates the account rows from the
        // rows below it.
        setBean.itemType = 1;
        items.add(setBean);

        //联系我们
        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "联系我们";
        items.add(setBean);
        //清除缓存
        clearCacheItem = new AppSetBean();
        clearCacheItem.itemType = 0;
        clearCacheItem.leftName = "清除缓存";
        // The size string is read once on the main thread when the screen is created; only the
        // clear-cache flow refreshes it later.
        clearCacheItem.rightName = CacheUtil.getCacheSize();
        items.add(clearCacheItem);
        //分享给朋友
        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "分享给朋友";
        items.add(setBean);
        //帮助
        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "帮助";
        items.add(setBean);
        //关于
        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "关于";
        items.add(setBean);
        //退出登录
        setBean = new AppSetBean();
        // itemType 2 marks the logout row, which is the only row of that type.
        setBean.itemType = 2;
        setBean.leftName = "退出登录";
        items.add(setBean);
        adapter.setItems(items);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs held by the ShareHelper singleton are released here, after the base class's own
        // teardown.
        ShareHelper.getInstance().releaseDialogs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppSetEvent event) {
        DialogSureCancel sureCancel;

        // Only values 0, 1 and 2 are handled; any other eventType is ignored.
        switch (event.eventType) {
            case 0:
                sureCancel = new DialogSureCancel(this);
                sureCancel.setTitleText("提示");
                sureCancel.setMessageText("确定清楚本地缓存？");
                sureCancel.setButtonTexts("取消", "确定");
                sureCancel.setListener(new DialogSureCancel.SureCancelListener() {
                    // onConfirm is left empty, and the clearing runs only from doConfirm.
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void doConfirm() {
                        // The application value only seeds a one-item stream and is never used.
                        // map clears the Glide cache on an IO thread and then measures the
                        // remaining size, and the resulting string is delivered on the main
                        // thread.
                        Disposable clearDiskCacheDisposable = Observable
                                .just(AppContext.application)
                                .map(application -> {
                                    CacheUtil.clearGlideCache();
                                    return CacheUtil.getCacheSize();
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        s -> {
                                            clearCacheItem.rightName = s;
                                            adapter.setItems(items);
                                        },
                                        throwable -> LogUtil.logDebug("clearDiskCacheDisposable", throwable.getMessage())
                                );
                        // Adding the subscription to compositeDisposable ties it to the activity's
                        // other subscriptions rather than leaving it unreferenced.
                        compositeDisposable.add(clearDiskCacheDisposable);

                    }
                });
                sureCancel.show();
                break;

            case 1:
                // Sharing needs no confirmation, so the ShareHelper singleton shows its dialog
                // straight away.
                ShareHelper.getInstance().showShareDialog(this);
                break;

            case 2:
                sureCancel = new DialogSureCancel(this);
                sureCancel.setTitleText("提示");
                sureCancel.setMessageText("您确定要退出登录吗？");
                sureCancel.setButtonTexts("取 消", "确 定");
                sureCancel.setListener(new DialogSureCancel.SureCancelListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void doConfirm() {
                        // updateLoginState clears the local login state and sends the one
                        // loginNewService/executeLogout; the cookies stay so it carries the session.
                        UserSession.getInstance().updateLoginState(false, null);
                        // The settings screen closes only after the login state has been updated.
                        finish();
                    }
                });
                sureCancel.show();
                break;
        }
    }
}
