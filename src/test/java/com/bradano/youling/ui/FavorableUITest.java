/*
 * Checks the promotions screen against the server's promotions for stations near a given position.
 * Each pick in the sort1 or sort2 dialog reloads the list. reload tells the new list from the old
 * one by adapter identity, so every pick must set a new adapter for the test to move on.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.FavorableBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavorableUITest extends ServerTestCase {

	private FavorableUI ui;

	/**
	 * Joins the item ids in list order with single spaces, and gives an empty string when no
	 * adapter is set.
	 */
	private String ids() {
		ListAdapter adapter = ((ListView) ui.findViewById(R.id.listView)).getAdapter();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ids.append(((FavorableBean) adapter.getItem(i)).getId()).append(' ');
		}
		return ids.toString().trim();
	}

	/** Waits until a new list is set. */
	private String reload() {
		// The adapter shown now is kept, so the wait ends only on a different adapter object, even
		// one with the same rows.
		final ListAdapter before = ((ListView) ui.findViewById(R.id.listView)).getAdapter();
		waitUntil(() -> ((ListView) ui.findViewById(R.id.listView)).getAdapter() != before);
		return ids();
	}

	@Test
	public void promotionsOfNearbyPartnersFilteredAndSorted() {
		fix(30.59, 114.30);
		ui = open(FavorableUI.class);
		assertEquals("3001 3002 3003 3006 3004 3005", reload());

		ui.findViewById(R.id.sort1).performClick();
		choose(1);
		// Index 1 of the sort1 dialog narrows the list to one oil type, and that type's name
		// replaces the picker's label.
		assertEquals("3001 3003 3005", reload());
		assertEquals("92#汽油", ((android.widget.TextView) ui.findViewById(R.id.sort1)).getText().toString());

		ui.findViewById(R.id.sort2).performClick();
		choose(1);
		// The sort2 pick shows the same three promotions in the opposite order.
		assertEquals("3005 3003 3001", reload());

		ui.findViewById(R.id.sort1).performClick();
		choose(0);
		assertEquals("3004 3005 3003 3006 3001 3002", reload());

		((ListView) ui.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		Intent pay = shadowOf(ui).getNextStartedActivity();
		assertEquals(PayFavorableUI.class.getName(), pay.getComponent().getClassName());
		assertEquals("3004", ((FavorableBean) pay.getSerializableExtra("favorable")).getId());

		// Promotions of type 98 are removed from the store first, and the pick that follows gets
		// no rows and shows a toast.
		server.getStore().promotions.removeIf(promotion -> "98".equals(promotion.oil));
		ui.findViewById(R.id.sort1).performClick();
		choose(3);
		assertEquals("", reload());
		assertEquals("暂时还没有优惠活动", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noneNearSaysSo() {
		fix(39.90, 116.40);
		ui = open(FavorableUI.class);
		waitUntil(() -> "暂时还没有优惠活动".equals(ShadowToast.getTextOfLatestToast()));
	}
}
