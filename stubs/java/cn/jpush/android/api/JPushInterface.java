/**
 * Stand-in for the JPush SDK's JPushInterface: push is a service that isn't rebuilt here, so this
 * keeps no connection and nothing is ever received. It keeps the alias and tags it is given and
 * answers success.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** The broadcast the push service sends the app for a message; its text is in EXTRA_MESSAGE. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static final String REGISTRATION_ID = UUID.randomUUID().toString().replace("-", "");
	private static String alias;
	private static Set<String> tags;

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Made once per process. */
	public static String getRegistrationID(Context context) {
		return REGISTRATION_ID;
	}

	/**
	 * A null alias or tag set leaves that one as it was; an empty alias or an empty set clears it.
	 * Answers gotResult(0, alias, tags) on the main thread.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		if (alias != null) {
			JPushInterface.alias = alias.isEmpty() ? null : alias;
		}
		if (tags != null) {
			JPushInterface.tags = tags.isEmpty() ? null : new LinkedHashSet<String>(tags);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
