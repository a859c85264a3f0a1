/*
 * A horizontal CustomRadioGroup that is itself the filter row, with one option button per string
 * in FilterSelectBean.selectList. setData follows the same rules as the grouping view: it clears
 * the check, skips null or empty lists and the bean instance already shown, and otherwise rebuilds
 * all buttons. Check changes are only logged.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.FilterSelectBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.FilterSelectAdapter;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.widget.CustomRadioGroup;

import app.util.AppUtils;
import app.util.LogUtil;
import app.util.ScreenUtils;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;

public class FilterRedioBtnView extends CustomRadioGroup implements DataView<FilterSelectBean> {
    private static final String TAG = FilterRedioBtnView.class.getSimpleName();

    private FilterSelectAdapter.FilterSelectListener filterCallBack;

    /**
     * The bean last rendered, compared by reference in setData. The test method's parameter
     * shadows it, so it is reached through FilterRedioBtnView.this.
     */
    private FilterSelectBean filterSelectBean;

    public FilterRedioBtnView(Context context, FilterSelectAdapter.FilterSelectListener filterCallBack) {
        super(context);
        initView(context);
        this.filterCallBack = filterCallBack;
    }

    public void initView(Context context) {
        // The margins are set on RecyclerView params, so they apply when the row sits in a
        // RecyclerView.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
        layoutParams.rightMargin = AppUtils.getDimensionPixels(R.dimen.basic_12dp);
        layoutParams.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_12dp);
        layoutParams.topMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
        layoutParams.bottomMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.HORIZONTAL);
        // The listener only logs. No selection is passed to filterCallBack.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when the check is cleared, as clearCheck in setData does, so the
                // button lookup runs only for a real selection.
                if (checkedId != -1) {
                    RadioButton rb = (RadioButton) findViewById(checkedId);
                    LogUtil.logInfo(FilterRedioBtnView.TAG, "checked:" + rb.getText());
                }
                LogUtil.logInfo(FilterRedioBtnView.TAG, "getCheckedRadioButtonId:" + getCheckedRadioButtonId());
                LogUtil.logInfo(FilterRedioBtnView.TAG, "checkedId:" + checkedId);
            }
        });
    }

    @Override
    public void setData(FilterSelectBean data) {
        // Because of the main-thread schedulers, the filter and the rebuild run in a later
        // main-thread pass rather than inside this call.
        Observable.just(data)
                .filter(new Predicate<FilterSelectBean>() {
                    @Override
                    public boolean test(FilterSelectBean filterSelectBean) {
                        // Clearing happens for every bean, including rejected ones. If something
                        // was checked, this fires the listener with -1.
                        clearCheck();
                        return filterSelectBean != null
                                && filterSelectBean != null
                                && filterSelectBean.selectList != null
                                && filterSelectBean.selectList.size() > 0
                                && filterSelectBean != FilterRedioBtnView.this.filterSelectBean;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FilterSelectBean>() {
                    @Override
                    public void accept(FilterSelectBean filterSelectBean) {
                        FilterRedioBtnView.this.filterSelectBean = filterSelectBean;
                        // Old buttons are dropped before the new list is added, so the buttons
                        // always match the latest accepted bean.
                        removeAllViews();
                        // Width is a third of the screen minus 55dp, which fits three buttons per
                        // row, and height is 38dp. The same params instance is reused for every
                        // button, and the margins are reassigned the same 5dp each loop.
                        LayoutParams layout = new LayoutParams((ScreenUtils.getScreenWidth() - AppUtils.getDimensionPixels(R.dimen.basic_55dp)) / 3, AppUtils.getDimensionPixels(R.dimen.basic_38dp));
                        for (String key : filterSelectBean.selectList) {
                            RadioButton radioButton = new RadioButton(getContext());
                            layout.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
                            layout.rightMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
                            layout.topMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
                            layout.bottomMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
                            radioButton.setText(key);
                            radioButton.setBackgroundResource(R.drawable.psbc_view_filter_btn_bg);
                            radioButton.setGravity(Gravity.CENTER);
                            // The empty bitmap drawable removes the radio circle, so selection
                            // shows through the background and text colors.
                            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
                            radioButton.setTextColor(getResources().getColorStateList(R.color.psbc_view_filter_btn_color));
                            radioButton.setLayoutParams(layout);
                            addView(radioButton);
                        }
                    }
                });
    }
}
