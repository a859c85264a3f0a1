/*
 * Shows the guide screen as a view built in code under a translucent, light-mode status bar, and
 * leaves through the normal back action once the guide reports completion.
 */
package com.brinevik.mbank.psbc.creditcard.launch;

import android.os.Bundle;

import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.view.GuideView;
import com.brinevik.mbank.psbc.view.widget.statusbar.StatusBarUtil;

public class GuideActivity extends PSBCActivity {
    @Override
    protected int getContentLayout() {
        // The screen does not come from a layout resource id; the GuideView is installed with
        // setContentView in onCreate.
        return 0;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setLightMode(this);
        GuideView guideView = new GuideView(this);
        // When the guide reports completion, the callback calls onBackPressed, which by default
        // finishes this activity and returns to the previous screen.
        guideView.setData(v->onBackPressed());
        setContentView(guideView);
    }
}
