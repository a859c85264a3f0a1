/*
 * Holds the fields read from an identity card, each text field wrapped in its own inner model
 * object with a single value string, plus two image file paths. The constructor builds every
 * wrapper, so the getters never meet a null wrapper, though the wrapped value may itself be null.
 * Getters unwrap the value directly; after construction only the validity string and the two paths
 * can change.
 */
package com.gardanex.ocr.idcard;

import android.text.TextUtils;

import app.model.SerializableModel;

public class IDCardBean extends SerializableModel{

	/**
	 * Each wrapper is a non-static inner class, so every instance keeps a reference to the
	 * IDCardBean that created it.
	 */
	class Name1 extends SerializableModel{
		public String value;
		public Name1(String value) {
			super();
			this.value = value;
		}
	}
	
	class Num1 extends SerializableModel{
		public String value;
		public Num1(String value) {
			super();
			this.value = value;
		}
	}
	
	class Addr1 extends SerializableModel {
		public String value;

		public Addr1(String value) {
			super();
			this.value = value;
		}

	}

	class Sex1 extends SerializableModel {
		public String value;

		public Sex1(String value) {
			super();
			this.value = value;
		}
	}

	class Folk1 extends SerializableModel {
		public String value;
		public Folk1(String value) {
			super();
			this.value = value;
		}
	}
	
	class Birt1 extends SerializableModel {
		public String value;
		public Birt1(String value) {
			super();
			this.value = value;
		}
	}
	
	class Type1 extends SerializableModel {
		public String value;

		public Type1(String value) {
			super();
			this.value = value;
		}
	}
	
	class Cover1 extends SerializableModel {
		public String value;

		public Cover1(String value) {
			super();
			this.value = value;
		}
	}
	
	class Valid1 extends SerializableModel {
		public String value;

		public Valid1(String value) {
			super();
			this.value = value;
		}
	}
	
	class Issue1 extends SerializableModel {
		public String value;

		public Issue1(String value) {
			super();
			this.value = value;
		}
	}
	

	/**
	 * Assigned once in the constructor and never replaced; setValid changes Valid's value inside
	 * the existing wrapper.
	 */
	private Name1 Name;
	private Num1 Num;
	private Sex1 Sex;
	private Folk1 Folk;
	private Birt1 Birt;
	private Addr1 Addr;
	private Type1 Type;
	private Cover1 Cover;
	private Issue1 Issue;
	private Valid1 Valid;
	
	
	private String headPath;//图像件
	private String imgPath;//原片图
	
	
	
	/**
	 * Returns the wrapped string as stored, with no trimming or defaulting, so a null argument
	 * given to the constructor comes back as null.
	 */
	public String getAddr() {
		return Addr.value;
	}
	public String getBirt() {
		return Birt.value;
	}
	public String getCover() {
		return Cover.value;
	}
	public String getFolk() {
		return Folk.value;
	}
	
	public String getHeadPath() {
		return headPath;
	}
	public String getImgPath() {
		return imgPath;
	}
	
	public String getIssue() {
		return Issue.value;
	}
	public String getName() {
		return Name.value;
	}
	public String getNum() {
		return Num.value;
	}
	public String getSex() {
		return Sex.value;
	}
	
	public String getType() {
		return Type.value;
	}
	
	public String getValid() {
		return Valid.value;
	}
	
	
	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	/**
	 * Stores the string exactly as given, without the dot removal the constructor applies.
	 */
	public void setValid(String valid) {
		Valid.value = valid;
	}
	
	
	public IDCardBean(String name,String num, String sex, String folk,
			String birt, String addr, String type, String cover,
			String issue, String valid, String headPath, String imgPath) {
		super();
		Name = new Name1(name);
		Num = new Num1(num);
		Sex = new Sex1(sex);
		Folk = new Folk1(folk);
		Birt = new Birt1(birt);
		Addr = new Addr1(addr);
		Type = new Type1(type);
		Cover = new Cover1(cover);
		Issue = new Issue1(issue);
		
		// Dots are stripped from non-empty validity strings, e.g. "12.34" becomes "1234";
		// TextUtils.isEmpty also returns true for null, which is stored unchanged.
		if(!TextUtils.isEmpty(valid)){
			valid = valid.replace(".", "");
		}
		
		Valid = new Valid1(valid);
		
		this.headPath = headPath;
		this.imgPath = imgPath;
	}
	
	@Override
	public String toString() {
		// Prints each wrapped value unquoted and the two paths in single quotes; a null value
		// prints as "null".
		return "BankCardBean{" +
				"Name=" + Name.value +
				", Num=" + Num.value +
				", Sex=" + Sex.value +
				", Folk=" + Folk.value +
				", Birt=" + Birt.value +
				", Addr=" + Addr.value +
				", Type=" + Type.value +
				", Cover=" + Cover.value +
				", Issue=" + Issue.value +
				", Valid=" + Valid.value +
				", headPath='" + headPath + '\'' +
				", imgPath='" + imgPath + '\'' +
				'}';
	}
}
