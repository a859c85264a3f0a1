/*
 * Shows a no-network page whose title is the app name. The back icon returns to the previous
 * screen and a go-home button calls ActivityTracker.backToHome. The layout is set directly in
 * onCreate, and the other overridden hooks do nothing.
 */
package com.brinevik.mbank.psbc.creditcard.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.view.base.ActivityTracker;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;

import app.config.AppContext;
import app.util.AppUtils;

public class NoNetActivity extends PSBCActivity {
    @Override
    protected int getContentLayout() {
        // Returns 0 because onCreate sets the layout itself.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_activity_no_net);
        View backImage = findViewById(R.id.iv_left);
        backImage.setOnClickListener(v -> NoNetActivity.this.onBackPressed());
        AppUtils.setRippleBackground(backImage);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(AppContext.application.getResources().getString(R.string.app_name));
        // Go-home is delegated to ActivityTracker and does not finish this screen here.
        findViewById(R.id.tv_go_home).setOnClickListener(v -> ActivityTracker.getInstance().backToHome());
    }
}
