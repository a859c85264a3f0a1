/*
 * Describes one branch entry parsed from JSON. It holds an id and a name, the BRCH_ADDR,
 * BRCH_PHONE, BRCH_POST, BRCH_SERV and BRCH_TYPE values, city and town codes, latitude and
 * longitude, and EDITOR_ID and EDITOR_TIME. All thirteen values are strings with plain getters and
 * setters. BankNodeList carries a list of these.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.model.SerializableModel;

public class BankNodeVo extends SerializableModel {

    /**
     * Fixes the serialization version, so stored forms stay readable only while the field layout
     * matches.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName(value = "BRANCH_ID")
    @Expose
    private String branch_id = "";

    @SerializedName(value = "BRANCH_NAME")
    @Expose
    private String branch_name = "";

    @SerializedName(value = "BRCH_ADDR")
    @Expose
    private String brch_addr = "";

    @SerializedName(value = "BRCH_PHONE")
    @Expose
    private String brch_phone = "";

    @SerializedName(value = "BRCH_POST")
    @Expose
    private String brch_post = "";

    @SerializedName(value = "BRCH_SERV")
    @Expose
    private String brch_serv = "";

    @SerializedName(value = "BRCH_TYPE")
    @Expose
    private String brch_type = "";

    @SerializedName(value = "CITY_CODE")
    @Expose
    private String city_code = "";

    @SerializedName(value = "EDITOR_ID")
    @Expose
    private String editor_id = "";

    @SerializedName(value = "EDITOR_TIME")
    @Expose
    private String editor_time = "";

    /**
     * Coordinates arrive as text. A caller needing numbers must parse them, for example
     * Double.parseDouble("39.9"), and must handle the "" default, which parseDouble rejects with
     * NumberFormatException.
     */
    @SerializedName(value = "LATITUDE")
    @Expose
    private String latitude = "";

    @SerializedName(value = "LONGITUDE")
    @Expose
    private String longitude = "";

    @SerializedName(value = "TOWN_CODE")
    @Expose
    private String town_code = "";

    /**
     * The getters return the stored string as is, with no trimming or validation.
     */
    public String getBranch_id() {
        return branch_id;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getBrch_addr() {
        return brch_addr;
    }

    public String getBrch_phone() {
        return brch_phone;
    }

    public String getBrch_post() {
        return brch_post;
    }

    public String getBrch_serv() {
        return brch_serv;
    }

    public String getBrch_type() {
        return brch_type;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getEditor_id() {
        return editor_id;
    }

    public String getEditor_time() {
        return editor_time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTown_code() {
        return town_code;
    }

    /**
     * The setters accept any value, including null, which then replaces the "" default.
     */
    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public void setBrch_addr(String brch_addr) {
        this.brch_addr = brch_addr;
    }

    public void setBrch_phone(String brch_phone) {
        this.brch_phone = brch_phone;
    }

    public void setBrch_post(String brch_post) {
        this.brch_post = brch_post;
    }

    public void setBrch_serv(String brch_serv) {
        this.brch_serv = brch_serv;
    }

    public void setBrch_type(String brch_type) {
        this.brch_type = brch_type;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setEditor_id(String editor_id) {
        this.editor_id = editor_id;
    }

    public void setEditor_time(String editor_time) {
        this.editor_time = editor_time;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTown_code(String town_code) {
        this.town_code = town_code;
    }

}
