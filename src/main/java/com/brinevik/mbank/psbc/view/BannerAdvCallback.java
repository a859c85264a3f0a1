package com.brinevik.mbank.psbc.view;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.BannerAdvList;

import app.net.api.JsonResponseCallback;

import g.a.a.a.s;

import java.util.ArrayList;

/**
 * Always emits exactly one list: the server LIST, or an empty ArrayList when the response or its
 * LIST is null or the request fails.
 */
class BannerAdvCallback extends JsonResponseCallback<BannerAdvList> {

    BannerAdvCallback(LayoutDataRepository layoutDataRepository, Class<BannerAdvList> entityClass, String symKey, s emitter) {
        super(entityClass, symKey);
        this.emitter = emitter;
    }

    private final s emitter;

    @Override
    public void onSuccess(BannerAdvList status) {

        if (status == null || status.getLIST() == null) {
            emitter.c(new ArrayList<>());
            return;
        }
        emitter.c(status.getLIST());
    }

    @Override
    public void onFailure(int Code, String message) {
        emitter.c(new ArrayList<>());
    }
}
