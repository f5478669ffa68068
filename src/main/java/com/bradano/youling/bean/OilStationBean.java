/*
 * Read-only station row used by the station lists. pkid identifies the station in the unfavourite
 * request, and score must hold an integer string because HomeFavorableAdapter parses it.
 */
package com.bradano.youling.bean;

/**
 * 油站，score为整数字符串
 */
public class OilStationBean {

	private String pkid;
	private String realname;
	private String pic;
	private String phone;
	private String province;
	private String city;
	private String address;
	private String score;
	private String shoplo;
	private String shopla;

	public String getPkid() {
		return pkid;
	}

	public String getRealname() {
		return realname;
	}

	public String getPic() {
		return pic;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getScore() {
		return score;
	}

	public String getShoplo() {
		return shoplo;
	}

	public String getShopla() {
		return shopla;
	}
}
