/*
 * Builds the about screen as a list of four rows: the installed version, a version-update row, a
 * client-notes row and a guide-page row. The update row's right-hand text comes from
 * VersionUpdateManager's cached version info, and a quiet check runs when nothing is cached yet.
 * An AppSetEvent with eventType 3 shows a progress bar and runs a check with failure reporting on.
 * The check's callback rewrites versionItem.rightName in place and hands the same items list back
 * to the adapter, so onCreate must have built the list and progressBar before any event or
 * callback arrives.
 */
package com.brinevik.mbank.psbc.creditcard.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.VersionInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.event.AppSetEvent;
import com.brinevik.mbank.psbc.view.adapter.AppSetAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.MyProgressBar;
import com.brinevik.mbank.psbc.view.dialog.version.VersionUpdateManager;

import app.util.AppUtils;
import app.util.NetworkUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：关于
 * app版本号和是否最新在此页面查询
 */
public class AboutActivity extends PSBCActivity {
    private ArrayList<AppSetBean> items;
    private AppSetAdapter adapter;

    private MyProgressBar progressBar;

    private AppSetBean versionItem;
    private VersionInfoVo versionInfo;
    private String currentVersion;
    private String latestVersion;

    @Override
    protected int getContentLayout() {
        // onCreate sets the layout and finds the views itself, so this hook returns 0 and the
        // three hooks below do nothing.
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
        tvTitle.setText("关于");
        View ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener((v) -> onBackPressed());
        AppUtils.setRippleBackground(ivLeft);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // currentVersion is the receiver of equals both below and in the check callback, so it
        // must be set before either runs.
        currentVersion = NetworkUtils.getAppVersion();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        items = new ArrayList<>();
        adapter = new AppSetAdapter(items);
        recyclerView.setAdapter(adapter);

        AppSetBean setBean = new AppSetBean();
        setBean.itemType = 3;
        setBean.leftName = "示例银行 v" + currentVersion;
        items.add(setBean);

        versionItem = new AppSetBean();
        versionItem.itemType = 0;
        versionItem.leftName = "版本更新";


        // Example: cached version "2.1.0" with installed "2.0.0" gives "新版本:2.1.0"; with no cached
        // info, latestVersion stays null and the row gets no right-hand text.
        if (VersionUpdateManager.getInstance().getVersionInfo() != null && !TextUtils.isEmpty(VersionUpdateManager.getInstance().getVersionInfo().getAVC_VER_NO())) {
            latestVersion = VersionUpdateManager.getInstance().getVersionInfo().getAVC_VER_NO();
            versionItem.rightName = "新版本:" + latestVersion;
        }
        // This overrides the text set just above when the cached version equals the installed one,
        // for example both "2.0.0"; a null latestVersion makes equals false, so nothing changes.
        if (currentVersion.equals(latestVersion)) {
            versionItem.rightName = "已是最新版本";
        }

        items.add(versionItem);


        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "客户端说明";
        items.add(setBean);

        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "引导页";
        items.add(setBean);

        adapter.setItems(items);

        // The bar is created before the first check so that callbacks from the quiet check can
        // dismiss it even though it was never shown.
        progressBar = MyProgressBar.createFor(activity);
        //尚无版本信息时查询一次
        if (VersionUpdateManager.getInstance().getVersionInfo() == null) {
            // Passes false for showCheckFailed here, whereas the user-triggered check in onEvent
            // passes true.
            checkVersion(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppSetEvent event) {
        // Only eventType 3 starts a check, and it shows the bar first; every callback below
        // dismisses it.
        if (event.eventType == 3) {
            progressBar.show();
            checkVersion(true);
        }
    }

    private void checkVersion(boolean showCheckFailed) {
        VersionUpdateManager.getInstance().checkVersion(this, AppUtils.isNetworkConnected(),
                showCheckFailed, new VersionUpdateManager.UpdateCallback() {
                    @Override
                    public void onUpdateFound(VersionInfoVo version) {
                        progressBar.dismiss();
                        // The text is taken from the manager's stored info rather than from the
                        // version parameter.
                        versionInfo = VersionUpdateManager.getInstance().getVersionInfo();
                        latestVersion = versionInfo.getAVC_VER_NO();
                        // Example: installed "2.0.0" and latest "2.1.0" gives "新版本:2.1.0"; a
                        // latest of "" or "2.0.0" falls to the else branch and shows "已是最新版本".
                        if (!currentVersion.equals(latestVersion) && !TextUtils.isEmpty(latestVersion)) {
                            versionItem.rightName = "新版本:" + latestVersion;
                        } else {
                            versionItem.rightName = "已是最新版本";
                        }
                        // The row bean was changed in place, so the same list is passed back to
                        // the adapter after the change.
                        adapter.setItems(items);
                    }

                    // Every other outcome only dismisses the bar and leaves the update row's text
                    // as it was.
                    @Override
                    public void onForceExit() {
                        progressBar.dismiss();
                    }

                    @Override
                    public void onCheckFailed() {
                        progressBar.dismiss();
                    }

                    @Override
                    public void onSkip() {
                        progressBar.dismiss();
                    }

                    @Override
                    public void onNoUpdate() {
                        progressBar.dismiss();
                    }

                    @Override
                    public void onFinish() {
                        progressBar.dismiss();
                    }
                });
    }
}
