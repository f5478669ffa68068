/*
 * Read-only station details: picture, name, address, phone, notes, a score string holding an
 * integer, and shop longitude and latitude as separate strings.
 */
package com.bradano.youling.bean;

/**
 * 油站详情，score为整数字符串
 */
public class OilInfoBean {

	private String pic;
	private String realName;
	private String address;
	private String phone;
	/**
	 * Must be parsed before numeric use.
	 */
	private String score;
	private String notes;
	private String shopLo;
	private String shopLa;

	public String getPic() {
		return pic;
	}

	public String getRealName() {
		return realName;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getScore() {
		return score;
	}

	public String getNotes() {
		return notes;
	}

	public String getShopLo() {
		return shopLo;
	}

	public String getShopLa() {
		return shopLa;
	}
}
