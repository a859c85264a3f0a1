/*
 * Holds a message and a flag as two strings, both empty rather than null until their setters store
 * other values.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.user;

public class UserbindJumpInfo {
    private String MSG = "";
    private String FLAG = "";

    public String getFLAG() {
        return FLAG;
    }

    public String getMSG() {
        return MSG;
    }

    public void setFLAG(String FLAG) {
        this.FLAG = FLAG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }
}
