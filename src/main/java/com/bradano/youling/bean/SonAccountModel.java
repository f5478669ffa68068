/*
 * Read-only sub-account entry holding an employee name and a mobile number.
 */
package com.bradano.youling.bean;

/**
 * 企业的子账号
 */
public class SonAccountModel {

	private String employeeName;
	private String mobile;

	public String getEmployeeName() {
		return employeeName;
	}

	public String getMobile() {
		return mobile;
	}
}
