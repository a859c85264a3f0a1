package com.brinevik.mbank.psbc.creditcard.data.request;

import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersList;

import app.net.api.JsonResponseCallback;

import io.reactivex.rxjava3.core.ObservableEmitter;

 /**
  * Passes a banner response to an Rx emitter: on failure it emits an empty DynamicBannersList, and
  * on success it emits the parsed list. Neither path completes or errors the stream, so
  * subscribers see a failure only as an empty result.
  */
 class BannerCallback extends JsonResponseCallback<DynamicBannersList> {
     final ObservableEmitter callback;
    BannerCallback(CreditCardRepository creditCardRepository, Class<DynamicBannersList> dynamicBannersClass, String traceId, ObservableEmitter<DynamicBannersList> emitter) {
        super(dynamicBannersClass, traceId);
        this.callback = emitter;
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        callback.onNext(new DynamicBannersList());
    }

    @Override
    public void onSuccess(DynamicBannersList dynamicBannersV2s) {
        callback.onNext(dynamicBannersV2s);
    }

}
