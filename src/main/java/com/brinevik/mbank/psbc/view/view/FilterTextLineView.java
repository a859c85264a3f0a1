/*
 * One-line text row, 45dp tall, that shows a FilterSelectBean's name. Tapping it reports that text
 * to the listener's chooseItem. setData filters on an io thread and applies the text and click
 * handler on the main thread.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.brinevik.mbank.psbc.creditcard.data.entity.FilterSelectBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.FilterSelectAdapter;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FilterTextLineView extends AppCompatTextView implements DataView<FilterSelectBean> {
    private FilterSelectAdapter.FilterSelectListener filterCallBack;

    public FilterTextLineView(Context context, FilterSelectAdapter.FilterSelectListener filterCallBack) {
        super(context);
        initView(context);
        // The field is assigned after initView, but the click handler reads it at tap time, so
        // taps still reach this listener.
        this.filterCallBack = filterCallBack;
    }

    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_45dp)));
        setGravity(Gravity.CENTER_VERTICAL);
        // The padding is 22dp on the left and 14dp on the right, with none top or bottom, and the
        // text is centered vertically.
        setPadding(AppUtils.getDimensionPixels(R.dimen.basic_22dp), 0, AppUtils.getDimensionPixels(R.dimen.basic_14dp), 0);
    }

    @Override
    public void setData(FilterSelectBean data) {
        Observable.just(data).filter(new Predicate<FilterSelectBean>() {
            public boolean test(FilterSelectBean filterSelectBean) {
                // A null bean or an empty name is dropped, so the row keeps its previous text and
                // click handler.
                return filterSelectBean != null && !TextUtils.isEmpty(filterSelectBean.name);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<FilterSelectBean>() {
            public void accept(FilterSelectBean bean) {
                setText(bean.name);
                // A new handler replaces the old one on each accepted bean. It reads the current
                // text at tap time, so it reports the latest name.
                setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (filterCallBack != null) {
                            filterCallBack.chooseItem(getText().toString());
                        }
                    }
                });
            }
        });
    }
}
