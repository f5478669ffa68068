/*
 * Alliance entry with status, pkid, picture and name. check_status is a string code, so compare it
 * against "1", "2" or "3", not against ints.
 */
package com.bradano.youling.bean;

/**
 * 联盟，check_status: 1审核中 2已加入 3未加入
 */
public class OrganizationBean {

	private String status;
	private String check_status;
	private String pkid;
	private String pic;
	private String name;

	public String getStatus() {
		return status;
	}

	public String getCheck_status() {
		return check_status;
	}

	public String getPkid() {
		return pkid;
	}

	public String getPic() {
		return pic;
	}

	public String getName() {
		return name;
	}
}
