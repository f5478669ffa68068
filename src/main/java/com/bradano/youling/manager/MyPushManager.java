/*
 * Wraps the JPush client and fans incoming push messages out to the rest of the app. Listeners
 * kept in one static list receive every message passed to pulishPushMessage. showNotification
 * posts a system notification whose tap fires JPush's notification-opened broadcast, and
 * notificationClick picks the screen to open. Alias and tag changes are queued as messages on the
 * static handler, which calls JPush; when JPush reports code 6002, the callback queues the same
 * value again one minute later.
 */
package com.bradano.youling.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.ui.HomePushMessageUI;
import com.bradano.youling.ui.HomeUI;
import com.bradano.youling.ui.LoginUI;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MyPushManager {

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Shared by every caller and never cleared here, so each listener stays registered until
	 * removePushListener is called with it.
	 */
	private static List<PushMessageListener> pushListeners = new ArrayList<>();

	/**
	 * Null is ignored, and a listener already in the list is not added twice, so it gets each
	 * message once.
	 */
	public static void addPushListener(PushMessageListener pushMessageListener) {
		if (pushMessageListener != null
				&& !pushListeners.contains(pushMessageListener)) {
			pushListeners.add(pushMessageListener);
		}
	}

	public static void removePushListener(PushMessageListener pushMessageListener) {
		if (pushMessageListener != null
				&& pushListeners.contains(pushMessageListener)) {
			pushListeners.remove(pushMessageListener);
		}
	}

	public interface PushMessageListener {
		void message(Context context, String message, Scene scene);
	}

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that first
	 * initializes this class. Every alias or tag change goes through it, including the one-minute
	 * retries.
	 */
	public static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_SET_ALIAS:
					// Sends only the alias. Passing null for the tags lets JPush keep the tags it
					// already has.
					JPushInterface.setAliasAndTags(MyApplication.context,
							msg.obj == null ? null : (String) msg.obj, null, mAliasCallback);
					break;

				case MSG_SET_TAGS:
					// Sends only the tag set, with a null alias, and reports to tagAddCallBack so
					// a 6002 result can be retried.
					JPushInterface.setAliasAndTags(MyApplication.context, null,
							msg.obj == null ? null : (Set<String>) msg.obj, tagAddCallBack);
					break;
			}
		}

	};

	private static TagAliasCallback tagAddCallBack = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String arg1, Set<String> tags) {
			switch (code) {
				case 6002:
					// Requeues the tags JPush handed back after 1000 * 60 ms, which is 60 seconds.
					// Any other code is ignored, so a retry repeats until some other result comes
					// back.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
					break;
			}
		}
	};

	private static TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 6002:
					// Same retry as for tags, but it resends the alias from the callback through
					// MSG_SET_ALIAS.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					break;
			}
		}
	};

	/**
	 * Calls listeners in the order they were registered, on the caller's thread.
	 */
	public static void pulishPushMessage(Context context, String message, Scene scene) {
		for (PushMessageListener pushMessageListener : pushListeners) {
			pushMessageListener.message(context, message, scene);
		}
	}

	/**
	 * If the app is not in the foreground, it only brings up HomeUI. If it is and the user is
	 * logged in, it opens HomePushMessageUI directly. Otherwise it opens LoginUI.
	 */
	public static void notificationClick(final Context context, String message) {
		if (AppManager.appInForeground()) {
			//是在前台
			if (AppManager.isLogin) {
				Intent intent = new Intent(context, HomePushMessageUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} else {
				// Hands LoginManager a callback that opens the push message screen, then opens the
				// login screen.
				LoginManager.setLoginNext(new LoginManager.LoginNext() {
					@Override
					public void loginNext() {
						Intent intent = new Intent(context, HomePushMessageUI.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				});
				Intent intent = new Intent(context, LoginUI.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}

		} else {
			//不是在前台
			Intent ii = new Intent(context, HomeUI.class);
			// NEW_TASK is set in every branch because the context may be a receiver or the
			// application rather than an activity.
			ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(ii);
		}

	}

	/**
	 * Tapping the notification fires a broadcast, not an activity, so whatever handles JPush's
	 * opened action receives the title, the content and the scene extras.
	 */
	public static void showNotification(Context context, String message, Scene scene) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		intent.putExtra("notification_title", context
				.getResources().getString(R.string.app_name));
		intent.putExtra("notification_content", message);
		intent.putExtra("extra_extra_custom_content", message);
		intent.putExtra("scene", scene);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap carries the latest message.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setSmallIcon(R.drawable.logo);
		builder.setContentTitle(context.getResources().getString(
				R.string.app_name));
		builder.setContentText(message);
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);
		Notification notification = builder.build();
		// Notification id 0 is fixed, so each new notification replaces the one before it instead
		// of stacking.
		manager.notify(0, notification);
	}

	public static void initPush(Context context) {
		JPushInterface.init(context);
	}

	public static void stopPush(Context context) {
		JPushInterface.stopPush(context);
	}

	public static void resumePush(Context context) {
		JPushInterface.resumePush(context);
	}

	public static String getRegistrationID(Context context) {
		return JPushInterface.getRegistrationID(context);
	}

	/**
	 * A null argument throws NullPointerException at split.
	 */
	public static void setTags(String tags) {
		Set<String> tagsSet = new LinkedHashSet<>();
		// Splits on commas, and the LinkedHashSet keeps first-seen order while dropping repeats:
		// "a,b,a," becomes [a, b], since split also drops the trailing empty piece.
		for (String sTagItme : tags.split(",")) {
			tagsSet.add(sTagItme);
		}
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagsSet));
	}

	public static void setAlias(String alias) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * Sends an empty set through the same tag path and retry as setTags.
	 */
	public static void removeTags() {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, new LinkedHashSet<String>()));
	}

	/**
	 * Uses the same alias path and retry as setAlias.
	 */
	public static void removeAlias() {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
	}

	public enum Scene {
		carMessage, logOut, other
	}

}
