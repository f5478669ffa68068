package com.bradano.youling;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradano.youling.bean.Oil;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.manager.FmNearbyManager;
import com.bradano.youling.ui.HomeUI;
import com.bradano.youling.ui.LoginUI;
import com.bradano.youling.manager.LocationManager;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.manager.NearbyManager;
import com.bradano.youling.manager.PayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.Store;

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
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
		// the process state of a fresh start
		AppManager.isLogin = false;
		AppManager.showWelcomeDialog = true;
		FmNearbyManager.SHOWHOME = true;
		MyApplication.myInfo = null;
		MyApplication.userInfo = null;
		LoginManager.setLoginNext(null);
		// each test has a new Application: drop what the managers kept of the last one
		reset(LocationManager.class, "locationClient");
		reset(LocationManager.class, "listeners");
		reset(NearbyManager.class, "oils");
		reset(NearbyManager.class, "listeners");
	}

	private static void reset(Class<?> owner, String name) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			if (field.get(null) instanceof List) {
				((List<?>) field.get(null)).clear();
			} else {
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The home screen's tab with that text. */
	protected static View tab(HomeUI ui, String text) {
		ArrayList<View> found = new ArrayList<>();
		ui.findViewById(R.id.group).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** Waits for a message dialog (not a loading dialog) to show, and returns it. */
	protected static AlertDialog awaitAlert() {
		waitUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the EditDialog that shows and confirms. */
	protected static void enter(String value) {
		AlertDialog dialog = awaitAlert();
		((EditText) dialog.findViewById(R.id.edit)).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records what PayManager publishes as "result:payMode:message", or "int:message". */
	protected static List<String> payResults() {
		final List<String> told = new ArrayList<>();
		PayManager.addListener(new PayManager.PayResultListener() {
			@Override
			public void payResult(boolean result, int payMode, OrderParamsBean order, String msg) {
				told.add(result + ":" + payMode + ":" + msg);
			}

			@Override
			public void payCancel() {
			}

			@Override
			public void payInt(String msg) {
				told.add("int:" + msg);
			}
		});
		return told;
	}

	/** Taps a row of the drop-down list that shows last, once it shows. */
	protected static void choose(int position) {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		list.performItemClick(null, position, 0);
	}

	/** The screen the activity started last. */
	protected static String started(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** The screen's fragment of that class, nested ones included; null when it has none. */
	protected static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
		return find(screen.getSupportFragmentManager().getFragments(), type);
	}

	private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
		for (Fragment f : fragments == null ? new ArrayList<Fragment>() : fragments) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			T inner = f == null ? null : find(f.getChildFragmentManager().getFragments(), type);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	private static int users;

	/** The station as the nearby list hands it on. */
	protected static Oil partner(String pkid) {
		Store.Station st = server.getStore().getStation(pkid);
		Oil oil = new Oil();
		oil.setOil_pkid(pkid);
		oil.setTitle(st.name);
		oil.setAddress(st.address);
		oil.setPhone(st.phone);
		oil.setLocation(Arrays.asList(String.valueOf(st.lng), String.valueOf(st.lat)));
		oil.setIsFavorable(1);
		oil.setScore(st.score);
		return oil;
	}

	/** Logs in as a personal user of its own, so that its data start empty; returns its id. */
	protected String logInNewUser() {
		String mobile = String.valueOf(13700000000L + ++users);
		server.getStore().addPersonalUser(mobile, "secret");
		logIn(mobile, "secret");
		return MyApplication.myInfo.getId();
	}

	/** Logs in through the login screen; waits for its answer. */
	protected void logIn(String mobile, String password) {
		ShadowToast.reset();
		final LoginUI ui = open(LoginUI.class);
		((EditText) ui.findViewById(R.id.userName)).setText(mobile);
		((EditText) ui.findViewById(R.id.passWord)).setText(password);
		ui.findViewById(R.id.login).performClick();
		waitUntil(() -> ui.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
	}

	/** The device's position, as its GPS gives it. */
	protected static void fix(double lat, double lng) {
		Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** Lets the main looper run with real time for a while, for steps whose end shows nothing new. */
	protected static void settle(long millis) {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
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
