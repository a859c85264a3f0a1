/*
 * Shows a centred white countdown label inside a frame and returns the countdown as an Observable
 * for the caller to subscribe to; the view neither starts nor stores that subscription. Each
 * constructor calls initView, which builds the fixed-size TextView once. setTime then rewrites
 * that label on each tick. setData accepts a value but does nothing with it.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class SkipView extends FrameLayout implements DataView<Long> {

    private TextView textView;

    public SkipView(Context context) {
        super(context);
        initView(context);
    }

    public SkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SkipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The label is six by three units of the 10dp dimension, so 60dp by 30dp. Text size is passed
     * as raw pixels because the sp dimension is already resolved to pixels.
     */
    public void initView(Context context) {
        int base = AppUtils.getDimensionPixels(R.dimen.basic_10dp);
        LayoutParams layoutParams = new LayoutParams(base * 6, base * 3);
        layoutParams.gravity = Gravity.CENTER;
        textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(AppUtils.getColorCompat(android.R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_13sp));
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    @Override
    public void setData(Long data) {
    }

    /**
     * When times is 0 it sets the final skip label at once and emits a single 0. Otherwise it
     * emits times + 1 ticks, one per second, starting immediately. For times = 3 the label reads
     * 3, 2 and 1 with the skip text, then the skip text alone on the fourth tick, t = 3. If
     * autoVisible is false the whole view is hidden first; if true, visibility is left as it is. A
     * null times throws on unboxing.
     */
    public Observable<Long> setTime(Long times, boolean autoVisible) {
        if (!autoVisible)
            setVisibility(GONE);
        if (times == 0) {
            textView.setText("跳过");
            textView.setBackgroundResource(R.drawable.psbc_view_bg_skip_text);
            return Observable.just(times);
        } else {
            // observeOn moves the doOnNext label updates onto the main thread, which changes to
            // views require.
            return Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(times + 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnNext(t -> {
                        textView.setBackgroundResource(R.drawable.psbc_view_bg_skip_text);
                        if (t < times) {
                            textView.setText(times - t + " 跳过");
                        } else {
                            textView.setText("跳过");
                        }
                    });
        }
    }
}
