/*
 * Carries one settings action as eventType, one of the nine int codes 0 to 8 defined here, plus an
 * untyped attachment; an unset eventType is 0, which equals CLEAR_DISK_CACHE.
 */
package com.brinevik.mbank.psbc.creditcard.data.event;

import app.model.SerializableModel;

public class AppSetEvent extends SerializableModel {
    public static final int CLEAR_DISK_CACHE = 0;
    public static final int SHARE_TO_FRIEND = 1;
    public static final int LOGOUT = 2;
    public static final int CHECK_APP_VERSION = 3;
    public static final int GO_PSBC_WEB = 4;
    public static final int CALL_PSBC = 5;
    public static final int SET_HEAD = 6;//设置头像
    public static final int SET_FINGER_LOGIN = 7;
    public static final int SET_GESTURE_LOGIN = 8;
    public int eventType;
    public Object attachment;
}
