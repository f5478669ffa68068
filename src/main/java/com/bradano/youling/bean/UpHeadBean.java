/*
 * Read-only response of the avatar upload: status, the image address in bigimg, and a content
 * message.
 */
package com.bradano.youling.bean;

/**
 * 上传头像的返回，bigimg为图片地址
 */
public class UpHeadBean {

	private String status;
	private String bigimg;
	private String content;

	public String getStatus() {
		return status;
	}

	public String getBigimg() {
		return bigimg;
	}

	public String getContent() {
		return content;
	}
}
