/*
 * Holds three strings, a service-time flag and two resource paths, mapped by field name; with no
 * defaults, each getter returns null when the value is unset.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

public class UserMeeting extends SerializableModel {

    /**
     * The flag is text, so callers compare strings rather than booleans.
     */
    private String ISONTIME;//是否在服务时间
    private String PIC_URL;//图片底板路径
    private String AUD_URL;//提示语音路径

    public String getAUD_URL() {
        return AUD_URL;
    }

    public String getISONTIME() {
        return ISONTIME;
    }

    public String getPIC_URL() {
        return PIC_URL;
    }

    public void setAUD_URL(String AUD_URL) {
        this.AUD_URL = AUD_URL;
    }

    public void setISONTIME(String ISONTIME) {
        this.ISONTIME = ISONTIME;
    }

    public void setPIC_URL(String PIC_URL) {
        this.PIC_URL = PIC_URL;
    }

}
