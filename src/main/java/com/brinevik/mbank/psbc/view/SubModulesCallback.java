package com.brinevik.mbank.psbc.view;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.AllDataBean;

import app.net.api.JsonResponseCallback;

import g.a.a.a.j;

/**
 * Emits only a non-empty sub_modules list; a null response, null layout data or an empty list
 * emits nothing.
 */
class SubModulesCallback extends JsonResponseCallback<AllDataBean> {

    private final j emitter;

    SubModulesCallback(LayoutDataRepository layoutDataRepository, Class<AllDataBean> entityClass, String symKey, j emitter) {
        super(entityClass, symKey);
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(AllDataBean status) {
        if (status != null && status.getLayout_data() != null && status.getLayout_data().getSub_modules() != null &&
                status.getLayout_data().getSub_modules().size() > 0) {
            emitter.c(status.getLayout_data().getSub_modules());
        }
    }

    @Override
    public void onFailure(int Code, String message) {

    }
}
