package com.bradano.youling;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bradano.youling.manager.FmNearbyManager;
import com.bradano.youling.manager.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the screens against the backend stand-in, started once in this JVM on a free port; the
 * JVM's proxy setting points the app's hosts at it. Each test starts logged out, as a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	protected static StandInServer server;

	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void pointAppAtServer() {
		if (server == null) {
			server = StandInServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// the process state of a fresh start
		AppManager.isLogin = false;
		AppManager.showWelcomeDialog = true;
		FmNearbyManager.SHOWHOME = true;
		MyApplication.myInfo = null;
		LoginManager.setLoginNext(null);
	}

	/** Starts a screen as Android would; it is closed after the test. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(0, controller);
		return controller.get();
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, null);
	}

	/** Closes the screens the test opened, so that their listeners don't outlive it. */
	@After
	public void closeScreens() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Lets the main looper's clock run with real time until the condition holds, so that replies
	 * and delayed steps reach their callbacks.
	 */
	protected static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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
