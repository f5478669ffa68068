/*
 * Exercises the station details screen for partner stations and for a station without a partner
 * id. Each test opens the screen with a station in the oil extra and then checks its header, its
 * promotions list, its web page tab or the favourite toggle. The server keeps the favourite state
 * per user. A toggle press before login leads to the login screen.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.FavorableBean;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.view.HomeTabButton;

import org.junit.Test;


public class DetailsUITest extends ServerTestCase {

	private DetailsUI details(Oil oil) {
		return open(DetailsUI.class, new Intent().putExtra("oil", oil));
	}

	@Test
	public void partnerShowsRatingPromotionsAndItsPage() {
		final DetailsUI ui = details(partner("2001"));
		assertEquals("油灵合作中山大道加油站", ((TextView) ui.findViewById(R.id.name)).getText().toString());
		assertEquals("5分", ((TextView) ui.findViewById(R.id.appraiseText)).getText().toString());
		assertTrue(ui.findViewById(R.id.collection).isShown());
		final ListView promotions = (ListView) ui.findViewById(R.id.listView);
		// Waiting for the adapter alone is not enough; the loading indicator must also be gone
		// before the count and the hint are read.
		waitUntil(() -> promotions.getAdapter() != null && !ui.loadingIsShowing());
		assertEquals(2, promotions.getAdapter().getCount());
		assertFalse(ui.findViewById(R.id.payMethodHint).isShown());

		promotions.performItemClick(null, 1, 0);
		Intent pay = shadowOf(ui).getNextStartedActivity();
		assertEquals(PayFavorableUI.class.getName(), pay.getComponent().getClassName());
		assertEquals("3002", ((FavorableBean) pay.getSerializableExtra("favorable")).getId());

		ui.findViewById(R.id.detailsText).performClick();
		WebView page = (WebView) ui.findViewById(R.id.webView);
		assertEquals("http://service.example/AjaxHtmlByOil.aspx?pkid=2001", shadowOf(page).getLastLoadedUrl());
		// the page finishes after the user went back to the promotions
		ui.findViewById(R.id.favorableText).performClick();
		// onPageFinished is called by hand after the promotions tab was chosen, to check that a
		// late page load does not bring the page back over the promotions.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertFalse(page.isShown());
		assertTrue(promotions.isShown());
		ui.findViewById(R.id.detailsText).performClick();
		assertTrue(page.isShown());
	}

	@Test
	public void collectLogsInFirstThenFollowsTheServer() {
		final DetailsUI ui = details(partner("2002"));
		final HomeTabButton collect = (HomeTabButton) ui.findViewById(R.id.collection);
		collect.performClick();
		assertEquals(LoginUI.class.getName(), started(ui));
		// Logging in while the first press is pending ends with the station stored on the server,
		// so that press is carried out after login.
		final String user = logInNewUser();
		waitUntil(() -> collect.isChecked());
		assertTrue(server.getStore().favourites(user).contains("2002"));

		collect.performClick();
		waitUntil(() -> !collect.isChecked());
		assertFalse(server.getStore().favourites(user).contains("2002"));
		collect.performClick();
		waitUntil(() -> collect.isChecked());

		// A new screen for the same station reads the favourite state from the server, so it
		// starts checked.
		final HomeTabButton again = (HomeTabButton) details(partner("2002")).findViewById(R.id.collection);
		waitUntil(() -> again.isChecked());
		final HomeTabButton other = (HomeTabButton) details(partner("2001")).findViewById(R.id.collection);
		// This uses a fixed pause instead of a wait, because the expected state is unchecked,
		// which is also the start; a wait would pass at once.
		settle(500);
		assertFalse(other.isChecked());
	}

	@Test
	public void cashOnlyStationShowsThePayHintAndOneWithoutPromotionsTheEmptyPane() {
		final DetailsUI cash = details(partner("2004"));
		waitUntil(() -> cash.findViewById(R.id.payMethodHint).isShown());
		final DetailsUI none = details(partner("2005"));
		waitUntil(() -> none.findViewById(R.id.noLayout).isShown());
	}

	@Test
	public void otherStationShowsItsHeaderAndNavigates() {
		fix(30.59, 114.30);
		Oil oil = partner("2001");
		// With no partner id and no promotions, the station gets the other-station layout, which
		// hides the favourite button and the choose row.
		oil.setOil_pkid(null);
		oil.setIsFavorable(0);
		final DetailsUI ui = details(oil);
		assertEquals(View.GONE, ui.findViewById(R.id.collection).getVisibility());
		assertEquals(View.GONE, ui.findViewById(R.id.chooseLayout).getVisibility());

		ui.findViewById(R.id.goGps).performClick();
		awaitAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks that the dialog's button posted before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GPSUI.class.getName(), started(ui));
	}
}
