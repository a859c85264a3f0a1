/*
 * Groups the full city list and a hot-city subset into one serializable model, with both lists
 * null until set.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.citypicker;

import app.model.SerializableModel;

import java.io.Serializable;
import java.util.List;

/**
 * 城市数据
 */
public class CityList extends SerializableModel implements Serializable {
    private List<City> all_city;
    private List<City> hot_city;

    public List<City> getAll_city() {
        return this.all_city;
    }

    public List<City> getHot_city() {
        return this.hot_city;
    }

    public void setAll_city(List<City> all_city) {
        this.all_city = all_city;
    }

    public void setHot_city(List<City> hot_city) {
        this.hot_city = hot_city;
    }

    /**
     * Each City is formatted by its inherited toString, and an unset list prints as the text null
     * because of string concatenation.
     */
    @Override
    public String toString() {
        return "CityList{" +
                "all_city=" + all_city +
                ", hot_city=" + hot_city +
                '}';
    }
}
