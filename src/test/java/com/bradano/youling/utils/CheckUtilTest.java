/*
 * Pins CheckUtil's checks: null and empty count as nil but a single space does not, a mobile
 * number must be exactly eleven digits, and null fails both the mobile and the email checks.
 */
package com.bradano.youling.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckUtilTest {

	@Test
	public void nullOrNil() {
		assertTrue(CheckUtil.isNullOrNil(null));
		assertTrue(CheckUtil.isNullOrNil(""));
		assertFalse(CheckUtil.isNullOrNil(" "));
	}

	@Test
	public void mobileIsElevenDigitsStartingWithOneAndThreeToNine() {
		assertTrue(CheckUtil.isMobile("13800000002"));
		assertTrue(CheckUtil.isMobile("19912345678"));
		// A leading 13 or 19 passes while 12 fails, so the second digit is checked and not only
		// the first.
		assertFalse(CheckUtil.isMobile("12800000002"));
		assertFalse(CheckUtil.isMobile("1380000000"));
		assertFalse(CheckUtil.isMobile("138000000021"));
		assertFalse(CheckUtil.isMobile("1380000000a"));
		assertFalse(CheckUtil.isMobile(null));
	}

	@Test
	public void email() {
		assertTrue(CheckUtil.isEmail("zhang.san@mail.example.cn"));
		assertFalse(CheckUtil.isEmail("zhangsan@"));
		assertFalse(CheckUtil.isEmail("zhangsan@example"));
		assertFalse(CheckUtil.isEmail("zhang san@example.cn"));
		assertFalse(CheckUtil.isEmail(null));
	}
}
