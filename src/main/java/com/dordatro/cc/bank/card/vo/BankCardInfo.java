/*
 * Value object for one bank card recognition result: the recognized status, number, number
 * position, image path, card and holder details, plus a raw byte array. Callers fill it through
 * the setters and read it through the getters, and doJson turns a result into display text.
 */
package com.dordatro.cc.bank.card.vo;

import app.model.SerializableModel;

public class BankCardInfo extends SerializableModel {

	private static final long serialVersionUID = 409085379395233356L;

	private int recStatus;// 识别状态
	private String num;// 卡号
	private int[] numRect;// 卡号位置
	private String imgPath;// 图片路径
	private String nameCode;// 机构代码
	private int[] charInfo;// 卡号信息
	private String cardName;// 卡名称
	private String holderName;// 持卡人姓名
	private String validDate;// 有效期
	private String cardType;// 卡类型
	private String bankName;// 银行名称
	private byte[] binInfo;

	/**
	 * Static accessor for the serialization constant, so it can be read without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 将识别结果拼接为文本
	 * 
	 * @param result
	 *            识别结果
	 * @param time2
	 *            耗时（毫秒）
	 * @return 拼接后的文本
	 */
	public String doJson(BankCardInfo result, long time2) {
		// Reads every value from the result argument, not from this object, so any instance can
		// format any other. The card number goes under the "Cardname" label. Lines are joined with
		// CRLF. A null field prints as the text "null". Example: number 6222..., date 12/30,
		// holder empty, time 350 gives four lines, the last being "Time(ms)：350".
		StringBuffer sb = new StringBuffer("");
		sb.append("Cardname：" + result.getNum());
		sb.append("\r\n" + "Validdate：" + result.getValidDate());
		sb.append("\r\n" + "Holdername ：" + result.getHolderName());
		sb.append("\r\n" + "Time(ms)：" + time2);
		return sb.toString();
	}

	public String getBankName() {
		return bankName;
	}

	public byte[] getBinInfo() {
		return binInfo;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCardType() {
		return cardType;
	}

	public int[] getCharInfo() {
		return charInfo;
	}

	public String getHolderName() {
		return holderName;
	}

	/**
	 * @return the imgPath
	 */
	public String getImgPath() {
		return imgPath;
	}

	public String getNameCode() {
		return nameCode;
	}

	public String getNum() {
		return num;
	}

	public int[] getNumRect() {
		return numRect;
	}

	public int getRecStatus() {
		return recStatus;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBinInfo(byte[] binInfo) {
		this.binInfo = binInfo;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCharInfo(int[] charInfo) {
		this.charInfo = charInfo;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	/**
	 * @param imgPath
	 *            the imgPath to set
	 */
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setNumRect(int[] numRect) {
		this.numRect = numRect;
	}

	public void setRecStatus(int recStatus) {
		this.recStatus = recStatus;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

}
