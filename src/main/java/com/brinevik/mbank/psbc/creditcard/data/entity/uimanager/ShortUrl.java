/*
 * Holds an access URL and a login flag, both as strings returned exactly as stored.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.uimanager;

import app.model.SerializableModel;

/**
 * 短连接 Model
 */
public class ShortUrl extends SerializableModel {

    private String acc_url;
    /**
     * The flag is not interpreted here; callers compare the raw string.
     */
    private String lg_flag;//登录标志

    public String getAcc_url() {
        return acc_url;
    }

    public String getLg_flag() {
        return lg_flag;
    }

    public void setAcc_url(String acc_url) {
        this.acc_url = acc_url;
    }

    public void setLg_flag(String lg_flag) {
        this.lg_flag = lg_flag;
    }

}
