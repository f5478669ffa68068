/*
 * Keeps page state shared across the whole app: login and welcome-dialog flags, a list of live
 * activities and a count of resumed ones. MyApplication registers lifecycleCallbacks at startup.
 * From then on, each activity creation adds to the list and each destruction removes from it,
 * while resume and pause move the counter up and down. exit() and appInForeground() read that
 * state, so they reflect only activities seen after registration. getAppVersionName is a separate
 * helper that reads the package manager.
 */
package com.bradano.youling;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

	/** 是否已登录 */
	public static boolean isLogin;

	/** 首页欢迎框只显示一次 */
	public static boolean showWelcomeDialog = true;

	/** 还活着的页面 */
	private static List<Activity> activities = new ArrayList<Activity>();
	/** 处于前台的页面数 */
	private static int resumedCount;

	/** 由MyApplication注册，记录页面的创建、销毁和前后台 */
	static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			activities.add(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			resumedCount++;
		}

		@Override
		public void onActivityPaused(Activity activity) {
			resumedCount--;
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			activities.remove(activity);
		}
	};

	/** 退出应用：关闭所有页面 */
	public static void exit() {
		// Loops over a copy so that removals made by onActivityDestroyed cannot change the list
		// being iterated.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string is returned when the package is not found, so callers get a string
			// instead of an exception.
			return "";
		}
	}

	/** 应用是否在前台 */
	public static boolean appInForeground() {
		// For example, A resumed (1), B resumed (2), A paused (1) still counts as foreground.
		return resumedCount > 0;
	}
}
