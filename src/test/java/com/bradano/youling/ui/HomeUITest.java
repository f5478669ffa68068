/*
 * Covers the home screen: its two tabs and their pager, the buttons that start other screens, the
 * two-press exit and the welcome dialog. Time is moved forward by idling the main looper for set
 * durations. This is how the tests reach the exit window and the second after the welcome dialog
 * closes.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeUITest extends ServerTestCase {


	@Test
	public void tabsSwitchPagesAndButtonsOpenTheirScreens() {
		HomeUI ui = open(HomeUI.class);
		ViewPager pages = (ViewPager) ui.findViewById(R.id.viewPage);
		// Tabs are found by their label, and the pager index follows the tab: 我的 is at 1 and 附近 at
		// 0.
		tab(ui, "我的").performClick();
		assertEquals(1, pages.getCurrentItem());
		assertTrue(tab(ui, "我的").isSelected());
		tab(ui, "附近").performClick();
		assertEquals(0, pages.getCurrentItem());
		assertFalse(tab(ui, "我的").isSelected());

		ui.findViewById(R.id.favorable).performClick();
		assertEquals(FavorableUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
		ui.findViewById(R.id.qrCode).performClick();
		assertEquals(QrCodeUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		HomeUI ui = open(HomeUI.class);
		ui.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// 2100 ms is past the two-second window, so the next press counts as a first press again
		// and does not exit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ui.onBackPressed();
		assertFalse(ui.isFinishing());
		// 1500 ms falls inside the window opened by the press before it, so this press finishes
		// the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		ui.onBackPressed();
		assertTrue(ui.isFinishing());
	}

	@Test
	public void welcomeDialogListsTodaysPricesAndCloses() {
		open(HomeUI.class);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		final Dialog welcome = ShadowDialog.getLatestDialog();
		final ListView prices = (ListView) welcome.findViewById(R.id.listView);
		// The price list fills later than the dialog appears, so it needs its own wait.
		waitUntil(() -> prices.getAdapter() != null);
		assertEquals(4, prices.getAdapter().getCount());
		View row = prices.getAdapter().getView(0, null, prices);
		assertEquals("92#汽油", ((TextView) row.findViewById(R.id.name)).getText().toString());

		welcome.findViewById(R.id.comein).performClick();
		assertFalse(welcome.isShowing());
		// the version check answers that there is no newer version: no other dialog
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// assertSame compares identity, so any newer dialog, even an equal one, fails here.
		assertSame(welcome, ShadowDialog.getLatestDialog());
	}
}
