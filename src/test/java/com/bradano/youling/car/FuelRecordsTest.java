/*
 * Tests the fuel records screens for a person, filtered by oil type, and for a company, filtered
 * by employee mobile. paid puts paid pump orders straight into the store, all at station "2001"
 * with status "0107". Each test then opens a screen and waits for the list to reach a row count.
 * rows reports -1 while the list has no adapter, so a wait never mistakes a list that hasn't
 * loaded for an empty one.
 */
package com.bradano.youling.car;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.UseBean;
import com.bradano.youling.ui.HomeUseCarCompanyUI;
import com.bradano.youling.ui.HomeUseCarPersonageUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** 加油记录: the paid pump purchases of a person, or paid from a company's account. */
public class FuelRecordsTest extends ServerTestCase {

	/** A purchase at the pump, paid. */
	private static void paid(String user, String company, String oil, String litres) {
		Store.Order order = new Store.Order();
		// Codes come from the list size, so each order added gets a distinct one.
		order.code = "F" + server.getStore().orders.size();
		order.userId = user;
		// Empty for a personal purchase; otherwise the id of the company that pays.
		order.companyUserId = company;
		order.pkid = "2001";
		// The product name is taken from the store's oil type for that code.
		order.productName = server.getStore().oilType(oil).name;
		order.oil = oil;
		order.quantity = litres;
		order.fee = "100.00";
		order.gun = "2001-1号枪";
		order.status = "0107";
		order.addTime = "2026-12-01 08:30:00";
		server.getStore().orders.add(order);
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void personalRecordsByOilType() {
		String user = logInNewUser();
		final HomeUseCarPersonageUI none = open(HomeUseCarPersonageUI.class);
		// With no orders, the screen shows its empty layout.
		waitUntil(() -> none.findViewById(R.id.noLayout).isShown());

		paid(user, "", "92", "20");
		paid(user, "", "95", "15");
		HomeUseCarPersonageUI ui = open(HomeUseCarPersonageUI.class);
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 2);
		// getView builds the first row straight from the adapter, so no layout pass is needed to
		// read it.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("油灵合作中山大道加油站", ((TextView) row.findViewById(R.id.oilName)).getText().toString());

		ui.findViewById(R.id.oilTypeLayout).performClick();
		// Row 2 of the oil type chooser filters to a single type; only one of the 92 and 95 orders
		// stays.
		choose(2);
		waitUntil(() -> rows(list) == 1);
	}

	@Test
	public void companyRecordsByEmployeeMobile() {
		// Both orders are paid from company 1001, by users 1002 and 1001, so the company login
		// sees at least these two.
		paid("1002", "1001", "92", "30");
		paid("1001", "1001", "0", "40");
		logIn("13800000002", "123456");
		final HomeUseCarCompanyUI ui = open(HomeUseCarCompanyUI.class);
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		waitUntil(() -> rows(list) >= 2);
		int all = rows(list);
		((EditText) ui.findViewById(R.id.searchEdit)).setText("1380000");
		// A seven-digit number is refused with a toast.
		ui.findViewById(R.id.confirm).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) ui.findViewById(R.id.searchEdit)).setText("13800000001");
		ui.findViewById(R.id.confirm).performClick();
		// Waits for the filtered reply, then checks that every remaining row belongs to the
		// searched mobile.
		waitUntil(() -> rows(list) < all);
		for (int i = 0; i < rows(list); i++) {
			assertEquals("13800000001", ((UseBean) list.getAdapter().getItem(i)).getMobile());
		}
	}
}
