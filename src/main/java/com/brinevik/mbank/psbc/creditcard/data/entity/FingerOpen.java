/*
 * objectFromData parses a JSON string into a FingerOpen holding one ID string, using a new Gson on
 * each call; null or empty input returns null.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import com.google.gson.Gson;

import app.model.SerializableModel;

public class FingerOpen extends SerializableModel {

    public static FingerOpen objectFromData(String str) {

        return new Gson().fromJson(str, FingerOpen.class);
    }

    private String ID;

    public String getID() {
        return this.ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

}
