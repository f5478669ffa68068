/*
 * Tests password reset against the server. With a valid code, the password changes, the session
 * and the saved password are cleared, and LoginUI is started. With a wrong code, the stored
 * password stays. The success case then logs in with both passwords to show which one the server
 * now accepts.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ResetPassUITest extends ServerTestCase {

	private static void set(ResetPassUI ui, int id, String text) {
		((EditText) ui.findViewById(id)).setText(text);
	}


	@Test
	public void resetChangesThePasswordLogsOutAndOpensLogin() {
		// The account is added to the store first, so the test knows its old password.
		server.getStore().addPersonalUser("13900000011", "oldpass");
		logIn("13900000011", "oldpass");
		assertEquals("13900000011", MyApplication.myInfo.getMobile());
		final InfoUI profile = open(InfoUI.class);
		// The profile screen is opened while logged in, so the reset runs with an open session,
		// which it must close.
		waitUntil(() -> profile.findViewById(R.id.infoLayout).isShown());

		final ResetPassUI ui = open(ResetPassUI.class);
		set(ui, R.id.phone, "13900000011");
		ui.findViewById(R.id.getCode).performClick();
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		set(ui, R.id.code, server.getStore().getCode("13900000011"));
		set(ui, R.id.pass1, "newpass");
		set(ui, R.id.pass2, "newpass");
		ui.findViewById(R.id.register).performClick();
		waitUntil(() -> ui.isFinishing());

		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertFalse(AppManager.isLogin);
		assertNull(MyApplication.userInfo);
		// The saved password preference is gone as well, not just the in-memory user.
		assertNull(PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "PASSWORD"));
		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals(LoginUI.class.getName(), next.getComponent().getClassName());

		logIn("13900000011", "oldpass");
		// The server now refuses the old password with its usual message.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		logIn("13900000011", "newpass");
		assertEquals("13900000011", MyApplication.myInfo.getMobile());
	}

	@Test
	public void wrongCodeIsRefusedByTheServer() {
		ResetPassUI ui = open(ResetPassUI.class);
		set(ui, R.id.phone, "13800000001");
		set(ui, R.id.code, "123456");
		set(ui, R.id.pass1, "another");
		set(ui, R.id.pass2, "another");
		ui.findViewById(R.id.register).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The account's password is unchanged after the refusal; the typed code was never
		// requested.
		assertEquals("123456", server.getStore().getUser("13800000001").password);
	}
}
