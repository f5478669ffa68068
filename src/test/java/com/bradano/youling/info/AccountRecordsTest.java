/*
 * Runs the account screens under Robolectric with records put straight into the server's Store.
 * recharge adds a top-up record with a chosen type, station and date. pick changes a date spinner
 * and drains the main looper so dependent spinners refresh. search waits for the list to get a new
 * adapter, which marks the end of a reload. Each test logs in a new user so earlier records don't
 * leak into its counts.
 */
package com.bradano.youling.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.DateBean;
import com.bradano.youling.ui.InfoMyAccountUI;
import com.bradano.youling.ui.InfoRechargeLitreUI;
import com.bradano.youling.ui.InfoRechargeMoneyUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.Store;

/** My account's balances, and the money and litre top-up records with their date filters. */
public class AccountRecordsTest extends ServerTestCase {

	private static int rows(ListView list) {
		// An adapter-less list returns -1, so a wait for 0 or more rows cannot pass before the
		// first load.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void balancesPerStationOrTheEmptyPane() {
		String user = logInNewUser();
		final InfoMyAccountUI none = open(InfoMyAccountUI.class);
		// A fresh user has no station accounts, so the screen shows noLayout instead of a list.
		waitUntil(() -> none.findViewById(R.id.noLayout).isShown());

		// The account is looked up per user and station, and its money and litres maps are keyed
		// by oil grade.
		server.getStore().account(user, "2001").money.put("92", 50.0);
		server.getStore().account(user, "2001").litres.put("92", 12.5);
		InfoMyAccountUI ui = open(InfoMyAccountUI.class);
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("油灵合作中山大道加油站", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Both values are printed with two decimals: 50.0 becomes ¥50.00 and 12.5 becomes 12.50L.
		assertEquals("余额:\n92#汽油:\t¥50.00", ((TextView) row.findViewById(R.id.money)).getText().toString());
		assertEquals("升数:\n92#汽油:\t12.50L", ((TextView) row.findViewById(R.id.oil)).getText().toString());
	}

	private Store.Recharge recharge(String user, String type, String pkid, int year, int month, int day) {
		Store.Recharge r = new Store.Recharge();
		r.userId = user;
		r.type = type;
		r.pkid = pkid;
		r.oil = "92";
		r.amount = "200";
		r.quantity = "50";
		// Month and day are zero-padded, so 2024, 2, 29 gives 2024-02-29 10:00:00.
		r.time = String.format("%d-%02d-%02d 10:00:00", year, month, day);
		server.getStore().recharges.add(r);
		return r;
	}

	private static void pick(Spinner spinner, int position) {
		spinner.setSelection(position);
		// The selection listener runs from the main looper, so idling it lets the dependent
		// spinners rebuild before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void search(final ListView list, android.app.Activity ui) {
		final Object before = list.getAdapter();
		ui.findViewById(R.id.search).performClick();
		// The wait relies on every search setting a new adapter; a reused adapter would never end
		// it.
		waitUntil(() -> list.getAdapter() != before);
	}

	@Test
	public void moneyRecordsFilteredByDateAndStation() {
		String user = logInNewUser();
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		recharge(user, "03", "2001", year, now.get(Calendar.MONTH) + 1, 1);
		recharge(user, "03", "2002", year - 1, 6, 1);
		// Type 03 records belong to this screen and 04 to the litre screen. That gives two money
		// rows, one this month and one last June, and leaves the 04 record out.
		recharge(user, "04", "2001", year, 1, 1);
		InfoRechargeMoneyUI ui = open(InfoRechargeMoneyUI.class);
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 2);
		assertEquals("充值金额:\t¥200", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.amount)).getText().toString());

		// Year position 0 is 不限 and position 1 the current year, which keeps only this month's
		// record.
		pick((Spinner) ui.findViewById(R.id.year), 1);
		search(list, ui);
		assertEquals(1, rows(list));
		pick((Spinner) ui.findViewById(R.id.year), 0);
		((EditText) ui.findViewById(R.id.searchEdit)).setText("解放");
		search(list, ui);
		assertEquals(1, rows(list));
		((EditText) ui.findViewById(R.id.searchEdit)).setText("汉阳");
		search(list, ui);
		assertEquals(0, rows(list));
		// An empty result also shows this toast.
		assertEquals("您还没有消费记录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void litreRecordsAndTheDateFilterValues() {
		String user = logInNewUser();
		// A leap-day record lets the test check February's day count.
		recharge(user, "04", "2003", 2024, 2, 29);
		InfoRechargeLitreUI ui = open(InfoRechargeLitreUI.class);
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 1);
		assertEquals("充值数量:\t50升", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.amount)).getText().toString());

		Spinner year = (Spinner) ui.findViewById(R.id.year);
		Spinner month = (Spinner) ui.findViewById(R.id.month);
		Spinner day = (Spinner) ui.findViewById(R.id.day);
		Calendar now = Calendar.getInstance();
		assertEquals("不限", ((DateBean) year.getAdapter().getItem(0)).getName());
		// The year spinner holds 不限 plus ten years, newest first.
		assertEquals(11, year.getAdapter().getCount());
		// Months stay at 不限 alone until a year is chosen.
		assertEquals(1, month.getAdapter().getCount());
		pick(year, 1);
		// MONTH is zero-based, so in May (4) the current year lists 不限 plus January to May, which
		// is 6 entries.
		assertEquals(now.get(Calendar.MONTH) + 2, month.getAdapter().getCount());
		pick(month, 1);
		// Months run newest first, so position 1 is the current month, whose days run only to
		// today: on the 20th that is 21 entries.
		assertEquals(now.get(Calendar.DAY_OF_MONTH) + 1, day.getAdapter().getCount());
		// This is 2024's position: in 2026 it is 1 + 2 = 3.
		int leap = 1 + now.get(Calendar.YEAR) - 2024;
		pick(year, leap);
		pick(month, 11);
		assertEquals("2", ((DateBean) month.getAdapter().getItem(11)).getValue());
		// In a full past year, month position 11 is February, and 2024 gives 不限 plus 29 days.
		assertEquals(30, day.getAdapter().getCount());
		pick(year, leap - 1);
		pick(month, 11);
		// One position closer is 2025, whose February gives 不限 plus 28 days.
		assertEquals(29, day.getAdapter().getCount());

		pick(year, leap);
		pick(month, 11);
		// Day position 1 must select the 29th for the single record to be found.
		pick(day, 1);
		search(list, ui);
		assertEquals(1, rows(list));
	}
}
