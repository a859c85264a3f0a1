/*
 * Holds three search result groups: List1 and List2 as lists of MenuResult campaign entries, and
 * List3 as one List3Bean with a city, an input name, a menuList string and a Data list of menu
 * rows. The outer fields and MenuResult have no annotations, so Gson matches JSON keys to their
 * exact, case-sensitive field names, while List3Bean and DataBean name each key with
 * @SerializedName. Any group missing from the JSON stays null.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import com.google.gson.annotations.SerializedName;

import app.model.SerializableModel;

import java.util.List;

public class SearchMenuResult extends SerializableModel {

    /**
     * The keys must be spelled "List1", "List2" and "List3"; renaming these fields changes the
     * JSON they accept.
     */
    private List<MenuResult> List1;
    private List<MenuResult> List2;

    private List3Bean List3;

    public List<MenuResult> getList1() {
        return List1;
    }

    public List<MenuResult> getList2() {
        return List2;
    }

    public List3Bean getList3() {
        return List3;
    }

    public void setList1(List<MenuResult> List1) {
        this.List1 = List1;
    }

    public void setList2(List<MenuResult> List2) {
        this.List2 = List2;
    }

    public void setList3(List3Bean List3) {
        this.List3 = List3;
    }

    public static class List3Bean extends SerializableModel {

        @SerializedName("CITY")
        public String CITY;
        @SerializedName("INPUT_NAME")
        public String INPUT_NAME;
        /**
         * Typed as a single string, so the JSON value under "menuList" must be a string or null,
         * unlike the Data array.
         */
        @SerializedName("menuList")
        public String menuList;
        @SerializedName("Data")
        public List<DataBean> Data;

        public static class DataBean extends SerializableModel {

            @SerializedName("CLIENT_OS")
            public String CLIENT_OS;
            @SerializedName("EXTRA_2")
            public String EXTRA_2;
            @SerializedName("EXTRA_3")
            public String EXTRA_3;
            @SerializedName("FUNC_DO_WAY")
            public String FUNC_DO_WAY;
            /**
             * HAS_CHILD, IS_ADD, IS_FAV and IS_NEED_LOGIN are flags held as text, so tests on them
             * must compare strings.
             */
            @SerializedName("HAS_CHILD")
            public String HAS_CHILD;
            @SerializedName("IS_ADD")
            public String IS_ADD;
            @SerializedName("IS_FAV")
            public String IS_FAV;
            @SerializedName("IS_NEED_LOGIN")
            public String IS_NEED_LOGIN;
            @SerializedName("MENU_CLASS")
            public String MENU_CLASS;
            @SerializedName("MENU_DESC")
            public String MENU_DESC;
            @SerializedName("MENU_ICON_PATH")
            public String MENU_ICON_PATH;
            @SerializedName("MENU_ID")
            public String MENU_ID;
            /**
             * Held as an int, unlike its neighbours: a missing key gives 0, Gson accepts a quoted
             * number such as "2", and non-numeric text makes parsing fail.
             */
            @SerializedName("MENU_LVL")
            public int MENU_LVL;
            @SerializedName("MENU_NAME")
            public String MENU_NAME;
            /**
             * Follows the same int rules as MENU_LVL; sorting rows by it compares numbers, so 10
             * comes after 2.
             */
            @SerializedName("MENU_SORT")
            public int MENU_SORT;
            @SerializedName("MENU_STATUS")
            public String MENU_STATUS;
            @SerializedName("MENU_URL")
            public String MENU_URL;
            /**
             * Nothing here ties PAR_MENU_ID to another row's MENU_ID; any such link is left to
             * callers.
             */
            @SerializedName("PAR_MENU_ID")
            public String PAR_MENU_ID;
            @SerializedName("UPD_DATE")
            public String UPD_DATE;
            @SerializedName("UPD_TELLER")
            public String UPD_TELLER;
        }
    }

    /**
     * Uses the same JSON key names as HDListBean.HDBean minus UPD_TIME, has no viewType, and is
     * accessed through getters instead of public fields.
     */
    public static class MenuResult extends SerializableModel {

        private String BIG_FILE;
        private String CAMP_CONT;
        private String CAMP_ID;
        private String CAMP_NAME;
        private String CAMP_OBJ;
        private String CITY;
        private String CITY_NAME;
        private String END_DATE;
        private String ISLINK;
        private String LOGO_FILE;
        private String SCOPE_FLAG;
        private String START_DATE;
        private String UPD_DATE;
        private String URL_ADD;

        /**
         * Every getter returns null for a key absent from the JSON, since no field has a default.
         */
        public String getBIG_FILE() {
            return BIG_FILE;
        }

        public String getCAMP_CONT() {
            return CAMP_CONT;
        }

        public String getCAMP_ID() {
            return CAMP_ID;
        }

        public String getCAMP_NAME() {
            return CAMP_NAME;
        }

        public String getCAMP_OBJ() {
            return CAMP_OBJ;
        }

        public String getCITY() {
            return CITY;
        }

        public String getCITY_NAME() {
            return CITY_NAME;
        }

        public String getEND_DATE() {
            return END_DATE;
        }

        public String getISLINK() {
            return ISLINK;
        }

        public String getLOGO_FILE() {
            return LOGO_FILE;
        }

        public String getSCOPE_FLAG() {
            return SCOPE_FLAG;
        }

        public String getSTART_DATE() {
            return START_DATE;
        }

        public String getUPD_DATE() {
            return UPD_DATE;
        }

        public String getURL_ADD() {
            return URL_ADD;
        }

        /**
         * Setters store the given value as it is, including null.
         */
        public void setBIG_FILE(String BIG_FILE) {
            this.BIG_FILE = BIG_FILE;
        }

        public void setCAMP_CONT(String CAMP_CONT) {
            this.CAMP_CONT = CAMP_CONT;
        }

        public void setCAMP_ID(String CAMP_ID) {
            this.CAMP_ID = CAMP_ID;
        }

        public void setCAMP_NAME(String CAMP_NAME) {
            this.CAMP_NAME = CAMP_NAME;
        }

        public void setCAMP_OBJ(String CAMP_OBJ) {
            this.CAMP_OBJ = CAMP_OBJ;
        }

        public void setCITY(String CITY) {
            this.CITY = CITY;
        }

        public void setCITY_NAME(String CITY_NAME) {
            this.CITY_NAME = CITY_NAME;
        }

        public void setEND_DATE(String END_DATE) {
            this.END_DATE = END_DATE;
        }

        public void setISLINK(String ISLINK) {
            this.ISLINK = ISLINK;
        }

        public void setLOGO_FILE(String LOGO_FILE) {
            this.LOGO_FILE = LOGO_FILE;
        }

        public void setSCOPE_FLAG(String SCOPE_FLAG) {
            this.SCOPE_FLAG = SCOPE_FLAG;
        }

        public void setSTART_DATE(String START_DATE) {
            this.START_DATE = START_DATE;
        }

        public void setUPD_DATE(String UPD_DATE) {
            this.UPD_DATE = UPD_DATE;
        }

        public void setURL_ADD(String URL_ADD) {
            this.URL_ADD = URL_ADD;
        }

    }
}
