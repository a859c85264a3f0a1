/*
 * Provides a 65dp-tall, centred grey text line used as a list footer that starts with a fixed
 * slogan and is switched to a load-state label by setLoadingType. The four TYPE_ constants select
 * the label, and loadType remembers the last value passed so that repeating the same state skips
 * setText and logging. setData only logs, because the footer takes no content from a bean.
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

public class InnerView20000003FootView extends AppCompatTextView implements DataView<HDListBean.HDBean> {
    private static final String TAG = InnerView20000003FootView.class.getSimpleName();

    /**
     * 加载中
     */
    public final static int TYPE_LOADING = 1;
    /**
     * 加载成功
     */
    public final static int TYPE_LOADING_SUCCESS = 2;
    /**
     * 加载失败
     */
    public final static int TYPE_LOADING_FAILED = 3;
    /**
     * 没有更多
     */
    public final static int TYPE_NO_MORE = 4;

    /**
     * Starts at -1, which matches no TYPE_ constant, so the first call with any of the four
     * constants always changes the text.
     */
    public int loadType = -1;

    public InnerView20000003FootView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(final Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_65dp)));
        setGravity(Gravity.CENTER);
        setText("示例金融信用卡，您身边的服务管家！");
        setTextColor(Color.parseColor("#b8babb"));
    }

    @Override
    public void setData(HDListBean.HDBean bean) {
        LogUtil.log(TAG, "setData");
    }

    public void setLoadingType(int loadType) {
        String str = null;
        // An unlisted value is still stored in loadType before the return below, so the text stays
        // as it was and a second call with that same value is skipped too.
        if (loadType != this.loadType) {
            this.loadType = loadType;
            if (loadType == TYPE_LOADING) {
                str = "加载中";
            } else if (loadType == TYPE_LOADING_SUCCESS) {
                str = "加载完成";
            } else if (loadType == TYPE_LOADING_FAILED) {
                str = "加载失败";
            } else if (loadType == TYPE_NO_MORE) {
                str = "没有更多";
            } else {
                return;
            }

            // Logged under the UI20000003loading tag shared with the loading and no-data
            // placeholders.
            setText(str);
            LogUtil.log("UI20000003loading", str);
        }
    }
}
