/*
 * Full-width logout button, styled in code for use as a RecyclerView item. A click posts an
 * AppSetEvent with eventType 2 on the default EventBus, and whichever subscriber handles that code
 * performs the logout.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.creditcard.data.event.AppSetEvent;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class AppSetLogoutView extends AppCompatButton implements DataView<AppSetBean> {

    public AppSetLogoutView(Context context) {
        super(context);
        initView(context);
    }

    public AppSetLogoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AppSetLogoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Height is twice the side margin, so 22dp margins give a 44dp button with 36dp above and
     * below. RecyclerView.LayoutParams are used because the button is added as a list item.
     */
    public void initView(Context context) {
        int margin = AppUtils.getDimensionPixels(R.dimen.basic_22dp);
        int topBottom = AppUtils.getDimensionPixels(R.dimen.basic_36dp);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin * 2);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = topBottom;
        layoutParams.bottomMargin = topBottom;

        setLayoutParams(layoutParams);
        setTextColor(AppUtils.getColorCompat(android.R.color.white));
        setText("退出登录");
        setGravity(Gravity.CENTER);
        // The sp dimension is already resolved to pixels, so COMPLEX_UNIT_PX stops it from being
        // scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_17sp));
        setBackgroundResource(R.drawable.psbc_view_ic_login_btn);

        // Type 2 means logout; the settings rows post 0, 1, 3, 4 and 5, so these codes must stay
        // distinct.
        setOnClickListener(view -> {
            AppSetEvent appSetEvent = new AppSetEvent();
            appSetEvent.eventType = 2;
            EventBus.getDefault().post(appSetEvent);
        });
    }

    @Override
    public void setData(AppSetBean appSetBean) {
    }
}
