/*
 * Lists cards from the layout data repository in a two-column grid whose height grows with the
 * number of rows. The card request starts in initView, is cancelled if the view leaves the window
 * before an answer, and is started again on the next attach. setup then either hides the view when
 * the list is empty or resizes it and hands the cards to the adapter. setData ignores its bean, so
 * the content depends only on this request.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.CardTypeBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter10170001;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

/**
 * 命令区域展示码：10170001
 * 描述：信用卡
 * 展示规则：两列展示卡片列表，无数据时不可见
 */
public class UiView10170001 extends RecyclerView implements DataView<SubModulesBean> {

    private Adapter10170001 adapter10170001;
    /**
     * Handle of the card request; whether it is null decides in onAttachedToWindow if a new fetch
     * starts.
     */
    private Disposable requestCardListDisposable;

    public UiView10170001(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UiView10170001(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView10170001(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Starts with no items; cards arrive only through setup.
        adapter10170001 = new Adapter10170001(null);
        setLayoutManager(new GridLayoutManager(context, 2));
        setAdapter(adapter10170001);
        // Height 0 keeps the grid collapsed until setup sets a height from the row count.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setPadding(AppUtils.getDimensionPixels(R.dimen.basic_14dp),
                0,
                AppUtils.getDimensionPixels(R.dimen.basic_14dp),
                0);

        requestCardList();
    }

    private void requestCardList() {
        // The success and error callbacks both call dispose() on the stored handle once they have run.
        requestCardListDisposable =
                LayoutDataRepository.getInstance().getCardList("101")
                .subscribe(cardBeans -> {
                    setup(cardBeans);
                    requestCardListDisposable.dispose();
                }, error -> {
                    requestCardListDisposable.dispose();
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null only if no request was ever stored or a detach cancelled a pending one, so
        // reattaching resumes that fetch instead of repeating a finished one.
        if (requestCardListDisposable == null) {
            requestCardList();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A finished request is already disposed by its callback, so the handle is kept and the
        // next attach does not fetch again.
        if (requestCardListDisposable != null && !requestCardListDisposable.isDisposed()) {
            requestCardListDisposable.dispose();
            requestCardListDisposable = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(SubModulesBean data) { }

    public void setup(List<CardTypeBean.CardBean> cardBeanList) {
        if (cardBeanList == null || cardBeanList.size() == 0) {
            // A null or empty list hides the grid and leaves the adapter untouched.
            setVisibility(GONE);
        } else {
            //修改adapter数据，并重新设置高度
            int columnNum = 2;//每行几个
            // Rounds up to whole rows: 5 cards give (5 + 1) / 2 = 3 rows, 4 cards give 4 / 2 = 2.
            int rowNum = (cardBeanList.size() % columnNum == 0 ? cardBeanList.size() : cardBeanList.size() + 1) / columnNum;
            ViewGroup.LayoutParams params = getLayoutParams();
            // Each row gets a fixed 220dp, so 3 rows make the grid 660dp tall.
            params.height = rowNum * AppUtils.getDimensionPixels(R.dimen.basic_220dp);
            setLayoutParams(params);
            adapter10170001.setItems(cardBeanList);
        }
    }
}
