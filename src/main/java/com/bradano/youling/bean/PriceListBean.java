/*
 * Holds an item's name and two price strings. DetailsPriceAdapter reads all three to fill the
 * name, 零售价 and 油机价 text of a price row.
 */
package com.bradano.youling.bean;

public class PriceListBean {

	private String Name;
	private String MarketPrice;
	/**
	 * Keeps the OilPirce spelling, which its getter and setter also use.
	 */
	private String OilPirce;

	public String getName() {
	return Name;
	}

	public void setName(String Name) {
	this.Name = Name;
	}

	public String getMarketPrice() {
	return MarketPrice;
	}

	public void setMarketPrice(String MarketPrice) {
	this.MarketPrice = MarketPrice;
	}

	public String getOilPirce() {
	return OilPirce;
	}

	public void setOilPirce(String OilPirce) {
	this.OilPirce = OilPirce;
	}
}
