/*
 * Holds one string value, ZHKYJFYE, which defaults to "" so a missing JSON key gives an empty
 * string rather than null.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

public class UserIntegralBean extends SerializableModel {

    private String ZHKYJFYE = "";//账户积分

    public String getZHKYJFYE() {
        return ZHKYJFYE;
    }

    public void setZHKYJFYE(String ZHKYJFYE) {
        this.ZHKYJFYE = ZHKYJFYE;
    }

}
