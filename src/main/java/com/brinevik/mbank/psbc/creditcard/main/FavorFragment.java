/*
 * Favourites tab: it uses a FavorTitleView header and starts loading once the list has first been
 * laid out. When the network is connected, loading posts RefreshEvent 0 (which MainActivity
 * handles by fetching layout data) and fetches recommended products for two sources into static
 * fields of two view classes. After that it adds a draggable floating button, whether or not there
 * is a connection.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.event.RefreshEvent;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;
import com.brinevik.mbank.psbc.view.view.FavorTitleView;
import com.brinevik.mbank.psbc.view.view.uiview.UiView06050002;
import com.brinevik.mbank.psbc.view.view.uiview.UiView060a0001;
import com.brinevik.mbank.psbc.view.widget.DragLayout;

import app.util.AppUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class FavorFragment extends MainFragment {

    @Override
    protected View createHeaderView(RecyclerView recyclerView) {
        return new FavorTitleView(hostActivity);
    }

    /**
     * 添加可拖动浮窗
     */
    private void addDragLayout() {
        // The floating view is 72dp by 90dp, placed at the bottom right and lifted 90dp above the
        // bottom edge.
        final DragLayout dragLayout = new DragLayout(hostActivity);
        int w = AppUtils.getDimensionPixels(R.dimen.basic_72dp);
        int h = AppUtils.getDimensionPixels(R.dimen.basic_90dp);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.bottomMargin = AppUtils.getDimensionPixels(R.dimen.basic_90dp);
        dragLayout.setLayoutParams(lp);
        rootLayout.addView(dragLayout);
        WindowManager mWm = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);
        dragLayout.setOnclick(v -> {
            String url = "https://shop.bank.example/m/mywap/tradeRequest.action?channelId=232&requestUrl=https://shop.bank.example/m/event/2020/0717/index.html";
            startActivity(RedirectIntents.buildThirdPageIntent(hostActivity, url, false));
        });
        dragLayout.setCancelClick(v -> {
            // Cancel removes the view from rootLayout. Only another loadFavorData call adds one
            // again.
            rootLayout.removeView(dragLayout);
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes the listener first so later layout passes do not load again and add
                    // more floating views.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    loadFavorData();
                }
            });
        }else{
            // With no list to wait for, loading starts at once.
            loadFavorData();
        }
    }

    private void loadFavorData() {
        if (AppUtils.isNetworkConnected()) {
            RefreshEvent event = new RefreshEvent();
            event.eventType = 0;
            EventBus.getDefault().post(event);
            Disposable recommendProductsDisposable = LayoutDataRepository.getInstance()
                    .getRecommendProducts(LayoutDataRepository.jifenSource)
                    .subscribe(jifenBeans -> {
                        // Errors are ignored, so each static field keeps its earlier value when a
                        // request fails.
                        UiView060a0001.jifenBeans = jifenBeans;
                    }, throwable -> {
                    });
            Disposable fenqiRecommendProductsDisposable = LayoutDataRepository.getInstance()
                    .getRecommendProducts(LayoutDataRepository.fenqiSource)
                    .subscribe(jifenBeans -> {
                        UiView06050002.jifenBeans = jifenBeans;
                    }, throwable -> {
                    });
            // Both requests are tracked in compositeDisposable with the fragment's other
            // subscriptions.
            compositeDisposable.add(recommendProductsDisposable);
            compositeDisposable.add(fenqiRecommendProductsDisposable);
        }
        addDragLayout();
    }

}
