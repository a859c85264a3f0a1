/*
 * Holds one coupon row that includes both the merchant address and the merchant phone number. It
 * also carries activity and merchant identifiers, title, sold and redeemed counts, image paths,
 * amounts, activity and usage date ranges, rules, channel, favourite flag, distance and map
 * position. Each value is a String stored and returned as is, with null for anything never set and
 * no validation in any accessor. It is the element type of CouponList's list and of
 * MerchanInfoBean's coupon list.
 */
package com.brinevik.mbank.psbc.creditcard.data.merchant.entity;

import app.model.SerializableModel;

public class CouponVo extends SerializableModel {

	private String MCI_ID;// 活动编号
	private String CPN_NAME;// 优惠券标题
	private String MERCH_ID;// 商户ID
	private String MERCH_NAME;// 商户名称
	/**
	 * Counts are text, so comparing them as strings puts "9" after "10"; parse them before
	 * comparing or sorting.
	 */
	private String BOUGHT_COUNT;// 已售数量
	private String USED_COUNT;// 核销数量
	private String CPN_SMALL_IMG_PATH;// 定金图片小
	private String CPN_BIG_IMG_PATH;// 定金图片大
	private String CPN_AMT;// 原价
	/**
	 * The activity dates and the USE_CPN dates are independent strings, and nothing checks that a
	 * start comes before its end.
	 */
	private String ACT_START_DATE;
	private String ACT_END_DATE;
	private String USE_CPN_START_DATE;// 优惠券可用开始日期
	private String USE_CPN_END_DATE;// 优惠券可用截止日期
	private String CPN_RULES;// 使用规则
	private String ACCESS_MODE;// 购买渠道
	private String HAS_COLLECT;// 是否已收藏
	private String DISC_AMT;// 折扣
	private String X_LINE;// 在线地图 横坐标
	private String Y_LINE;// 在线地图 纵坐标
	private String DISTANCE;// 离用户当前距离
	private String MERCH_ADDRESS;// 商户地址
	/**
	 * MERCH_PHONE is the field that CouponNoPhoneVo lacks; its accessors come first in the class
	 * but behave like the others.
	 */
	private String MERCH_PHONE;// 商户电话号码
	
	public String getMERCH_PHONE() {
		return MERCH_PHONE;
	}
	public void setMERCH_PHONE(String mERCH_PHONE) {
		MERCH_PHONE = mERCH_PHONE;
	}
	
	public String getACCESS_MODE() {
		return ACCESS_MODE;
	}
	public String getACT_END_DATE() {
		return ACT_END_DATE;
	}
	public String getACT_START_DATE() {
		return ACT_START_DATE;
	}
	/**
	 * getADDRESS and setADDRESS read and write MERCH_ADDRESS. Getter-based mapping therefore uses
	 * the name ADDRESS, while field-based mapping uses MERCH_ADDRESS.
	 */
	public String getADDRESS() {
		return MERCH_ADDRESS;
	}
	public String getBOUGHT_COUNT() {
		return BOUGHT_COUNT;
	}
	public String getCPN_AMT() {
		return CPN_AMT;
	}
	public String getCPN_BIG_IMG_PATH() {
		return CPN_BIG_IMG_PATH;
	}
	public String getCPN_NAME() {
		return CPN_NAME;
	}
	public String getCPN_RULES() {
		return CPN_RULES;
	}
	public String getCPN_SMALL_IMG_PATH() {
		return CPN_SMALL_IMG_PATH;
	}
	public String getDISC_AMT() {
		return DISC_AMT;
	}
	public String getDISTANCE() {
		return DISTANCE;
	}
	public String getHAS_COLLECT() {
		return HAS_COLLECT;
	}
	public String getMCI_ID() {
		return MCI_ID;
	}
	public String getMERCH_ID() {
		return MERCH_ID;
	}
	public String getMERCH_NAME() {
		return MERCH_NAME;
	}
	public String getUSED_COUNT() {
		return USED_COUNT;
	}
	public String getUSE_CPN_END_DATE() {
		return USE_CPN_END_DATE;
	}
	public String getUSE_CPN_START_DATE() {
		return USE_CPN_START_DATE;
	}
	public String getX_LINE() {
		return X_LINE;
	}
	public String getY_LINE() {
		return Y_LINE;
	}
	public void setACCESS_MODE(String aCCESS_MODE) {
		ACCESS_MODE = aCCESS_MODE;
	}
	public void setACT_END_DATE(String aCT_END_DATE) {
		ACT_END_DATE = aCT_END_DATE;
	}
	public void setACT_START_DATE(String aCT_START_DATE) {
		ACT_START_DATE = aCT_START_DATE;
	}
	public void setADDRESS(String aDDRESS) {
		MERCH_ADDRESS = aDDRESS;
	}
	public void setBOUGHT_COUNT(String bOUGHT_COUNT) {
		BOUGHT_COUNT = bOUGHT_COUNT;
	}
	public void setCPN_AMT(String cPN_AMT) {
		CPN_AMT = cPN_AMT;
	}
	public void setCPN_BIG_IMG_PATH(String cPN_BIG_IMG_PATH) {
		CPN_BIG_IMG_PATH = cPN_BIG_IMG_PATH;
	}
	public void setCPN_NAME(String cPN_NAME) {
		CPN_NAME = cPN_NAME;
	}
	public void setCPN_RULES(String cPN_RULES) {
		CPN_RULES = cPN_RULES;
	}
	public void setCPN_SMALL_IMG_PATH(String cPN_SMALL_IMG_PATH) {
		CPN_SMALL_IMG_PATH = cPN_SMALL_IMG_PATH;
	}
	public void setDISC_AMT(String dISC_AMT) {
		DISC_AMT = dISC_AMT;
	}
	public void setDISTANCE(String dISTANCE) {
		DISTANCE = dISTANCE;
	}
	public void setHAS_COLLECT(String hAS_COLLECT) {
		HAS_COLLECT = hAS_COLLECT;
	}
	public void setMCI_ID(String mCI_ID) {
		MCI_ID = mCI_ID;
	}
	public void setMERCH_ID(String mERCH_ID) {
		MERCH_ID = mERCH_ID;
	}
	public void setMERCH_NAME(String mERCH_NAME) {
		MERCH_NAME = mERCH_NAME;
	}
	public void setUSED_COUNT(String uSED_COUNT) {
		USED_COUNT = uSED_COUNT;
	}
	public void setUSE_CPN_END_DATE(String uSE_CPN_END_DATE) {
		USE_CPN_END_DATE = uSE_CPN_END_DATE;
	}
	public void setUSE_CPN_START_DATE(String uSE_CPN_START_DATE) {
		USE_CPN_START_DATE = uSE_CPN_START_DATE;
	}
	public void setX_LINE(String x_LINE) {
		X_LINE = x_LINE;
	}
	public void setY_LINE(String y_LINE) {
		Y_LINE = y_LINE;
	}
}
