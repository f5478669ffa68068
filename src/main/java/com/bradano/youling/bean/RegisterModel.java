package com.bradano.youling.bean;

public class RegisterModel {

	private String status;
	private String content;

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}
}
