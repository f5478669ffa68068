/*
 * Serializable station record carried to DetailsUI in an Intent extra. HomeFavorableAdapter builds
 * one from an OilStationBean, setting isFavorable to 1 and parsing score to an int. Province and
 * city have setters but no getters.
 */
package com.bradano.youling.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 附近的油站(百度检索结果)，location为[经度,纬度]
 */
public class Oil implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oil_pkid;
	private String title;
	private String address;
	private String phone;
	private String logo_pic;
	private String province;
	private String city;
	/**
	 * An int flag; HomeFavorableAdapter sets it to 1 for recommended stations.
	 */
	private int isFavorable;
	private int score;
	/**
	 * Coordinates are kept as strings in longitude, latitude order, so readers must parse them
	 * before using them as numbers.
	 */
	private List<String> location;

	public String getOil_pkid() {
		return oil_pkid;
	}

	public void setOil_pkid(String oil_pkid) {
		this.oil_pkid = oil_pkid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLogo_pic() {
		return logo_pic;
	}

	public void setLogo_pic(String logo_pic) {
		this.logo_pic = logo_pic;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getIsFavorable() {
		return isFavorable;
	}

	public void setIsFavorable(int isFavorable) {
		this.isFavorable = isFavorable;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<String> getLocation() {
		return location;
	}

	public void setLocation(List<String> location) {
		this.location = location;
	}
}
