/*
 * Drives the nearby station list inside HomeUI under Robolectric. Each test fixes a location,
 * opens HomeUI and reaches the list through openList, then acts on the list's views. Pulls are
 * simulated by calling the list's refresh listener directly, and waitUntil polls until the
 * asynchronous load changes the row count. count and row both allow for the list's header view, so
 * row(list, 0) is the first station.
 */
package com.bradano.youling.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.ui.DetailsUI;
import com.bradano.youling.ui.HomeUI;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class FmNearbyListTest extends ServerTestCase {

	/** From the start: 附近 shows the map, whose title button leads to the list. */
	private FmNearbyList openList(HomeUI ui) {
		// The tab click must come first, because the map fragment whose right_image is clicked
		// only exists once 附近 is shown; the list fragment is looked up only after that click.
		tab(ui, "附近").performClick();
		fragment(ui, FmNearbyMap.class).getView().findViewById(R.id.right_image).performClick();
		return fragment(ui, FmNearbyList.class);
	}

	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshListView list, boolean up) throws ReflectiveOperationException {
		// The listener is private to PullToRefreshBase, so it is read by reflection from
		// mOnRefreshListener2. If the library renames that field, getDeclaredField throws and the
		// test fails with ReflectiveOperationException.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		// Calling the listener replaces the touch gesture. Up asks for the next page, which the
		// main test sees as growth to 15 rows. Down reloads, which brings the count back to the
		// first page.
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
	}

	private static int count(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// A null adapter counts as zero so waitUntil can poll before the first load. Header and
		// footer views are subtracted so only stations are counted.
		return adapter == null ? 0 : adapter.getCount() - list.getRefreshableView().getHeaderViewsCount()
				- list.getRefreshableView().getFooterViewsCount();
	}

	private static Oil row(PullToRefreshListView list, int index) {
		// Adapter position 0 is the refresh header, so index 0 reads position 1. The cast assumes
		// every data item is an Oil.
		return (Oil) list.getRefreshableView().getItemAtPosition(index + 1);
	}

	@Test
	public void listsPartnersThenOtherStationsAndPages() throws Exception {
		fix(30.59, 114.30);
		HomeUI ui = open(HomeUI.class);
		final PullToRefreshListView list = (PullToRefreshListView) openList(ui).getView().findViewById(R.id.listView);
		waitUntil(() -> count(list) > 0);

		// partners first, then the POI search's first page less the partners
		assertEquals(1, row(list, 0).getIsFavorable());
		assertEquals("2001", row(list, 0).getOil_pkid());
		// Rows 0 to 3 carry isFavorable 1 and row 4 carries 0, so this fix yields exactly four
		// partners ahead of the search results.
		assertEquals(1, row(list, 3).getIsFavorable());
		assertEquals(0, row(list, 4).getIsFavorable());
		final int firstPage = count(list);
		// There are 4 partners plus a page of 10. The strict less-than holds only if at least one
		// search result was dropped from the page.
		assertTrue(firstPage < 4 + 10);
		// BOTH means both pull directions are enabled while further pages may follow.
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

		pull(list, true);
		waitUntil(() -> count(list) > firstPage);
		assertEquals(15, count(list));
		// After the second page the mode falls back to PULL_FROM_START, so pull-up is off from
		// then on.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

		pull(list, false);
		// The wait needs the count to equal firstPage exactly, so a pull-down that appended
		// instead of reloading would hang here.
		waitUntil(() -> count(list) == firstPage);

		// Position 1 is row 0 because of the header, so this opens the partner checked above, and
		// its Oil travels in the "oil" extra.
		list.getRefreshableView().performItemClick(null, 1, 0);
		Intent details = shadowOf(ui).getNextStartedActivity();
		assertEquals(DetailsUI.class.getName(), details.getComponent().getClassName());
		assertEquals("油灵合作中山大道加油站", ((Oil) details.getSerializableExtra("oil")).getTitle());
	}

	@Test
	public void noStationsTurnsPullUpOff() {
		fix(39.90, 116.40);
		HomeUI ui = open(HomeUI.class);
		final PullToRefreshListView list = (PullToRefreshListView) openList(ui).getView().findViewById(R.id.listView);
		// At this fix the search yields nothing. The only signal is the 没有搜索结果 toast, so the wait
		// polls the latest toast text.
		waitUntil(() -> "没有搜索结果".equals(ShadowToast.getTextOfLatestToast()));
		// With nothing to page, pull-up is disabled and only pull-down remains.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
	}

	@Test
	public void titleButtonsLeadHomeAndToTheMap() {
		HomeUI ui = open(HomeUI.class);
		FmNearbyList fm = openList(ui);
		ViewPager nearby = (ViewPager) fragment(ui, FmNearby.class).getView().findViewById(R.id.viewPage);
		// openList ends with the list as page 1 of FmNearby's ViewPager, and the list's
		// right_image moves to page 2.
		assertEquals(1, nearby.getCurrentItem());
		fm.getView().findViewById(R.id.right_image).performClick();
		assertEquals(2, nearby.getCurrentItem());
		fragment(ui, FmNearbyMap.class).getView().findViewById(R.id.right_image).performClick();
		// After the map's right_image is clicked, the list's back button goes to page 0 and
		// deselects the 附近 tab.
		fm.getView().findViewById(R.id.back).performClick();
		assertEquals(0, nearby.getCurrentItem());
		assertFalse(tab(ui, "附近").isSelected());
	}
}
