package com.brinevik.mbank.psbc.view;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.CardTypeBean;

import app.net.api.JsonResponseCallback;

import app.util.LogUtil;

import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * Emits the bean's list for any non-null response; failures are logged under the tag
 * "requestCardList" and signalled to the emitter as an error.
 */
class CardTypeCallback extends JsonResponseCallback<CardTypeBean> {

    CardTypeCallback(LayoutDataRepository layoutDataRepository, Class<CardTypeBean> entityClass, String symKey, ObservableEmitter emitter) {
        super(entityClass, symKey);
        this.emitter = emitter;
    }

    private final ObservableEmitter emitter;

    @Override
    public void onSuccess(CardTypeBean status) {
        if (status != null) {
            emitter.onNext(status.getList());
        }
    }

    @Override
    public void onFailure(int Code, String message) {
        LogUtil.logDebug("requestCardList", message);
        emitter.tryOnError(new Exception(message));
    }
}
