/*
 * Shows one 48dp settings row with a ripple, a left label and a right toggle image. setData sets
 * the label. For the two login labels only, it also sets the toggle state from rightName and adds
 * a click that posts an AppSetEvent of type 7 or 8 on the default EventBus. The row never flips
 * its own toggle, so the event receiver must call setData again to show a new state.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.creditcard.data.event.AppSetEvent;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class PwdSettingView extends FrameLayout implements DataView<AppSetBean> {
    public PwdSettingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PwdSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PwdSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Only IS_OPEN is compared, so any other rightName, null included, shows the toggle as off.
     */
    public final static String IS_OPEN = "1";
    public final static String IS_CLOSE = "0";

    private TextView tvLeft;
    private ImageView ivRight;
    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_48dp)));
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_pwd_setting, this, true);
        AppUtils.setRippleBackground(this);
        tvLeft = findViewById(R.id.tv_left);
        ivRight = findViewById(R.id.iv_right);
    }

    @Override
    public void setData(AppSetBean data) {
        // Null data is ignored, and the row keeps whatever it showed before.
        if (data == null)return;

        if (data.leftName!= null){
            tvLeft.setText(data.leftName);
        }
        // The branch is chosen by the label text. Other labels get no listener, but a listener set
        // by an earlier call is not cleared, so a reused row keeps it.
        if ("指纹登录".equals(data.leftName)){
            if (IS_OPEN.equals(data.rightName)){
                ivRight.setSelected(true);
            }else{
                ivRight.setSelected(false);
            }

            this.setOnClickListener(v -> {
                AppSetEvent appSetEvent = new AppSetEvent();
                // Type 7 marks the first login option; the second option below posts type 8, so
                // the receiver can tell the two rows apart.
                appSetEvent.eventType = 7;
                EventBus.getDefault().post(appSetEvent);
            });
        }else if ("手势登录".equals(data.leftName)) {
            if (IS_OPEN.equals(data.rightName)){
                ivRight.setSelected(true);
            }else{
                ivRight.setSelected(false);
            }
            this.setOnClickListener(v -> {
                AppSetEvent appSetEvent = new AppSetEvent();
                appSetEvent.eventType = 8;
                EventBus.getDefault().post(appSetEvent);
            });
        }

    }
}
