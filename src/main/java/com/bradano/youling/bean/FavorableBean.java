/*
 * Describes one promotional product offer as serializable string fields: name, promotional and
 * market price, picture, status, start and end dates, and oil identifiers. Accessors read and
 * write the fields directly with no checks.
 */
package com.bradano.youling.bean;

import java.io.Serializable;

public class FavorableBean implements Serializable {
	/**
	 * Fixed at 1L; changing it breaks deserialization of streams written with the old value.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String Name;		//商品名称
	/**
	 * Both prices are text, so no rule here keeps PriceProm below PriceMarket, and any arithmetic
	 * needs parsing first.
	 */
	private String PriceProm;		//活动价格
	private String PriceMarket;		//市场价
	private String Pic;		//图片
	private String status;		//状态
	/**
	 * The dates are unparsed strings; nothing checks that PromoteDate1 comes before PromoteDate2.
	 */
	private String PromoteDate1;		//活动开始时间
	private String PromoteDate2;		//活动结束时间
	private String Bs_OilCode;
	private String Bs_OilUserPKID;
	private String OilTypeName;
	private String OilName;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return Name;
	}
	/**
	 * The parameter differs from the field Name only in case, which is why a plain assignment
	 * reaches the field.
	 */
	public void setName(String name) {
		Name = name;
	}
	public String getPriceProm() {
		return PriceProm;
	}
	public void setPriceProm(String priceProm) {
		PriceProm = priceProm;
	}
	public String getPriceMarket() {
		return PriceMarket;
	}
	public void setPriceMarket(String priceMarket) {
		PriceMarket = priceMarket;
	}
	public String getPic() {
		return Pic;
	}
	public void setPic(String pic) {
		Pic = pic;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPromoteDate1() {
		return PromoteDate1;
	}
	public void setPromoteDate1(String promoteDate1) {
		PromoteDate1 = promoteDate1;
	}
	public String getPromoteDate2() {
		return PromoteDate2;
	}
	public void setPromoteDate2(String promoteDate2) {
		PromoteDate2 = promoteDate2;
	}
	public String getBs_OilCode() {
		return Bs_OilCode;
	}
	public void setBs_OilCode(String bs_OilCode) {
		Bs_OilCode = bs_OilCode;
	}
	public String getBs_OilUserPKID() {
		return Bs_OilUserPKID;
	}
	public void setBs_OilUserPKID(String bs_OilUserPKID) {
		Bs_OilUserPKID = bs_OilUserPKID;
	}
	public String getOilTypeName() {
		return OilTypeName;
	}
	public void setOilTypeName(String oilTypeName) {
		OilTypeName = oilTypeName;
	}
	public String getOilName() {
		return OilName;
	}
	public void setOilName(String oilName) {
		OilName = oilName;
	}
	
	
}
