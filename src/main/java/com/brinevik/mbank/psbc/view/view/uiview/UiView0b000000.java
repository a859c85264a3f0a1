/*
 * Shows a vertically paging headline ticker whose items come from a separate news request, not
 * from the bound module. setData reuses the static list when it already holds items, and otherwise
 * builds a refresh event of type 1 and calls onEvent directly. onEvent is also reached through the
 * event bus on the main thread: it cancels any earlier request, refills the shared list and hands
 * it to the pager together with the adapter. The view registers with the event bus at construction
 * and again on attach if it is not registered, and it unregisters on detach.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.NotesBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.RefreshEvent;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter0b000000;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.widget.IndicatorViewPager2;

import app.util.AppUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页头条最新消息模块，
 * 数据没有放在子模块中，而是放在单独的接口里面。
 */
public class UiView0b000000 extends ConstraintLayout implements DataView<SubModulesBean> {


    /**
     * Pager that holds the headlines; it is configured in initView and filled only through setData
     * on the pager.
     */
    private IndicatorViewPager2<NotesBean.Note> indicatorViewPager2;
    private Adapter0b000000 adapter0b000000;
    /**
     * Handle of the latest headline request, kept so that a new refresh can cancel the previous
     * one.
     */
    private Disposable requestNewsDisposable;
    /**
     * Static and public, so every instance shares it, and it is replaced with a new empty list
     * whenever any instance is constructed. setData checks its size to decide whether to skip the
     * request.
     */
    public static List<NotesBean.Note> list;

    public UiView0b000000(Context context) {
        super(context);
        initView(context);
    }

    public UiView0b000000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {

        // The check is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setLayoutParams(new LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_48dp)));

        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_0b000000, this, true);


        indicatorViewPager2 = findViewById(R.id.ivp2);
        indicatorViewPager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        indicatorViewPager2.showIndicator(false);
        // Swiping is disabled, so the user cannot page through the headlines by hand.
        indicatorViewPager2.setUserInputEnabled(false);
        indicatorViewPager2.setLoop(true);

        list=new ArrayList<>();

        // The adapter is built from the list object that exists at construction time.
        adapter0b000000 = new com.brinevik.mbank.psbc.view.adapter.ui.Adapter0b000000(list);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers on attach because onDetachedFromWindow unregisters, and the view may be
        // attached again later.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only event type 1 starts a headline request; every other type is ignored.
        switch (event.eventType) {
            case 1:
                // Cancels an earlier request that is still running, so two responses cannot both
                // rewrite the list.
                if (requestNewsDisposable != null) {
                    requestNewsDisposable.dispose();
                }
                requestNewsDisposable = LayoutDataRepository.getInstance().getHeadNews().subscribe(newsResult -> {
                    // Clearing first means a null result, or a result with a null list, leaves the
                    // list empty, and the pager is then given that empty list.
                    list.clear();
                    if (newsResult != null && newsResult.getList() != null) {
                        list.addAll(newsResult.getList());
                    }
                    indicatorViewPager2.setData(adapter0b000000, list);
                    // The subscription disposes itself once the result is handled. On error the
                    // list and the pager are left as they were.
                    requestNewsDisposable.dispose();
                }, throwable -> {
                    requestNewsDisposable.dispose();
                });
                break;
            default:
                break;
        }
    }


    @Override
    public void setData(SubModulesBean subModulesBean) {
        // The subModulesBean argument is not used. For example, a second bind after a successful
        // load finds size > 0 and shows the list again without a request; an empty or null list
        // takes the same path as an event of type 1.
        if (list!=null&&list.size()>0){//有值，显示头条
            indicatorViewPager2.setData(adapter0b000000, list);
        }else {//无值。请求接口
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.eventType = 1;
            onEvent(refreshEvent);
        }
    }
}
