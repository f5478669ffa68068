/*
 * Pays for fuel at the pump from a balance and checks both the screens and the store afterwards.
 * The balance is the user's own in PayPersonalUI, or the company's money or litres in
 * PayCompanyUI. Every test uses the same pump intent: 20 litres of 92, market price 7.35, shop
 * price 7.10. Balance payments charge 20 × 7.35 = 147, while the Alipay order is recorded at 20 ×
 * 7.10 = 142.00. A short balance shows a toast and leaves the screen open, so the same screen is
 * retried after the store is topped up.
 */
package com.bradano.youling.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.OilTypeModel;
import com.bradano.youling.bean.PayResultBean;
import com.bradano.youling.ui.InfoOrderUI;
import com.bradano.youling.ui.PayCashResultUI;
import com.bradano.youling.ui.PayCompanyUI;
import com.bradano.youling.ui.PayPersonalUI;
import com.bradano.youling.ui.PayResultUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Paying at the pump from a balance: the user's own, or the company's money or litres. */
public class BalancePaymentTest extends ServerTestCase {

	/** 20 litres of 92# at the pump 2001-1号枪, as QrResultUI hands them on. */
	private static Intent pump(String companyId) {
		OilTypeModel type = new OilTypeModel();
		type.setOiltype("92");
		type.setOiltypename("92#汽油");
		type.setPrice("7.35");
		type.setShopPrice("7.10");
		return new Intent().putExtra("oilId", "2001").putExtra("oilGun", "2001-1号枪").putExtra("oilNum", "20")
				.putExtra("oilType", type).putExtra("invoice", "").putExtra("companyId", companyId);
	}

	/**
	 * Balances are kept per user or company and per station, here 2001, with amounts keyed by the
	 * oil type code.
	 */
	private static Store.Account account(String user) {
		return server.getStore().account(user, "2001");
	}

	private static void confirm() {
		// Payments are confirmed in a dialog; idling the main looper lets the work posted by the
		// positive button run.
		awaitAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger on the view: PayPersonalUI reprices only a pressed pay choice. */
	private static void touch(View view) {
		view.setPressed(true);
		view.performClick();
	}

	private static Intent result(Activity ui) {
		// A successful payment finishes the paying screen and starts PayResultUI, whose intent the
		// checks then read.
		waitUntil(() -> ui.isFinishing());
		Intent result = shadowOf(ui).getNextStartedActivity();
		assertEquals(PayResultUI.class.getName(), result.getComponent().getClassName());
		return result;
	}

	@Test
	public void personalBalancePaysWhenItCoversTheSum() {
		String user = logInNewUser();
		account(user).money.put("92", 100.0);
		PayPersonalUI ui = open(PayPersonalUI.class, pump(""));
		touch(ui.findViewById(R.id.checkBalance));
		ui.findViewById(R.id.payImmefiatelyPose).performClick();
		confirm();
		// 100 is less than 147, so the payment is refused.
		waitUntil(() -> "账户余额不足".equals(ShadowToast.getTextOfLatestToast()));

		account(user).money.put("92", 200.0);
		ui.findViewById(R.id.payImmefiatelyPose).performClick();
		confirm();
		Intent paid = result(ui);
		// 200 − 147 = 53 is left, the order is stored as paid with method 0103, and the result
		// carries the price 147.
		assertEquals(53, account(user).money.get("92"), 1e-9);
		assertEquals("0107", server.getStore().orders.get(0).status);
		assertEquals("0103", server.getStore().orders.get(0).payMethod);
		assertEquals("147", ((PayResultBean) paid.getParcelableExtra("payResult")).getPrice());
	}

	@Test
	public void personalAlipayEndsUnpaid() {
		logInNewUser();
		PayPersonalUI ui = open(PayPersonalUI.class, pump(""));
		((CheckBox) ui.findViewById(R.id.checkAlipay)).performClick();
		ui.findViewById(R.id.payImmefiatelyPose).performClick();
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0101", server.getStore().orders.get(0).status);
		// The order is created before Alipay is tried; without a paid answer it stays unpaid at 20
		// × 7.10 = 142.00.
		assertEquals("142.00", server.getStore().orders.get(0).fee);
	}

	@Test
	public void companyPaysFromItsMoneyOrItsLitres() {
		logIn("13800000001", "123456");
		Store.Account company = account("1001");
		company.money.put("92", 150.0);
		company.litres.put("92", 15.0);
		PayCompanyUI ui = open(PayCompanyUI.class, pump("1001"));
		ui.findViewById(R.id.checkLitre).performClick();
		ui.findViewById(R.id.toLitrePay).performClick();
		confirm();
		// 15 litres cannot cover 20.
		waitUntil(() -> "账户升数不足".equals(ShadowToast.getTextOfLatestToast()));
		company.litres.put("92", 30.0);
		ui.findViewById(R.id.toLitrePay).performClick();
		confirm();
		Intent paid = result(ui);
		// 30 − 20 = 10 litres are left and the money is untouched; payMode 0105 marks a litre
		// payment, and the order is booked to company 1001.
		assertEquals(10, company.litres.get("92"), 1e-9);
		assertEquals(150, company.money.get("92"), 1e-9);
		assertEquals("0105", paid.getStringExtra("payMode"));
		assertEquals("1001", server.getStore().orders.get(0).companyUserId);

		PayCompanyUI money = open(PayCompanyUI.class, pump("1001"));
		// Without checking litres the same button pays from the company's money: 150 − 147 = 3.
		money.findViewById(R.id.toLitrePay).performClick();
		confirm();
		result(money);
		assertEquals(3, company.money.get("92"), 1e-9);
	}

	@Test
	public void resultPageShowsTheOrderAndLeadsToTheReviews() {
		logIn("13800000001", "123456");
		account(MyApplication.myInfo.getId()).money.put("92", 200.0);
		PayPersonalUI pay = open(PayPersonalUI.class, pump(""));
		touch(pay.findViewById(R.id.checkBalance));
		pay.findViewById(R.id.payImmefiatelyPose).performClick();
		confirm();
		final PayResultUI ui = open(PayResultUI.class, result(pay));
		String code = server.getStore().orders.get(0).code;
		assertEquals("订单编号:\t\t" + code, ((TextView) ui.findViewById(R.id.orderOn)).getText().toString());
		// The result page shows the order code the store generated and the price 147.
		assertEquals("¥\t147", ((TextView) ui.findViewById(R.id.price)).getText().toString());
		waitUntil(() -> ((ImageView) ui.findViewById(R.id.payPicImage)).getDrawable() != null);
		ui.findViewById(R.id.confirm).performClick();
		Intent orders = shadowOf(ui).getNextStartedActivity();
		assertEquals(InfoOrderUI.class.getName(), orders.getComponent().getClassName());
		// Confirm opens the order list on the 0107 tab and closes the result page.
		assertEquals("0107", orders.getStringExtra("orderType"));
		assertTrue(ui.isFinishing());
	}

	@Test
	public void cashResultCloses() {
		PayCashResultUI ui = open(PayCashResultUI.class);
		ui.findViewById(R.id.comfirm).performClick();
		assertTrue(ui.isFinishing());
	}
}
