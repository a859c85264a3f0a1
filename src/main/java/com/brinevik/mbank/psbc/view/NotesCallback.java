/*
 * Passes the head-news NotesBean straight to the emitter and turns a failure into an error reading
 * "code: message". It never completes the stream, so one response yields a single item and no
 * completion signal.
 */
package com.brinevik.mbank.psbc.view;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.NotesBean;

import app.net.api.JsonResponseCallback;

import io.reactivex.rxjava3.core.ObservableEmitter;

class NotesCallback extends JsonResponseCallback<NotesBean> {

    NotesCallback(LayoutDataRepository layoutDataRepository, Class<NotesBean> entityClass, String symKey, ObservableEmitter emitter) {
        super(entityClass, symKey);
        this.emitter = emitter;
    }

    private final ObservableEmitter emitter;

    @Override
    public void onSuccess(NotesBean status) {
        this.emitter.onNext(status);
    }

    @Override
    public void onFailure(int Code, String message) {
        this.emitter.tryOnError(new Exception(Code + ": " + message));
    }
}
