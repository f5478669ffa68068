/*
 * Follows first launch from the four-page guide into HomeUI: the start button stays invisible
 * until the last page, and its click starts HomeUI, which shows a dialog as soon as it opens. The
 * test then checks that the two tabs move the home pager between page 0 and page 1, and that page
 * 1 shows the logged-out block.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;

import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;

public class StartPagerActivityTest extends ServerTestCase {


	@Test
	public void guideButtonOpensHomeWithBothTabs() {
		StartPagerActivity start = open(StartPagerActivity.class);
		ViewPager pager = (ViewPager) start.findViewById(R.id.start_banner_autoViewPager);
		View button = start.findViewById(R.id.start_banner_button);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, button.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		Intent home = shadowOf(start).getNextStartedActivity();
		assertEquals(HomeUI.class.getName(), home.getComponent().getClassName());
		// getNextStartedActivity only records the intent, so HomeUI has to be opened from that
		// intent here.
		final HomeUI ui = open(HomeUI.class, home);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);

		ViewPager pages = (ViewPager) ui.findViewById(R.id.viewPage);
		assertEquals(0, pages.getCurrentItem());
		assertNotNull(ui.findViewById(R.id.noFavorable));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// 我的: the logged-out block
		tab(ui, "我的").performClick();
		assertEquals(1, pages.getCurrentItem());
		assertTrue(ui.findViewById(R.id.login_off).isShown());
		tab(ui, "附近").performClick();
		assertEquals(0, pages.getCurrentItem());
	}
}
