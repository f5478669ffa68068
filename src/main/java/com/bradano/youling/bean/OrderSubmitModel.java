/*
 * Order creation reply: a status string plus the new order's code.
 */
package com.bradano.youling.bean;

/**
 * 生成订单的返回
 */
public class OrderSubmitModel {

	private String status;
	private String ordercode;

	public String getStatus() {
		return status;
	}

	public String getOrdercode() {
		return ordercode;
	}
}
