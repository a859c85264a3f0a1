/*
 * Holds the text and link fields of one banner entry as plain strings, which Gson maps by exact
 * field name because no field is annotated.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

public class DynamicBannersVo extends SerializableModel {

    private static final long serialVersionUID = 4899538278040152828L;

    /**
     * Every field starts as an empty string, so getters return "" rather than null when a JSON key
     * is missing; only an explicit JSON null or a null passed to a setter yields null.
     */
    private String SORT = "";//顺序
    private String ADV_TITLE = "";//广告标题
    private String TRANS_CODE = "";
    private String ADV_CONTENT = "";//广告内容
    private String ADV_CLICK_URL = "";//点击链接
    private String ADV_PATH = "";//广告路径

    public String getADV_CLICK_URL() {
        return ADV_CLICK_URL;
    }

    public String getADV_CONTENT() {
        return ADV_CONTENT;
    }

    public String getADV_PATH() {
        return ADV_PATH;
    }

    public String getADV_TITLE() {
        return ADV_TITLE;
    }

    /**
     * SORT is text, so ordering banners by it needs numeric parsing: compared as strings, "10"
     * sorts before "2".
     */
    public String getSORT() {
        return SORT;
    }

    public String getTRANS_CODE() {
        return TRANS_CODE;
    }

    public void setADV_CLICK_URL(String ADV_CLICK_URL) {
        this.ADV_CLICK_URL = ADV_CLICK_URL;
    }

    public void setADV_CONTENT(String ADV_CONTENT) {
        this.ADV_CONTENT = ADV_CONTENT;
    }

    public void setADV_PATH(String ADV_PATH) {
        this.ADV_PATH = ADV_PATH;
    }

    public void setADV_TITLE(String ADV_TITLE) {
        this.ADV_TITLE = ADV_TITLE;
    }

    public void setSORT(String SORT) {
        this.SORT = SORT;
    }

    public void setTRANS_CODE(String TRANS_CODE) {
        this.TRANS_CODE = TRANS_CODE;
    }

}
