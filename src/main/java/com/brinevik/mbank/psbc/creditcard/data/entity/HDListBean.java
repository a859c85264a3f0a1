/*
 * Wraps a list of HDBean rows read from the JSON key "LIST"; each row carries campaign text fields
 * plus a viewType, so one list can hold data rows and placeholder rows side by side.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import com.google.gson.annotations.SerializedName;

import app.model.SerializableModel;

import java.util.List;

public class HDListBean extends SerializableModel {

    @SerializedName("LIST")
    public List<HDBean> LIST;

    /**
     * Static nested, so rows can be created without a HDListBean instance.
     */
    public static class HDBean extends SerializableModel {

        public final static int VIEW_ITEM = 17;// 普通条目
        public final static int LOADING_ITEM = 18;// 上拉加载更多条目
        public final static int FOOT_ITEM = 19;
        public final static int NULL_ITEM = 20;// 暂无内容

        @SerializedName("BIG_FILE")
        public String BIG_FILE;
        @SerializedName("CAMP_CONT")
        public String CAMP_CONT;
        @SerializedName("CAMP_ID")
        public String CAMP_ID;// 活动id
        @SerializedName("CAMP_NAME")
        public String CAMP_NAME;
        @SerializedName("CAMP_OBJ")
        public String CAMP_OBJ;
        @SerializedName("CITY")
        public String CITY;
        @SerializedName("CITY_NAME")
        public String CITY_NAME;
        @SerializedName("END_DATE")
        public String END_DATE;
        @SerializedName("ISLINK")
        public String ISLINK;// 有无联接
        @SerializedName("LOGO_FILE")
        public String LOGO_FILE;
        @SerializedName("SCOPE_FLAG")
        public String SCOPE_FLAG;
        @SerializedName("START_DATE")
        public String START_DATE;// 开始日期
        @SerializedName("UPD_DATE")
        public String UPD_DATE;
        @SerializedName("UPD_TIME")
        public String UPD_TIME;// 修改时间
        @SerializedName("URL_ADD")
        public String URL_ADD;// 活动地址

        public int viewType = VIEW_ITEM;

        public HDBean() {
        }

        /**
         * Builds a row with every JSON field null, for marker rows such as LOADING_ITEM, FOOT_ITEM
         * or NULL_ITEM.
         */
        public HDBean(int viewType) {
            this.viewType = viewType;
        }
    }
}
