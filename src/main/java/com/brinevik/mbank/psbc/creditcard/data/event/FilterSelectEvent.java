/*
 * Wraps one filter string; the constructor always replaces the empty default, so passing null
 * leaves null.
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import app.model.SerializableModel;

public class FilterSelectEvent extends SerializableModel {
    public String filterString = "";

    public FilterSelectEvent(String filterString) {
        this.filterString = filterString;
    }
}
