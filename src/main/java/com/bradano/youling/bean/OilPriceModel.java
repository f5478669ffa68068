/*
 * Fuel name, code and today's price, all strings. price has no setter, and OilPriceAdapter shows
 * name and price.
 */
package com.bradano.youling.bean;

/**
 * 油品和今日油价
 */
public class OilPriceModel {

	private String name;
	private String code;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPrice() {
		return price;
	}
}
