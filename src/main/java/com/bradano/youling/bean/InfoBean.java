/*
 * Mutable profile record whose picture, real name, sex, address, QQ, WeChat and email are all
 * strings. MyApplication.userInfo holds the cached copy.
 */
package com.bradano.youling.bean;

/**
 * 个人资料
 */
public class InfoBean {

	private String pic;
	private String realname;
	private String sex;
	private String address;
	private String QQ;
	private String wechat;
	private String email;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQQ() {
		return QQ;
	}

	/**
	 * The parameter is named qQ, so the field QQ is assigned without this.
	 */
	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
