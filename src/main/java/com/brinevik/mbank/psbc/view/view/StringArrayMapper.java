/*
 * Rx mapping function that hands its stored string array and each incoming Long to
 * CheckNetWorkView, then emits that same array reference.
 */
package com.brinevik.mbank.psbc.view.view;

import io.reactivex.rxjava3.functions.Function;

public final class StringArrayMapper implements Function {

    public final String[] values;

    public StringArrayMapper(String[] values) {
        this.values = values;
    }

    @Override
    public final Object apply(Object v) {
        String[] str = this.values;
        Long aLong = (Long) v;
        CheckNetWorkView.access$2400(str, aLong);
        return str;
    }
}
