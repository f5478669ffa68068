/*
 * Checks that a login status change reaches each registered listener once and sets
 * AppManager.isLogin, and that a pending step runs only after a successful login.
 */
package com.bradano.youling.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradano.youling.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {


	@Test
	public void listenersAreToldUntilRemoved() {
		final List<String> told = new ArrayList<>();
		LoginManager.LoginStatusInter listener = new LoginManager.LoginStatusInter() {
			@Override
			public void loginStatus(boolean isLogin, String msg) {
				told.add(isLogin + ":" + msg);
			}
		};
		LoginManager.addLoginStatusChange(listener);
		// Added twice, yet the expected list holds each change only once, so a repeated add does
		// not double the calls.
		LoginManager.addLoginStatusChange(listener);
		LoginManager.loginStatusChange(null, true, "登录成功");
		assertTrue(AppManager.isLogin);
		LoginManager.loginStatusChange(null, false, null);
		assertFalse(AppManager.isLogin);
		LoginManager.removeLoginStatusChange(listener);
		// After removal this change reaches no listener, so it is absent from told.
		LoginManager.loginStatusChange(null, true, "x");
		assertEquals("[true:登录成功, false:null]", told.toString());
	}

	@Test
	public void pendingStepRunsOnceAndOnlyAfterALogin() {
		final int[] runs = {0};
		LoginManager.setLoginNext(new LoginManager.LoginNext() {
			@Override
			public void loginNext() {
				runs[0]++;
			}
		});
		LoginManager.loginStatusChange(null, false, "用户名或密码错误");
		assertEquals(0, runs[0]);
		LoginManager.loginStatusChange(null, true, null);
		// The second successful login leaves the count at 1, because the first one used up the
		// pending step.
		LoginManager.loginStatusChange(null, true, null);
		assertEquals(1, runs[0]);
	}
}
