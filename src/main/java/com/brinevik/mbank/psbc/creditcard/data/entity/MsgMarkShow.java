/*
 * Carries a single read-state flag, set by its only constructor and mapped to the JSON key
 * "readStatus".
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import com.google.gson.annotations.SerializedName;

import app.model.SerializableModel;

public class MsgMarkShow extends SerializableModel {

    @SerializedName("readStatus")
    public boolean readStatus;

    public MsgMarkShow(boolean readStatus) {
        this.readStatus = readStatus;
    }
}
