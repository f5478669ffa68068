/*
 * Drives SearchUI end to end against the test server: each search types a query, taps confirm,
 * then supplies a location fix and waits for the list's adapter to be replaced. One test runs both
 * search types in a single activity and checks which screen a tapped row opens and with which
 * extra; the other checks that an empty query is refused with a toast.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.FavorableBean;
import com.bradano.youling.bean.Oil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchUITest extends ServerTestCase {

	private SearchUI ui;

	/** Types the query, taps 搜索 and gives the next fix; returns the new list. */
	private ListAdapter search(String query) {
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		final ListAdapter before = list.getAdapter();
		((EditText) ui.findViewById(R.id.searchEdit)).setText(query);
		ui.findViewById(R.id.confirm).performClick();
		fix(30.59, 114.30);
		// Waiting on a new adapter object rather than on a row count means a search is seen as
		// finished even when it returns as many rows as the previous one.
		waitUntil(() -> list.getAdapter() != before);
		return list.getAdapter();
	}

	@Test
	public void stationsOrCouponsByTheChosenType() {
		fix(30.59, 114.30);
		ui = open(SearchUI.class);
		ListAdapter stations = search("解放");
		assertEquals(1, stations.getCount());
		((ListView) ui.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		Intent details = shadowOf(ui).getNextStartedActivity();
		assertEquals(DetailsUI.class.getName(), details.getComponent().getClassName());
		assertEquals("2002", ((Oil) details.getSerializableExtra("oil")).getOil_pkid());

		ui.findViewById(R.id.typeLayout).performClick();
		// Index 1 of the type chooser switches the search to coupons, as the label check below
		// confirms.
		choose(1);
		assertEquals("优惠劵", ((TextView) ui.findViewById(R.id.type)).getText().toString());
		ListAdapter coupons = search("92#");
		assertEquals(3, coupons.getCount());
		((ListView) ui.findViewById(R.id.listView)).performItemClick(null, 2, 0);
		Intent pay = shadowOf(ui).getNextStartedActivity();
		assertEquals(PayFavorableUI.class.getName(), pay.getComponent().getClassName());
		assertEquals("3005", ((FavorableBean) pay.getSerializableExtra("favorable")).getId());

		assertEquals(0, search("柴油卡").getCount());
		assertEquals("没有搜索到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyQueryIsRefused() {
		ui = open(SearchUI.class);
		ui.findViewById(R.id.confirm).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
	}
}
