/*
 * Fuel grade with code, display name, market price and station price, all strings with setters so
 * it can be filled in code. It is Serializable, so it can travel as an Intent extra.
 */
package com.bradano.youling.bean;

import java.io.Serializable;

/**
 * 油品：编码、名称、市场价、油站价
 */
public class OilTypeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oiltype;
	private String oiltypename;
	private String price;
	private String shopPrice;

	public String getOiltype() {
		return oiltype;
	}

	public void setOiltype(String oiltype) {
		this.oiltype = oiltype;
	}

	public String getOiltypename() {
		return oiltypename;
	}

	public void setOiltypename(String oiltypename) {
		this.oiltypename = oiltypename;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}
}
