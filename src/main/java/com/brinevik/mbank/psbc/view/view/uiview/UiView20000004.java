/*
 * Wraps a FilterView that fills this frame and turns its show-type changes into
 * FilterShowTypeEvent posts on the default EventBus. Each event carries 17 when the filter reports
 * type 2 and 18 otherwise, together with the position last given to setPostition. Module data
 * passed to setData is ignored.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.FilterShowTypeEvent;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.view.FilterView;

import org.greenrobot.eventbus.EventBus;

/**
 * [优惠活动]顶部筛选器
 */
public class UiView20000004 extends FrameLayout implements DataView<SubModulesBean> {


    private static final String TAG = UiView20000004.class.getSimpleName();
    /**
     * Position sent with every event, -100 until setPostition is called. The listener reads this
     * field when the change happens, so a position set after construction still applies.
     */
    private int postition = -100;

    public UiView20000004(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UiView20000004(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        ViewGroup.LayoutParams vgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout relativeLayout = new FilterView(context, new FilterView.ShowTypeChangeListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onShowTypeChanged(int visibleType) {
                // visibleType 2 posts 17; any other value, including unexpected ones, posts 18.
                if (visibleType == 2) {
                    EventBus.getDefault().post(new FilterShowTypeEvent(17, postition));
                } else {
                    EventBus.getDefault().post(new FilterShowTypeEvent(18, postition));
                }
            }
        });
        relativeLayout.setId(R.id.psbc_view_ll_filter);
        relativeLayout.setLayoutParams(vgParams);
        addView(relativeLayout);

        // Fills the parent in both directions, as the inner FilterView does within this frame.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setData(SubModulesBean data) {
    }

    public void setPostition(int postition) {
        this.postition = postition;
    }
}
