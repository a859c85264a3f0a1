/*
 * Shows a contact screen with two rows, the official website and the 24-hour card hotline. Each
 * row is built once in onCreate with a local list and adapter. An AppSetEvent with eventType 4 or
 * 5 opens a confirmation dialog for the website or the phone line. On confirmation the website
 * opens through ACTION_VIEW. The hotline uses ACTION_CALL, which first checks the CALL_PHONE
 * permission on API 23 and above and requests it through the base class's requestPermissions when
 * it is missing.
 */
package com.brinevik.mbank.psbc.creditcard.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.creditcard.data.event.AppSetEvent;
import com.brinevik.mbank.psbc.view.adapter.AppSetAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.base.PSBCAdapter;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;

import app.config.AppContext;
import app.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：联系我们页面
 * 信用卡热线和官方网站
 */
public class ContactUsActivity extends PSBCActivity {
    @Override
    protected int getContentLayout() {
        // The layout is set directly in onCreate, so this hook returns 0 and the three hooks below
        // do nothing.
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
        tvTitle.setText("联系我们");
        View ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener((v) -> onBackPressed());
        AppUtils.setRippleBackground(ivLeft);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The list and adapter stay local because neither row changes after creation.
        ArrayList<AppSetBean> callItems = new ArrayList<>();
        PSBCAdapter<AppSetBean> callAdapter = new AppSetAdapter(callItems);
        recyclerView.setAdapter(callAdapter);
        AppSetBean setBean;
        //网站
        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "官方网站网址";
        // The displayed address and number must match the Uri values built in showActionDialog,
        // which repeat them as literals.
        setBean.rightName = "www.bank.example";
        callItems.add(setBean);
        //热线
        setBean = new AppSetBean();
        setBean.itemType = 0;
        setBean.leftName = "24小时信用卡服务热线";
        setBean.rightName = "400-00-12345";
        callItems.add(setBean);

        callAdapter.setItems(callItems);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppSetEvent event) {
        boolean isWebsite;
        // Event 4 maps to the website and event 5 to the hotline; any other eventType is ignored.
        switch (event.eventType) {
            case 4:
                isWebsite = true;
                showActionDialog(isWebsite);
                break;

            case 5:
                isWebsite = false;
                showActionDialog(isWebsite);
                break;
        }
    }
    /**
     * One method serves both rows. The flag picks the Uri, message and title, and the listener
     * reads the same flag again to choose the intent action.
     */
    private void showActionDialog(boolean isWebsite) {
        DialogSureCancel sureCancel = new DialogSureCancel(this);
        Uri phoneUri;
        String messageText;
        if (isWebsite) {
            phoneUri = Uri.parse("http://www.bank.example");
            messageText = "是否在浏览器中打开连接\n www.bank.example";
            sureCancel.setTitleText("温馨提示");

        } else {
            phoneUri = Uri.parse("tel:400-00-12345");
            messageText = "400-00-12345";
            sureCancel.setTitleText("是否拨打");
        }
        sureCancel.setMessageText(messageText);
        sureCancel.setButtonTexts("取 消", "确 定");
        sureCancel.setListener(new DialogSureCancel.SureCancelListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void doConfirm() {
                // isWebsite and phoneUri are effectively final, which lets the anonymous listener
                // capture them for use when the user confirms.
                if (isWebsite) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, phoneUri);
                    startActivity(intent);
                } else {
                    // ACTION_CALL dials without further user input, which is why the CALL_PHONE
                    // permission is checked before the intent is started.
                    Intent intent = new Intent(Intent.ACTION_CALL, phoneUri);
                    // Below API 23 permissions are granted at install time, so the call starts
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ArrayList<String> permissions = new ArrayList<>();
                            permissions.add(Manifest.permission.CALL_PHONE);

                            // The callback starts the call only when resultCode is 0x10 and shows
                            // a toast when it is 0x12. Any other resultCode does nothing, and
                            // request code 0x22 identifies this request.
                            requestPermissions(
                                    permissions,
                                    0x22,
                                    (requestCode, resultCode, requestedPermissions, grantResults) -> {
                                        if (0x10 == resultCode) {
                                            startActivity(intent);
                                        } else if (0x12 == resultCode) {
                                            // The toast uses the application context rather than
                                            // this activity.
                                            Toast.makeText(AppContext.application, "需要打开相应权限", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                            );

                        } else {
                            startActivity(intent);
                        }
                    } else {
                        startActivity(intent);
                    }
                }
            }
        });
        // Nothing happens until the user confirms in the dialog; cancelling leaves both the
        // browser and the dialer unopened.
        sureCancel.show();
    }
}
