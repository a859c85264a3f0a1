/*
 * Combines a FilterTitleView bar with a dimmed backdrop and a RecyclerView dropdown that lists the
 * options of the tapped tab. Tab taps reach onItemClick, which maps index 0 to 3 to one of four
 * lazily built, cached FilterSelectBean lists. An RxJava chain on the main thread then fills the
 * adapter, shows the backdrop and reports TYPE_OPEN or TYPE_CLOSED to a ShowTypeChangeListener.
 * The adapter calls chooseItem when one option is picked, which closes the dropdown, and choosType
 * for reset and confirm, where confirm reads the checked radio buttons from the RecyclerView's
 * child views.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.psbc.creditcard.data.entity.FilterSelectBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.FilterSelectAdapter;
import com.brinevik.mbank.psbc.view.view.decoration.HorizontalDecoration;
import com.brinevik.mbank.psbc.view.widget.CustomRadioGroup;

import app.util.AppUtils;
import app.util.LogUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends RelativeLayout
        implements FilterTitleView.ItemClickListener, FilterSelectAdapter.FilterSelectListener {
    private static final String TAG = FilterView.class.getSimpleName();

    FilterTitleView filterTitleView;
    private View backGroundView;

    private FilterSelectAdapter filterSelectAdapter;
    private RecyclerView recyclerView;


    /**
     * Tab and panel states shared with FilterTitleView and ShowTypeChangeListener; TYPE_RESET and
     * TYPE_DEFINEED are the two codes choosType acts on.
     */
    public static final int TYPE_OPEN = 2;
    public static final int TYPE_CLOSED = 3;
    public static final int TYPE_RESET = 4;
    public static final int TYPE_DEFINEED = 5;

    /**
     * Static, so one value is shared by every FilterView instance. It is -1 until the first tab is
     * handled, then 0 to 3 for the list shown, or TYPE_CLOSED after a -10 closing tap.
     */
    public static int showType = -1;
    private HorizontalDecoration horizontalDecoration;

    /**
     * Only this constructor sets mShowTypeChangeListener; views built through the AttributeSet
     * constructor leave it null, and every notification site checks for that.
     */
    public FilterView(Context context, ShowTypeChangeListener listener) {
        super(context);
        mShowTypeChangeListener = listener;
        initView(context);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // -1 is MATCH_PARENT, so the title bar spans the full width at a height of one 48dp row.
        RelativeLayout.LayoutParams RLLayoutParams = new RelativeLayout.LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_48dp));
        filterTitleView = new FilterTitleView(context);
        filterTitleView.setLayoutParams(RLLayoutParams);
        filterTitleView.setItemClickListener(this);

        backGroundView = new View(context);
        backGroundView.setBackgroundColor(Color.parseColor("#33000000"));
        backGroundView.setVisibility(GONE);

        // The backdrop fills the view below the title row; the 48dp top margin keeps the bar
        // itself from being dimmed.
        RLLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        RLLayoutParams.topMargin = AppUtils.getDimensionPixels(R.dimen.basic_48dp);
        backGroundView.setLayoutParams(RLLayoutParams);

        // The view's own params are FrameLayout params one row high, so it expects a FrameLayout
        // parent.
        FrameLayout.LayoutParams flLayoutParams = new FrameLayout.LayoutParams(-1, AppUtils.getDimensionPixels(R.dimen.basic_48dp));
        setLayoutParams(flLayoutParams);

        // Only the distance list is built ahead of the first tap; the other three are built on
        // first use.
        list0 = getList0();

        // -2 is WRAP_CONTENT, so the dropdown is only as tall as its rows, and the backdrop shows
        // beneath it.
        RLLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        RLLayoutParams.topMargin = AppUtils.getDimensionPixels(R.dimen.basic_48dp);

        recyclerView = new RecyclerView(context);
        // The adapter starts with no items and receives this view as its FilterSelectListener,
        // which is how chooseItem and choosType get called.
        filterSelectAdapter = new FilterSelectAdapter(null, this);
        recyclerView.setAdapter(filterSelectAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(RLLayoutParams);

        recyclerView.setBackgroundResource(R.drawable.psbc_view_filter_select_view_bg);

        // Add order sets drawing order: the title bar is added last, so it draws above the
        // backdrop and the list.
        addView(backGroundView);
        addView(recyclerView);
        addView(filterTitleView);
    }

    private List<FilterSelectBean> list0;
    private List<FilterSelectBean> list1;
    private List<FilterSelectBean> list2;
    private List<FilterSelectBean> list3;

    /**
     * Built once and cached in list0; every later call returns the same list instance.
     */
    private List<FilterSelectBean> getList0() {
        if (list0 == null) {
            list0 = new ArrayList<>();
            FilterSelectBean filterSelectBean0 = new FilterSelectBean("0-1km",
                    1, null);
            FilterSelectBean filterSelectBean1 = new FilterSelectBean("1-3km",
                    1, null);
            FilterSelectBean filterSelectBean2 = new FilterSelectBean("3km以上",
                    1, null);
            list0.add(filterSelectBean0);
            list0.add(filterSelectBean1);
            list0.add(filterSelectBean2);
        }
        return list0;
    }

    private List<FilterSelectBean> getList1() {
        if (list1 == null) {
            list1 = new ArrayList<>();
            FilterSelectBean filterSelectBean0 = new FilterSelectBean("美食",
                    1, null);
            FilterSelectBean filterSelectBean1 = new FilterSelectBean("出行",
                    1, null);
            FilterSelectBean filterSelectBean2 = new FilterSelectBean("娱乐",
                    1, null);
            FilterSelectBean filterSelectBean3 = new FilterSelectBean("购物",
                    1, null);
            list1.add(filterSelectBean0);
            list1.add(filterSelectBean1);
            list1.add(filterSelectBean2);
            list1.add(filterSelectBean3);
        }
        return list1;
    }

    /**
     * The sort list holds one group bean whose options come from group1List, followed by a bean
     * with no text and no options.
     */
    private List<FilterSelectBean> getList2() {
        if (list2 == null) {
            list2 = new ArrayList<>();

            List<String> group1List = new ArrayList<>();
            group1List.add("距离最近");
            group1List.add("最新活动");
            group1List.add("最新活动");
            group1List.add("最新活动");
            FilterSelectBean group1 = new FilterSelectBean("",
                    2, group1List);
            FilterSelectBean button = new FilterSelectBean("",
                    3, null);
            list2.add(group1);
            list2.add(button);
        }
        return list2;
    }

    /**
     * The filter list repeats the distance, type and sort options as three titled groups, then
     * ends with the same kind of empty bean that closes the sort list.
     */
    private List<FilterSelectBean> getList3() {
        if (list3 == null) {
            list3 = new ArrayList<>();

            List<String> group0List = new ArrayList<>();
            group0List.add("0-1km");
            group0List.add("1-3km");
            group0List.add("3km以上");
            FilterSelectBean group0 = new FilterSelectBean("附近",
                    4, group0List);

            List<String> group1List = new ArrayList<>();
            group1List.add("美食");
            group1List.add("出行");
            group1List.add("娱乐");
            group1List.add("购物");
            FilterSelectBean group1 = new FilterSelectBean("类型",
                    4, group1List);

            List<String> group2List = new ArrayList<>();
            group2List.add("距离最近");
            group2List.add("最新活动");
            FilterSelectBean group2 = new FilterSelectBean("智能筛选",
                    4, group2List);

            FilterSelectBean button = new FilterSelectBean("",
                    3, null);
            list3.add(group0);
            list3.add(group1);
            list3.add(group2);
            list3.add(button);
        }
        return list3;
    }

    /**
     * Called by the adapter; any code other than TYPE_RESET or TYPE_DEFINEED does nothing.
     */
    @Override
    public void choosType(int type) {
        if (type == TYPE_RESET) {
            // Reset hands the adapter its own current item list again.
            filterSelectAdapter.setItems(filterSelectAdapter.getItems());
        } else if (type == TYPE_DEFINEED) {
            // Selections are read from the views currently attached to the RecyclerView, not from
            // the beans, so only rows that are laid out are seen. The loop stops one child short
            // and leaves out the last attached child.
            int childCount = recyclerView.getChildCount();
            List<String> nameList = null;
            for (int i = 0; i < childCount - 1; i++) {
                View childAt = recyclerView.getChildAt(i);
                RadioGroup checkedGroup;
                // A FilterRedioBtnView is itself the RadioGroup, while a FilterGroupingView holds
                // its group under psbc_view_filter_group_radio. Rows of any other type, and groups
                // with nothing checked, are skipped.
                if (childAt instanceof FilterRedioBtnView) {
                    FilterRedioBtnView filterRedioBtnView = (FilterRedioBtnView) childAt;
                    checkedGroup = filterRedioBtnView;
                    LogUtil.logInfo(TAG, "CheckedRadioButtonId" + filterRedioBtnView.getCheckedRadioButtonId());
                    if (RadioGroup.NO_ID == filterRedioBtnView.getCheckedRadioButtonId())
                        continue;
                    if (nameList == null)
                        nameList = new ArrayList<>();
                } else if (childAt instanceof FilterGroupingView) {
                    CustomRadioGroup radioGroup = childAt.findViewById(R.id.psbc_view_filter_group_radio);
                    checkedGroup = radioGroup;
                    LogUtil.logInfo(TAG, "CheckedRadioButtonId" + radioGroup.getCheckedRadioButtonId());
                    if (RadioGroup.NO_ID == radioGroup.getCheckedRadioButtonId())
                        continue;
                    if (nameList == null)
                        nameList = new ArrayList<>();
                } else {
                    continue;
                }
                // Example: a distance group with 1-3km checked and a type group with 美食 checked
                // give nameList [1-3km, 美食], and that list's toString becomes the toast text.
                RadioButton radioButton = checkedGroup.findViewById(checkedGroup.getCheckedRadioButtonId());
                String name = radioButton.getText().toString();
                nameList.add(name);
            }
            // nameList is created only when the first checked group is found, so null means
            // nothing was checked and the prompt text is shown instead.
            Toast.makeText(getContext(), nameList == null ? "请选择" : nameList.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the adapter when a single option is picked. It clears the list, hides the backdrop
     * and reports TYPE_CLOSED, but leaves the static showType unchanged.
     */
    @Override
    public void chooseItem(String name) {
        Toast.makeText(getContext(), name, Toast.LENGTH_SHORT).show();
        filterSelectAdapter.setItems(null);
        backGroundView.setVisibility(GONE);
        if (mShowTypeChangeListener != null)
            mShowTypeChangeListener.onShowTypeChanged(FilterView.TYPE_CLOSED);
    }

    private ShowTypeChangeListener mShowTypeChangeListener;

    public interface ShowTypeChangeListener {
        void onShowTypeChanged(int type);
    }

    @Override
    public void onItemClick(int type) {
        // Observable.just emits the tab index once. map turns it into the list to show, filter
        // handles the closing case itself and stops empty lists, and subscribe fills the adapter
        // for non-empty ones. The subscription is added to the host YTBaseActivity's
        // compositeDisposable, so the context must be that activity type or the cast throws.
        Disposable subscribe = Observable.just(type)
                .map(new Function<Integer, List<FilterSelectBean>>() {
                    @Override
                    public List<FilterSelectBean> apply(Integer integer) {
                        // Example: index 2 sets showType to 2 and returns the cached sort list.
                        // That list is non-empty, so filter reports TYPE_OPEN and the consumer
                        // shows it without the divider.
                        if (integer == 0) {
                            showType = integer;
                            return getList0();
                        } else if (integer == 1) {
                            showType = integer;
                            return getList1();
                        } else if (integer == 2) {
                            showType = integer;
                            return getList2();
                        } else if (integer == 3) {
                            showType = integer;
                            return getList3();
                        } else {
                            // type is the captured method argument and equals integer. -10 sets
                            // showType to TYPE_CLOSED, while any other unknown index leaves
                            // showType unchanged; both return an empty list, so filter closes the
                            // dropdown.
                            if (type == -10) {
                                showType = TYPE_CLOSED;
                                return new ArrayList<>();
                            } else {
                                return new ArrayList<>();
                            }
                        }
                    }
                })
                .filter(new Predicate<List<FilterSelectBean>>() {
                    @Override
                    public boolean test(List<FilterSelectBean> list) {
                        // The side effects live in the predicate. An empty list is cleared, the
                        // backdrop hidden and TYPE_CLOSED reported here, because returning false
                        // means the subscriber never runs for it. TYPE_OPEN is reported before the
                        // adapter receives the items.
                        if (list == null || list.size() == 0) {
                            filterSelectAdapter.setItems(null);
                            backGroundView.setVisibility(GONE);
                            if (mShowTypeChangeListener != null)
                                mShowTypeChangeListener.onShowTypeChanged(TYPE_CLOSED);
                            return false;
                        } else {
                            if (mShowTypeChangeListener != null)
                                mShowTypeChangeListener.onShowTypeChanged(TYPE_OPEN);
                            return true;
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FilterSelectBean>>() {
                    @Override
                    public void accept(List<FilterSelectBean> filterViewModelEntities) {
                        filterSelectAdapter.setItems(filterViewModelEntities);
                        backGroundView.setVisibility(VISIBLE);

                        // The decoration is created once and reused, so removeItemDecoration later
                        // receives the same instance that was added.
                        if (horizontalDecoration == null) {
                            horizontalDecoration = new HorizontalDecoration(getContext());
                        }
                        // Only the distance and type lists get the horizontal divider
                        if (showType == 0 || showType == 1) {
                            // Any decoration already present makes this skip the add, so switching
                            // between lists 0 and 1 keeps a single divider.
                            if (recyclerView.getItemDecorationCount() == 0)
                                recyclerView.addItemDecoration(horizontalDecoration);
                        } else {
                            recyclerView.removeItemDecoration(horizontalDecoration);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors from the chain are only logged at debug level; the panel stays in
                        // whatever state the failing step left it.
                        LogUtil.logDebug(TAG, throwable.getMessage());
                    }
                });
        ((YTBaseActivity) getContext()).compositeDisposable.add(subscribe);
    }
}
