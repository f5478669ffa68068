package com.bradano.youling.pay;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test code only: makes the Alipay stand-in answer with the given result, paid by default. */
@Implements(PayTask.class)
public class PaidAlipay {

	public static String answer = "resultStatus={9000};memo={};result={}";

	@Implementation
	protected String pay(String orderInfo) {
		return answer;
	}
}
