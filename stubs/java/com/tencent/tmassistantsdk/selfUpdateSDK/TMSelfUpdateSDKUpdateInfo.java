/** Stand-in for the Tencent app-store self-update SDK's TMSelfUpdateSDKUpdateInfo: the app store's answer to an update check. */
package com.tencent.tmassistantsdk.selfUpdateSDK;

public class TMSelfUpdateSDKUpdateInfo {
	public static final int STATUS_NO_UPDATE = 0;
	public static final int STATUS_HAS_UPDATE = 1;

	private final int status;
	private final String versionName;

	TMSelfUpdateSDKUpdateInfo(int status, String versionName) {
		this.status = status;
		this.versionName = versionName;
	}

	/** STATUS_NO_UPDATE or STATUS_HAS_UPDATE. */
	public int getStatus() {
		return status;
	}

	/** The newer version the store has; null when there is none. */
	public String getVersionName() {
		return versionName;
	}
}
