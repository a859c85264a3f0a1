/*
 * Shows the signed-in user's header block: avatar, greeting, an eye toggle, bill amount, available
 * limit and points. All of these are read from the UserSession singleton, not from the bound
 * module data. Each part is redrawn by an EventBus handler on the main thread, and the handlers
 * call each other: a LoginEvent of type 3 redraws the greeting and then the avatar, and
 * UpdateShowType syncs the eye and then redraws the points and card figures. The boolean
 * "CARD_SHOW" in SecurePrefs decides between real figures and "****". The view registers when
 * built, unregisters on detach, and re-registers with a full refresh when it is attached again.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.CardInfoList;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.data.event.RequestIntegral;
import com.brinevik.mbank.psbc.creditcard.data.event.UpdateHeadImag;
import com.brinevik.mbank.psbc.creditcard.data.event.UpdateShowType;
import com.brinevik.mbank.psbc.creditcard.data.event.UserCCardsEvents;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.util.AppUtils;
import app.util.BitmapUtil;
import app.util.LogUtil;
import app.util.SecurePrefs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户部分
 */
public class UiView000000002 extends ConstraintLayout implements DataView<SubModulesBean> {

    /**
     * 用户头像
     */
    private ImageView ivUserHeader;
    /**
     * 用户名称
     */
    private TextView tvUserName;
    /**
     * 眼睛，显示与隐藏
     */
    private CheckBox cbEye;
    /**
     * 账单金额
     */
    private TextView tvBill;
    /**
     * 可用额度
     */
    private TextView tvAmount;
    /**
     * 积分
     */
    private TextView tvPoints;

    public UiView000000002(Context context) {
        super(context);
        initView(context);
    }

    public UiView000000002(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView000000002(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns the card whose isDefault is "1". The loop never breaks, so if several cards match,
     * the last one is kept; if none match, the first card is used. The caller must first check
     * that the list is non-empty, because get(0) on an empty list throws.
     */
    private CardInfoList.UserCard getDefaultCardInfo(){
        List<CardInfoList.UserCard> cardLists=UserSession.getInstance().getCardInfoList().getList();
        CardInfoList.UserCard card = null;
        for (CardInfoList.UserCard c:cardLists) {
            if ("1".equals(c.getIsDefault())){
                card = c;
            }
        }
        //未找到默认卡，显示第一条
        if (card == null){
            card =cardLists.get(0);
        }
        return card;
    }

    /**
     * Each constructor calls this. Registering here means events reach the view even before it is
     * attached. The isRegistered check avoids the exception EventBus throws when the same
     * subscriber is registered twice.
     */
    public void initView(Context context) {
        //注册eventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int height = AppUtils.getDimensionPixels(R.dimen.basic_245dp);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // With attachToRoot true the inflated views become children of this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_000000002, this, true);

        this.ivUserHeader = findViewById(R.id.iv_user_header);
        this.tvUserName = findViewById(R.id.tv_user_name);
        this.cbEye = findViewById(R.id.cb_eye);
        this.tvBill = findViewById(R.id.tv_bill);
        this.tvAmount = findViewById(R.id.tv_amount);
        this.tvPoints = findViewById(R.id.tv_points);

        // The flag is saved before UpdateShowType is posted, so every subscriber, this view
        // included, reads the new value. When onEvent(UpdateShowType) sets the box to the stored
        // value, no loop follows, because CompoundButton only calls the listener when the checked
        // state actually changes.
        this.cbEye.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SecurePrefs.putBoolean("CARD_SHOW", isChecked);
            EventBus.getDefault().post(new UpdateShowType());
        });

        // A logged-out user, or a session with no user info, is redirected to login with a
        // LoginEvent of type 3. Otherwise the settings activity is opened by its class name.
        findViewById(R.id.ll_mine).setOnClickListener(v -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(getContext());
            if (!UserSession.getInstance().isLoggedIn() || UserSession.getInstance().getUserInfo() == null) {
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.eventType = 3;
                redirectManager.redirectWithEvent(new Pair<>(loginEvent, LoginEvent.class), true, false);
                return;
            }
            redirectManager.redirectWithIntent(new Intent().setClassName(getContext(),"com.brinevik.mbank.psbc.creditcard.setting.UserSettingActivity"),true,true);
        });

        findViewById(R.id.ll_bill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.tv_amount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.ll_points).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //主动刷新界面
        LoginEvent loginEvent = new LoginEvent();
        // Draws the first state directly instead of waiting for events. Type 3 is the only login
        // type the handler acts on, and together these calls cover the greeting, avatar, eye,
        // points and card figures.
        loginEvent.eventType = 3;
        onEvent(loginEvent);
        onEvent(new UpdateHeadImag());
        onEvent(new UpdateShowType());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Only eventType 3 triggers a refresh; a null event or any other type is ignored.
        if (event == null || event.eventType != 3) {
            return;
        }

        UserSession userSession = UserSession.getInstance();

        if (userSession.isLoggedIn() && userSession.getUserInfo() != null) {
            // User info is read only when it is present. The phone is shown
            // when custFlag is "1" or the name is empty.
            if ("1".equals(userSession.getUserInfo().getCustFlag()) || TextUtils.isEmpty(userSession.getUserInfo().getCustName())) {
                //显示手机号
                String phoneNumber = userSession.getUserInfo().getMobile();
                // Masks the mobile number by keeping the first three and last four characters:
                // "12345678901" becomes ",123****8901", giving the greeting "您好,123****8901". An
                // empty mobile leaves just "您好".
                String strPhoneEncrypted = "";
                if (!TextUtils.isEmpty(phoneNumber)) {
                    strPhoneEncrypted = "," + phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4);
                }
                tvUserName.setText("您好" + strPhoneEncrypted);
            } else {
                //显示姓名
                if (!TextUtils.isEmpty(userSession.getUserInfo().getCustName())) {
                    String custName = userSession.getUserInfo().getCustName();
                    custName = AppUtils.maskMiddle(custName);
                    tvUserName.setText("您好，" + custName + "！");
                }
            }
            // The eye is shown only to a logged-in user. Its state comes from "CARD_SHOW", which
            // defaults to false (hidden).
            cbEye.setVisibility(View.VISIBLE);
            //根据数据存储，显示
            cbEye.setChecked(SecurePrefs.getBoolean("CARD_SHOW", false));
        } else {
            // A logged-out user sees the login/register prompt and no eye.
            tvUserName.setText("登录/注册");
            cbEye.setVisibility(View.GONE);
        }

        // The avatar depends on login state, so it is redrawn after every accepted login event.
        onEvent(new UpdateHeadImag());
    }

    //更新积分
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestIntegral event) {
        // Points have four states: "--" when logged out, "****" when the eye is off, the integral
        // balance when integral info is loaded, and "0" when it is not.
        UserSession userSession = UserSession.getInstance();

        if (userSession.isLoggedIn() && userSession.getUserInfo() != null) {
            boolean isCardShow = SecurePrefs.getBoolean("CARD_SHOW", false);
            //根据数据存储，显示
            if (userSession.getIntegralInfo() != null) {
                if (isCardShow) {
                    tvPoints.setText(userSession.getIntegralInfo().getZHKYJFYE());
                } else {
                    tvPoints.setText("****");
                }
                return;
            }
            if (!isCardShow) {
                tvPoints.setText("****");
                return;
            }
            tvPoints.setText("0");
        } else {
            tvPoints.setText("--");
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateHeadImag event) {
        UserSession userSession = UserSession.getInstance();
        if (userSession.isLoggedIn() && userSession.getUserInfo() != null) {
            // The stored avatar path is looked up by mobile number. An empty path, a logged-out
            // session or a decode failure all fall back to the bundled head icon, and every branch
            // crops the image to a circle.
            String headPath = userSession.getHeadImg(userSession.getUserInfo().getMobile());
            if (TextUtils.isEmpty(headPath)) {
                GlideProvider.withView(this)
                        .loadResourceId(R.drawable.psbc_view_icon_head)
                        .placeholder(R.drawable.psbc_view_icon_head)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(ivUserHeader);
            } else {
                try {
                    // Decoding runs on the main thread because the handler uses ThreadMode.MAIN.
                    // Any exception from the decode or the Glide chain is caught below.
                    Bitmap bitmap = BitmapUtil.decodeBitmap(headPath);
                    GlideProvider.withView(tvUserName)
                            .loadBitmap(bitmap)
                            .placeholder(R.drawable.psbc_view_icon_head)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(ivUserHeader);
                } catch (Exception e) {
                    // If decoding fails, this logs and shows the placeholder.
                    LogUtil.logDebug("UpdateHeadImag", e.getMessage());
                    GlideProvider.withView(this)
                            .loadResourceId(R.drawable.psbc_view_icon_head)
                            .placeholder(R.drawable.psbc_view_icon_head)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(ivUserHeader);
                }
            }
        } else {
            GlideProvider.withView(this)
                    .loadResourceId(R.drawable.psbc_view_icon_head)
                    .placeholder(R.drawable.psbc_view_icon_head)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(ivUserHeader);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateShowType event) {
        // The flag is read once here, so the checkbox, the points and the card figures all follow
        // the same stored value.
        boolean isCardShow = SecurePrefs.getBoolean("CARD_SHOW", false);
        cbEye.setChecked(isCardShow);

        //更新积分
        onEvent(new RequestIntegral());
        //更新卡列表
        onEvent(new UserCCardsEvents());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCCardsEvents event) {
        // Bill and available limit follow the same states as points: "--" when logged out, "****"
        // when hidden, the default card's closing balance and available limit when cards exist,
        // and "0" when the list is null or empty.
        UserSession session = UserSession.getInstance();

        if (session.isLoggedIn() && session.getUserInfo() != null) {
            boolean isCardShow = SecurePrefs.getBoolean("CARD_SHOW", false);
            //根据数据存储，显示
            if (session.getCardInfoList() != null && session.getCardInfoList().getList()!=null&&!session.getCardInfoList().getList().isEmpty()) {
                if (isCardShow) {
                    //账单，可用额度
                    CardInfoList.UserCard card = getDefaultCardInfo();
                    tvBill.setText(card.getClosebal());
                    tvAmount.setText(card.getAvlimt());
                    return;
                }
                tvBill.setText("****");
                tvAmount.setText("****");
                return;
            }
            if (!isCardShow) {
                tvBill.setText("****");
                tvAmount.setText("****");
                return;
            }
            tvBill.setText("0");
            tvAmount.setText("0");
        } else {
            tvBill.setText("--");
            tvAmount.setText("--");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is registered from construction, so on the first attach this does nothing.
        // After a detach has unregistered it, a new attach re-registers it and replays the login
        // and show-type refreshes to catch up on events missed while it was off the window.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.eventType = 3;
            onEvent(loginEvent);
            onEvent(new UpdateShowType());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detach, so no further main-thread events reach a view
        // that has left the window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Ignores the module data; all content comes from the session and preferences.
     */
    @Override
    public void setData(SubModulesBean dataBean) {

    }
}
