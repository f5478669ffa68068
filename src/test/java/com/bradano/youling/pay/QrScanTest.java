/*
 * Follows the scan flow. QrCodeUI asks the device's scanner for a result and hands the text to the
 * screen that matches it. QrResultUI then prices a pump code and sends the user on to personal or
 * company payment. Pump codes and alliance links are built from the store's own records, so the
 * checks match what the test server knows. Whether company payment is allowed depends on the
 * logged-in account: a company, one of its employees, or neither.
 */
package com.bradano.youling.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.OilTypeModel;
import com.bradano.youling.ui.PayCompanyUI;
import com.bradano.youling.ui.PayPersonalUI;
import com.bradano.youling.ui.QrCodeUI;
import com.bradano.youling.ui.QrOrganizationUI;
import com.bradano.youling.ui.QrResultUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.OrderEndpoints;

/** HomeUI's 扫码: the device's scanner, then the pump's price, litres and who pays. */
public class QrScanTest extends ServerTestCase {

	static final String SCAN = "com.google.zxing.client.android.SCAN";

	/**
	 * Registers an activity for the SCAN action so the package manager resolves one; without it
	 * QrCodeUI finds no scanner.
	 */
	private static void installScanner() {
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "CaptureActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(SCAN), scanner);
	}

	/** The scanner answers with the text; returns the screen QrCodeUI hands it to, and the text. */
	private String scan(String text) {
		installScanner();
		QrCodeUI ui = open(QrCodeUI.class);
		Intent request = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(SCAN, request.getAction());
		// Feeds the scanner's answer back as RESULT_OK with the text under SCAN_RESULT; QrCodeUI
		// then finishes and forwards the text as the result extra.
		shadowOf(ui).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
		assertTrue(ui.isFinishing());
		Intent next = shadowOf(ui).getNextStartedActivity();
		return next.getComponent().getClassName() + " " + next.getStringExtra("result");
	}

	static String pumpQr(int index) {
		return OrderEndpoints.pumpQr(server.getStore().pumps.get(index));
	}

	@Test
	public void pumpCodesAndOtherTextGoToTheResultAllianceLinksToTheAlliance() {
		assertEquals(QrResultUI.class.getName() + " " + pumpQr(0), scan(pumpQr(0)));
		String alliance = OrderEndpoints.allianceQr(server.getStore().organizations.get(0));
		assertEquals(QrOrganizationUI.class.getName() + " " + alliance, scan(alliance));
		// Text that is neither a pump code nor an alliance link still goes to QrResultUI.
		assertEquals(QrResultUI.class.getName() + " 加油站欢迎您", scan("加油站欢迎您"));
	}

	@Test
	public void noScannerOrACancelledScanCloses() {
		// With no scanner registered, QrCodeUI closes at once with a toast.
		assertTrue(open(QrCodeUI.class).isFinishing());
		assertEquals("未找到扫码程序", ShadowToast.getTextOfLatestToast());
		installScanner();
		QrCodeUI ui = open(QrCodeUI.class);
		shadowOf(ui).receiveResult(shadowOf(ui).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(ui.isFinishing());
		// After a cancelled scan, nothing but the SCAN request itself may have been started.
		for (Intent started = shadowOf(ui).getNextStartedActivity(); started != null; started = shadowOf(ui).getNextStartedActivity()) {
			assertEquals(SCAN, started.getAction());
		}
	}

	private static String text(Activity ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}


	/** A pump code priced, 20 litres and an invoice title. */
	private QrResultUI pump(String user, String password) {
		logIn(user, password);
		final QrResultUI ui = open(QrResultUI.class, new Intent().putExtra("result", pumpQr(0)));
		waitUntil(() -> ui.findViewById(R.id.scrollview).isShown());
		assertEquals("油品类型:\t92#汽油", text(ui, R.id.oilType));
		assertEquals("7.35元", text(ui, R.id.marketPrice));
		assertEquals("7.10元", text(ui, R.id.shopPrice));
		// Tapping the field asks for the value, which enter supplies.
		ui.findViewById(R.id.oilNum).performClick();
		enter("20");
		// 20 litres at the shop price: 20 × 7.10 = 142.
		assertEquals("¥\t142元", text(ui, R.id.totalPrice));
		ui.findViewById(R.id.invoice).performClick();
		enter("示例物流有限公司");
		return ui;
	}

	@Test
	public void pumpCodeIsPricedAndGoesToPersonalPayment() {
		QrResultUI ui = pump("13800000001", "123456");
		ui.findViewById(R.id.payPersonal).performClick();
		Intent pay = shadowOf(ui).getNextStartedActivity();
		assertEquals(PayPersonalUI.class.getName(), pay.getComponent().getClassName());
		assertEquals("2001", pay.getStringExtra("oilId"));
		assertEquals("20", pay.getStringExtra("oilNum"));
		assertEquals("示例物流有限公司", pay.getStringExtra("invoice"));
		assertEquals("7.10", ((OilTypeModel) pay.getSerializableExtra("oilType")).getShopPrice());
	}

	@Test
	public void companyPaymentIsForCompaniesAndTheirEmployees() {
		QrResultUI company = pump("13800000002", "123456");
		company.findViewById(R.id.payCompany).performClick();
		// A company account goes straight to company payment.
		assertEquals(PayCompanyUI.class.getName(), started(company));

		final QrResultUI employee = pump("13800000001", "123456");
		employee.findViewById(R.id.payCompany).performClick();
		// An employee's company is looked up first, so the start comes later; the intent carries
		// that company's id, 1001.
		waitUntil(() -> shadowOf(employee).peekNextStartedActivity() != null);
		assertEquals("1001", shadowOf(employee).getNextStartedActivity().getStringExtra("companyId"));

		String mobile = "13700000999";
		server.getStore().addPersonalUser(mobile, "secret");
		QrResultUI other = pump(mobile, "secret");
		other.findViewById(R.id.payCompany).performClick();
		// A personal account that belongs to no company is refused with a toast.
		waitUntil(() -> "您不是企业员工,不能使用企业支付".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void otherTextIsShownAsItIs() {
		QrResultUI ui = open(QrResultUI.class, new Intent().putExtra("result", "加油站欢迎您"));
		// Plain text is shown as scanned, under the scan result title.
		assertEquals("加油站欢迎您", text(ui, R.id.qrResultText));
		assertEquals("扫描结果", text(ui, R.id.titleName));
	}
}
