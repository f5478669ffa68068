/*
 * Launches the app's launcher activity under Robolectric with native graphics on a 360x640 dp
 * xhdpi screen, after placing a GPS fix taken from system properties. It then runs the main looper
 * for about three seconds, in simulated time and in real time together. Next it prints the text of
 * every shown TextView in the window, depth first, and draws the window onto a bitmap. A dialog
 * still showing at that point is printed and drawn over the same bitmap before it is saved as PNG.
 */
package com.bradano.youling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not a test; README): runs the app as Android would, its launcher activity under
 * Robolectric, against the running stand-in server that the proxy setting names
 * (-Dhttp.proxyHost, -Dhttp.proxyPort), with the device's position from -Dlat and -Dlng; then
 * prints the texts the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Without -Dlat or -Dlng the defaults 30.59 and 114.30 apply; a value that is not a number
		// makes parseDouble throw NumberFormatException.
		fix.setLatitude(Double.parseDouble(System.getProperty("lat", "30.59")));
		fix.setLongitude(Double.parseDouble(System.getProperty("lng", "114.30")));
		// The fix goes to the shadow LocationManager before the activity is built, so it is
		// already in place when the screen starts.
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);

		// The intent names the manifest's launcher activity; if there is none, the call yields
		// null and the next line throws NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible.
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		// 100 rounds of 30 ms advance the looper clock by 3 s in total. The real sleep lets work
		// on other threads post back before the next round runs those posts.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			Thread.sleep(30);
		}

		View root = screen.getWindow().getDecorView();
		System.out.println("== " + launcher.getSimpleName());
		printTexts(root);
		// The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
		// height is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		// getLatestDialog returns the most recently shown dialog, or null if none was shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			printTexts(dialog.getWindow().getDecorView());
			// The dialog's window is drawn at the canvas origin, on top of the activity already
			// drawn there.
			dialog.getWindow().getDecorView().draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to target/start.png");
	}

	/**
	 * Skips the whole subtree of a view that is not shown, because isShown is false when the view
	 * or any ancestor is not visible.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		// TextViews with empty text print nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
