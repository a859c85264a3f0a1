/*
 * Bundles an activity, a callback string, a chosen city name and an int, all set once by the
 * constructor; the public hashCode field does not override Object.hashCode().
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import android.app.Activity;

import app.model.SerializableModel;

public class ChooseCityEvent extends SerializableModel {
    public Activity activity;
    public String calllback;
    public String choosedCityname;
    public int hashCode;

    public ChooseCityEvent(Activity activity, String calllback, String choosedCityname, int hashCode) {
        this.activity = activity;
        this.calllback = calllback;
        this.choosedCityname = choosedCityname;
        this.hashCode = hashCode;
    }
}
