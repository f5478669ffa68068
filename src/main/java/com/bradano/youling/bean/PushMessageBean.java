/*
 * Read-only push message record holding id, title, add time and notes, with getters only and no
 * setters.
 */
package com.bradano.youling.bean;

/**
 * 推送消息
 */
public class PushMessageBean {

	private String id;
	private String title;
	private String AddTime;
	private String notes;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddTime() {
		return AddTime;
	}

	public String getNotes() {
		return notes;
	}
}
