/*
 * Provides a 480dp-tall, centred grey placeholder with a fixed no-data message, set once in
 * initView. setData only logs, so binding a bean never changes the text; creation is logged under
 * the UI20000003loading tag.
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

public class InnerView20000003NoDataView extends AppCompatTextView implements DataView<HDListBean.HDBean> {
    private static final String TAG = InnerView20000003NoDataView.class.getSimpleName();


    public InnerView20000003NoDataView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(final Context context) {
        // Same fixed height as the loading placeholder, so swapping one for the other keeps the
        // area the same size.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_480dp)));
        setGravity(Gravity.CENTER);
        setText("未加载到数据");
        setTextColor(Color.parseColor("#b8babb"));
        LogUtil.log("UI20000003loading", "创建");
    }

    @Override
    public void setData(HDListBean.HDBean bean) {
        LogUtil.log(TAG, "setData");
    }
}
