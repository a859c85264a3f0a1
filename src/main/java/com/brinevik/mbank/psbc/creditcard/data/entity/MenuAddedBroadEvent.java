/*
 * Carries one int state, EDIT_ON, EDIT_OFF or ACT_CLOSED, passed at construction and changeable
 * through the setter.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

public class MenuAddedBroadEvent extends SerializableModel {

    public static final int EDIT_ON = 1;
    public static final int EDIT_OFF = 2;
    public static final int ACT_CLOSED = 3;

    private int editOpenType = EDIT_OFF;

    /**
     * The only constructor overwrites the EDIT_OFF field default with its argument, which is
     * stored without any range check.
     */
    public MenuAddedBroadEvent(int editOpenType) {
        this.editOpenType = editOpenType;
    }

    public int getEditOpenType() {
        return editOpenType;
    }

    public void setEditOpenType(int editOpenType) {
        this.editOpenType = editOpenType;
    }
}
