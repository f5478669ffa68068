/*
 * Read-only review record for the comment list: reviewer name, content, add time, picture and
 * score, exposed through getters only.
 */
package com.bradano.youling.bean;

/**
 * 评论，Score_1为整数字符串
 */
public class ReviewBean {

	private String userName;
	private String content;
	private String AddTime;
	private String pic;
	private String Score_1;

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return AddTime;
	}

	public String getPic() {
		return pic;
	}

	public String getScore_1() {
		return Score_1;
	}
}
