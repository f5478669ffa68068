/*
 * Tests the login screen against the server's accounts. A correct password sets the app-wide login
 * flag and profile, runs the pending step given to LoginManager once and closes the screen. A
 * wrong password leaves all of that unset. Local checks stop bad input with their own toasts.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.manager.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginUITest extends ServerTestCase {

	private LoginUI openLogin() {
		return open(LoginUI.class);
	}

	private void type(LoginUI ui, String user, String pass) {
		((EditText) ui.findViewById(R.id.userName)).setText(user);
		((EditText) ui.findViewById(R.id.passWord)).setText(pass);
		ui.findViewById(R.id.login).performClick();
	}

	@Test
	public void rightPasswordLogsInRunsPendingStepOnceAndCloses() {
		// An array lets the anonymous class count its calls, because a captured local must be
		// effectively final.
		final int[] nextRuns = {0};
		LoginManager.setLoginNext(new LoginManager.LoginNext() {
			@Override
			public void loginNext() {
				nextRuns[0]++;
			}
		});
		final LoginUI ui = openLogin();
		type(ui, "13800000002", "123456");
		waitUntil(() -> ui.isFinishing());

		assertTrue(AppManager.isLogin);
		assertEquals("13800000002", MyApplication.myInfo.getMobile());
		assertEquals(MyApplication.CORPORATE, MyApplication.myInfo.getBs_UserGradeCode());
		assertEquals("1001", MyApplication.myInfo.getId());
		// A count of exactly one shows the pending step runs once for this login.
		assertEquals(1, nextRuns[0]);

		// the next visit fills in the last user name
		assertEquals("13800000002", ((EditText) openLogin().findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		final LoginUI ui = openLogin();
		type(ui, "13800000002", "654321");
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppManager.isLogin);
		assertFalse(ui.isFinishing());
		assertNull(MyApplication.myInfo);
	}

	@Test
	public void ownChecksShowTheirToasts() {
		LoginUI ui = openLogin();
		// Each row holds a user, a password and the expected toast. One screen is reused, so each
		// case's toast must replace the one before it.
		String[][] cases = {
				{"", "123456", "请输入用户名"},
				{"13800000002", "", "请输入密码"},
				{"1380000", "123456", "请输入正确的手机号"},
				{"13800000002", "12345", "密码长度不够"}};
		for (String[] c : cases) {
			// The toast is read right after the click with no wait, so these checks finish without
			// waiting on the server.
			type(ui, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}
}
