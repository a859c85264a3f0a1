/*
 * Carries one int code, START_MAIN_REFRESH (0) or START_VIEW_REFRESH (1); an unset eventType
 * equals START_MAIN_REFRESH.
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import app.model.SerializableModel;

public class RefreshEvent extends SerializableModel {
    public static final int START_MAIN_REFRESH = 0x0000;
    public static final int START_VIEW_REFRESH = 0x0001;
    public int eventType;

}
