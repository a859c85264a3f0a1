/*
 * objectFromData parses JSON into an IS_CHECK_URL string and a WHITE_LIST of strings, keyed by
 * those exact field names; null or empty input returns null.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import com.google.gson.Gson;

import app.model.SerializableModel;

import java.util.List;

public class ThreeUrlList extends SerializableModel {

    public static ThreeUrlList objectFromData(String str) {

        return new Gson().fromJson(str, ThreeUrlList.class);
    }

    private String IS_CHECK_URL="";
    /**
     * Stays null when the key is absent, unlike IS_CHECK_URL, which defaults to "".
     */
    private List<String> WHITE_LIST=null;

    public String getIS_CHECK_URL() {
        return this.IS_CHECK_URL;
    }

    public void setIS_CHECK_URL(String IS_CHECK_URL) {
        this.IS_CHECK_URL = IS_CHECK_URL;
    }

    public List<String> getWHITE_LIST() {
        return this.WHITE_LIST;
    }

    public void setWHITE_LIST(List<String> WHITE_LIST) {
        this.WHITE_LIST = WHITE_LIST;
    }

}
