/*
 * Holds one reply to a card account list query. It has the string fields cleardate, recordNum,
 * acctInfo, chnlAcctNum and maxRowNum, plus a list of CreditCardVo accounts.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity;

import app.model.SerializableModel;

import java.util.List;

public class CreditCardListVo extends SerializableModel{

    //查询信用卡账户列表应答vo
    private String cleardate = "";
    /**
     * Counts such as recordNum and maxRowNum are strings like the rest, so numeric use requires
     * parsing.
     */
    private String recordNum = "";
    private String acctInfo = "";

    /**
     * The string fields start as "", but acctList starts null and stays null until it is set.
     */
    private List<CreditCardVo> acctList;
    private String chnlAcctNum = "";
    private String maxRowNum = "";

    public String getAcctInfo() {
        return acctInfo;
    }

    public List<CreditCardVo> getAcctList() {
        return acctList;
    }

    public String getChnlAcctNum() {
        return chnlAcctNum;
    }

    public String getCleardate() {
        return cleardate;
    }

    public String getMaxRowNum() {
        return maxRowNum;
    }

    public String getRecordNum() {
        return recordNum;
    }

    public void setAcctInfo(String acctInfo) {
        this.acctInfo = acctInfo;
    }

    public void setAcctList(List<CreditCardVo> acctList) {
        this.acctList = acctList;
    }

    public void setChnlAcctNum(String chnlAcctNum) {
        this.chnlAcctNum = chnlAcctNum;
    }

    public void setCleardate(String cleardate) {
        this.cleardate = cleardate;
    }

    public void setMaxRowNum(String maxRowNum) {
        this.maxRowNum = maxRowNum;
    }

    public void setRecordNum(String recordNum) {
        this.recordNum = recordNum;
    }
}
