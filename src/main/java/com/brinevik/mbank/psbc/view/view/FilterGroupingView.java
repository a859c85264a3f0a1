/*
 * Filter section with a gray title above a horizontal CustomRadioGroup that holds one option
 * button per string in FilterSelectBean.selectList. initView builds the fixed title and group
 * once. setData rebuilds only the buttons and the title text. Each setData call clears the current
 * check. It then skips null beans, beans with a null or empty list, and the bean instance already
 * shown; any other bean replaces all buttons.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.FilterSelectBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.FilterSelectAdapter;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.widget.CustomRadioGroup;

import app.util.AppUtils;
import app.util.ScreenUtils;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;

public class FilterGroupingView extends RelativeLayout implements DataView<FilterSelectBean> {
    private FilterSelectAdapter.FilterSelectListener filterCallBack;

    private CustomRadioGroup customRadioGroup;
    private TextView textView;
    /**
     * The bean last rendered. It is compared by reference, so passing the same instance again does
     * not rebuild the buttons.
     */
    private FilterSelectBean mFilterSelectBean;

    public FilterGroupingView(Context context, FilterSelectAdapter.FilterSelectListener filterCallBack) {
        super(context);
        initView(context);
        this.filterCallBack = filterCallBack;
    }

    public void initView(Context context) {
        // RecyclerView params let the section be used directly as a list item; -1 and -2 are
        // match-parent width and wrap-content height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
        LayoutParams textViewParams = new LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_25dp));
        textViewParams.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_22dp);
        textView = new TextView(context);
        // This id is what the radio group's BELOW rule refers to, placing the group under the
        // title.
        textView.setId(R.id.psbc_view_filter_group_tile_tv);
        textView.setLayoutParams(textViewParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_14sp));
        textView.setTextColor(Color.parseColor("#979899"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView);
        customRadioGroup = new CustomRadioGroup(context);
        customRadioGroup.setId(R.id.psbc_view_filter_group_radio);
        LayoutParams layoutParams2 = new LayoutParams(-1, -2);
        layoutParams2.rightMargin = AppUtils.getDimensionPixels(R.dimen.basic_12dp);
        layoutParams2.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_12dp);
        layoutParams2.topMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
        layoutParams2.bottomMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
        layoutParams2.addRule(BELOW, R.id.psbc_view_filter_group_tile_tv);
        customRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        customRadioGroup.setLayoutParams(layoutParams2);
        addView(customRadioGroup);
        setLayoutParams(layoutParams);

    }

    @Override
    public void setData(FilterSelectBean data) {
        // Both subscribeOn and observeOn use the Android main-thread scheduler. The filter and the
        // rebuild therefore run in a later main-thread pass, not inside this call.
        Observable.just(data)
                .filter(new Predicate<FilterSelectBean>() {
                    @Override
                    public boolean test(FilterSelectBean filterSelectBean) {
                        // The check is cleared before the test, so even a rejected or repeated
                        // bean leaves the group with nothing selected.
                        customRadioGroup.clearCheck();
                        // Comparing with != checks identity. A bean mutated in place and passed
                        // again keeps its old buttons.
                        return filterSelectBean != null
                                && filterSelectBean != null
                                && filterSelectBean.selectList != null
                                && filterSelectBean.selectList.size() > 0
                                && filterSelectBean != mFilterSelectBean;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FilterSelectBean>() {
                    @Override
                    public void accept(FilterSelectBean filterSelectBean) {
                        // The bean is remembered before the buttons are built, so it counts as
                        // shown for the next identity check.
                        mFilterSelectBean = filterSelectBean;
                        // A null name leaves the previous title in place.
                        if (filterSelectBean.name != null) {
                            textView.setText(mFilterSelectBean.name);
                        }
                        customRadioGroup.removeAllViews();
                        // Each button takes a third of the screen width minus 55dp, giving three
                        // per row, with a height of 38dp. For example, a 1080px screen with 55dp
                        // at 165px gives (1080-165)/3 = 305px. One params object is shared by
                        // every button.
                        RadioGroup.LayoutParams layout = new RadioGroup.LayoutParams((ScreenUtils.getScreenWidth() - AppUtils.getDimensionPixels(R.dimen.basic_55dp)) / 3, AppUtils.getDimensionPixels(R.dimen.basic_38dp));
                        for (String key : filterSelectBean.selectList) {
                            RadioButton radioButton = new RadioButton(getContext());
                            layout.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
                            layout.rightMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
                            layout.topMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
                            layout.bottomMargin = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
                            radioButton.setText(key);
                            radioButton.setBackgroundResource(R.drawable.psbc_view_filter_btn_bg);
                            radioButton.setGravity(Gravity.CENTER);
                            // A BitmapDrawable with no bitmap hides the radio circle. The checked
                            // state shows only through the background drawable and the color state
                            // list.
                            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
                            radioButton.setTextColor(getResources().getColorStateList(R.color.psbc_view_filter_btn_color));
                            radioButton.setLayoutParams(layout);
                            customRadioGroup.addView(radioButton);
                        }
                    }
                });
    }
}
