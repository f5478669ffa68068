/** Stand-in for the Tencent app-store self-update SDK's listener: receives the answer to an update check on the main thread. */
package com.tencent.tmassistantsdk.selfUpdateSDK;

public interface TMSelfUpdateSDKListener {
	void onUpdateInfoReceived(TMSelfUpdateSDKUpdateInfo info);
}
