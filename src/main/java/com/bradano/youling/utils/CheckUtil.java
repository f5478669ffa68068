/*
 * Null-safe string checks for empty text, mobile numbers and email addresses.
 */
package com.bradano.youling.utils;

import java.util.regex.Pattern;

public class CheckUtil {

	/**
	 * The number must start with 1, followed by a digit from 3 to 9: 13700000001 passes and
	 * 12000000000 fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isNullOrNil(String str) {
		return str == null || str.length() == 0;
	}

	/** 11位手机号 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}
