/*
 * Pairs a show type, for which SHOW_OPEN is 17 and SHOW_CLOSED is 18, with a position; the
 * constructor always replaces both -100 initializers.
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import app.model.SerializableModel;

public class FilterShowTypeEvent extends SerializableModel {
    public static final int SHOW_OPEN = 17;
    public static final int SHOW_CLOSED = 18;

    public int showType = -100;
    public int position = -100;

    public FilterShowTypeEvent(int showType, int position) {
        this.showType = showType;
        this.position = position;
    }
}
