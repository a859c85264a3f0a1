/*
 * Carries a callback string, a City and an int, all set by the constructor; the public hashCode
 * field does not override Object.hashCode().
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import com.brinevik.mbank.psbc.creditcard.data.entity.citypicker.City;

import app.model.SerializableModel;

public class GetCityInfo extends SerializableModel {
    public String callBack;
    public City city;
    public int hashCode;

    public GetCityInfo(String callBack, City city,int hashCode) {
        this.callBack = callBack;
        this.city = city;
        this.hashCode = hashCode;
    }
}
