/*
 * Tests the home page of the nearby tab. Around a fix near the stations, the recommended stations
 * fill a pager with back and next buttons. Far from any station, the empty text shows instead. The
 * shortcut buttons open their screens, or the login screen first when nobody is logged in. After a
 * login, the screen that was asked for is started, and which use-records screen opens depends on
 * the user's type.
 */
package com.bradano.youling.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.ui.HomeMessageUI;
import com.bradano.youling.ui.HomePushMessageUI;
import com.bradano.youling.ui.HomeUI;
import com.bradano.youling.ui.HomeUseCarCompanyUI;
import com.bradano.youling.ui.HomeUseCarPersonageUI;
import com.bradano.youling.ui.LoginUI;
import com.bradano.youling.ui.SearchUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FmNearbyHomeTest extends ServerTestCase {

	/**
	 * Consumes the next started intent, so each call matches the click just before it.
	 */
	private static String next(HomeUI ui) {
		return shadowOf(ui).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void recommendedStationsNearTheFixFillThePager() {
		// The fix is placed before the screen opens, so the first request uses it.
		fix(30.59, 114.30);
		HomeUI ui = open(HomeUI.class);
		final ViewPager pager = (ViewPager) ui.findViewById(R.id.viewpage);
		waitUntil(() -> pager.getAdapter() != null);
		// Three stations lie near this fix, and the empty text is gone.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, ui.findViewById(R.id.noFavorable).getVisibility());
		View page = pager.getChildAt(0);
		assertEquals("油灵合作中山大道加油站", ((TextView) page.findViewById(R.id.name)).getText().toString());

		ui.findViewById(R.id.pageNext).performClick();
		assertEquals(1, pager.getCurrentItem());
		ui.findViewById(R.id.pageBack).performClick();
		// From page 1, the first back reaches page 0; the second stays there and shows a toast.
		ui.findViewById(R.id.pageBack).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("当前已经是第一页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noStationNearShowsTheEmptyText() {
		fix(39.90, 116.40);
		HomeUI ui = open(HomeUI.class);
		// There is nothing to poll for when no station is near, so the test waits a fixed time.
		settle(1500);
		assertTrue(ui.findViewById(R.id.noFavorable).isShown());
		assertEquals(View.GONE, ui.findViewById(R.id.viewpage).getVisibility());
	}

	@Test
	public void shortcutsOpenTheirScreensLoggingInFirstWhereNeeded() {
		HomeUI ui = open(HomeUI.class);
		ui.findViewById(R.id.carConnect).performClick();
		assertEquals(HomeMessageUI.class.getName(), next(ui));
		ui.findViewById(R.id.homeSearch).performClick();
		assertEquals(SearchUI.class.getName(), next(ui));

		ui.findViewById(R.id.pushMessage).performClick();
		// Logged out, the push message shortcut opens login; after logging in, the push message
		// screen is started.
		assertEquals(LoginUI.class.getName(), next(ui));
		logIn("13800000001", "123456");
		assertEquals(HomePushMessageUI.class.getName(), next(ui));

		// logged in: straight on; a PERSONAL user gets the personal records
		ui.findViewById(R.id.useCar).performClick();
		assertEquals(HomeUseCarPersonageUI.class.getName(), next(ui));
	}

	@Test
	public void useRecordsOfACorporateUserAfterLogin() {
		HomeUI ui = open(HomeUI.class);
		ui.findViewById(R.id.useCar).performClick();
		assertEquals(LoginUI.class.getName(), next(ui));
		// A company user gets the company records, where the personal user above got the personal
		// ones.
		logIn("13800000002", "123456");
		assertEquals(HomeUseCarCompanyUI.class.getName(), next(ui));
	}
}
