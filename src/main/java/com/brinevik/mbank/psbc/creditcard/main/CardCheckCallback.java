/*
 * Handles the reply to the unactivated-card check. On success it takes the activity from a weak
 * reference, and only when the server flag is exactly "true" it shows a two-button prompt. The
 * prompt's listener is an ActivateConfirmListener that reads this callback's weakReference and
 * activity fields. Failures are only logged.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import android.app.Activity;

import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.CheckActivateCard;
import com.brinevik.mbank.psbc.view.dialog.DialogSureCancel;

import app.net.api.JsonResponseCallback;
import app.util.LogUtil;

import java.lang.ref.WeakReference;

class CardCheckCallback extends JsonResponseCallback<CheckActivateCard> {
    final WeakReference weakReference;
    /**
     * Assigned in onSuccess, so it stays null until a reply arrives. ActivateConfirmListener reads
     * it to build its intent.
     */
    Activity activity;
    CardCheckCallback(MainPageService service, final Class<CheckActivateCard> bean, final String channelid, WeakReference reference) {
        super(bean, channelid);
        weakReference=reference;
    }

    @Override
    public void onFailure(int errorcode, final String message) {
        LogUtil.logDebug("checkUserCard", "请求失败");
    }

    @Override
    public void onSuccess(CheckActivateCard response) {
        // A null result means the screen is gone, so no dialog is built.
        activity = (Activity) weakReference.get();
        if (activity == null) {
            return;
        }
        // A null response, or any other flag such as "false" or "TRUE", shows nothing.
        if (response != null && "true".equals(response.getFlag())) {
            DialogSureCancel dialog = new DialogSureCancel(activity);
            dialog.setTitleText("提示");
            dialog.setMessageText("您名下尚有未激活的信用卡，点击激活");
            dialog.setButtonTexts("下次再说", "立即激活");
            dialog.setListener(new ActivateConfirmListener(this));
            dialog.show();
        }
    }
}
