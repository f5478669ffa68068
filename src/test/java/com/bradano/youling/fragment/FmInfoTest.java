/*
 * Tests the "我的" tab of the home screen, shown by FmInfo, in four states: logged out, as a
 * personal user, as a company user, and after pressing back. Logins and logouts happen while the
 * fragment is already on screen, so the checks show that it redraws when the login state changes.
 * me finds the fragment's view again on every call. opens clicks a row and returns the class of
 * the activity that row started.
 */
package com.bradano.youling.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.manager.HeadManager;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.ui.HomeUI;
import com.bradano.youling.ui.InfoCollectionUI;
import com.bradano.youling.ui.InfoMyAccountUI;
import com.bradano.youling.ui.InfoOnLineUI;
import com.bradano.youling.ui.InfoOrderUI;
import com.bradano.youling.ui.InfoRechargeLitreUI;
import com.bradano.youling.ui.InfoRechargeMoneyUI;
import com.bradano.youling.ui.InfoSonAccountUI;
import com.bradano.youling.ui.InfoSystemUI;
import com.bradano.youling.ui.InfoUI;
import com.bradano.youling.ui.InformartionUI;
import com.bradano.youling.ui.HomePushMessageUI;
import com.bradano.youling.ui.LoginUI;
import com.bradano.youling.ui.RegisterUI;

import org.junit.Test;

import standin.Store;

public class FmInfoTest extends ServerTestCase {

	/**
	 * Set by openMe, or directly by a test, before any helper reads it.
	 */
	private HomeUI ui;

	/**
	 * Looked up on every call, so each check reads the fragment's current view.
	 */
	private View me() {
		return fragment(ui, FmInfo.class).getView();
	}

	private String text(int id) {
		return ((TextView) me().findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call sees the activity started by its
	 * own click; if the click starts nothing, this throws NullPointerException.
	 */
	private String opens(int id) {
		me().findViewById(id).performClick();
		return shadowOf(ui).getNextStartedActivity().getComponent().getClassName();
	}

	private void openMe() {
		ui = open(HomeUI.class);
		tab(ui, "我的").performClick();
	}

	@Test
	public void loggedOutShowsLoginAndRegister() {
		openMe();
		assertTrue(me().findViewById(R.id.login_off).isShown());
		assertFalse(me().findViewById(R.id.login_on).isShown());
		// These rows are hidden when logged out, while online service and system stay visible.
		for (int row : new int[] { R.id.order, R.id.collection, R.id.myAccount, R.id.stationMessage, R.id.information }) {
			assertFalse(me().findViewById(row).isShown());
		}
		assertTrue(me().findViewById(R.id.OnLine).isShown());
		assertTrue(me().findViewById(R.id.system).isShown());
		assertEquals(LoginUI.class.getName(), opens(R.id.login));
		assertEquals(RegisterUI.class.getName(), opens(R.id.register));
	}

	@Test
	public void personalUserRowsOpenTheirScreensAndLogoutRedraws() {
		openMe();
		// The login happens after the tab is shown, so the fields below prove the fragment updated
		// itself.
		logIn("13800000001", "123456");
		assertTrue(me().findViewById(R.id.login_on).isShown());
		assertEquals("个人中心", text(R.id.titleText));
		assertEquals("13800000001", text(R.id.name));
		// The company name is shown, but a personal user does not get the company block.
		assertEquals("示例物流有限公司", text(R.id.company));
		assertFalse(me().findViewById(R.id.companyLayout).isShown());

		// Rows and screens are paired by index and must stay the same length.
		int[] rows = { R.id.head_selection, R.id.order, R.id.collection, R.id.myAccount, R.id.stationMessage,
				R.id.OnLine, R.id.information, R.id.system };
		Class<?>[] screens = { InfoUI.class, InfoOrderUI.class, InfoCollectionUI.class, InfoMyAccountUI.class,
				HomePushMessageUI.class, InfoOnLineUI.class, InformartionUI.class, InfoSystemUI.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), opens(rows[i]));
		}

		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// assertSame shows the fragment displays the very bitmap published through HeadManager.
		HeadManager.pulishHeadImage(picture);
		assertSame(picture, ((BitmapDrawable) ((ImageView) me().findViewById(R.id.head_photo)).getDrawable()).getBitmap());

		// Logging out through LoginManager with false brings back the logged-out layout and keeps
		// the title.
		LoginManager.loginStatusChange(ui.getApplicationContext(), false, null);
		assertTrue(me().findViewById(R.id.login_off).isShown());
		assertEquals("个人中心", text(R.id.titleText));
	}

	@Test
	public void companyUserGetsTheCompanyBlock() {
		openMe();
		Store.User company = server.getStore().getUser("13800000002");
		// With pass "0" the company block shows without the top-up and car list rows; with "1" the
		// title changes and these rows open their screens.
		company.pass = "0";
		logIn("13800000002", "123456");
		assertTrue(me().findViewById(R.id.companyLayout).isShown());
		assertFalse(me().findViewById(R.id.topUpLine).isShown());
		assertFalse(me().findViewById(R.id.carlist).isShown());
		LoginManager.loginStatusChange(ui.getApplicationContext(), false, null);
		assertFalse(me().findViewById(R.id.companyLayout).isShown());

		company.pass = "1";
		logIn("13800000002", "123456");
		assertEquals("公司中心", text(R.id.titleText));
		assertTrue(me().findViewById(R.id.companyLayout).isShown());
		assertEquals(InfoRechargeMoneyUI.class.getName(), opens(R.id.topUpList));
		assertEquals(InfoRechargeLitreUI.class.getName(), opens(R.id.litreTopUp));
		assertEquals(InfoSonAccountUI.class.getName(), opens(R.id.carList));
	}

	@Test
	public void backReturnsToTheNearbyHomePage() {
		// Back on the "我的" tab returns the home pager to page 0, resets the nearby fragment's own
		// pager to 0, and leaves neither tab selected.
		ui = open(HomeUI.class);
		tab(ui, "附近").performClick();
		tab(ui, "我的").performClick();
		me().findViewById(R.id.back).performClick();
		assertEquals(0, ((ViewPager) ui.findViewById(R.id.viewPage)).getCurrentItem());
		// The nearby fragment has its own pager, found inside its view.
		ViewPager nearby = (ViewPager) fragment(ui, FmNearby.class).getView().findViewById(R.id.viewPage);
		assertEquals(0, nearby.getCurrentItem());
		assertFalse(tab(ui, "附近").isSelected());
		assertFalse(tab(ui, "我的").isSelected());
	}
}
