/*
 * Carries an activity, a callback string and a chosen city name set by the constructor; unlike
 * ChooseCityEvent, it has no hashCode field.
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import android.app.Activity;

import app.model.SerializableModel;

public class ChooseCityEvents extends SerializableModel {
    public Activity activity;
    public String calllback;
    public String choosedCityname;

    public ChooseCityEvents(Activity activity, String calllback, String choosedCityname) {
        this.activity = activity;
        this.calllback = calllback;
        this.choosedCityname = choosedCityname;
    }
}
