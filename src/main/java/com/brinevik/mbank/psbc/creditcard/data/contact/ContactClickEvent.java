/*
 * Bundles what a contact click carries: an int hash code, the activity, the clicked contact item
 * and a calllback string, each set once by the constructor.
 */
package com.brinevik.mbank.psbc.creditcard.data.contact;

import android.app.Activity;

import app.model.SerializableModel;

public class ContactClickEvent extends SerializableModel {

    public int hashCode;
    public Activity activity;
    public ContactItem model;
    public String calllback;

    public ContactClickEvent(int hashCode, Activity activity, ContactItem model, String calllback) {
        this.hashCode = hashCode;
        this.activity = activity;
        this.model = model;
        this.calllback = calllback;
    }
}
