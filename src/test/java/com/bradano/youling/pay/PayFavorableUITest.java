/*
 * Buys a station's promotion through PayFavorableUI, reached the way a user gets there: open the
 * station's DetailsUI, tap a promotion row and follow the started intent. Quantity stays between 1
 * and 100, and the total is the unit price times the quantity. Paying creates an order in the
 * store first, and that order stays unpaid when the payment app does not answer as paid.
 */
package com.bradano.youling.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.PayResultBean;
import com.bradano.youling.ui.DetailsUI;
import com.bradano.youling.ui.LoginUI;
import com.bradano.youling.ui.PayFavorableUI;
import com.bradano.youling.ui.PayResultUI;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class PayFavorableUITest extends ServerTestCase {

	/** From the station's promotions, as a user taps one. */
	private PayFavorableUI openPromotion(String pkid, int row) {
		// The promotions load in the background, so the list is polled until its adapter is set.
		final DetailsUI details = open(DetailsUI.class, new Intent().putExtra("oil", partner(pkid)));
		final ListView list = (ListView) details.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, row, 0);
		return open(PayFavorableUI.class, shadowOf(details).getNextStartedActivity());
	}

	private static String text(PayFavorableUI ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	private Store.Order lastOrder() {
		return server.getStore().orders.get(0);
	}

	@Test
	public void unitsAndTotalsFollowTheButtons() {
		PayFavorableUI ui = openPromotion("2001", 0);
		assertEquals("¥190", text(ui, R.id.priceCount));
		ui.findViewById(R.id.add).performClick();
		ui.findViewById(R.id.add).performClick();
		assertEquals("3", text(ui, R.id.num));
		// Row 0 costs 190, so three units total 3 × 190 = 570.
		assertEquals("¥570", text(ui, R.id.priceCount));
		for (int i = 0; i < 3; i++) {
			ui.findViewById(R.id.remove).performClick();
		}
		assertEquals("1", text(ui, R.id.num));
		// The third press finds the count already at 1 and only shows the minimum toast.
		assertEquals("商品已经减少到最低数量", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 100; i++) {
			ui.findViewById(R.id.add).performClick();
		}
		assertEquals("100", text(ui, R.id.num));
		// Counting up from 1, the 100th press is the first to meet the limit, so the count stops
		// at 100.
		assertEquals("购买商品已达到最大数量", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cashOnlyStationCannotBePaidOnline() {
		final PayFavorableUI ui = openPromotion("2004", 0);
		waitUntil(() -> "该油站只支持现金结算".equals(text(ui, R.id.payMethodHint)));
		// A cash-only station disables paying and hides the WeChat choice.
		assertFalse(ui.findViewById(R.id.toPay).isEnabled());
		assertFalse(ui.findViewById(R.id.weChatPayLayout).isShown());
	}

	@Test
	public void loggedOutAlipayLogsInFirstAndEndsUnpaid() {
		PayFavorableUI ui = openPromotion("2001", 1);
		((CheckBox) ui.findViewById(R.id.checkAlipay)).setChecked(true);
		ui.findViewById(R.id.add).performClick();
		ui.findViewById(R.id.toPay).performClick();
		// Logged out, paying starts LoginUI; after login the payment carries on without another
		// tap.
		assertEquals(LoginUI.class.getName(), started(ui));
		String user = logInNewUser();
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(user, lastOrder().userId);
		assertEquals("0101", lastOrder().status);
		assertEquals("0101", lastOrder().payMethod);
		// Row 1 at two units comes to 570.00, so that promotion costs 285; the order keeps method
		// 0101 and stays unpaid.
		assertEquals("570.00", lastOrder().fee);
		assertFalse(ui.isFinishing());
	}

	@Test
	public void weChatEndsUnpaid() {
		logInNewUser();
		PayFavorableUI ui = openPromotion("2002", 0);
		ui.findViewById(R.id.toPay).performClick();
		waitUntil(() -> "连接微信支付失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// With no box checked WeChat is used; the order is recorded with 0102 and stays unpaid
		// when the WeChat connection fails.
		assertEquals("0102", lastOrder().payMethod);
		assertEquals("0101", lastOrder().status);
		assertFalse(ui.loadingIsShowing());
	}

	@Test
	@Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
	public void aPaidAnswerOpensTheResult() {
		logInNewUser();
		final PayFavorableUI ui = openPromotion("2001", 0);
		((CheckBox) ui.findViewById(R.id.checkAlipay)).setChecked(true);
		ui.findViewById(R.id.toPay).performClick();
		waitUntil(() -> ui.isFinishing());
		Intent result = shadowOf(ui).getNextStartedActivity();
		assertEquals(PayResultUI.class.getName(), result.getComponent().getClassName());
		PayResultBean paid = result.getParcelableExtra("payResult");
		assertEquals(lastOrder().code, paid.getOrderCode());
		// The PaidAlipay shadow answers paid, so the screen finishes and opens PayResultUI with
		// the new order's code and 190.00.
		assertEquals("190.00", paid.getPrice());
	}
}
