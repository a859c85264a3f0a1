/*
 * Holds one notice record: title, content, start and end dates, status, ID and UPD_TELLER. All are
 * strings that start as "" and are reached through getters and setters named after the fields.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

public class BnakNewsVo extends SerializableModel {

    private String UPD_TELLER = "";

    private String NOTICE_TITLE = "";

    private String NOTICE_CONT = "";

    private String START_DATE = "";

    private String END_DATE = "";

    private String STATUS = "";

    private String ID = "";

    public BnakNewsVo() {

    }

    public String getEND_DATE() {
        return END_DATE;
    }

    public String getID() {
        return ID;
    }

    public String getNOTICE_CONT() {
        return NOTICE_CONT;
    }

    public String getNOTICE_TITLE() {
        return NOTICE_TITLE;
    }

    public String getSTART_DATE() {
        return START_DATE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getUPD_TELLER() {
        return UPD_TELLER;
    }

    public void setEND_DATE(String eND_DATE) {
        END_DATE = eND_DATE;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setNOTICE_CONT(String nOTICE_CONT) {
        NOTICE_CONT = nOTICE_CONT;
    }

    public void setNOTICE_TITLE(String nOTICE_TITLE) {
        NOTICE_TITLE = nOTICE_TITLE;
    }

    public void setSTART_DATE(String sTART_DATE) {
        START_DATE = sTART_DATE;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }

    public void setUPD_TELLER(String uPD_TELLER) {
        UPD_TELLER = uPD_TELLER;
    }

}
