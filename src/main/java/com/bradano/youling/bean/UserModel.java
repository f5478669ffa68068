/*
 * Read-only user record from the login response, which LoginManager parses and, on success, stores
 * as the current user. Only pic has a setter, so the avatar is the one field that can change after
 * parsing.
 */
package com.bradano.youling.bean;

/**
 * 登录返回的用户信息
 */
public class UserModel {

	private String status;
	private String content;
	private String id;
	private String userid;
	private String name;
	private String pic;
	private String pass;
	private String mobile;
	private String Bs_UserGradeCode;
	private String CompanyName;

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPass() {
		return pass;
	}

	public String getMobile() {
		return mobile;
	}

	public String getBs_UserGradeCode() {
		return Bs_UserGradeCode;
	}

	public String getCompanyName() {
		return CompanyName;
	}
}
