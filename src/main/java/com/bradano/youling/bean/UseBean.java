/*
 * Holds one oil consumption and refuelling entry as strings, each with a getter and setter: record
 * type, quantity, amount, time, mobile, grade code, oil name and oil type name.
 */
package com.bradano.youling.bean;

/**
 * 油品消费加油记录类
 */
public class UseBean {
	
	private String recordType;
	/**
	 * Quantity and Amounts are text and not linked; changing one leaves the other as it was.
	 */
	private String Quantity;
	private String Amounts;
	private String AddTime;
	/**
	 * mobile is stored as given, with no format check.
	 */
	private String mobile;
	private String Bs_UserGradeCode;
	private String oilname;
	private String oilTypeName;
	
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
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
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getBs_UserGradeCode() {
		return Bs_UserGradeCode;
	}
	public void setBs_UserGradeCode(String bs_UserGradeCode) {
		Bs_UserGradeCode = bs_UserGradeCode;
	}
	public String getOilname() {
		return oilname;
	}
	public void setOilname(String oilname) {
		this.oilname = oilname;
	}
	public String getOilTypeName() {
		return oilTypeName;
	}
	public void setOilTypeName(String oilTypeName) {
		this.oilTypeName = oilTypeName;
	}
	
	
}
