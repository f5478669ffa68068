/**
 * Stand-in for the WeChat SDK's WXAPIFactory. Billing is not rebuilt and there is no WeChat app on
 * this device: the API registers nothing, sends nothing (sendReq answers false) and nothing is paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
