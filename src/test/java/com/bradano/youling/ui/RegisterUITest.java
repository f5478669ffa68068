/*
 * Drives the registration screen against the server: the code request, the field checks, account
 * creation and the hand-off to login. The intent action decides the ending. With no action, the
 * screen finishes and starts LoginUI with action REGISTER, which logs the new user in. When
 * started from LoginUI with action LOGIN, it starts nothing, and the waiting login screen logs in
 * and finishes.
 */
package com.bradano.youling.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterUITest extends ServerTestCase {

	private RegisterUI openRegister(String action) {
		Intent intent = new Intent().setAction(action);
		return open(RegisterUI.class, intent);
	}

	private static void set(RegisterUI ui, int id, String text) {
		((EditText) ui.findViewById(id)).setText(text);
	}

	/** Asks for a code and types what the SMS stand-in sent. */
	private String requestCode(RegisterUI ui, String phone) {
		set(ui, R.id.phone, phone);
		ui.findViewById(R.id.getCode).performClick();
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The code is read from the server's store only after the sent toast, when it must exist.
		return server.getStore().getCode(phone);
	}

	private static int countdown(Button getCode) {
		String text = getCode.getText().toString();
		// Takes the number between the 重新获取( prefix and the closing bracket; for a label ending in
		// (59) it gives 59.
		return Integer.parseInt(text.substring("重新获取(".length(), text.length() - 1));
	}

	/**
	 * Every field is set, even empty ones, so each case starts from its own values before register
	 * is pressed.
	 */
	private void fill(RegisterUI ui, String code, String pass1, String pass2, boolean agreed) {
		set(ui, R.id.code, code);
		set(ui, R.id.pass1, pass1);
		set(ui, R.id.pass2, pass2);
		((CheckBox) ui.findViewById(R.id.xieyiCheck)).setChecked(agreed);
		ui.findViewById(R.id.register).performClick();
	}

	@Test
	public void registerThenLoginScreenLogsInWithSavedUser() {
		final RegisterUI ui = openRegister(null);
		String code = requestCode(ui, "13900000001");
		Button getCode = (Button) ui.findViewById(R.id.getCode);
		assertFalse(getCode.isEnabled());
		int left = countdown(getCode);
		// More than 50 seconds are left right after sending, and one second of looper time later
		// the count is one lower.
		assertTrue(left > 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(left - 1, countdown(getCode));

		fill(ui, code, "secret1", "secret1", true);
		waitUntil(() -> ui.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		Intent login = shadowOf(ui).getNextStartedActivity();
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
		// The REGISTER action makes the opened login screen log in with no typing, as the wait
		// below shows.
		assertEquals("REGISTER", login.getAction());
		final LoginUI loginUI = open(LoginUI.class, login);
		waitUntil(() -> loginUI.isFinishing());
		assertTrue(AppManager.isLogin);
		assertEquals("13900000001", MyApplication.myInfo.getMobile());
		assertEquals(MyApplication.PERSONAL, MyApplication.myInfo.getBs_UserGradeCode());
	}

	@Test
	public void registerStartedFromLoginLogsInTheWaitingLoginScreen() {
		final LoginUI loginUI = open(LoginUI.class);
		loginUI.findViewById(R.id.register).performClick();
		Intent register = shadowOf(loginUI).getNextStartedActivity();
		assertEquals("LOGIN", register.getAction());

		final RegisterUI ui = open(RegisterUI.class, register);
		fill(ui, requestCode(ui, "13900000002"), "secret2", "secret2", true);
		waitUntil(() -> loginUI.isFinishing());
		assertTrue(ui.isFinishing());
		// No login screen is started here, because one is already waiting.
		assertNull(shadowOf(ui).getNextStartedActivity());
		assertEquals("13900000002", ((EditText) loginUI.findViewById(R.id.userName)).getText().toString());
		assertEquals("13900000002", MyApplication.myInfo.getMobile());
	}

	@Test
	public void eachCheckShowsItsToastAndSendsNothing() {
		RegisterUI ui = openRegister(null);
		ui.findViewById(R.id.getCode).performClick();
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
		set(ui, R.id.phone, "23900000003");
		ui.findViewById(R.id.getCode).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// The invalid number never reaches the server, so no code is stored for it.
		assertNull(server.getStore().getCode("23900000003"));

		String code = requestCode(ui, "13900000003");
		// Each row holds a code, a password, a confirmation and the expected toast, with one
		// failing check per row.
		String[][] cases = {
				{"", "secret3", "secret3", "请输入验证码"},
				{code, "", "secret3", "请输入密码"},
				{code, "secret3", "", "请输入确认密码"},
				{code, "secret3", "secret4", "2次输入的密码不一致"},
				{code, "abc", "abc", "密码长度不够"}};
		for (String[] c : cases) {
			fill(ui, c[0], c[1], c[2], true);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		fill(ui, code, "secret3", "secret3", false);
		assertEquals("请同意示例服务协议", ShadowToast.getTextOfLatestToast());
		// Picks a code that is sure to differ from the real one, so only the server can refuse it.
		fill(ui, code.equals("000000") ? "111111" : "000000", "secret3", "secret3", true);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		set(ui, R.id.phone, "1390000000");
		fill(ui, code, "secret3", "secret3", true);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// Runs any posted work before checking that none of the attempts created the account.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(server.getStore().getUser("13900000003"));
		assertFalse(ui.isFinishing());
	}

	@Test
	public void agreementLinkOpensArticle48() {
		RegisterUI ui = openRegister(null);
		ui.findViewById(R.id.xieyiText).performClick();
		Intent article = shadowOf(ui).getNextStartedActivity();
		assertEquals(ArticleDetailsUI.class.getName(), article.getComponent().getClassName());
		assertEquals("48", article.getStringExtra("id"));
		assertEquals("协议", article.getStringExtra("title"));
	}
}
