/*
 * Builds a header 270dp tall, plus the status bar height on KitKat and later, that shows either a
 * login prompt or a pager of the user's cards depending on the session's login state. The pager's
 * list is rebuilt from the session's card list. Both parts refresh on EventBus events delivered on
 * the main thread, and through direct calls when the view is built or attached again. Registration
 * happens at construction and on re-attach, and is undone on detach.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.CardInfoList;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;
import com.brinevik.mbank.psbc.creditcard.data.event.UserCCardsEvents;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.CardPageAdapter;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.widget.IndicatorViewPager2;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开头标题+透明状态栏高度
 */
public class UiView000000001 extends ConstraintLayout implements DataView<SubModulesBean> {

    /**
     * Login prompt container, visible only while no user is logged in or the session has no user
     * info.
     */
    private View clLogin;
    private IndicatorViewPager2<CardInfoList.UserCard> ivp2;
    private CardPageAdapter cardPageAdapter;
    /**
     * The same list instance is passed to the pager on every refresh; it is cleared and refilled
     * in place.
     */
    private List<CardInfoList.UserCard> list;

    public UiView000000001(Context context) {
        super(context);
        initView(context);
    }

    public UiView000000001(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView000000001(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Because the view registers here, the first onAttachedToWindow finds it already
        // registered and skips its own refresh.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int height = AppUtils.getDimensionPixels(R.dimen.basic_270dp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            height += LayoutDataRepository.getInstance().getStatusBarHeight();
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(layoutParams);
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_000000001, this, true);

        ImageView iv_login = findViewById(R.id.iv_login);
        GlideProvider.withView(iv_login).loadResourceId(R.drawable.psbc_view_no_login_bg).applyRadius10dp().into(iv_login);

        clLogin = findViewById(R.id.cl_login);
        clLogin.setOnClickListener(v -> getContext().startActivity(new Intent().setClassName(getContext(), "com.brinevik.mbank.psbc.creditcard.login.LoginActivity")));

        // The cast is unchecked, so the generic type is not verified at runtime.
        ivp2 = (IndicatorViewPager2<CardInfoList.UserCard>) findViewById(R.id.ivp2);

        cardPageAdapter = new CardPageAdapter();
        list = new ArrayList<>();

        ivp2.setData(cardPageAdapter, list);
        //指示器
        ivp2.setIndicatorRes(R.drawable.psbc_view_indicator_dot, R.dimen.basic_7dp, R.dimen.basic_7dp);
        ivp2.setIndicatorBottomMargin(R.dimen.basic_2dp);

        //第一次加载时，有登录event分发
        LoginEvent event = new LoginEvent();
        // Type 3 is the only LoginEvent type this view reacts to, and firing one locally sets the
        // first visibility without waiting for a posted event.
        event.eventType = 3;
        onEvent(event);
        // A local card event fills the pager from the session at construction.
        onEvent(new UserCCardsEvents());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (null == event) {
            return;
        }

        if (event.eventType == 3) {
            UserSession instance = UserSession.getInstance();
            if (!instance.isLoggedIn() || null == instance.getUserInfo()) {
                clLogin.setVisibility(VISIBLE);
                ivp2.setVisibility(GONE);
            } else {
                clLogin.setVisibility(GONE);
                ivp2.setVisibility(VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCCardsEvents events) {
        UserSession instance = UserSession.getInstance();
        // The list is emptied first, so a logged-out session leaves the pager with no pages at
        // all.
        list.clear();
        if (instance.isLoggedIn() && null != instance.getUserInfo()) {
            CardInfoList cardInfoList = UserSession.getInstance().getCardInfoList();
            if (cardInfoList != null && cardInfoList.getList() != null) {
                list.addAll(cardInfoList.getList());
            }
            //最后的加号
            CardInfoList.UserCard uc = new CardInfoList.UserCard();
            // A trailing entry flagged as added goes after the real cards. A logged-in user with
            // two cards gets three pages, and one with no card list still gets one page.
            uc.setAdded(true);
            list.add(uc);
        }
        ivp2.setData(cardPageAdapter, list);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view that was detached, and so unregistered, registers again here and replays
        // both refreshes to catch up on events it missed while detached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            LoginEvent event = new LoginEvent();
            event.eventType = 3;
            onEvent(event);
            onEvent(new UserCCardsEvents());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops events from reaching a view that is no longer attached to
        // a window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(SubModulesBean data) {

    }
}
