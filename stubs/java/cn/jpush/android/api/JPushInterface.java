package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's JPushInterface: push is a service that isn't rebuilt here, so
 * this keeps no connection and does nothing visible.
 */
public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
