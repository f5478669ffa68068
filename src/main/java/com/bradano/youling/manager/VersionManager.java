/*
 * Runs an update check through UpdateManager. A new version opens UpdateManager's dialog, and any
 * other result goes to the one registered listener.
 */
package com.bradano.youling.manager;

import android.app.Activity;

import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDKUpdateInfo;

/**
 * 设置页的版本提示，检查和更新都交给UpdateManager
 */
public class VersionManager {

	/**
	 * A single static listener shared by all callers; setting a new one replaces the old, and null
	 * drops no-update results silently.
	 */
	private static VersionDetectionListener versionDetectionListener;

	public interface VersionDetectionListener {
		void hasNewVersion(boolean has, String msg);
	}

	public static void setVersionDetectionListener(VersionDetectionListener listener) {
		versionDetectionListener = listener;
	}

	/** 取得最新版本后显示UpdateManager的更新对话框；没有新版本时告诉监听 */
	public static void showLoadAppDialog(final Activity activity) {
		UpdateManager.checkVersion(new UpdateManager.CheckVersionListener() {

			@Override
			public void checkResult(boolean hasNew, String msg, TMSelfUpdateSDKUpdateInfo info) {
				if (hasNew) {
					UpdateManager.showUpdateDialog(activity, info);
				} else if (versionDetectionListener != null) {
					versionDetectionListener.hasNewVersion(false, msg);
				}
			}
		});
	}
}
