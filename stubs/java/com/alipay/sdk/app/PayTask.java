/**
 * Stand-in for the Alipay SDK's PayTask. Billing is not rebuilt: every payment ends as one the
 * user cancelled (status 6001), and nothing is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Runs on the caller's (worker) thread; answers in the SDK's key={value};... form. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
