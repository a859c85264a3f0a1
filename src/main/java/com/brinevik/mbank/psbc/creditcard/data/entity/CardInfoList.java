/*
 * Wraps a list of UserCard entries. Each entry holds one card's account number, account name,
 * alias and default marker, plus the prodlevel, avlimt, month, newBal, stmtStatus, days, day,
 * dueamt and closebal strings.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

import java.util.List;

public class CardInfoList extends SerializableModel {

    /**
     * The list is null until setList runs or a parser fills it. getList returns the field itself,
     * so changing the returned list changes this object.
     */
    private List<UserCard> list;

    public List<UserCard> getList() {
        return list;
    }

    public void setList(List<UserCard> list) {
        this.list = list;
    }

    /**
     * Declared static, so it can be built or parsed without an outer CardInfoList.
     */
    public static class UserCard extends SerializableModel {

        /**
         * This is the only non-string field, and it starts false. Its getter is isAdded, so
         * bean-style tools see the property as "added".
         */
        private boolean added = false;
        private String prodlevel = "";
        private String avlimt = "";
        private String acctname = "";
        private String acctNo = "";
        private String alias = "";
        /**
         * isDefault is text, not a boolean, so callers compare strings. It starts as "" rather
         * than any flag value.
         */
        private String isDefault = "";
        private String month = "";
        /**
         * Amounts such as newBal, dueamt and closebal are kept as text. Any arithmetic needs
         * parsing first, and "" is what an unset field holds.
         */
        private String newBal = "";
        private String stmtStatus = "";
        private String days = "";
        private String day = "";
        private String dueamt = "";
        private String closebal = "";

        public String getAcctNo() {
            return acctNo;
        }

        public String getAcctname() {
            return acctname;
        }

        public String getAlias() {
            return alias;
        }

        public String getAvlimt() {
            return avlimt;
        }

        public String getClosebal() {
            return closebal;
        }

        public String getDay() {
            return day;
        }

        public String getDays() {
            return days;
        }

        public String getDueamt() {
            return dueamt;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public String getMonth() {
            return month;
        }

        public String getNewBal() {
            return newBal;
        }

        public String getProdlevel() {
            return prodlevel;
        }

        public String getStmtStatus() {
            return stmtStatus;
        }

        public boolean isAdded() {
            return added;
        }

        public void setAcctNo(String acctNo) {
            this.acctNo = acctNo;
        }

        public void setAcctname(String acctname) {
            this.acctname = acctname;
        }

        public void setAdded(boolean added) {
            this.added = added;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAvlimt(String avlimt) {
            this.avlimt = avlimt;
        }

        public void setClosebal(String closebal) {
            this.closebal = closebal;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public void setDueamt(String dueamt) {
            this.dueamt = dueamt;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setNewBal(String newBal) {
            this.newBal = newBal;
        }

        public void setProdlevel(String prodlevel) {
            this.prodlevel = prodlevel;
        }

        public void setStmtStatus(String stmtStatus) {
            this.stmtStatus = stmtStatus;
        }


    }
}
