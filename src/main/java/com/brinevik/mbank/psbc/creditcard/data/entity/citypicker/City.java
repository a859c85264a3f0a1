/*
 * Holds one city-picker entry as three strings: an id, a display name and a pinyin spelling. Build
 * it with the empty constructor and setters, or with either convenience constructor.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.citypicker;

import app.model.SerializableModel;

public class City extends SerializableModel {


    /**
     * 城市代码
     */
    private String CITY_ID;
    /**
     * 城市名
     */
    private String CITY_NAME;
    /**
     * 城市拼音
     */
    private String PINYIN;

    public City() {
    }

    /**
     * Leaves CITY_ID null, so a caller that needs the id must call setCITY_ID afterwards.
     */
    public City(String name, String pinyin) {
        this.CITY_NAME = name;
        this.PINYIN = pinyin;
    }

    /**
     * Parameter order is name, pinyin, id, which differs from the field declaration order.
     */
    public City(String name, String pinyin, String cityId) {
        this.CITY_NAME = name;
        this.PINYIN = pinyin;
        this.CITY_ID = cityId;
    }


    public String getCITY_ID() {
        return CITY_ID;
    }

    public String getCITY_NAME() {
        return CITY_NAME;
    }

    public String getPINYIN() {
        return PINYIN;
    }

    public void setCITY_ID(String CITY_ID) {
        this.CITY_ID = CITY_ID;
    }

    public void setCITY_NAME(String CITY_NAME) {
        this.CITY_NAME = CITY_NAME;
    }

    public void setPINYIN(String PINYIN) {
        this.PINYIN = PINYIN;
    }
}
