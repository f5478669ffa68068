/*
 * Extends PayParamsBean with the order code, product name and fee, where the fee is a string in
 * yuan.
 */
package com.bradano.youling.bean;

/**
 * 订单的支付参数：油站的支付参数加上订单号、商品名和金额(元)
 */
public class OrderParamsBean extends PayParamsBean {

	private String code;
	private String productname;
	private String productfee;

	public String getCode() {
		return code;
	}

	public String getProductname() {
		return productname;
	}

	public String getProductfee() {
		return productfee;
	}
}
