/*
 * Carries a signature string and an SSO parameter string as a serializable pair. Both start as ""
 * rather than null, so getters return "" until a setter stores another value, null included.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.menu;

import app.model.SerializableModel;

public class MenuQuanVo extends SerializableModel {
    /**
     * 签名
     */
    private String signs = "";
    /**
     * SSO 参数
     */
    private String ssoParams = "";

    public String getSigns() {
        return signs;
    }

    public String getSsoParams() {
        return ssoParams;
    }

    public void setSigns(String signs) {
        this.signs = signs;
    }

    public void setSsoParams(String ssoParams) {
        this.ssoParams = ssoParams;
    }
}
