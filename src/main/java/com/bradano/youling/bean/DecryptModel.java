/*
 * Holds decrypted data as plain strings: oil name and type code, oilid, gun number, gun_id and
 * time, each with a getter and setter.
 */
package com.bradano.youling.bean;

/**
 * 解密返回数据
 */
public class DecryptModel {

	private String OilName; // 油品名称
	private String OilType; // 油品code
	private String oilid;
	private String gun; // 枪号
	/**
	 * gun_id is stored separately from gun; setting one never updates the other.
	 */
	private String gun_id;
	/**
	 * time is kept as text with no parsing.
	 */
	private String time;

	public String getGun_id() {
		return gun_id;
	}

	public void setGun_id(String gun_id) {
		this.gun_id = gun_id;
	}

	public String getOilName() {
		return OilName;
	}

	public void setOilName(String oilName) {
		OilName = oilName;
	}

	public String getOilType() {
		return OilType;
	}

	public void setOilType(String oilType) {
		OilType = oilType;
	}

	public void setOilid(String oilid) {
		this.oilid = oilid;
	}

	public void setGun(String gun) {
		this.gun = gun;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOilid() {
		return oilid;
	}

	public String getGun() {
		return gun;
	}

	public String getTime() {
		return time;
	}
}
