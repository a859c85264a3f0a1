/*
 * Describes one login-flow step as an int code from the eleven constants, 0x0000 through 0x000A,
 * plus an untyped attachments array. An unset eventType is 0, the same as LOGIN_INIT, and
 * attachments starts as null.
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import app.model.SerializableModel;

public class LoginEvent extends SerializableModel {

    public static final int LOGIN_INIT = 0x0000;
    public static final int CHANGE_LOGIN_TYPE = 0x0001;
    public static final int DO_LOGIN = 0x0002;
    public static final int LOGIN_STATE_CHANGE = 0x0003;
    public static final int QUERY_REMIND_MSG = 0x0004;
    public static final int HAS_ACTIVATION_CARD = 0x0005;
    public static final int GOTO_LOGIN_CALLBACK = 0x0006;
    public static final int GOTO_YCST_GET_IC = 0x0007;
    public static final int GET_CUSTOM_INFO = 0x0008;
    public static final int GOTO_LOGIN = 0x0009;
    public static final int NATIVE_GOTO_LOGIN_CALLBACK = 0x000A;
    public int eventType;
    public Object[] attachments;
}
