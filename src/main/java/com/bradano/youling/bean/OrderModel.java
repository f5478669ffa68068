/*
 * Represents one fuel order as string fields covering identifiers, product, gun number, price,
 * quantity, fee, status, time and payment details, plus three status-code constants. The class
 * performs no calculation or validation, and each setter stores its argument as given.
 */
package com.bradano.youling.bean;

public class OrderModel {
    /**
     * Codes are strings, so compare them with equals, as in PAY_OK.equals(order.getStatus()); ==
     * compares references and can fail for equal text built at runtime.
     */
    public static final String PAY_NO="0101";
    public static final String PAY_OK="0107";
    public static final String PAY_ACCOMPLISH = "0108";
 
	private String ID;
    private String Code;
    private String name;
    private String RealName;
    private String ordertype;
    private String bs_oiluserpkid;
    private String bs_userid;
    private String bs_oiltype;
    
    private String gunnum;
    /**
     * BuyPrice, quantity and productfee are independent text fields. Setting quantity to "10" and
     * BuyPrice to "7.5" leaves productfee unchanged, so the total has to be supplied separately.
     */
    private String BuyPrice;
    private String quantity;//购买升数
    private String productfee;//购买金额
    
    private String oilname;
    private String productname;
    /**
     * status is an unrestricted string; nothing in this class limits it to the PAY_ constants.
     */
    private String status;
    private String productid;
    private String AddTime;
    
    /**
     * paytype and paymethod are stored separately; no mapping between them exists here.
     */
    private String paytype;
    private String paymethod;
    
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getBuyPrice() {
		return BuyPrice;
	}
	public void setBuyPrice(String buyPrice) {
		BuyPrice = buyPrice;
	}
	public String getID() {
		return ID;
	}
	/**
	 * The parameter iD differs from ID only in case, so the unqualified assignment writes the
	 * field.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	public String getBs_oiluserpkid() {
		return bs_oiluserpkid;
	}
	public void setBs_oiluserpkid(String bs_oiluserpkid) {
		this.bs_oiluserpkid = bs_oiluserpkid;
	}
	public String getBs_userid() {
		return bs_userid;
	}
	public void setBs_userid(String bs_userid) {
		this.bs_userid = bs_userid;
	}
	public String getBs_oiltype() {
		return bs_oiltype;
	}
	public void setBs_oiltype(String bs_oiltype) {
		this.bs_oiltype = bs_oiltype;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getGunnum() {
		return gunnum;
	}
	public void setGunnum(String gunnum) {
		this.gunnum = gunnum;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getProductfee() {
		return productfee;
	}
	public void setProductfee(String productfee) {
		this.productfee = productfee;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public String getPaymethod() {
		return paymethod;
	}
	public void setPaymethod(String paymethod) {
		this.paymethod = paymethod;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getOilname() {
		return oilname;
	}
	public void setOilname(String oilname) {
		this.oilname = oilname;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
