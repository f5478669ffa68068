/**
 * Stand-in for the Tencent app-store self-update SDK. The app store isn't rebuilt: every check
 * answers, asynchronously on the main thread, that there is no newer version (the installed
 * version is the newest), so there is never anything to download.
 */
package com.tencent.tmassistantsdk.selfUpdateSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TMSelfUpdateSDK {
	private static TMSelfUpdateSDK instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private TMSelfUpdateSDK() {
	}

	public static synchronized TMSelfUpdateSDK getInstance() {
		if (instance == null) {
			instance = new TMSelfUpdateSDK();
		}
		return instance;
	}

	/** The store keeps nothing about the app, so there is nothing to set up. */
	public void init(Context context) {
	}

	/** Answers "no update" on the main thread, after this call returns. */
	public void checkNeedUpdate(final TMSelfUpdateSDKListener listener) {
		final TMSelfUpdateSDKUpdateInfo info = new TMSelfUpdateSDKUpdateInfo(TMSelfUpdateSDKUpdateInfo.STATUS_NO_UPDATE, null);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateInfoReceived(info);
			}
		});
	}

	/** Would download the newer version from the app store; the store never offers one, so there is nothing to do. */
	public void startUpdate(Context context) {
	}

	/** Drops the answers not yet handed on. */
	public void destroy() {
		mainHandler.removeCallbacksAndMessages(null);
	}
}
