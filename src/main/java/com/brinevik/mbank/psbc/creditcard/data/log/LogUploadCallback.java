/*
 * Callback for the log upload request: both success and failure are ignored, so an upload's
 * outcome has no further effect.
 */
package com.brinevik.mbank.psbc.creditcard.data.log;

import app.net.api.JsonResponseCallback;

class LogUploadCallback extends JsonResponseCallback<Object> {

    LogUploadCallback(LogReporter sender, Class<Object> klass, String tag) {
        super(klass, tag);
    }

    @Override
    public void onSuccess(Object response) { }

    @Override
    public void onFailure(int code, String message) { }
}
