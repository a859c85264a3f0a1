/*
 * Provides a 480dp-tall, centred grey placeholder showing a fixed loading message, set once in
 * initView and never changed by this class. Creation is logged under the same UI20000003loading
 * tag the footer uses, and setData only logs because the placeholder has no bean content.
 */
package com.brinevik.mbank.psbc.view.view.uiview.innerView20000003;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.HDListBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.LogUtil;
import app.util.AppUtils;

public class InnerView20000003LoadingView extends AppCompatTextView implements DataView<HDListBean.HDBean> {
    private static final String TAG = InnerView20000003LoadingView.class.getSimpleName();

    public InnerView20000003LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(final Context context) {
        // Requests a fixed pixel height from resources rather than matching the parent's height.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_480dp)));
        setGravity(Gravity.CENTER);
        setText("加载中...");
        setTextColor(Color.parseColor("#b8babb"));
        LogUtil.log("UI20000003loading", "创建");
    }

    @Override
    public void setData(HDListBean.HDBean bean) {
        LogUtil.log(TAG, "setData");
    }
}
