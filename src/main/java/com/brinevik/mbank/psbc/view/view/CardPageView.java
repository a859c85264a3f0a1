/*
 * Page for one credit card. setData either shows an add-card placeholder or fills in the masked
 * card number, level, days left and a paid-off icon, then shows or masks the balances according to
 * a stored flag. The eye checkbox writes that flag to SecurePrefs and posts UpdateShowType. Every
 * registered CardPageView receives it through onEvent and redraws its amounts, so all pages share
 * one shown or masked state. Registration on the default EventBus also follows attach and detach.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.CardInfoList;
import com.brinevik.mbank.psbc.creditcard.data.event.UpdateShowType;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.util.LogUtil;
import app.util.SecurePrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardPageView extends FrameLayout implements DataView<CardInfoList.UserCard> {
    private TextView tvCardNum;//卡号
    private TextView tvCardType;//卡类型
    private CheckBox cbEye;//隐藏/显示

    private ImageView ivPayOff;//是否还款
    private TextView tvBillMuch;//本期账单金额
    private TextView tvBillRepayment;
    private TextView tvBillDay;
    private TextView tvNextBillMuch;//下期账单

    private View ivAdd;
    private ConstraintLayout clCardInfo;

    /**
     * Card currently bound; onEvent does nothing until setData has set it.
     */
    private CardInfoList.UserCard userCard;

    public CardPageView(Context context) {
        super(context);
        initView(context);
    }

    public CardPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Maps the product level code to a level label; unknown codes give an empty string.
     */
    private String getCardProdLevel(String prodlevel) {
        switch (prodlevel) {
            case "10":
                return "普卡";
            case "20":
                return "银卡";
            case "30":
                return "金卡";
            case "40":
                return "白金卡";
            case "50":
                return "钻石卡";
            default:
                return "";
        }
    }

    public void initView(Context context) {
        // Registers while still being constructed, before the view is attached;
        // onDetachedFromWindow unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.psbc_view_card_info, this, true);

        ivAdd = findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only for a logged-in user whose info is loaded. Customer flag "1" opens the
                // card binding page; any other value opens the related-card page.
                if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUserInfo() != null) {
                    getContext().startActivity(RedirectIntents.buildWebViewIntent(getContext(), "1".equals(UserSession.getInstance().getUserInfo().getCustFlag()) ? "/page/mine/newRegisters/bindingCard.html?bindCardFlag=2" : "/page/cardManager/cardService/addRelevanceCard.html"));
                }
            }
        });

        clCardInfo = findViewById(R.id.cl_card_info);
        tvCardType = findViewById(R.id.tv_card_type);
        tvCardNum = findViewById(R.id.tv_card_num);
        cbEye = findViewById(R.id.cb_eye);

        tvBillMuch = findViewById(R.id.tv_bill_much);
        tvBillRepayment = findViewById(R.id.tv_bill_repayment);
        tvBillDay = findViewById(R.id.tv_bill_day);
        tvNextBillMuch = findViewById(R.id.tv_next_bill_much);
        ivPayOff = findViewById(R.id.tv_pay_off);

        findViewById(R.id.tv_stag).setOnClickListener(view -> getContext().startActivity(RedirectIntents.buildWebViewIntent(getContext(), "page/cardManager/billInstal/billInstal.html")));
        findViewById(R.id.tv_immediately).setOnClickListener(view -> getContext().startActivity(RedirectIntents.buildWebViewIntent(getContext(), "page/cardManager/repayment/repay.html")));


        // Fires on a user toggle and also when onEvent calls setChecked with a different value.
        // onEvent sets the value just stored, so the next pass finds no change and the cycle ends.
        cbEye.setOnCheckedChangeListener((compoundButton, b) -> {
            // 存储
            SecurePrefs.putBoolean("CARD_SHOW", b);

            UpdateShowType showType = new UpdateShowType();
            EventBus.getDefault().post(showType);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Calls onEvent right after re-registering, so the page picks up any flag change posted
        // while it was detached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            onEvent(new UpdateShowType());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateShowType pay){
        if (userCard == null){return;}
        String dayStr;
        // The flag defaults to true, so amounts show until the user first hides them; the
        // available limit from getAvlimt goes into tvBillDay.
        if(SecurePrefs.getBoolean("CARD_SHOW",true)){
            cbEye.setChecked(true);
            dayStr = userCard.getAvlimt();
            tvBillDay.setText(dayStr);
            tvBillMuch.setText(userCard.getClosebal());
            tvNextBillMuch.setText(userCard.getNewBal());
        }else{
            cbEye.setChecked(false);
            tvBillDay.setText("****");
            tvBillMuch.setText("****");
            tvNextBillMuch.setText("****");
        }
    }

    @Override
    public void setData(CardInfoList.UserCard userCard) {
        this.userCard = userCard;
        // For an add-card placeholder the info block is hidden, and the method returns before any
        // card field is read.
        if (userCard.isAdded()) {
            ivAdd.setVisibility(VISIBLE);
            clCardInfo.setVisibility(GONE);
            return;
        } else {
            ivAdd.setVisibility(GONE);
            clCardInfo.setVisibility(VISIBLE);
        }

        // 星号显示
        String acctNo = userCard.getAcctNo();
        // Keeps the first and last four characters, e.g. "6200123412345678" becomes "6200****
        // ****5678". A null number or one shorter than four characters throws; the error is logged
        // and the previous text stays.
        try {
            String starAcctNo =
                    acctNo.substring(0, 4) + "**** ****" + acctNo.substring(acctNo.length() - 4);
            tvCardNum.setText(starAcctNo);
        } catch (Exception e) {
            LogUtil.logDebug("CardPageView",e.getMessage());
        }

        tvCardType.setText(getCardProdLevel(userCard.getProdlevel()));//卡类型
        tvBillRepayment.setText(String.format("剩余还款天数:%s", userCard.getDays()));

        //是否已还款显示已还款icon
        float dueamt = 0.0f;
        // An empty or unparsable amount stays 0, so the paid-off icon shows; any positive due
        // amount such as "12.50" hides it.
        try{
            dueamt = Float.parseFloat(userCard.getDueamt());
        }catch (Exception ignored) {}
        ivPayOff.setVisibility(0.0f < dueamt ? GONE : VISIBLE);

        // Applies the current shown or masked state to the amounts just bound.
        UpdateShowType showSumEvent = new UpdateShowType();
        onEvent(showSumEvent);
    }
}
