package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

/**
 * funAndUplanService/getFun and getUplan reply: the third-party page to open.
 */
public class FunXiangHuiVo extends SerializableModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
