/*
 * Checks the favourites screen against the favourites the server stores for a new user. A row
 * click starts the details screen for that station. A left swipe followed by the delete button it
 * reveals removes the favourite both on screen and in the store.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.Oil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class InfoCollectionUITest extends ServerTestCase {

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** A left swipe over the row, then a tap on the 删除 it shows. */
	private static void swipeDelete(ListView list, int position) {
		// getChildAt counts visible children, so the position is a row index only while the first
		// row is at the top.
		View row = list.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 20;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves of 60 px each carry the touch 300 px to the left within 120 ms, which matches
		// where the up event lands.
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
		ArrayList<View> found = new ArrayList<>();
		row.findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
		// Taps the first view with that text inside the row; get(0) throws if the swipe did not
		// bring the button out.
		found.get(0).performClick();
	}

	@Test
	public void listsFavouritesAndASwipeRemovesOneOnTheServer() {
		String user = logInNewUser();
		server.getStore().favourites(user).add("2001");
		server.getStore().favourites(user).add("2003");
		final InfoCollectionUI ui = open(InfoCollectionUI.class);
		final ListView list = (ListView) ui.findViewById(R.id.listView);
		// The child views must exist as well, because the swipe helper works on row views and not
		// on the adapter.
		waitUntil(() -> rows(list) == 2 && list.getChildCount() == 2);

		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent details = shadowOf(ui).getNextStartedActivity();
		assertEquals("2003", ((Oil) details.getSerializableExtra("oil")).getOil_pkid());

		swipeDelete(list, 0);
		waitUntil(() -> rows(list) == 1);
		assertFalse(server.getStore().favourites(user).contains("2001"));
		// A fresh screen loads from the server, so this row count shows the removal was stored.
		final ListView again = (ListView) open(InfoCollectionUI.class).findViewById(R.id.listView);
		waitUntil(() -> rows(again) == 1);
	}

	@Test
	public void noFavouritesSaysSo() {
		logInNewUser();
		open(InfoCollectionUI.class);
		waitUntil(() -> "您还没有收藏的油站".equals(ShadowToast.getTextOfLatestToast()));
	}
}
