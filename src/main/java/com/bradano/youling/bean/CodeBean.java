/*
 * SMS code reply with a status, the hashed code to compare locally and a message, all read-only.
 */
package com.bradano.youling.bean;

/**
 * 获取短信验证码的返回，msgcode是验证码的MD5(大写)
 */
public class CodeBean {

	private String status;
	private String msgcode;
	private String content;

	public String getStatus() {
		return status;
	}

	public String getMsgcode() {
		return msgcode;
	}

	public String getContent() {
		return content;
	}
}
