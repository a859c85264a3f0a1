/*
 * Holds one customer's profile and session data as a serializable value object: identity and
 * contact details, device and login history, risk fields, a return code and error message, and a
 * list of CreditCardVo accounts. Each field is private and is read or written only through its own
 * getter and setter, which just return or store the value, with no checks and no required call
 * order. Every String field except openToken starts as an empty string, and isSimPwd starts as
 * "0", so unset fields read back as "" instead of null. Setters accept null and store it as given.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.user;

import com.brinevik.mbank.psbc.creditcard.data.entity.CreditCardVo;

import app.model.SerializableModel;

import java.util.ArrayList;

/**
 * 用户信息
 */

public class UserInfoVo extends SerializableModel {


    /**
     * Fixed version number for Java serialization of this class; if instances are serialized that
     * way, changing it makes data written under the old number fail to deserialize.
     */
    private static final long serialVersionUID = 8752553931471664326L;

    /**
     * Static accessor for the constant above, callable without an instance; it returns the same
     * value as the field on every call.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * 交易时间
     */
    private String tranTime = "";
    /**
     * 证件号
     */
    private String idNo = "";
    /**
     * 清算日期
     */
    private String cleardate = "";
    /**
     * 证件类型
     */
    private String idType = "";
    /**
     * 操作系统
     */
    private String os = "";
    /**
     * 返回码
     */
    private String retcode = "";
    /**
     * 交易日期
     */
    private String tranDate = "";
    /**
     * 客户号
     */
    private String custNo = "";
    /**
     * 终端号
     */
    private String terminalNo = "";
    /**
     * 系统码
     */
    private String syscode = "";
    /**
     * Unlike every other String field here, openToken has no initializer, so it stays null until
     * setOpenToken runs.
     */
    private String openToken;
    /**
     * 绑定状态
     */
    private String BIND_STATUS = "";
    /**
     * 最近登陆城市
     */
    private String lastLoginCity = "";
    /**
     * 客户的注册时间
     */
    private String registDate = "";
    /**
     * 最近登陆 ip
     */
    private String lastLoginIP = "";
    /**
     * 账户隐藏标识
     */
    private String acctHideFlag = "";
    /**
     * 设备类型
     */
    private String deviceType = "";
    /**
     * 客户姓名
     */
    private String custName = "";
    /**
     * 客户归属支行号
     */
    private String custBranch = "";
    /**
     * 错误信息
     */
    private String errmsg = "";
    /**
     * 菜单组
     */
    private String menuGroup = "";
    /**
     * 客户状态
     */
    private String custStatus = "";
    /**
     * 最近登录时间
     */
    private String lastLoginTime = "";
    /**
     * 设备编号
     */
    private String deviceId = "";
    /**
     * 预留手机号
     */
    private String mobile = "";
    /**
     * 电话号码
     */
    private String phoneNo = "";
    /**
     * 风控 UUID
     */
    private String riskUuid = "";
    /**
     * riskState and riskType have no description of their own; both start empty and, like
     * riskUuid, are only read or written through their accessors.
     */
    private String riskState = "";
    private String riskType = "";
    /**
     * Kept under the upper-case name ZJSFGQ, which its getter and setter also use; it starts as an
     * empty string.
     */
    private String ZJSFGQ = "";
    /**
     * 预留信息
     */
    private String reservedInfo = "";
    /**
     * sendBusinessNo has no description; it starts empty and is exposed only through
     * getSendBusinessNo and setSendBusinessNo.
     */
    private String sendBusinessNo = "";
    /**
     * 客户标识
     */
    private String custFlag = "";
    /**
     * loginPinUpflag likewise starts empty and has no logic beyond its getter and setter.
     */
    private String loginPinUpflag = "";
    /**
     * 客户的所属部门号
     */
    private String custDeptNo = "";
    /**
     * 证券客户标识
     */
    private String stockCustFlag = "";
    /**
     * 新注册标识
     */
    private String newRegister = "";
    /**
     * 是否简单密码
     */
    private String isSimPwd = "0";

    /**
     * Starts as an empty list, so getACCT_LIST returns a non-null, zero-size list until
     * setACCT_LIST replaces it.
     */
    private ArrayList<CreditCardVo> ACCT_LIST = new ArrayList<>();

    /**
     * Returns the stored list object itself, so a caller that adds or removes cards changes this
     * object's account list directly.
     */
    public ArrayList<CreditCardVo> getACCT_LIST() {
        return ACCT_LIST;
    }

    public String getAcctHideFlag() {
        return acctHideFlag;
    }

    public String getBIND_STATUS() {
        return BIND_STATUS;
    }

    public String getCleardate() {
        return cleardate;
    }

    public String getCustBranch() {
        return custBranch;
    }

    public String getCustDeptNo() {
        return custDeptNo;
    }

    public String getCustFlag() {
        return custFlag;
    }

    public String getCustName() {
        return custName;
    }

    public String getCustNo() {
        return custNo;
    }

    public String getCustStatus() {
        return custStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getIdType() {
        return idType;
    }

    /**
     * Returns "0" for a new instance, the only String default in this class that is not empty.
     */
    public String getIsSimPwd() {
        return isSimPwd;
    }

    public String getLastLoginCity() {
        return lastLoginCity;
    }

    public String getLastLoginIP() {
        return lastLoginIP;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getLoginPinUpflag() {
        return loginPinUpflag;
    }

    public String getMenuGroup() {
        return menuGroup;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNewRegister() {
        return newRegister;
    }

    /**
     * Can return null, because openToken has no default; callers that read it before setOpenToken
     * must handle that.
     */
    public String getOpenToken() {
        return openToken;
    }

    public String getOs() {
        return os;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getRegistDate() {
        return registDate;
    }

    public String getReservedInfo() {
        return reservedInfo;
    }

    public String getRetcode() {
        return retcode;
    }

    public String getRiskState() {
        return riskState;
    }

    public String getRiskType() {
        return riskType;
    }

    public String getRiskUuid() {
        return riskUuid;
    }

    public String getSendBusinessNo() {
        return sendBusinessNo;
    }

    public String getStockCustFlag() {
        return stockCustFlag;
    }

    public String getSyscode() {
        return syscode;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public String getTranDate() {
        return tranDate;
    }

    public String getTranTime() {
        return tranTime;
    }

    public String getZJSFGQ() {
        return ZJSFGQ;
    }

    /**
     * Stores the given list reference without copying, so later changes to that list show up here;
     * passing null makes getACCT_LIST return null.
     */
    public void setACCT_LIST(ArrayList<CreditCardVo> ACCT_LIST) {
        this.ACCT_LIST = ACCT_LIST;
    }

    public void setAcctHideFlag(String acctHideFlag) {
        this.acctHideFlag = acctHideFlag;
    }

    /**
     * Writes the upper-case BIND_STATUS field; the getter and setter keep that exact name.
     */
    public void setBIND_STATUS(String BIND_STATUS) {
        this.BIND_STATUS = BIND_STATUS;
    }

    public void setCleardate(String cleardate) {
        this.cleardate = cleardate;
    }

    public void setCustBranch(String custBranch) {
        this.custBranch = custBranch;
    }

    public void setCustDeptNo(String custDeptNo) {
        this.custDeptNo = custDeptNo;
    }

    public void setCustFlag(String custFlag) {
        this.custFlag = custFlag;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public void setCustStatus(String custStatus) {
        this.custStatus = custStatus;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    /**
     * Overwrites the "0" default; after a null or "" is passed, that default no longer applies.
     */
    public void setIsSimPwd(String isSimPwd) {
        this.isSimPwd = isSimPwd;
    }

    public void setLastLoginCity(String lastLoginCity) {
        this.lastLoginCity = lastLoginCity;
    }

    public void setLastLoginIP(String lastLoginIP) {
        this.lastLoginIP = lastLoginIP;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginPinUpflag(String loginPinUpflag) {
        this.loginPinUpflag = loginPinUpflag;
    }

    public void setMenuGroup(String menuGroup) {
        this.menuGroup = menuGroup;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewRegister(String newRegister) {
        this.newRegister = newRegister;
    }

    /**
     * The only way to give openToken a value; nothing else in this class assigns it.
     */
    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }

    public void setReservedInfo(String reservedInfo) {
        this.reservedInfo = reservedInfo;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public void setRiskState(String riskState) {
        this.riskState = riskState;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public void setRiskUuid(String riskUuid) {
        this.riskUuid = riskUuid;
    }

    public void setSendBusinessNo(String sendBusinessNo) {
        this.sendBusinessNo = sendBusinessNo;
    }

    public void setStockCustFlag(String stockCustFlag) {
        this.stockCustFlag = stockCustFlag;
    }

    public void setSyscode(String syscode) {
        this.syscode = syscode;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    /**
     * Sets ZJSFGQ; like every setter here, it stores null or any other string unchanged.
     */
    public void setZJSFGQ(String ZJSFGQ) {
        this.ZJSFGQ = ZJSFGQ;
    }

}
