/*
 * Emits the recommended-product list from a JiFenCenterListVo response; a failure ends the stream
 * with a "code: message" error.
 */
package com.brinevik.mbank.psbc.view;

import com.brinevik.mbank.psbc.creditcard.data.entity.JiFenCenterListVo;

import app.net.api.JsonResponseCallback;

import io.reactivex.rxjava3.core.ObservableEmitter;

class JiFenCenterCallback extends JsonResponseCallback<JiFenCenterListVo> {

    JiFenCenterCallback(LayoutDataRepository layoutDataRepository, Class<JiFenCenterListVo> entityClass, String symKey, ObservableEmitter emitter) {
        super(entityClass, symKey);
        this.emitter = emitter;
    }

    private final ObservableEmitter emitter;

    @Override
    public void onSuccess(JiFenCenterListVo status) {

        // status must be non-null here. When LIST is null, nothing is emitted, so the subscriber
        // gets neither a value nor an error.
        if (status.getLIST() != null) {
            emitter.onNext(status.getLIST());
        }
    }

    @Override
    public void onFailure(int Code, String message) {
        emitter.tryOnError(new Exception(Code + ": " + message));
    }
}
