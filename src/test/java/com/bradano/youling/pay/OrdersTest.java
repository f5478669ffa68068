/*
 * Drives the order list screen through its tabs, using orders placed straight into the store for a
 * fresh user at station 2001. Status 0101 is unpaid, 0107 paid and awaiting review, 0108 reviewed.
 * The default tab shows unpaid orders, the review tab paid ones, and the all tab every order left.
 * A row's buttons depend on its status: unpaid rows can be cancelled or paid from the balance, and
 * a paid row's goPay button opens the review screen.
 */
package com.bradano.youling.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.OrderModel;
import com.bradano.youling.manager.PayBalanceManager;
import com.bradano.youling.ui.InfoOrderUI;
import com.bradano.youling.ui.ToReviewUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

/** 我的订单: the tabs by status, cancelling, paying again from the balance, reviewing. */
public class OrdersTest extends ServerTestCase {

	private String user;

	/** An order the user made earlier at station 2001. */
	private Store.Order order(String code, String payMethod, String status) {
		Store.Order order = new Store.Order();
		order.code = code;
		order.userId = user;
		order.companyUserId = "";
		order.pkid = "2001";
		order.productName = "92#汽油";
		order.oil = "92";
		order.quantity = "10";
		order.price = "7.10";
		order.fee = "71.00";
		order.payMethod = payMethod;
		order.status = status;
		order.addTime = "2026-12-01 10:00:00";
		server.getStore().orders.add(order);
		return order;
	}

	private static List<String> codes(ListView list) {
		List<String> codes = new ArrayList<>();
		// A list with no adapter yet counts as empty, so the waits can poll before the first load.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			codes.add(((OrderModel) list.getAdapter().getItem(i)).getCode());
		}
		return codes;
	}

	private static void tap(ListView list, int row, int button) {
		// Clicks a button on a row view built straight from the adapter, without the list laying
		// it out.
		list.getAdapter().getView(row, null, list).findViewById(button).performClick();
	}

	private static void confirm() {
		awaitAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsCancelPayAgainAndReview() {
		user = logInNewUser();
		Store.Order balance = order("A1", "0103", "0101");
		order("A2", "0101", "0101");
		order("A3", "0103", "0107");
		server.getStore().account(user, "2001").money.put("92", 100.0);

		final InfoOrderUI ui = open(InfoOrderUI.class);
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		// A3 is already paid, so only the two unpaid orders show.
		waitUntil(() -> codes(list).size() == 2);
		assertEquals("[A1, A2]", codes(list).toString());

		tap(list, 1, R.id.cancel);
		confirm();
		waitUntil(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[A1]", codes(list).toString());
		// Cancelling removes the order from the store as well as from the list.
		assertNull(server.getStore().order("A2"));

		tap(list, 0, R.id.goPay);
		confirm();
		waitUntil(() -> ui.findViewById(R.id.noLayout).isShown());
		assertEquals("0107", balance.status);
		// A1 was paid from the balance: 100 − 71.00 = 29 is left, and the unpaid tab is now empty.
		assertEquals(29, server.getStore().account(user, "2001").money.get("92"), 1e-9);

		ui.findViewById(R.id.appraiseOrder).performClick();
		// The review tab holds the paid A1 and A3, and row 1 is A3.
		waitUntil(() -> codes(list).size() == 2);
		tap(list, 1, R.id.goPay);
		Intent review = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals("A3", review.getStringExtra("orderId"));
		ToReviewUI toReview = open(ToReviewUI.class, review);
		toReview.findViewById(R.id.titleRightText).performClick();
		assertEquals("请输入评价内容~~", ShadowToast.getTextOfLatestToast());
		toReview.findViewById(R.id.review1).findViewById(R.id.btn_4).performClick();
		((EditText) toReview.findViewById(R.id.content)).setText("加油很快");
		toReview.findViewById(R.id.titleRightText).performClick();
		waitUntil(() -> toReview.isFinishing());
		assertEquals("0108", server.getStore().order("A3").status);
		assertEquals(4, server.getStore().reviews.get(0).score);
		// Hands the review screen's result back as onActivityResult would, and the list reloads
		// without the now reviewed A3.
		shadowOf(ui).receiveResult(review, shadowOf(toReview).getResultCode(), null);
		assertEquals("[A1]", codes(list).toString());

		order("A4", "0101", "0101");
		ui.findViewById(R.id.allOrder).performClick();
		waitUntil(() -> codes(list).size() == 3);
		assertEquals("[A1, A3, A4]", codes(list).toString());
		// A done row drawn into the recycled row of an unpaid order, and back again.
		View done = list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list);
		// Row 2 (A4, unpaid) was drawn first and its view reused for row 1 (A3, reviewed), so the
		// hidden pay button shows that the adapter resets it for each status.
		assertEquals(View.GONE, done.findViewById(R.id.goPay).getVisibility());
		// performClick returns false because the cancel button of a done row has no click
		// listener.
		assertFalse(done.findViewById(R.id.cancel).performClick());
		View unpaid = list.getAdapter().getView(2, done, list);
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.goPay).getVisibility());
		assertEquals("取消订单", ((TextView) unpaid.findViewById(R.id.cancel)).getText().toString());
	}

	@Test
	public void noOrdersShowTheEmptyPane() {
		user = logInNewUser();
		final InfoOrderUI ui = open(InfoOrderUI.class, new Intent().putExtra("orderType", "0107"));
		waitUntil(() -> ui.findViewById(R.id.noLayout).isShown());
	}

	@Test
	public void handleOrderOutcomes() {
		user = logInNewUser();
		order("B1", "0103", "0101");
		order("B2", "0103", "0101");
		server.getStore().account(user, "2001").money.put("92", 100.0);
		final List<String> told = payResults();
		InfoOrderUI ui = open(InfoOrderUI.class);
		PayBalanceManager.payOrderBalance(ui, "B1");
		waitUntil(() -> told.size() == 1);
		PayBalanceManager.payOrderBalance(ui, "B2");
		waitUntil(() -> told.size() == 2);
		PayBalanceManager.payOrderBalance(ui, "B1");
		waitUntil(() -> told.size() == 3);
		// B1 pays 71.00 out of 100; B2's 71.00 then exceeds the 29 left; B1 a second time is
		// refused as already paid.
		assertEquals("[true:3:支付成功, false:3:账户余额不足, false:3:该订单不能支付]", told.toString());
		// The loading indicator is hidden after each outcome, failures included.
		assertFalse(ui.loadingIsShowing());
	}
}
