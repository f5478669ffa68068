/** Stand-in for the Alipay demo's PayResult: reads resultStatus from PayTask's key={value};... answer. */
package com.alipay.sdk.pay;

public class PayResult {
	private String resultStatus;

	public PayResult(String raw) {
		int start = 0;
		while (start < raw.length()) {
			int open = raw.indexOf("={", start);
			if (open < 0) {
				break;
			}
			// A value ends at the "}" before the next ";", or at the last "}".
			int close = raw.indexOf("};", open);
			if (close < 0) {
				close = raw.lastIndexOf('}');
			}
			if (close < open) {
				break;
			}
			if ("resultStatus".equals(raw.substring(start, open))) {
				resultStatus = raw.substring(open + 2, close);
			}
			start = close + 2;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
