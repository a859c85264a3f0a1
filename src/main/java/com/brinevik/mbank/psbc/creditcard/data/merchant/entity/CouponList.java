/*
 * Pairs a list of CouponVo coupons with a total count that is held as text and never checked
 * against the list size.
 */
package com.brinevik.mbank.psbc.creditcard.data.merchant.entity;

import app.model.SerializableModel;

import java.util.ArrayList;
import java.util.List;

public class CouponList extends SerializableModel {

	/**
	 * Starts as an empty list, so getLIST returns non-null until setLIST stores another list,
	 * which may be null.
	 */
	private List<CouponVo> LIST = new ArrayList<CouponVo>();

	private String TOTAL;// 优惠券总数

	public List<CouponVo> getLIST() {
		return LIST;
	}

	public void setLIST(List<CouponVo> lIST) {
		LIST = lIST;
	}

	public String getTOTAL() {
		return TOTAL;
	}

	public void setTOTAL(String tOTAL) {
		TOTAL = tOTAL;
	}

}
