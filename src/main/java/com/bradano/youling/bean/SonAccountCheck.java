/*
 * Read-only response of the company lookup: status, company id and a content message, getters
 * only.
 */
package com.bradano.youling.bean;

/**
 * 查询用户所属企业的返回
 */
public class SonAccountCheck {

	private String status;
	private String companyid;
	private String content;

	public String getStatus() {
		return status;
	}

	public String getCompanyid() {
		return companyid;
	}

	public String getContent() {
		return content;
	}
}
