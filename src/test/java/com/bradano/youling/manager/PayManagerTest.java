/*
 * Checks how PayManager picks each payment app's parameter set from a server list, and how
 * PayAliManager reports Alipay result codes. MyPayType 01 marks the Alipay entry and 02 the WeChat
 * one, whatever their order in the list.
 */
package com.bradano.youling.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.pay.PaidAlipay;
import com.bradano.youling.ui.PayCashResultUI;
import com.bradano.youling.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;

public class PayManagerTest extends ServerTestCase {

	private static List<OrderParamsBean> params(String json) {
		return JsonUtil.getList(json, new TypeToken<List<OrderParamsBean>>() {
		});
	}

	@Test
	public void eachAppGetsItsOwnParameters() {
		List<OrderParamsBean> both = params("[{\"MyPayType\":\"02\",\"payID\":\"w\"},{\"MyPayType\":\"01\",\"pantner\":\"a\"}]");
		assertSame(both.get(1), PayManager.getAliPayParams(both));
		assertSame(both.get(0), PayManager.getWeChatPayParams(both));
		List<OrderParamsBean> aliOnly = params("[{\"MyPayType\":\"01\"},{}]");
		// An entry without MyPayType matches neither app, and a null list gives null.
		assertNull(PayManager.getWeChatPayParams(aliOnly));
		assertNull(PayManager.getAliPayParams(null));
	}

	@Test
	@Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
	public void alipaysResultCodes() throws Exception {
		final List<String> told = payResults();
		PayCashResultUI ui = open(PayCashResultUI.class);
		KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
		keys.initialize(1024);
		// A fresh RSA private key, Base64 of its PKCS#8 encoding, so the order info can be signed
		// before the PaidAlipay shadow answers.
		String key = Base64.getEncoder().encodeToString(keys.generateKeyPair().getPrivate().getEncoded());
		List<OrderParamsBean> ali = params("[{\"MyPayType\":\"01\",\"code\":\"C1\",\"productfee\":\"10\",\"rsa_private\":\"" + key + "\"}]");
		String[] answers = { "9000", "8000", "4000" };
		for (String answer : answers) {
			PaidAlipay.answer = "resultStatus={" + answer + "};memo={};result={}";
			PayAliManager.payAli(ui, ali);
			// Read after the call, so each round waits for exactly one more result.
			final int count = told.size() + 1;
			waitUntil(() -> told.size() == count);
		}
		// The answer is static and would carry into other tests, so it is set back to paid.
		PaidAlipay.answer = "resultStatus={9000};memo={};result={}";
		// 9000 counts as paid, 8000 as still processing and 4000 as failed.
		assertEquals("[true:1:支付成功, int:正在处理..., false:1:支付失败]", told.toString());
	}
}
