/*
 * Describes one promotional banner through plain string fields: title, content, placement, click
 * target or transaction code, type, start and end dates, a nationwide flag, province and city
 * codes, click link, resolution and an IS_URL value. No field is validated or parsed here, so
 * dates, flags and codes stay as the strings received, and every field starts null.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.uimanager;

import app.model.SerializableModel;

public class BannerAdvVo extends SerializableModel {


	/**
	 * Fixed version id lets previously serialized banners deserialize as long as the fields stay
	 * compatible; changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = -5784677094626023597L;

    /**
     * 推广标题
     */
    private String ADV_TITLE;
    /**
     * 推广内容
     */
    private String ADV_CONTENT;
    /**
     * 推广所在位置
     */
    private String ADV_PATH;
    /**
     * 点击后跳转地址或交易编码
     */
    private String TRANS_CODE;
    /**
     * 推广类型
     */
    private String ADV_TYPE;
    /**
     * 推广开始日期
     */
    private String START_DATE;
    /**
     * 推广结束日期
     */
    private String END_DATE;
    /**
     * 是否下发全国
     */
    private String ISCOUNTRY;
    /**
     * 省份编号
     */
    private String PROVINCE;
    /**
     * 城市编号
     */
    private String CITY;
    /**
     * 图片点击后链接
     */
    private String ADV_CLICK_URL;
    /**
     * 分辨率
     */
    private String ADAP_FBL;
    /**
     * Has no description, unlike its neighbors; it is only stored and returned, with no check on
     * its value.
     */
    private String IS_URL;

    public String getADAP_FBL() {
        return ADAP_FBL;
    }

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

    public String getADV_TYPE() {
        return ADV_TYPE;
    }

    public String getCITY() {
        return CITY;
    }

    /**
     * Returned as the raw string, so any check against the current date must parse it in the
     * caller.
     */
    public String getEND_DATE() {
        return END_DATE;
    }

    /**
     * No mapping to a boolean happens here, so callers compare the raw string.
     */
    public String getISCOUNTRY() {
        return ISCOUNTRY;
    }

    public String getIS_URL() {
        return IS_URL;
    }

    public String getPROVINCE() {
        return PROVINCE;
    }

    public String getSTART_DATE() {
        return START_DATE;
    }

    /**
     * Per the field comment this may hold either an address or a transaction code, and nothing
     * here tells which, so the caller decides how to treat it.
     */
    public String getTRANS_CODE() {
        return TRANS_CODE;
    }

    public void setADAP_FBL(String ADAP_FBL) {
        this.ADAP_FBL = ADAP_FBL;
    }

    /**
     * Stores the value unchecked; an empty or malformed link passes through as given.
     */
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

    public void setADV_TYPE(String ADV_TYPE) {
        this.ADV_TYPE = ADV_TYPE;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public void setEND_DATE(String END_DATE) {
        this.END_DATE = END_DATE;
    }

    public void setISCOUNTRY(String ISCOUNTRY) {
        this.ISCOUNTRY = ISCOUNTRY;
    }

    public void setIS_URL(String IS_URL) {
        this.IS_URL = IS_URL;
    }

    public void setPROVINCE(String PROVINCE) {
        this.PROVINCE = PROVINCE;
    }

    public void setSTART_DATE(String START_DATE) {
        this.START_DATE = START_DATE;
    }

    public void setTRANS_CODE(String TRANS_CODE) {
        this.TRANS_CODE = TRANS_CODE;
    }
}
