/*
 * Top bar for the card screen whose background fades in as a list scrolls: getOnScrollListener
 * returns a listener that adds up scroll distance and turns it into an alpha for a color the
 * caller gives. The bar's icons open the message page and the settings screen through
 * RedirectManager. Whenever a MsgMarkShow event arrives, the unread dot takes its visibility from
 * the static IS_SHOW_VIEW_MSG, so code elsewhere must set that field before posting.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.MsgMarkShow;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardTitleView extends ConstraintLayout implements DataView<SubModulesBean> {

    private View viewMsg;
    /**
     * Static and shared by every instance; it is read when a bar is created and on each
     * MsgMarkShow.
     */
    public static int IS_SHOW_VIEW_MSG = View.GONE;

    /**
     * title的高度
     */
    private int maxScrollY;
    /**
     * 记录滑动的高度
     */
    private int scrolly = 0;
    /**
     * 记录滑动的高度
     */
    private int mScrollY;

    public CardTitleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CardTitleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardTitleView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every listener returned here adds to this view's own scrolly, so two listeners on lists that
     * scroll at once would sum their distances.
     */
    public RecyclerView.OnScrollListener getOnScrollListener(int red,int green,int blue) {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView v, int dx, int dy) {
                super.onScrolled(v, dx, dy);
                // dy is positive when scrolling down. The running sum is clamped into mScrollY
                // between 0 and maxScrollY, and scrolly itself is left unclamped.
                scrolly = scrolly + dy;//全局滑动的距离
                mScrollY = scrolly;
                if (scrolly > maxScrollY) {
                    mScrollY = maxScrollY;
                } else if (scrolly < 0) {
                    mScrollY = 0;
                }

                // Integer math: with maxScrollY 200 and scrolly 50, alpha is 255*50/200 = 63; at
                // 200 or beyond it is a fully opaque 255.
                int alpha = 255 * mScrollY / maxScrollY;
                setBackgroundColor(Color.argb(alpha, red, green, blue));
            }
        };
        return onScrollListener;
    }

    public void initView(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Bar height and fade distance both come from the top inset, so the background turns fully
        // opaque after scrolling exactly one bar height. The status spacer gets the status bar
        // height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutDataRepository.getInstance().getTopInset()));
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_title_card, this, true);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutDataRepository.getInstance().getStatusBarHeight());
        findViewById(R.id.v_status).setLayoutParams(layoutParams);


        //获取title的高度
        maxScrollY = LayoutDataRepository.getInstance().getTopInset();

        ImageView ivMsg = findViewById(R.id.iv_msg);
        ivMsg.setOnClickListener(v -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            // The shared RedirectManager instance is given the current context before each
            // redirect.
            redirectManager.init(getContext());
            // Passes a MsgMarkShow(false) event, paired with its class, together with the message
            // page intent.
            redirectManager.redirectWithIntentAndEvent(
                    RedirectIntents.buildWebViewIntent(getContext(), "page/mine/message/message.html"),
                    new Pair<>(new MsgMarkShow(false), MsgMarkShow.class), true, false);
        });

        findViewById(R.id.iv_setting).setOnClickListener(v -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(getContext());
            redirectManager.redirectWithIntent(RedirectIntents.buildIntent(getContext(), "com.brinevik.mbank.psbc.creditcard.setting.AppSetActivity"), true, false);
        });

        viewMsg = findViewById(R.id.v_msg);
        viewMsg.setVisibility(IS_SHOW_VIEW_MSG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgMarkShow markShow) {
        // The event's own value is never read; only the static field decides whether the dot
        // shows.
        if (viewMsg != null && markShow != null) {
            viewMsg.setVisibility(IS_SHOW_VIEW_MSG);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(SubModulesBean subModulesBean) {
    }
}
