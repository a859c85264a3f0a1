/*
 * Emits the banner list from the response. It substitutes an empty list when the response or its
 * LIST is null and when the request fails, so subscribers receive a list and never an error.
 */
package com.brinevik.mbank.psbc.view;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.BannerAdvList;

import app.net.api.JsonResponseCallback;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.ArrayList;

class BannerAdvCallback extends JsonResponseCallback<BannerAdvList> {

    BannerAdvCallback(LayoutDataRepository layoutDataRepository, Class<BannerAdvList> entityClass, String symKey, ObservableEmitter emitter) {
        super(entityClass, symKey);
        this.emitter = emitter;
    }

    private final ObservableEmitter emitter;

    @Override
    public void onSuccess(BannerAdvList status) {

        if (status == null || status.getLIST() == null) {
            emitter.onNext(new ArrayList<>());
            // Returning here keeps a null LIST from reaching onNext, which RxJava rejects.
            return;
        }
        emitter.onNext(status.getLIST());
    }

    @Override
    public void onFailure(int Code, String message) {
        emitter.onNext(new ArrayList<>());
    }
}
