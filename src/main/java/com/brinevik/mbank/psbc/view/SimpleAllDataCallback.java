/*
 * Relays the no-tab layout response unchanged, with no STATUS or null checks, unlike
 * AllDataCallback. A failure becomes an error such as "404: Not Found", and RxJava reports a null
 * response passed to onNext as an error.
 */
package com.brinevik.mbank.psbc.view;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.AllDataBean;

import app.net.api.JsonResponseCallback;

import io.reactivex.rxjava3.core.ObservableEmitter;

class SimpleAllDataCallback extends JsonResponseCallback<AllDataBean> {

    SimpleAllDataCallback(LayoutDataRepository layoutDataRepository, Class<AllDataBean> entityClass, String symKey, ObservableEmitter emitter) {
        super(entityClass, symKey);
        this.emitter = emitter;
    }

    private final ObservableEmitter emitter;

    @Override
    public void onSuccess(AllDataBean status) {
        emitter.onNext(status);
    }

    @Override
    public void onFailure(int Code, String message) {
        emitter.tryOnError(new Exception(Code + ": " + message));
    }
}
