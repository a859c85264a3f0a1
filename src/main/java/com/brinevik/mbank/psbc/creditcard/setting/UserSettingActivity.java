/*
 * Shows the personal-information list. It has an avatar row, a masked name and a contact row, plus
 * default-account, reserved-info and address rows for users with custFlag "0". onCreate builds the
 * rows, then queryCreditCards fetches the user's linked cards; when a default card with a number
 * is found, its last four digits go into defaultAccountText and the rows are rebuilt. An avatar
 * tap arrives as AppSetEvent type 6 and opens a picture chooser kept in a field, which later
 * receives activity results 273 to 275. Returning from a web page with AppSetView.REQUEST_CODE_WEB
 * re-queries and rebuilds.
 */
package com.brinevik.mbank.psbc.creditcard.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.entity.AppSetBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.CreditCardListVo;
import com.brinevik.mbank.psbc.creditcard.data.entity.CreditCardVo;
import com.brinevik.mbank.psbc.creditcard.data.event.AppSetEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.creditcard.login.LoginActivity;
import com.brinevik.mbank.psbc.view.adapter.AppSetAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;
import com.brinevik.mbank.psbc.view.dialog.choicepicture.ChoicePictureDialog;
import com.brinevik.mbank.psbc.view.view.AppSetView;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.AppUtils;
import app.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSettingActivity extends PSBCActivity {

    private ArrayList<AppSetBean> itemList;
    private AppSetAdapter adapter;

    /**
     * Null until the card query finds a default card, so the default-account row first shows no
     * right text.
     */
    private String defaultAccountText;

    /**
     * Created once and reused for every error message.
     */
    private DialogSure confirmDialog;

    /**
     * Created lazily on the first type 6 event with that event's ImageView; later events reuse it,
     * so the first ImageView stays bound.
     */
    private ChoicePictureDialog<ImageView> pictureDialog;

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_app_activity_app_set);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.psbc_app_user_setting_manager_str);

        View ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(v -> onBackPressed());
        AppUtils.setRippleBackground(ivLeft);

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        itemList = new ArrayList<>();

        adapter = new AppSetAdapter(itemList);
        mRecyclerView.setAdapter(adapter);

        // Rows are built before the card query so the screen fills at once; the query rebuilds
        // them when it finds a default card.
        buildItems();

        queryCreditCards();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppSetEvent event) {
        switch (event.eventType) {
            case 6:
                try {
                    if (pictureDialog == null) {
                        pictureDialog = new ChoicePictureDialog<>(this, (ImageView) event.attachment);
                    }
                    pictureDialog.show();
                } catch (Exception e) {
                    LogUtil.logDebug("onEvent", e.getMessage());
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Rebuilds from scratch from UserSession each call, so later calls pick up changed user info
     * and defaultAccountText.
     */
    private void buildItems() {

        itemList.clear();

        AppSetBean userHead = new AppSetBean();
        userHead.itemType = 4;
        userHead.leftName = "头像";
        itemList.add(userHead);

        AppSetBean item21 = new AppSetBean();
        item21.itemType = 0;
        item21.leftName = "姓名";
        if (UserSession.getInstance().getUserInfo() != null && UserSession.getInstance().getUserInfo().getCustName() != null) {
            // Name shown through maskMiddle; left empty when there is no user or no name.
            item21.rightName = AppUtils.maskMiddle(UserSession.getInstance().getUserInfo().getCustName());
        }
        itemList.add(item21);

        if (UserSession.getInstance().getUserInfo() != null && "0".equals(UserSession.getInstance().getUserInfo().getCustFlag())) {
            AppSetBean item28 = new AppSetBean();
            item28.itemType = 0;
            item28.leftName = "默认账户";
            item28.rightName = defaultAccountText;
            itemList.add(item28);

            AppSetBean item47 = new AppSetBean();
            // An itemType 1 row with no text sits between the default account and reserved info.
            item47.itemType = 1;
            itemList.add(item47);

            AppSetBean item22 = new AppSetBean();
            item22.itemType = 0;
            item22.leftName = "预留信息";
            if (UserSession.getInstance().getUserInfo() != null && UserSession.getInstance().getUserInfo().getReservedInfo() != null) {
                item22.rightName = UserSession.getInstance().getUserInfo().getReservedInfo();
            }
            itemList.add(item22);

            AppSetBean item23 = new AppSetBean();
            item23.itemType = 0;
            item23.leftName = "地址信息";
            itemList.add(item23);

        }

        AppSetBean item25 = new AppSetBean();
        item25.itemType = 0;
        item25.leftName = "联络信息";
        itemList.add(item25);

        adapter.setItems(itemList);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AppSetView.REQUEST_CODE_WEB:
                // The query is async, so the buildItems right after it first uses the old
                // defaultAccountText; the query rebuilds again if it finds a default card.
                queryCreditCards();
                buildItems();
                break;
            // results of the picture chooser dialog
            case 273:
            case 274:
            case 275:
                // Ignored if the chooser was never opened.
                if (pictureDialog != null) {
                    pictureDialog.handleActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    private void queryCreditCards() {

        // No query without a logged-in user, so the default-account text keeps its old value.
        if (UserSession.getInstance().getUserInfo() == null) {
            return;
        }

        ServiceRequest request = new ServiceRequest("commonService/queryCustHungCC");
        final String callId = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), request, new JsonResponseCallback<CreditCardListVo>(CreditCardListVo.class, callId) {
            @Override
            public void onSuccess(CreditCardListVo body) {

                // Every card flagged default with a non-empty number rebuilds the list; with
                // several such cards, the last one wins.
                for (CreditCardVo creditCardVo : body.getAcctList()) {
                    if ("1".equals(creditCardVo.getIsDefault())) {
                        if (!TextUtils.isEmpty(creditCardVo.getCardNo())) {

                            String cardNo = creditCardVo.getCardNo();
                            // Example: a number ending in 6789 gives "邮储信用卡[尾号6789]".
                            defaultAccountText = "邮储信用卡[尾号" + cardNo.subSequence(cardNo.length() - 4, cardNo.length()) + "]";
                            buildItems();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                showErrorDialog(code, message);
            }
        }, callId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pictureDialog != null) {
            // The chooser's head bitmap is recycled after the base teardown.
            pictureDialog.recycleHeadBitmap();
        }
    }

    /**
     * 显示错误信息
     */
    private void showErrorDialog(final int code, final String message) {

        // No dialog is shown while the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }

        if (confirmDialog == null) {
            confirmDialog = new DialogSure(activity);
        }
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setMessageText(message);
        confirmDialog.setConfirmText("确 定");
        confirmDialog.show();

        // The listener is set after show and replaced on every call, so it uses this call's code;
        // codes 401 and 403 mark the session logged out and open LoginActivity.
        confirmDialog.setConfirmListener(() -> {

            if (code == 401 || code == 403) {
                UserSession.getInstance().updateLoginState(false, null);
                startActivity(new Intent(activity, LoginActivity.class));
            }
        });
    }
}
