/*
 * Hosts the device-binding screen: onCreate sets the login layout, titles it, wires the back arrow
 * and places a DeviceBindFragment that receives the BindMobileBean from the intent extra
 * "bindMobileBean". Closing the screen through finish() first opens the lock-setting screen when
 * that bean asks for a lock reset.
 */
package com.brinevik.mbank.psbc.creditcard.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.BindMobileBean;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;

import app.util.AppUtils;

//设备绑定
public class DeviceBindActivity extends PSBCActivity {
    private void initFragment(Bundle saveBundle) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // The fragment gets the bean before it is added; a missing extra passes null, because
        // getSerializableExtra returns null for an absent key.
        DeviceBindFragment fragment = AppUtils.getOrCreateFragment(DeviceBindFragment.class, saveBundle, null, this.getSupportFragmentManager());
        fragment.setBindBean((BindMobileBean) getIntent().getSerializableExtra("bindMobileBean"));
        transaction.add(R.id.fl_container, fragment).show(fragment).commit();
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while the
        // code is entered.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

    }

    /**
     * Any call to finish, from this class or elsewhere, checks the bean's isResetLock flag and
     * starts LockSettingActivity before the activity closes.
     */
    @Override
    public void finish() {
        //跳转到设置密码
        if (getIntent() != null) {
            BindMobileBean bindMobileBean = (BindMobileBean) getIntent().getSerializableExtra("bindMobileBean");
            if (bindMobileBean != null && bindMobileBean.isResetLock) {
                startActivity(new Intent(activity, LockSettingActivity.class));
            }
        }
        super.finish();
    }

    @Override
    protected int getContentLayout() {
        // Returns 0; onCreate sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_activity_login);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("设备绑定");
        View viewLeft = findViewById(R.id.iv_left);
        viewLeft.setOnClickListener(view -> onBackPressed());
        AppUtils.setRippleBackground(viewLeft);
        initFragment(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void initAction() {

    }
}
