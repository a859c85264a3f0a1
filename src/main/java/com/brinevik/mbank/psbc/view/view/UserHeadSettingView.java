/*
 * A 48dp settings row that shows a label and the signed-in user's avatar, and turns a tap into an
 * AppSetEvent on the default EventBus. initView inflates the row layout, sets up the tap handler,
 * then reads the stored head image for the current user's mobile number from UserSession. The
 * avatar therefore reflects session state only at construction time. setData later fills in just
 * the left label from an AppSetBean.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.user.UserInfoVo;
import com.brinevik.mbank.psbc.creditcard.data.event.AppSetEvent;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;
import app.util.BitmapUtil;

import org.greenrobot.eventbus.EventBus;

public class UserHeadSettingView extends FrameLayout implements DataView<AppSetBean>, View.OnClickListener {

    private TextView tvLeft;
    private ImageView imageView;

    public UserHeadSettingView(Context context) {
        super(context);
        initView(context);
    }

    public UserHeadSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserHeadSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_48dp)));
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_user_head_setting, this, true);
        AppUtils.setRippleBackground(this);
        tvLeft = findViewById(R.id.tv_left);
        imageView = findViewById(R.id.civ_head);
        // The event with type 6 carries the avatar ImageView as its attachment, so a subscriber
        // can act on that exact view. This lambda, not the onClick override, is the listener
        // registered here.
        setOnClickListener(view -> {
            AppSetEvent appSetEvent = new AppSetEvent();
            appSetEvent.eventType = 6;
            appSetEvent.attachment = imageView;
            EventBus.getDefault().post(appSetEvent);
        });


        UserInfoVo userInfo = UserSession.getInstance().getUserInfo();
        // Both a user and a non-empty mobile number are required, because the stored head image is
        // looked up by mobile number. Otherwise the layout's default image stays in place.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getMobile())) {
            String headImg = UserSession.getInstance().getHeadImg(userInfo.getMobile());
            if (TextUtils.isEmpty(headImg)) {
                return;
            }
            // The stored string is decoded to a Bitmap, then Glide crops it to a circle and shows
            // the default head icon until loading finishes.
            Bitmap bitmap = BitmapUtil.decodeBitmap(headImg);
            GlideProvider.withContext(context).loadBitmap(bitmap).placeholder(R.drawable.psbc_view_icon_head).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void setData(AppSetBean data) {
        // Null data and a null leftName both leave the current label text unchanged.
        if (data == null) {
            return;
        }
        String leftName = data.leftName;
        if (leftName != null) {
            tvLeft.setText(leftName);
        }

    }
}
