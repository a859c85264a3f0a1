/*
 * Describes one merchant in a merchant list: address, name, logo, descriptions, facade image name,
 * map position, channel and favourite flag. It carries that merchant's offers as a list of
 * MerchantInfoBean. Every field is a String or that list, stored and returned without checks, and
 * reads null until set. Each MerchantInfoBean has its own MERCH_ID, which nothing here compares
 * with this object's MERCH_ID.
 */
package com.brinevik.mbank.psbc.creditcard.data.merchant.entity;

import app.model.SerializableModel;

import java.util.List;

/**
 * 商户列表
 *
 */
public class MerchantInfo extends SerializableModel {

	private String MERCH_ADDRESS;// 商户地址
	private String MERCH_ID;// 商户ID
	private String MERCH_NAME;// 商户名称
	private String LOGO_FILE;// 商家LOGO文件
	private String MERCH_BRIEF_INFO;// 商家简介
	private String MERCH_DISC_INFO;// 折扣简介
	private String FACADE_FIEL;// 商家门头图片名称
	private String X_LINE;// 在线地图 横坐标
	private String Y_LINE;// 在线地图 纵坐标
	private String ACCESS_MODE;// 该活动的购买渠道
	private String HAS_COLLECT;// 是否已经收藏

	/**
	 * Holds MerchantInfoBean entries rather than CouponVo, so each element carries coupon fields
	 * but no merchant name or address. The list stays null until setLIST is called.
	 */
	private List<MerchantInfoBean> LIST;// 优惠券list

	public String getACCESS_MODE() {
		return ACCESS_MODE;
	}

	public void setACCESS_MODE(String aCCESS_MODE) {
		ACCESS_MODE = aCCESS_MODE;
	}

	public String getX_LINE() {
		return X_LINE;
	}

	public String getY_LINE() {
		return Y_LINE;
	}

	public void setX_LINE(String x_LINE) {
		X_LINE = x_LINE;
	}

	public void setY_LINE(String y_LINE) {
		Y_LINE = y_LINE;
	}

	public String getFACADE_FIEL() {
		return FACADE_FIEL;
	}

	public void setFACADE_FIEL(String fACADE_FIEL) {
		FACADE_FIEL = fACADE_FIEL;
	}

	public List<MerchantInfoBean> getLIST() {

		return LIST;
	}

	public void setLIST(List<MerchantInfoBean> lIST) {
		LIST = lIST;
	}

	public String getHAS_COLLECT() {
		return HAS_COLLECT;
	}

	public void setHAS_COLLECT(String hAS_COLLECT) {
		HAS_COLLECT = hAS_COLLECT;
	}

	public String getMERCH_ADDRESS() {
		return MERCH_ADDRESS;
	}

	public String getMERCH_ID() {
		return MERCH_ID;
	}

	public void setMERCH_ADDRESS(String mERCH_ADDRESS) {
		MERCH_ADDRESS = mERCH_ADDRESS;
	}

	public void setMERCH_ID(String mERCH_ID) {
		MERCH_ID = mERCH_ID;
	}

	public String getMERCH_NAME() {
		return MERCH_NAME;
	}

	public void setMERCH_NAME(String mERCH_NAME) {
		MERCH_NAME = mERCH_NAME;
	}

	public String getLOGO_FILE() {
		return LOGO_FILE;
	}

	public void setLOGO_FILE(String lOGO_FILE) {
		LOGO_FILE = lOGO_FILE;
	}

	public String getMERCH_BRIEF_INFO() {
		return MERCH_BRIEF_INFO;
	}

	public void setMERCH_BRIEF_INFO(String mERCH_BRIEF_INFO) {
		MERCH_BRIEF_INFO = mERCH_BRIEF_INFO;
	}

	public String getMERCH_DISC_INFO() {
		return MERCH_DISC_INFO;
	}

	public void setMERCH_DISC_INFO(String mERCH_DISC_INFO) {
		MERCH_DISC_INFO = mERCH_DISC_INFO;
	}

}
