/*
 * Drives the online top-up flow against the test server, from a station row through the top-up
 * form to the payment screen, and then reads back the order the server stored. The first test goes
 * screen by screen, passing each started intent to the next open call and running into the form's
 * checks on the way. The second opens the payment screen directly with extras built by hand. Both
 * tests read the result through lastOrder, which expects the new order at index 0.
 */
package com.bradano.youling.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.bean.OilTypeModel;
import com.bradano.youling.ui.InfoOnLineUI;
import com.bradano.youling.ui.PayTopUpUI;
import com.bradano.youling.ui.TopUpUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Online top-up: a nearby partner station, its oil type and a whole amount, then Alipay or WeChat. */
public class TopUpTest extends ServerTestCase {

	/**
	 * This returns the latest order only while a test has placed just one, because it always reads
	 * index 0.
	 */
	private Store.Order lastOrder() {
		return server.getStore().orders.get(0);
	}

	@Test
	public void personalTopUpOfANearbyStationEndsUnpaid() {
		fix(30.59, 114.30);
		String user = logInNewUser();
		InfoOnLineUI online = open(InfoOnLineUI.class);
		final ListView stations = (ListView) online.findViewById(R.id.listView);
		waitUntil(() -> stations.getAdapter() != null);
		assertEquals(4, stations.getAdapter().getCount());
		stations.getAdapter().getView(0, null, stations).findViewById(R.id.topup).performClick();
		Intent next = shadowOf(online).getNextStartedActivity();
		assertEquals("2001", ((Oil) next.getSerializableExtra("oil")).getOil_pkid());

		TopUpUI topUp = open(TopUpUI.class, next);
		topUp.findViewById(R.id.next).performClick();
		// With nothing chosen, the oil-type check answers first; the amount check is reached only
		// after a type is picked.
		assertEquals("请选择油品", ShadowToast.getTextOfLatestToast());
		topUp.findViewById(R.id.oilType).performClick();
		awaitAlert().getListView().performItemClick(null, 1, 0);
		topUp.findViewById(R.id.next).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) topUp.findViewById(R.id.number)).setText("0200");
		topUp.findViewById(R.id.next).performClick();
		Intent pay = shadowOf(topUp).getNextStartedActivity();
		// The amount is typed as 0200 and passed on as 200, without the leading zero.
		assertEquals("200", pay.getStringExtra("number"));
		assertEquals("95", ((OilTypeModel) pay.getSerializableExtra("oilType")).getOiltype());

		PayTopUpUI ui = open(PayTopUpUI.class, pay);
		assertEquals("¥200.00", ((TextView) ui.findViewById(R.id.priceTopUp)).getText().toString());
		((CheckBox) ui.findViewById(R.id.checkAlipay)).setChecked(true);
		ui.findViewById(R.id.toPay).performClick();
		// The payment ends in the failure toast, but the order must already be in the store with
		// the method and status codes checked below.
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(user, lastOrder().userId);
		assertEquals("95#汽油充值", lastOrder().productName);
		assertEquals("200", lastOrder().fee);
		assertEquals("0101", lastOrder().payMethod);
		assertEquals("0101", lastOrder().status);
	}

	@Test
	public void corporateUsersPayWithTheCompanyCodes() {
		logIn("13800000002", "123456");
		OilTypeModel type = new OilTypeModel();
		type.setOiltype("92");
		type.setOiltypename("92#汽油");
		// These are the same three extras that TopUpUI sends, with the amount as a string.
		Intent pay = new Intent().putExtra("oil", partner("2002")).putExtra("oilType", type).putExtra("number", "100");
		PayTopUpUI ui = open(PayTopUpUI.class, pay);
		ui.findViewById(R.id.toPay).performClick();
		waitUntil(() -> "连接微信支付失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The order holds the account id of this login, which is the same id that LoginUITest
		// reads for this account.
		assertEquals("1001", lastOrder().userId);
		assertEquals("0202", lastOrder().payMethod);
	}
}
