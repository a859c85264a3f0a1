/*
 * Holds one merchant record as a serializable bean of string fields with plain getters and
 * setters. Its identity comes from MERCH_ID alone, so two beans with the same MERCH_ID are equal
 * and hash alike, and hash-based collections keep only one of them.
 */
package com.brinevik.mbank.psbc.creditcard.data.merchant.entity;

import app.model.SerializableModel;

import java.io.Serializable;

public class PreMerBean extends SerializableModel implements Serializable {
    /**
     * The value is fixed at 12L, so instances serialized earlier keep deserializing while it stays
     * unchanged; a different value makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 12L;

    /**
     * String fields start as "" so their getters return an empty string rather than null until a
     * setter runs; the setters accept null as given and do not replace it.
     */
    private String ACCESS_MODE = "";                  //门店类型
    private String DISTANCE = "";                     //距离
    private String FACADE_FIEL = "";                  //门店门面
    private String MERCH_ID = "";                     //门头号
    private String LOGO_IMG_PATH = "";                //品类logo
    private String MERCH_ADDRESS = "";                //门店地址
    private String X_LINE = "";                       //X坐标
    private String Y_LINE = "";                       //Y坐标
    private String MERCH_DISC_INFO = "";              //单位简介
    private String MERCH_BRIEF_INFO = "";             //单位简述
    private String MERCH_NAME = "";                   //单位名称
    private String MERCHANT_ORIGINAL_PRICE = "";      //org原价
    private String SALE_SUBCLASS_NAME = "";           //minor品类名称
    private String SALE_CLASS_NAME = "";              //major品类名称
    private String SALE_END_DATE = "";                //活动结束日期

    /**
     * RESOURCES_PAGE is a primitive and defaults to 0; SALE_FLAG has no initializer, so unlike the
     * other strings getSALE_FLAG returns null until it is set.
     */
    private int RESOURCES_PAGE;
    private String SALE_FLAG;                         //活动标志
    private String MERCH_PHONE = "";                 //门店电话
    private String BIZ_HOURS = "";               //    营业时间
    private String MERCH_LABEL = "";                 //商家标签
    private String KEYWORDS="";

    /**
     * Static accessor that returns the serialization constant 12 regardless of any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getACCESS_MODE() {
        return ACCESS_MODE;
    }

    public String getBIZ_HOURS() {
        return BIZ_HOURS;
    }

    public String getDISTANCE() {
        return DISTANCE;
    }

    public String getFACADE_FIEL() {
        return FACADE_FIEL;
    }

    public String getKEYWORDS() {
        return KEYWORDS;
    }

    public String getLOGO_IMG_PATH() {
        return LOGO_IMG_PATH;
    }

    public String getMERCHANT_ORIGINAL_PRICE() {
        return MERCHANT_ORIGINAL_PRICE;
    }

    public String getMERCH_ADDRESS() {
        return MERCH_ADDRESS;
    }

    public String getMERCH_BRIEF_INFO() {
        return MERCH_BRIEF_INFO;
    }

    public String getMERCH_DISC_INFO() {
        return MERCH_DISC_INFO;
    }

    public String getMERCH_ID() {
        return MERCH_ID;
    }

    public String getMERCH_LABEL() {
        return MERCH_LABEL;
    }

    public String getMERCH_NAME() {
        return MERCH_NAME;
    }

    public String getMERCH_PHONE() {
        return MERCH_PHONE;
    }

    public int getRESOURCES_PAGE() {
        return RESOURCES_PAGE;
    }

    public String getSALE_CLASS_NAME() {
        return SALE_CLASS_NAME;
    }

    public String getSALE_END_DATE() {
        return SALE_END_DATE;
    }

    public String getSALE_FLAG() {
        return SALE_FLAG;
    }

    public String getSALE_SUBCLASS_NAME() {
        return SALE_SUBCLASS_NAME;
    }

    public String getX_LINE() {
        return X_LINE;
    }

    public String getY_LINE() {
        return Y_LINE;
    }

    public void setACCESS_MODE(String ACCESS_MODE) {
        this.ACCESS_MODE = ACCESS_MODE;
    }

    public void setBIZ_HOURS(String BIZ_HOURS) {
        this.BIZ_HOURS = BIZ_HOURS;
    }

    public void setDISTANCE(String DISTANCE) {
        this.DISTANCE = DISTANCE;
    }

    public void setFACADE_FIEL(String FACADE_FIEL) {
        this.FACADE_FIEL = FACADE_FIEL;
    }

    public void setKEYWORDS(String KEYWORDS) {
        this.KEYWORDS = KEYWORDS;
    }

    public void setLOGO_IMG_PATH(String LOGO_IMG_PATH) {
        this.LOGO_IMG_PATH = LOGO_IMG_PATH;
    }

    public void setMERCHANT_ORIGINAL_PRICE(String MERCHANT_ORIGINAL_PRICE) {
        this.MERCHANT_ORIGINAL_PRICE = MERCHANT_ORIGINAL_PRICE;
    }

    public void setMERCH_ADDRESS(String MERCH_ADDRESS) {
        this.MERCH_ADDRESS = MERCH_ADDRESS;
    }

    public void setMERCH_BRIEF_INFO(String MERCH_BRIEF_INFO) {
        this.MERCH_BRIEF_INFO = MERCH_BRIEF_INFO;
    }

    public void setMERCH_DISC_INFO(String MERCH_DISC_INFO) {
        this.MERCH_DISC_INFO = MERCH_DISC_INFO;
    }

    public void setMERCH_ID(String MERCH_ID) {
        this.MERCH_ID = MERCH_ID;
    }

    public void setMERCH_LABEL(String MERCH_LABEL) {
        this.MERCH_LABEL = MERCH_LABEL;
    }

    public void setMERCH_NAME(String MERCH_NAME) {
        this.MERCH_NAME = MERCH_NAME;
    }

    public void setMERCH_PHONE(String MERCH_PHONE) {
        this.MERCH_PHONE = MERCH_PHONE;
    }

    public void setRESOURCES_PAGE(int RESOURCES_PAGE) {
        this.RESOURCES_PAGE = RESOURCES_PAGE;
    }

    public void setSALE_CLASS_NAME(String SALE_CLASS_NAME) {
        this.SALE_CLASS_NAME = SALE_CLASS_NAME;
    }

    public void setSALE_END_DATE(String SALE_END_DATE) {
        this.SALE_END_DATE = SALE_END_DATE;
    }

    public void setSALE_FLAG(String SALE_FLAG) {
        this.SALE_FLAG = SALE_FLAG;
    }

    public void setSALE_SUBCLASS_NAME(String SALE_SUBCLASS_NAME) {
        this.SALE_SUBCLASS_NAME = SALE_SUBCLASS_NAME;
    }

    /**
     * The parameter name differs from the field only in case, so the plain assignment writes the
     * field without needing this; the same holds for setY_LINE.
     */
    public void setX_LINE(String x_LINE) {
        X_LINE = x_LINE;
    }

    public void setY_LINE(String y_LINE) {
        Y_LINE = y_LINE;
    }

    /**
     * Only MERCH_ID is compared and every other field is ignored: a bean with MERCH_ID "A" and
     * name "X" equals one with MERCH_ID "A" and name "Y". Subclass instances also pass the
     * instanceof check.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof PreMerBean){
            return MERCH_ID.equals(((PreMerBean) obj).MERCH_ID);
        }
        return false;
    }

    /**
     * Hashes the same single field that equals compares, which keeps the equals/hashCode contract;
     * a null MERCH_ID hashes to 0.
     */
    @Override
    public int hashCode() {
        return MERCH_ID == null ? 0 : MERCH_ID.hashCode();
    }
}
