/*
 * Wraps the app store's self-update SDK, which is reached only through its singleton. onResume
 * initializes that singleton with a context and onDestroy releases it. checkVersion and
 * showUpdateDialog both go through the same instance. A check result carries the SDK's info
 * object, which showUpdateDialog then needs to show the version name.
 */
package com.bradano.youling.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDK;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDKListener;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDKUpdateInfo;

/**
 * 版本更新：通过应用宝的自更新SDK检查新版本并更新
 */
public class UpdateManager {

	public interface CheckVersionListener {
		void checkResult(boolean hasNew, String msg, TMSelfUpdateSDKUpdateInfo info);
	}

	/** 检查是否有新版本，结果在主线程返回 */
	public static void checkVersion(final CheckVersionListener listener) {
		TMSelfUpdateSDK.getInstance().checkNeedUpdate(new TMSelfUpdateSDKListener() {

			@Override
			public void onUpdateInfoReceived(TMSelfUpdateSDKUpdateInfo info) {
				// Any status other than STATUS_HAS_UPDATE is reported as up to date with hasNew
				// false, and the info is still passed on.
				if (info.getStatus() == TMSelfUpdateSDKUpdateInfo.STATUS_HAS_UPDATE) {
					listener.checkResult(true, "发现新版本" + info.getVersionName(), info);
				} else {
					listener.checkResult(false, "已经是最新版本", info);
				}
			}
		});
	}

	/** 提示更新的对话框 */
	public static void showUpdateDialog(final Activity activity, TMSelfUpdateSDKUpdateInfo info) {
		new AlertDialog.Builder(activity).setTitle("发现新版本")
				.setMessage("新版本:" + info.getVersionName() + "\n是否现在更新?")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						TMSelfUpdateSDK.getInstance().startUpdate(activity);
					}
				}).setNegativeButton("以后再说", null).create().show();
	}

	public static void onResume(Context context) {
		TMSelfUpdateSDK.getInstance().init(context);
	}

	public static void onDestroy() {
		TMSelfUpdateSDK.getInstance().destroy();
	}
}
