/*
 * Starts an external barcode scanner as soon as the screen is created. It forwards the scanned
 * text as the "result" extra to one of two screens, then closes.
 */
package com.bradano.youling.ui;

import android.content.Intent;

import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 扫码：调用手机上的扫码程序，联盟二维码交给QrOrganizationUI，其他交给QrResultUI
 */
@ContentView(R.layout.ui_qrcode)
public class QrCodeUI extends BaseUI {

	private final int SCAN_REQUEST = 1;

	@Override
	public void initViews() {
		setTitleText("扫一扫");

		Intent scanIntent = new Intent("com.google.zxing.client.android.SCAN");
		// Without an app that handles the scan action, startActivityForResult would throw
		// ActivityNotFoundException, so the screen explains and closes instead.
		if (scanIntent.resolveActivity(getPackageManager()) == null) {
			showToast("未找到扫码程序");
			finish();
			return;
		}
		startActivityForResult(scanIntent, SCAN_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored and leave the screen open.
		if (SCAN_REQUEST == requestCode) {
			if (RESULT_OK == resultCode && data != null) {
				String result = data.getStringExtra("SCAN_RESULT");
				Intent intent;
				// 联盟二维码：http://oilapp.example/OrgQr.aspx?...
				if (result != null && result.contains("/OrgQr.aspx")) {
					intent = new Intent(this, QrOrganizationUI.class);
				} else {
					// A null scan result skips the /OrgQr.aspx test and goes to QrResultUI with a
					// null extra.
					intent = new Intent(this, QrResultUI.class);
				}
				intent.putExtra("result", result);
				startActivity(intent);
			}
			// Closing on every scan result, including a cancel, means back never returns to this
			// screen.
			finish();
		}
	}
}
