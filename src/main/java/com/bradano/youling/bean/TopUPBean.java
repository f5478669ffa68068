/*
 * Stores one top-up or consumption record as strings with a getter and setter per field, mirroring
 * the fields of AccountRecordBean. Setters keep values as given, with no parsing or checks.
 */
package com.bradano.youling.bean;

/**
 * 充值和消费记录实体类
 *
 */
public class TopUPBean {
	private String id;
    private String ordercode;

    /**
     * recordType is free text; nothing here limits which kinds of record it may name.
     */
    private String recordType;
    private String bs_userid;
    private String bs_companyuserid;
    
    /**
     * Setters for capitalized fields like this one omit this. because the parameter name starts
     * lowercase and so is a different identifier from the field.
     */
    private String Bs_OilUserPKID;
    private String Quantity;//升数
    private String Amounts;//金额

    private String status;

    /**
     * AddTime is kept as an unparsed string, so ordering records by time requires parsing it
     * first.
     */
    private String AddTime;
    private String Bs_OilType;
    private String realname;//可能为空
    private String productname;//可能为空
    private String oilname;

    public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	/**
	 * pkid sits below its accessors, which Java permits; it is independent of id, and neither is
	 * derived from the other.
	 */
	private String pkid;
    public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrdercode() {
		return ordercode;
	}
	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public String getBs_userid() {
		return bs_userid;
	}
	public void setBs_userid(String bs_userid) {
		this.bs_userid = bs_userid;
	}
	public String getBs_companyuserid() {
		return bs_companyuserid;
	}
	public void setBs_companyuserid(String bs_companyuserid) {
		this.bs_companyuserid = bs_companyuserid;
	}
	public String getBs_OilUserPKID() {
		return Bs_OilUserPKID;
	}
	public void setBs_OilUserPKID(String bs_OilUserPKID) {
		Bs_OilUserPKID = bs_OilUserPKID;
	}
	public String getQuantity() {
		return Quantity;
	}
	public void setQuantity(String quantity) {
		Quantity = quantity;
	}
	public String getAmounts() {
		return Amounts;
	}
	public void setAmounts(String amounts) {
		Amounts = amounts;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getBs_OilType() {
		return Bs_OilType;
	}
	public void setBs_OilType(String bs_OilType) {
		Bs_OilType = bs_OilType;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	
	public String getOilname() {
		return oilname;
	}
	public void setOilname(String oilname) {
		this.oilname = oilname;
	}
	
	
  }
