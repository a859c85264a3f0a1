package com.gardanex.ocr.bankcard;

import app.model.SerializableModel;

/**
 * The bank card fields as the engine's JSON names them. Gson reads it from the engine result and
 * BankCardScanner writes it back, under the same names, to the page's callback.
 */
public class BankCardBean extends SerializableModel {

	private String Num;// 卡号
	private String Cardtype;// 卡类型
	private String Cardname;// 卡名称
	private String Bankname;// 银行名称
	private String Validdate;// 有效期
	private String Holdername;// 持卡人姓名
	private String name_code;// 机构代码
	private String path;// 卡号区域图片路径

	public void setPath(String path) {
		this.path = path;
	}
}
