/*
 * Exposes the raw keyboard resource identifier from R as a constant.
 */
package com.brinevik.mbank.psbc.creditcard.config;

public class KeyboardResources {
    public static final int keyboardSm = R.raw.keyboard_sm;
}
