/*
 * Describes one merchant for a detail view: address, business hours, sale category, facade and
 * logo images, descriptions, map position, channel, favourite flag, distance and phone. It also
 * holds the merchant's coupons as a list of CouponVo and four share fields for content, URL, logo
 * and title. The scalar values are Strings passed through the accessors without checks. The share
 * fields start as empty strings, so their getters return "" rather than null until set, while
 * every other field, LIST included, reads null until its setter runs.
 */
package com.brinevik.mbank.psbc.creditcard.data.merchant.entity;

import app.model.SerializableModel;

import java.util.List;

public class MerchanInfoBean extends SerializableModel {

	private String MERCH_ADDRESS;// 商户地址
	private String SALE_END_DATE;// 销售结束日期
	/**
	 * BIZ_HOURS is kept apart from BIZ_START_HOUR and BIZ_END_HOUR, and none is derived from the
	 * others, so setting the start and end leaves BIZ_HOURS unchanged.
	 */
	private String BIZ_HOURS;// 营业时间
	private String SALE_SUBCLASS_NAME;// 销售子类别名称
	private String MERCH_ID;// 商户编号
	private String MERCH_NAME;// 商户名称
	/**
	 * FACADE_IMG_PATH and FACADE_FIEL are set independently, and no accessor builds one from the
	 * other.
	 */
	private String FACADE_IMG_PATH;// 商家门头图片
	private String LOGO_FILE;// 商家LOGO文件
	private String MERCH_BRIEF_INFO;// 商家简介
	private String MERCH_DISC_INFO;// 折扣简介
	private String FACADE_FIEL;// 商家门头图片名称
	private String X_LINE;// 在线地图 横坐标
	private String Y_LINE;// 在线地图 纵坐标
	private String ACCESS_MODE;// 该活动的购买渠道
	private String HAS_COLLECT;// 是否已经收藏
	/**
	 * DISTANCE is stored as given and is not computed from X_LINE and Y_LINE.
	 */
	private String DISTANCE;// 距离
	private String MERCH_PHONE;// 商户手机号码
	private String BIZ_START_HOUR;// 营业开始时间
	private String BIZ_END_HOUR;// 营业结束时间

	public String getMERCH_PHONE() {
		return MERCH_PHONE;
	}

	public void setMERCH_PHONE(String mERCH_PHONE) {
		MERCH_PHONE = mERCH_PHONE;
	}

	public String getBIZ_START_HOUR() {
		return BIZ_START_HOUR;
	}

	public void setBIZ_START_HOUR(String bIZ_START_HOUR) {
		BIZ_START_HOUR = bIZ_START_HOUR;
	}

	public String getBIZ_END_HOUR() {
		return BIZ_END_HOUR;
	}

	public void setBIZ_END_HOUR(String bIZ_END_HOUR) {
		BIZ_END_HOUR = bIZ_END_HOUR;
	}

	/**
	 * Unlike CouponList's list, this one has no initial value. It stays null until setLIST, so
	 * code iterating getLIST must handle null; setLIST keeps the reference it is given.
	 */
	private List<CouponVo> LIST;// 优惠券list

	/**
	 * The empty-string defaults let callers join these values into share text without null checks,
	 * but a setter can still store null.
	 */
	private String share_cont = "";// 分享内容
	private String share_url = "";// 地址
	private String share_logo = "";// logo
	private String share_title = "";// 标题

	public String getShare_cont() {
		return share_cont;
	}

	public void setShare_cont(String share_cont) {
		this.share_cont = share_cont;
	}

	public String getShare_logo() {
		return share_logo;
	}

	public void setShare_logo(String share_logo) {
		this.share_logo = share_logo;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getFACADE_FIEL() {
		return FACADE_FIEL;
	}

	public String getFACADE_IMG_PATH() {
		return FACADE_IMG_PATH;
	}

	public String getLOGO_FILE() {
		return LOGO_FILE;
	}

	public String getMERCH_BRIEF_INFO() {
		return MERCH_BRIEF_INFO;
	}

	public String getMERCH_DISC_INFO() {
		return MERCH_DISC_INFO;
	}

	public void setFACADE_FIEL(String fACADE_FIEL) {
		FACADE_FIEL = fACADE_FIEL;
	}

	public void setFACADE_IMG_PATH(String fACADE_IMG_PATH) {
		FACADE_IMG_PATH = fACADE_IMG_PATH;
	}

	public void setLOGO_FILE(String lOGO_FILE) {
		LOGO_FILE = lOGO_FILE;
	}

	public void setMERCH_BRIEF_INFO(String mERCH_BRIEF_INFO) {
		MERCH_BRIEF_INFO = mERCH_BRIEF_INFO;
	}

	public void setMERCH_DISC_INFO(String mERCH_DISC_INFO) {
		MERCH_DISC_INFO = mERCH_DISC_INFO;
	}

	public String getDISTANCE() {
		return DISTANCE;
	}

	public String getHAS_COLLECT() {
		return HAS_COLLECT;
	}

	public void setDISTANCE(String dISTANCE) {
		DISTANCE = dISTANCE;
	}

	public void setHAS_COLLECT(String hAS_COLLECT) {
		HAS_COLLECT = hAS_COLLECT;
	}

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

	public List<CouponVo> getLIST() {
		return LIST;
	}

	public String getMERCH_NAME() {
		return MERCH_NAME;
	}

	public void setMERCH_NAME(String mERCH_NAME) {
		MERCH_NAME = mERCH_NAME;
	}

	public void setLIST(List<CouponVo> lIST) {
		LIST = lIST;
	}

	public String getMERCH_ADDRESS() {
		return MERCH_ADDRESS;
	}

	public String getSALE_END_DATE() {
		return SALE_END_DATE;
	}

	public String getBIZ_HOURS() {
		return BIZ_HOURS;
	}

	public String getSALE_SUBCLASS_NAME() {
		return SALE_SUBCLASS_NAME;
	}

	public String getMERCH_ID() {
		return MERCH_ID;
	}

	public void setMERCH_ADDRESS(String mERCH_ADDRESS) {
		MERCH_ADDRESS = mERCH_ADDRESS;
	}

	public void setSALE_END_DATE(String sALE_END_DATE) {
		SALE_END_DATE = sALE_END_DATE;
	}

	public void setBIZ_HOURS(String bIZ_HOURS) {
		BIZ_HOURS = bIZ_HOURS;
	}

	public void setSALE_SUBCLASS_NAME(String sALE_SUBCLASS_NAME) {
		SALE_SUBCLASS_NAME = sALE_SUBCLASS_NAME;
	}

	public void setMERCH_ID(String mERCH_ID) {
		MERCH_ID = mERCH_ID;
	}

}
