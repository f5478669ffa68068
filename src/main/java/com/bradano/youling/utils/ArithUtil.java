/*
 * Amount arithmetic on decimal strings, with BigDecimal and HALF_UP rounding, so there is no
 * binary floating-point error.
 */
package com.bradano.youling.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的金额计算，四舍五入
 */
public class ArithUtil {

	/** 乘法，最多保留scale位小数，去掉末尾的0：7.5×20得150，12.5×3得37.5 */
	public static String mul(String v1, String v2, int scale) {
		// Rounding happens before zeros are stripped: mul("1.005", "1", 2) rounds to 1.01.
		BigDecimal result = new BigDecimal(v1).multiply(new BigDecimal(v2)).setScale(scale, RoundingMode.HALF_UP);
		return result.stripTrailingZeros().toPlainString();
	}

	/** 除法，保留scale位小数；除数为0时抛出ArithmeticException */
	public static String div3(String dividend, String divisor, int scale) {
		// Example: div3("2", "3", 2) gives 0.67 and div3("10", "3", 2) gives 3.33.
		return new BigDecimal(dividend).divide(new BigDecimal(divisor), scale, RoundingMode.HALF_UP)
				.toPlainString();
	}

	/** 保留scale位小数：100得100.00 */
	public static String round(String value, int scale) {
		return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}
}
