/*
 * Holds a list of card entries. Each entry is a static nested CardBean of string fields: layout
 * id, card code, name, description, parent type code, sort key, two layout pictures and a click
 * URL. The outer list is null until set, and the entries have no behavior beyond getters and
 * setters.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.uimanager;

import app.model.SerializableModel;

import java.util.List;

public class CardTypeBean extends SerializableModel {
    /**
     * Stays null until setList runs, so callers must handle null as well as an empty list.
     */
    private List<CardBean> list;

    public List<CardBean> getList() {
        return list;
    }

    public void setList(List<CardBean> list) {
        this.list = list;
    }

    /**
     * Static, so a CardBean can be created without an enclosing CardTypeBean instance.
     */
    public static class CardBean extends SerializableModel {
        private String LAYOUT_ID;
        private String CARD_CODE;
        private String CARD_NAME;
        private String CARD_DESC;
        /**
         * Stored as text only; this class does not resolve it to another CardBean.
         */
        private String PARENT_TYPE_CODE;
        /**
         * Kept as a string, so ordering by it needs numeric parsing; plain string order puts "10"
         * before "9".
         */
        private String CARD_SORT;
        /**
         * Two picture fields are kept separately, and this class never chooses between them.
         */
        private String LAYOUT_PIC1;
        private String LAYOUT_PIC2;
        /**
         * No format check is applied, so whatever text arrives is returned as the click target.
         */
        private String CLICK_URL;

        public String getLAYOUT_ID() {
            return LAYOUT_ID;
        }

        public String getCARD_CODE() {
            return CARD_CODE;
        }

        public String getCARD_NAME() {
            return CARD_NAME;
        }

        public String getCARD_DESC() {
            return CARD_DESC;
        }

        public String getPARENT_TYPE_CODE() {
            return PARENT_TYPE_CODE;
        }

        public String getCARD_SORT() {
            return CARD_SORT;
        }

        public String getLAYOUT_PIC1() {
            return LAYOUT_PIC1;
        }

        public String getLAYOUT_PIC2() {
            return LAYOUT_PIC2;
        }

        public String getCLICK_URL() {
            return CLICK_URL;
        }

        public void setLAYOUT_ID(String LAYOUT_ID) {
            this.LAYOUT_ID = LAYOUT_ID;
        }

        public void setCARD_CODE(String CARD_CODE) {
            this.CARD_CODE = CARD_CODE;
        }

        public void setCARD_NAME(String CARD_NAME) {
            this.CARD_NAME = CARD_NAME;
        }

        public void setCARD_DESC(String CARD_DESC) {
            this.CARD_DESC = CARD_DESC;
        }

        public void setPARENT_TYPE_CODE(String PARENT_TYPE_CODE) {
            this.PARENT_TYPE_CODE = PARENT_TYPE_CODE;
        }

        public void setCARD_SORT(String CARD_SORT) {
            this.CARD_SORT = CARD_SORT;
        }

        public void setLAYOUT_PIC1(String LAYOUT_PIC1) {
            this.LAYOUT_PIC1 = LAYOUT_PIC1;
        }

        public void setLAYOUT_PIC2(String LAYOUT_PIC2) {
            this.LAYOUT_PIC2 = LAYOUT_PIC2;
        }

        public void setCLICK_URL(String CLICK_URL) {
            this.CLICK_URL = CLICK_URL;
        }
    }
}
