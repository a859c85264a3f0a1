/*
 * Lists card types in a vertical RecyclerView whose data comes from LayoutDataRepository rather
 * than from the bean. Construction starts the request, and the success handler passes the list to
 * setup. setup sets the view's height to one 105dp slot per card and hands the items to the
 * adapter, or hides the view when the list is empty. onDetachedFromWindow cancels a pending
 * request and clears the field so that onAttachedToWindow can start a new one.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.CardTypeBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter08000001;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

/**
 * 卡类型 Recycler
 */
public class UiView08000001 extends RecyclerView implements DataView<SubModulesBean> {
    private Adapter08000001 adapter08000001;
    /**
     * Holds the current card-list request; onAttachedToWindow requests again only when this is
     * null.
     */
    private Disposable requestCardListDisposable;

    public UiView08000001(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UiView08000001(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView08000001(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(final Context context) {
        adapter08000001 = new Adapter08000001(null);
        this.setLayoutManager(new LinearLayoutManager(context));
        this.setAdapter(adapter08000001);
        // The view starts at height 0, so nothing shows until setup sets a height from the card
        // count.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        this.setLayoutParams(layoutParams);

        int leftAndRight = AppUtils.getDimensionPixels(R.dimen.basic_8dp);
        this.setPadding(leftAndRight, 0, leftAndRight, 0);


        requestCardList();
    }

    private void requestCardList() {
        // The card list is requested at construction, and again on reattach if detaching cancelled
        // it, not through setData.
        requestCardListDisposable = LayoutDataRepository.getInstance().getCardList("102").subscribe(cardBeans -> {
            setup(cardBeans);
            // After a success the field is left non-null, so a later detach and reattach does not
            // fetch the list again.
            requestCardListDisposable.dispose();
        }, throwable -> {
            // On failure the list stays as it was, which is height 0 if no earlier load succeeded.
            requestCardListDisposable.dispose();
        });
    }

    @Override
    public void setData(SubModulesBean data) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requestCardListDisposable == null) {
            requestCardList();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (requestCardListDisposable != null && !requestCardListDisposable.isDisposed()) {
            requestCardListDisposable.dispose();
            requestCardListDisposable = null;
        }
        super.onDetachedFromWindow();
    }

    public void setup(List<CardTypeBean.CardBean> items) {
        // Null or empty results hide the whole view with GONE instead of leaving a zero-height
        // list.
        if (items == null || items.size() == 0) {
            setVisibility(GONE);
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Each card gets 105dp; for example, 3 cards make the view 3 × 105dp = 315dp tall.
        layoutParams.height = items.size() * AppUtils.getDimensionPixels(R.dimen.basic_105dp);
        this.setLayoutParams(layoutParams);
        adapter08000001.setItems(items);
    }
}
