/*
 * Holds one card account entry of CreditCardListVo: card number, alias, account name and type,
 * card level, department number, status, default marker and repayment reminder date. All are
 * strings that start as "" and pass through plain getters and setters.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

public class CreditCardVo extends SerializableModel {
    private String cardNo = "";
    private String alias = "";
    private String acctName = "";
    /**
     * This is a string, not a boolean. Its meaning comes from whatever text the source puts here.
     */
    private String isDefault = "";
    private String acctType = "";
    private String cardLevel = "";
    /**
     * Kept as raw text. No date format is applied or checked here.
     */
    private String repaymentRemindDate = "";
    private String deptNo = "";
    private String status = "";

    public String getAcctName() {
        return acctName;
    }

    public String getAcctType() {
        return acctType;
    }

    public String getAlias() {
        return alias;
    }

    public String getCardLevel() {
        return cardLevel;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getDeptNo() {
        return deptNo;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getRepaymentRemindDate() {
        return repaymentRemindDate;
    }

    public String getStatus() {
        return status;
    }

    public void setAcctName(String acctName) {
        this.acctName = acctName;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCardLevel(String cardLevel) {
        this.cardLevel = cardLevel;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setRepaymentRemindDate(String repaymentRemindDate) {
        this.repaymentRemindDate = repaymentRemindDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
