/*
 * Builds a white horizontal bar of four equal-width tabs (附近, 类型, 智能排序, 筛选) and turns taps on them
 * into an index for a single ItemClickListener. Each tab is a FilterTitleRadioView whose showType
 * field the click handler reads and rewrites through setType, using FilterView's TYPE_OPEN and
 * TYPE_CLOSED constants. Opening one tab closes the other three and reports that tab's index, 0 to
 * 3. Tapping a tab that is not closed sets it to type 1 and reports -10. setItemClickListener must
 * be called before taps have any effect, because onClick returns early while no listener is set.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.view.R;

import app.util.AppUtils;
import app.util.LogUtil;

public class FilterTitleView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = FilterTitleView.class.getSimpleName();

    private FilterTitleRadioView distanceRadioView;
    private FilterTitleRadioView typeRadioView;
    private FilterTitleRadioView intelligentRadioView;
    private FilterTitleRadioView filterRadioView;

    /**
     * Only one receiver is held, so setting a new one drops the previous one; FilterView registers
     * itself here.
     */
    private ItemClickListener listener;

    public FilterTitleView(Context context) {
        super(context);
        initView(context);
    }

    public FilterTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(HORIZONTAL);

        String title = "附近";
        distanceRadioView = new FilterTitleRadioView(context);
        // Width 0 with weight 1 on every tab makes the four tabs split the bar's width evenly
        // whatever their text length; the height is the same 48dp row that FilterView reserves for
        // this bar.
        LayoutParams layoutParams = new LayoutParams(0,
                AppUtils.getDimensionPixels(R.dimen.basic_48dp));
        distanceRadioView.setId(R.id.psbc_view_distance_radio_view);
        layoutParams.weight = 1f;

        distanceRadioView.setLayoutParams(layoutParams);
        distanceRadioView.setGravity(Gravity.CENTER);
        distanceRadioView.setTextView(title);
        this.addView(distanceRadioView);

        View v = new View(context);
        v.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.getDimensionPixels(R.dimen
                .basic_0_5dp), AppUtils.getDimensionPixels(R.dimen.basic_28dp)));

        title = "类型";
        typeRadioView = new FilterTitleRadioView(context);
        layoutParams = new LayoutParams(0,
                AppUtils.getDimensionPixels(R.dimen.basic_48dp));
        typeRadioView.setId(R.id.psbc_view_type_view);
        layoutParams.weight = 1f;
        typeRadioView.setGravity(Gravity.CENTER);

        typeRadioView.setLayoutParams(layoutParams);
        typeRadioView.setTextView(title);
        this.addView(typeRadioView);

        title = "智能排序";
        intelligentRadioView = new FilterTitleRadioView(context);
        layoutParams = new LayoutParams(0, AppUtils.getDimensionPixels(R.dimen
                .basic_48dp));
        intelligentRadioView.setId(R.id.psbc_view_intelligent_radio_view);
        intelligentRadioView.setGravity(Gravity.CENTER);
        layoutParams.weight = 1f;
        intelligentRadioView.setLayoutParams(layoutParams);
        intelligentRadioView.setTextView(title);
        this.addView(intelligentRadioView);

        title = "筛选";
        filterRadioView = new FilterTitleRadioView(context);
        layoutParams = new LayoutParams(0, AppUtils.getDimensionPixels(R.dimen
                .basic_48dp));
        filterRadioView.setId(R.id.psbc_view_filter_radio_view);
        filterRadioView.setGravity(Gravity.CENTER);
        layoutParams.weight = 1f;
        filterRadioView.setLayoutParams(layoutParams);
        filterRadioView.setTextView(title);
        this.addView(filterRadioView);

        // All four tabs share this view as their click handler, so onClick tells them apart by
        // comparing references, not ids.
        distanceRadioView.setOnClickListener(this);
        typeRadioView.setOnClickListener(this);
        intelligentRadioView.setOnClickListener(this);
        filterRadioView.setOnClickListener(this);

        setBackgroundColor(Color.WHITE);

    }

    @Override
    public void onClick(View v) {
        if (listener == null)
            return;
        // Example: with the distance tab open, tapping the type tab finds type's showType is
        // TYPE_CLOSED, so distance becomes TYPE_CLOSED, type becomes TYPE_OPEN and onItemClick(1)
        // is sent. Tapping type again finds TYPE_OPEN, takes the else branch, sets type 1 and
        // sends -10.
        if (v == distanceRadioView) {
            int type = distanceRadioView.showType;
            // TYPE_CLOSED and 1 both count as not open; any other value, including TYPE_OPEN, goes
            // to the else branch.
            if (type == FilterView.TYPE_CLOSED || type == 1) {
                distanceRadioView.setType(FilterView.TYPE_OPEN);
                typeRadioView.setType(FilterView.TYPE_CLOSED);
                intelligentRadioView.setType(FilterView.TYPE_CLOSED);
                filterRadioView.setType(FilterView.TYPE_CLOSED);
                listener.onItemClick(0);
            } else {
                // Only the tapped tab changes on this path; the other three keep whatever type
                // they already had.
                distanceRadioView.setType(1);
                // -10 is the value that FilterView.onItemClick turns into an empty list, which
                // closes its dropdown.
                listener.onItemClick(-10);
            }
        } else if (v == typeRadioView) {
            int type = typeRadioView.showType;
            if (type == FilterView.TYPE_CLOSED || type == 1) {
                distanceRadioView.setType(FilterView.TYPE_CLOSED);
                typeRadioView.setType(FilterView.TYPE_OPEN);
                intelligentRadioView.setType(FilterView.TYPE_CLOSED);
                filterRadioView.setType(FilterView.TYPE_CLOSED);
                listener.onItemClick(1);
            } else {
                typeRadioView.setType(1);
                listener.onItemClick(-10);
            }
        } else if (v == intelligentRadioView) {
            int type = intelligentRadioView.showType;
            if (type == FilterView.TYPE_CLOSED || type == 1) {
                distanceRadioView.setType(FilterView.TYPE_CLOSED);
                typeRadioView.setType(FilterView.TYPE_CLOSED);
                intelligentRadioView.setType(FilterView.TYPE_OPEN);
                filterRadioView.setType(FilterView.TYPE_CLOSED);
                listener.onItemClick(2);
            } else {
                intelligentRadioView.setType(1);
                listener.onItemClick(-10);
            }
        } else if (v == filterRadioView) {
            int type = filterRadioView.showType;
            if (type == FilterView.TYPE_CLOSED || type == 1) {
                distanceRadioView.setType(FilterView.TYPE_CLOSED);
                typeRadioView.setType(FilterView.TYPE_CLOSED);
                intelligentRadioView.setType(FilterView.TYPE_CLOSED);
                filterRadioView.setType(FilterView.TYPE_OPEN);
                listener.onItemClick(3);
            }  else {
                filterRadioView.setType(1);
                listener.onItemClick(-10);
            }
        }

        // Logs the state of all four tabs after every handled tap, on both the opening and the
        // closing path.
        LogUtil.logInfo(TAG, "distanceRadioView_type:" + distanceRadioView.showType);
        LogUtil.logInfo(TAG, "typeRadioView_type:" + typeRadioView.showType);
        LogUtil.logInfo(TAG, "intelligentRadioView_type:" + intelligentRadioView.showType);
        LogUtil.logInfo(TAG, "filterRadioView_type:" + filterRadioView.showType);
    }

    public void setItemClickListener(ItemClickListener l) {
        this.listener = l;
    }

    /**
     * position is 0 to 3 for the tab being opened, or -10 when a tab that was not closed is tapped
     * again.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
