package com.dordatro.cc.idcard.vo;

import app.model.SerializableModel;

/**
 * Holds one ID card recognition result, modelled on BankCardInfo: the engine's GBK JSON text and
 * the saved card and head images.
 */
public class IdCardInfo extends SerializableModel {

	private static final long serialVersionUID = 1L;

	private byte[] charInfo;// 识别结果JSON(GBK)
	private String imgPath;// 身份证图片路径
	private String headPath;// 头像图片路径

	public byte[] getCharInfo() {
		return charInfo;
	}

	public void setCharInfo(byte[] charInfo) {
		this.charInfo = charInfo;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
}
