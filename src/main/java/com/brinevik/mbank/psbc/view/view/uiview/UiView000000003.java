/*
 * Shows a fixed footer text, "到底了，没有更多了~": 60dp high, full width, centred, grey and 13sp. It
 * ignores any bound data.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

/**
 * 没有更多项了
 */
public class UiView000000003 extends AppCompatTextView implements DataView<SubModulesBean> {
    public UiView000000003(Context context) {
        super(context);
        initView(context);
    }

    public UiView000000003(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView000000003(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, and a subclass may override it. Because Java dispatches
     * virtually, the override also runs from these constructors. The text size uses
     * COMPLEX_UNIT_PX because getDimensionPixels already returns a pixel value.
     */
    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_60dp)));
        setGravity(Gravity.CENTER);
        //设置文字大小为13sp
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_13sp));
        setTextColor(Color.parseColor("#999999"));
        setText("到底了，没有更多了~");
    }

    /**
     * Empty: the footer text does not depend on the bound data.
     */
    @Override
    public void setData(SubModulesBean dataBean) {

    }
}
