/*
 * Shows activity offers in two vertical lists, a discount list and an activity list, and only one
 * of them is visible at a time depending on the radio group. initView builds both adapters and
 * requests the discount list. loadData sends the query for one tab, and showResult writes the
 * reply into that tab's adapter. A city event clears both lists and reloads the visible one. The
 * other list reloads when its tab is next selected. requestSeq ties each reply to the city that
 * was current when its request was sent, and detachedCity carries the chosen city across a detach
 * and reattach.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.HDListBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter20000003;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.view.decoration.HorizontalDecoration;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import app.net.api.JsonResponseCallback;
import app.net.api.HttpClientManager;
import app.util.LogUtil;
import app.util.SecurePrefs;
import app.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 优惠活动模块
 */
public class UiView20000003 extends ConstraintLayout implements DataView<SubModulesBean>, RadioGroup.OnCheckedChangeListener {
    /**
     * Weak handles to the adapters, renewed on every loadData. showResult drops a reply when
     * either handle no longer resolves.
     */
    private WeakReference<Adapter20000003> discountWeak;
    private RecyclerView rlvDiscountAct;
    private Adapter20000003 adapter20000003Discount;

    private WeakReference<Adapter20000003> actListWeak;
    private RecyclerView rlvActList;
    private Adapter20000003 adapter20000003ActList;
    /**
     * One-item list holding the bean built with 18. An adapter shows it while its request is
     * pending: initView gives it to the discount list, and onCheckedChanged gives it to whichever
     * list it reloads.
     */
    private ArrayList<HDListBean.HDBean> loading;
    /**
     * Sent as the FLAG parameter and used by showResult to pick the adapter. showActType holds the
     * tab last selected and starts on the discount list.
     */
    private final static int DISCOUNT_TYPE = 0;
    private final static int ACT_LIST_TYPE = 1;
    /**
     * footBean (19) is appended after a non-empty reply. nullBean (20) is the only row shown for
     * an empty or failed reply, and onCheckedChanged treats a list holding just that row as having
     * no data.
     */
    private HDListBean.HDBean footBean, nullBean;
    private int showActType = DISCOUNT_TYPE;
    /**
     * Raised on each city change; replies to requests sent before it are dropped.
     */
    private int requestSeq;
    /**
     * The chosen city when the view last detached.
     */
    private String detachedCity;

    public UiView20000003(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UiView20000003(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // Registering here means the first onAttachedToWindow already finds the view registered
        // and skips its city check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_20000003, this, true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        LinearLayoutManager layoutManager_1 = new LinearLayoutManager(context);
        layoutManager_1.setOrientation(RecyclerView.VERTICAL);
        LinearLayoutManager layoutManager_2 = new LinearLayoutManager(context);
        layoutManager_1.setOrientation(RecyclerView.VERTICAL);

        rlvActList = findViewById(R.id.rlv_act_list);
        rlvDiscountAct = findViewById(R.id.rlv_discount_act);

        RadioGroup rg = findViewById(R.id.rg_act_title);
        rlvDiscountAct.setLayoutManager(layoutManager_2);
        rlvDiscountAct.addItemDecoration(new HorizontalDecoration(context));
        loading = new ArrayList<>();
        // The discount list starts with just the loading row, while the activity list starts with
        // null items until its tab is first selected.
        HDListBean.HDBean loadBean = new HDListBean.HDBean(18);
        loading.add(loadBean);
        adapter20000003Discount = new Adapter20000003(loading);
        rlvDiscountAct.setAdapter(adapter20000003Discount);

        rlvActList.setLayoutManager(layoutManager_1);
        rlvActList.addItemDecoration(new HorizontalDecoration(context));
        adapter20000003ActList = new Adapter20000003(null);
        rlvActList.setAdapter(adapter20000003ActList);

        footBean = new HDListBean.HDBean(19);
        nullBean = new HDListBean.HDBean(20);

        // Only the discount tab is requested at construction.
        loadData(showActType);
        rg.setOnCheckedChangeListener(this);
    }

    public void loadData(int type) {
        discountWeak = new WeakReference<>(adapter20000003Discount);
        actListWeak = new WeakReference<>(adapter20000003ActList);

        ServiceRequest serviceRequest = new ServiceRequest("activityService/queryActivityInfoList");
        // Uses the chosen-city preference. When that is blank it falls back to the "city"
        // preference, whose default is 北京市.
        String city = SecurePrefs.getSecureStringOrDefault("SP_SELECED_CITY", "");
        if (StringUtils.isBlank(city)) {
            city = SecurePrefs.getSecureStringOrDefault("city", "北京市");
        }
        serviceRequest.addParameter("CITY", city);
        serviceRequest.addParameter("TRANS_CODR", "T04090100");
        // FLAG carries the tab type, 0 or 1.
        serviceRequest.addParameter("FLAG", String.valueOf(type));
        serviceRequest.addParameter("TYPE", "10");
        serviceRequest.addParameter("CAMP_TYPE", "0");

        // A fresh random key for each request, passed both to the callback and to the send call.
        String requestKey = CryptoUtil.generateRandomKey();
        // Snapshot of requestSeq. Because onEvent increments the counter, a reply whose snapshot
        // no longer matches belongs to an older city and is ignored. For example, a request sent
        // at 3 whose reply arrives after a city change to 4 is dropped, whether it failed or
        // succeeded.
        final int seq = requestSeq;

        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), serviceRequest, new JsonResponseCallback<HDListBean>(HDListBean.class, requestKey) {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtil.logDebug("loadData", "errorMsg:" + errorMsg + ",errorCode:" + errorCode);
                if (seq != requestSeq) return;
                // A failure is shown the same way as an empty reply, as the single nullBean row.
                showResult(null, type);
            }

            @Override
            public void onSuccess(HDListBean data) {
                if (seq != requestSeq) return;
                showResult(data, type);
            }
        }, requestKey);
    }


    private void showResult(HDListBean showData, int type) {
        // Returns without changes when either adapter handle has been cleared.
        if (discountWeak == null || discountWeak.get() == null) return;
        if (actListWeak == null || actListWeak.get() == null) return;

        ArrayList<HDListBean.HDBean> list = new ArrayList<>();
        // For example, a reply with three entries gives four rows: the three entries plus
        // footBean. Null data, a null LIST or an empty LIST each give just nullBean.
        if (showData == null || showData.LIST == null || showData.LIST.size() == 0) {
            list.add(nullBean);
        } else {
            list.addAll(showData.LIST);
            list.add(footBean);
        }
        // type is the value captured when the request was sent, so the reply lands in its own list
        // even if the user switched tabs meanwhile.
        if (type == DISCOUNT_TYPE) {
            adapter20000003Discount.setItems(list);
        } else {
            adapter20000003ActList.setItems(list);
        }
    }

    /**
     * Module data is not used; the view fetches its own content through loadData.
     */
    @Override
    public void setData(SubModulesBean data) {
        LogUtil.logInfo("UiView20000003", "getdata");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This branch runs only after onDetachedFromWindow has unregistered the view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            // A city chosen while the view was detached reloads it, as the city event would.
            String city = SecurePrefs.getSecureString("SP_SELECED_CITY");
            // If the chosen city differs from the one saved at detach, a synthetic city event runs
            // the same clearing and reload. TextUtils.equals counts two nulls as equal, so a city
            // that was missing both times triggers nothing.
            if (!TextUtils.equals(city, detachedCity)) onEvent(new ChooseCityEvent(null, null, city, 0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saved before unregistering, so a reattach can tell whether the city changed while no
        // events were delivered.
        detachedCity = SecurePrefs.getSecureString("SP_SELECED_CITY");
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Selecting a tab that already has rows only swaps visibility. A list showing just the
        // loading row also counts as having data, so flipping tabs while a request is pending
        // sends no second request.
        if (checkedId == R.id.rbtn_act_list) {
            showActType = ACT_LIST_TYPE;
            rlvActList.setVisibility(VISIBLE);
            rlvDiscountAct.setVisibility(GONE);
            // 列表为空或只有空数据占位项(20)时才重新加载
            boolean data = true;
            if (adapter20000003ActList.getItems() == null) {
                data = false;
            } else if (adapter20000003ActList.getItems().size() == 1) {
                HDListBean.HDBean h = (HDListBean.HDBean) adapter20000003ActList.getItems().get(0);
                if (h.viewType == 20) {
                    data = false;
                }
            }

            if (data)
                return;
            else {
                adapter20000003ActList.setItems(loading);
            }
        } else {
            // Same check and reload for the discount list.
            showActType = DISCOUNT_TYPE;
            rlvActList.setVisibility(GONE);
            rlvDiscountAct.setVisibility(VISIBLE);
            boolean data = true;
            if (adapter20000003Discount.getItems() == null) {
                data = false;
            } else if (adapter20000003Discount.getItems().size() == 1) {
                HDListBean.HDBean h = (HDListBean.HDBean) adapter20000003Discount.getItems().get(0);
                if (h.viewType == 20) {
                    data = false;
                }
            }
            if (data)
                return;
            else {
                adapter20000003Discount.setItems(loading);
            }
        }
        // Reached only when the selected list held null items or only nullBean.
        loadData(showActType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvent event) {
        // Events without a city name are ignored and leave requestSeq unchanged.
        if (event == null || event.choosedCityname == null) return;
        // Incremented before reloading so that replies to requests already sent, for either tab,
        // are dropped.
        requestSeq++;
        //清除数据缓存
        if (adapter20000003ActList != null)
            adapter20000003ActList.setItems(null);
        if (adapter20000003Discount != null)
            adapter20000003Discount.setItems(null);
        loadData(showActType);
    }
}
