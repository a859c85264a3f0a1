/*
 * Holds version-check values as strings: the minimum and latest version numbers, a check result, a
 * description, a name and an update address, each defaulting to "" when absent.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

public class VersionInfoVo extends SerializableModel {
    //最低版本号
    private String AVC_VER_MIN = "";
    //最新版本号
    private String AVC_VER_NO = "";
    //判断结果
    private String CHECK_RESULT = "";
    //版本描述
    private String AVC_VER_DESC = "";
    //版本名称
    private String AVC_VER_NAME = "";
    //更新地址
    private String AVC_VER_URL = "";

    public String getAVC_VER_DESC() {
        return AVC_VER_DESC;
    }

    /**
     * Version numbers are text; comparing them as strings misorders them, for example "1.10.0"
     * sorts before "1.9.0", so each dotted part must be compared as a number.
     */
    public String getAVC_VER_MIN() {
        return AVC_VER_MIN;
    }

    public String getAVC_VER_NAME() {
        return AVC_VER_NAME;
    }

    public String getAVC_VER_NO() {
        return AVC_VER_NO;
    }

    public String getAVC_VER_URL() {
        return AVC_VER_URL;
    }

    /**
     * CHECK_RESULT is returned as received; this class does not derive it from the version fields.
     */
    public String getCHECK_RESULT() {
        return CHECK_RESULT;
    }

    public void setAVC_VER_DESC(String AVC_VER_DESC) {
        this.AVC_VER_DESC = AVC_VER_DESC;
    }

    public void setAVC_VER_MIN(String AVC_VER_MIN) {
        this.AVC_VER_MIN = AVC_VER_MIN;
    }

    public void setAVC_VER_NAME(String AVC_VER_NAME) {
        this.AVC_VER_NAME = AVC_VER_NAME;
    }

    public void setAVC_VER_NO(String AVC_VER_NO) {
        this.AVC_VER_NO = AVC_VER_NO;
    }

    public void setAVC_VER_URL(String AVC_VER_URL) {
        this.AVC_VER_URL = AVC_VER_URL;
    }

    public void setCHECK_RESULT(String CHECK_RESULT) {
        this.CHECK_RESULT = CHECK_RESULT;
    }

}
