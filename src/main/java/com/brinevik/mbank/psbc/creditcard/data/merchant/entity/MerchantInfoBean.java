/*
 * Holds one coupon offer from a MerchantInfo list: merchant and activity identifiers, title,
 * original price, discount, image paths, usage and activity date ranges, rules and purchase
 * channel. All values are Strings stored and returned without checks, and each reads null until
 * its setter runs. Unlike CouponVo it has no counts, address, phone, map position, distance or
 * favourite flag.
 */
package com.brinevik.mbank.psbc.creditcard.data.merchant.entity;

import app.model.SerializableModel;

public class MerchantInfoBean extends SerializableModel {

	/**
	 * MERCH_ID is kept on each entry, so an entry taken out of its MerchantInfo still carries a
	 * merchant identifier.
	 */
	private String MERCH_ID;// 商户ID
	private String MCI_ID;// 活动编号
	private String CPN_NAME;// 优惠券标题
	private String CPN_AMT;// 原价
	/**
	 * Amounts are text, so comparing them as strings puts "9" after "10"; parse them before any
	 * comparison.
	 */
	private String DISC_AMT;// 折扣
	private String CPN_SMALL_IMG_PATH;// 定金图片小
	private String CPN_BIG_IMG_PATH;// 定金图片大
	private String USE_CPN_START_DATE;// 优惠券可用开始日期
	private String USE_CPN_END_DATE;// 优惠券可用截止日期
	private String CPN_RULES;// 使用规则
	
	private String ACCESS_MODE;// 购买渠道
	private String ACT_START_DATE;// 活动开始日期
	private String ACT_END_DATE;// 活动结束日期
	public String getACCESS_MODE() {
		return ACCESS_MODE;
	}

	public void setACCESS_MODE(String aCCESS_MODE) {
		ACCESS_MODE = aCCESS_MODE;
	}

	public String getACT_START_DATE() {
		return ACT_START_DATE;
	}

	public void setACT_START_DATE(String aCT_START_DATE) {
		ACT_START_DATE = aCT_START_DATE;
	}

	public String getACT_END_DATE() {
		return ACT_END_DATE;
	}

	public void setACT_END_DATE(String aCT_END_DATE) {
		ACT_END_DATE = aCT_END_DATE;
	}

	public String getUSE_CPN_START_DATE() {
		return USE_CPN_START_DATE;
	}

	public void setUSE_CPN_START_DATE(String uSE_CPN_START_DATE) {
		USE_CPN_START_DATE = uSE_CPN_START_DATE;
	}

	public String getUSE_CPN_END_DATE() {
		return USE_CPN_END_DATE;
	}

	public void setUSE_CPN_END_DATE(String uSE_CPN_END_DATE) {
		USE_CPN_END_DATE = uSE_CPN_END_DATE;
	}

	public String getCPN_RULES() {
		return CPN_RULES;
	}

	public void setCPN_RULES(String cPN_RULES) {
		CPN_RULES = cPN_RULES;
	}

	public void setCPN_AMT(String cPN_AMT) {
		CPN_AMT = cPN_AMT;
	}

	public void setDISC_AMT(String dISC_AMT) {
		DISC_AMT = dISC_AMT;
	}

	public void setCPN_SMALL_IMG_PATH(String cPN_SMALL_IMG_PATH) {
		CPN_SMALL_IMG_PATH = cPN_SMALL_IMG_PATH;
	}

	public void setCPN_BIG_IMG_PATH(String cPN_BIG_IMG_PATH) {
		CPN_BIG_IMG_PATH = cPN_BIG_IMG_PATH;
	}

	public String getCPN_AMT() {
		return CPN_AMT;
	}

	public String getDISC_AMT() {
		return DISC_AMT;
	}

	public String getCPN_SMALL_IMG_PATH() {
		return CPN_SMALL_IMG_PATH;
	}

	public String getCPN_BIG_IMG_PATH() {
		return CPN_BIG_IMG_PATH;
	}

	public String getCPN_NAME() {
		return CPN_NAME;
	}

	public void setCPN_NAME(String cPN_NAME) {
		CPN_NAME = cPN_NAME;
	}

	public String getMERCH_ID() {
		return MERCH_ID;
	}

	public void setMERCH_ID(String mERCH_ID) {
		MERCH_ID = mERCH_ID;
	}

	public String getMCI_ID() {
		return MCI_ID;
	}

	public void setMCI_ID(String mCI_ID) {
		MCI_ID = mCI_ID;
	}
}
