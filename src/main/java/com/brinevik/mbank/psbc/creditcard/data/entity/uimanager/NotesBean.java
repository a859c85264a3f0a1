/*
 * Holds a list of notices, each a Note with content, creation time, type, sort key, title and
 * activity link, all kept as strings.
 */
package com.brinevik.mbank.psbc.creditcard.data.entity.uimanager;

import app.model.SerializableModel;

import java.util.List;

public class NotesBean extends SerializableModel{

	/**
	 * Null until setList runs; callers must check before iterating.
	 */
	private List<Note> list;

	public List<Note> getList() {
		return list;
	}
	
	public void setList(List<Note> list) {
		this.list = list;
	}
	
	/**
	 * Non-static inner class, so each Note belongs to an enclosing NotesBean and plain code must
	 * create it as outer.new Note(), unlike the static CardBean.
	 */
	public class Note extends SerializableModel{
//		内容	String
		private String CONTENT;
//		创建时间	String
		private String CREATE_TIME;
//		新闻类型	String
		private String NEWS_TYPE;
		//排序	String
		private String SORT;
//		标题	String
		private String TITLE;
//		活动链接地址	String
		private String ACTIVITY_URL;
		
		public String getCONTENT() {
			return CONTENT;
		}
		/**
		 * Returned as raw text; no date parsing or time-zone handling happens here.
		 */
		public String getCREATE_TIME() {
			return CREATE_TIME;
		}
		public String getNEWS_TYPE() {
			return NEWS_TYPE;
		}
		/**
		 * A string sort key, so "10" sorts before "2" unless the caller parses it as a number
		 * first.
		 */
		public String getSORT() {
			return SORT;
		}
		public String getTITLE() {
			return TITLE;
		}
		public String getACTIVITY_URL() {
			return ACTIVITY_URL;
		}
		public void setCONTENT(String CONTENT) {
			this.CONTENT = CONTENT;
		}
		public void setCREATE_TIME(String CREATE_TIME) {
			this.CREATE_TIME = CREATE_TIME;
		}
		public void setNEWS_TYPE(String NEWS_TYPE) {
			this.NEWS_TYPE = NEWS_TYPE;
		}
		public void setSORT(String SORT) {
			this.SORT = SORT;
		}
		public void setTITLE(String TITLE) {
			this.TITLE = TITLE;
		}
		public void setACTIVITY_URL(String ACTIVITY_URL) {
			this.ACTIVITY_URL = ACTIVITY_URL;
		}
	}
	
}
