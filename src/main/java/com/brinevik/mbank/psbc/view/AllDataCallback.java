/*
 * Turns the layout-data response into one emitted AllDataBean per callback and never signals an
 * error. A usable response passes through unchanged; anything else becomes a placeholder bean with
 * STATUS "0".
 */
package com.brinevik.mbank.psbc.view;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.AllDataBean;

import app.net.api.JsonResponseCallback;

import io.reactivex.rxjava3.core.ObservableEmitter;

class AllDataCallback extends JsonResponseCallback<AllDataBean> {

    AllDataCallback(LayoutDataRepository layoutDataRepository, Class<AllDataBean> entityClass, String symKey, ObservableEmitter emitter) {
        super(entityClass, symKey);
        this.emitter = emitter;
    }

    private final ObservableEmitter emitter;

    @Override
    public void onSuccess(AllDataBean status) {
        // A response counts as usable only when STATUS is "1" and both layout data and sub_modules
        // are present. A null response takes the placeholder path before any getter is called.
        if (status == null || !"1".equals(status.getSTATUS()) || status.getLayout_data() == null ||
                status.getLayout_data().getSub_modules() == null) {
            status = new AllDataBean();
            status.setSTATUS("0");
        }
        emitter.onNext(status);
    }

    @Override
    public void onFailure(int Code, String message) {
        AllDataBean status = new AllDataBean();
        status.setSTATUS("0");
        // A failed request is reported the same way as an unusable response, so subscribers tell
        // the cases apart only by STATUS; the emitter is never completed here.
        emitter.onNext(status);
    }
}
