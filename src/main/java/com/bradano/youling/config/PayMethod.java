/*
 * String constants for payment methods. The three PAY_ names have values equal to their own names,
 * and the remaining four-character codes come in two groups.
 */
package com.bradano.youling.config;

public interface PayMethod {
	public static final String PAY_BALANCE = "PAY_BALANCE";
	public static final String PAY_ALI = "PAY_ALI";
	public static final String PAY_WECHAT = "PAY_WECHAT";

	/**
	 * Personal codes share the prefix 01 and corporate codes share 02. Each group has separate
	 * ACCOUNT and LITRE balance variants.
	 */
	public static final String PERSONAL_ALI = "0101";
	public static final String PERSONAL_WECHAT = "0102";
	public static final String PERSONAL_BALANCE = "0103";
	public static final String PERSONAL_CORPORATE_BALANCE_ACCOUNT = "0104";
	public static final String PERSONAL_CORPORATE_BALANCE_LITRE = "0105";

	public static final String CORPORATE_ALI = "0201";
	public static final String CORPORATE_WECHAT = "0202";
	public static final String CORPORATE_BALANCE_ACCOUNT = "0203";
	public static final String CORPORATE_BALANCE_LITRE = "0204";
}
