/*
 * Holds one balance or consumption detail record as plain strings, with a getter and setter per
 * field and no validation or conversion. It carries the same fields and accessors as TopUPBean.
 */
package com.bradano.youling.bean;

/**
 * 余额明细/消费明细
 *
 */
public class AccountRecordBean {

    private String id;
    private String ordercode;

    private String recordType;
    private String bs_userid;
    private String bs_companyuserid;
    
    /**
     * Capitalized fields differ from their setter parameters only in case, so setters such as
     * setBs_OilUserPKID assign without this. because Java treats the lowercase parameter as a
     * separate name.
     */
    private String Bs_OilUserPKID;
    /**
     * Quantity and Amounts are kept as text; nothing here checks that they are numeric, so callers
     * must parse them.
     */
    private String Quantity;
    private String Amounts;

    /**
     * Free-form string; this class does not restrict its values.
     */
    private String status;

    /*余额明细 */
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
	 * Declared after its accessors, which Java allows; pkid is a field separate from id, and the
	 * two are never linked here.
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
