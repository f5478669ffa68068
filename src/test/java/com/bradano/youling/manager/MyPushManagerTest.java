/*
 * Drives the push receiver with a broadcast of the kind the JPush service sends, then reads back
 * the notification and the screen its tap opens. The message text becomes the notification body
 * under a fixed title. Where a tap leads depends on whether the user is logged in and whether a
 * screen of the app is open.
 */
package com.bradano.youling.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bradano.youling.ServerTestCase;
import com.bradano.youling.ui.HomePushMessageUI;
import com.bradano.youling.ui.HomeUI;
import com.bradano.youling.ui.LoginUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class MyPushManagerTest extends ServerTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The push service hands the app a message; returns the notification it shows. */
	private Notification deliver(String message) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message));
		// Broadcast receivers run on the main looper, so it is drained before the notification is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications().get(0);
	}

	private String tap(Notification notification) throws Exception {
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling lets the work posted by the tap finish before the started activity is read.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void messageShowsANotificationWhoseTapOpensTheMessagesWhenLoggedIn() throws Exception {
		open(HomeUI.class);
		logIn("13800000001", "123456");
		Notification notification = deliver("您的订单已完成");
		assertEquals("油灵", shadowOf(notification).getContentTitle().toString());
		assertEquals("您的订单已完成", shadowOf(notification).getContentText().toString());
		assertEquals(HomePushMessageUI.class.getName(), tap(notification));
	}

	@Test
	public void loggedOutTapLogsInFirst() throws Exception {
		open(HomeUI.class);
		assertEquals(LoginUI.class.getName(), tap(deliver("新消息")));
		logIn("13800000001", "123456");
		// The message screen opens only once login completes, as a step held until then.
		assertEquals(HomePushMessageUI.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapWithTheAppBehindOpensHome() throws Exception {
		assertEquals(HomeUI.class.getName(), tap(deliver("新消息")));
	}
}
