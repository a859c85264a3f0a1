/*
 * Carries two flags, isRememberPhone (starts true) and isResetLock (starts false), each serialized
 * under its own field name.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import com.google.gson.annotations.SerializedName;

import app.model.SerializableModel;

public class BindMobileBean extends SerializableModel {

    /**是否需要保存手机号*/
    @SerializedName("isRememberPhone")
    public boolean isRememberPhone = true;

    /**是否需要解锁*/
    @SerializedName("isResetLock")
    public boolean isResetLock = false;

}
