package com.bradano.youling;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradano.youling.manager.LoginManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the screens against the backend stand-in, started once in this JVM on a free port; the
 * JVM's proxy setting points the app's hosts at it. Each test starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	protected static StandInServer server;

	@Before
	public void pointAppAtServer() {
		if (server == null) {
			server = StandInServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		AppManager.isLogin = false;
		MyApplication.myInfo = null;
		LoginManager.setLoginNext(null);
	}

	/** Idles the main looper until the condition holds, so that replies reach their callbacks. */
	protected static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not reached within 5 s");
	}
}
