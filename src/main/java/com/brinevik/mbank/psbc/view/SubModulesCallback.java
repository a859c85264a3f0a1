/*
 * Pulls the sub_modules list out of a no-tab layout response for the Flowable built in
 * getSubModules.
 */
package com.brinevik.mbank.psbc.view;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.AllDataBean;

import app.net.api.JsonResponseCallback;

import io.reactivex.rxjava3.core.FlowableEmitter;

class SubModulesCallback extends JsonResponseCallback<AllDataBean> {

    private final FlowableEmitter emitter;

    SubModulesCallback(LayoutDataRepository layoutDataRepository, Class<AllDataBean> entityClass, String symKey, FlowableEmitter emitter) {
        super(entityClass, symKey);
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(AllDataBean status) {
        // A null or empty list emits nothing, so a subscriber waiting for a value gets neither an
        // item nor an error.
        if (status != null && status.getLayout_data() != null && status.getLayout_data().getSub_modules() != null &&
                status.getLayout_data().getSub_modules().size() > 0) {
            emitter.onNext(status.getLayout_data().getSub_modules());
        }
    }

    @Override
    public void onFailure(int Code, String message) {
        // tryOnError does nothing if the Flowable has already been cancelled or terminated.
        emitter.tryOnError(new Exception(Code + ": " + message));
    }
}
