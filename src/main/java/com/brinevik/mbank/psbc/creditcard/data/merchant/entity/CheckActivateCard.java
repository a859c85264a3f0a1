package com.brinevik.mbank.psbc.creditcard.data.merchant.entity;

import app.model.SerializableModel;

/**
 * myNewActivationService/executeNoActiveCard reply. flag is "true" when the user holds a card
 * that is not activated yet.
 */
public class CheckActivateCard extends SerializableModel {

    private String flag;

    public String getFlag() {
        return flag;
    }
}
