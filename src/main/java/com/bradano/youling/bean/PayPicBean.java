/*
 * Reply carrying a status and the payment proof picture reference.
 */
package com.bradano.youling.bean;

/**
 * 支付凭证图片
 */
public class PayPicBean {

	private String status;
	private String pic;

	public String getStatus() {
		return status;
	}

	public String getPic() {
		return pic;
	}
}
