/*
 * Settings screen offering logout, an about page, password reset, an update check and cache
 * clearing. initViews registers loginChange with LoginManager and sets a VersionManager listener,
 * and onDestroy undoes both, so the two methods must stay paired. The update check here goes
 * through UpdateManager, while the VersionManager listener only closes the loading dialog and
 * shows its own dialog or message when the manager reports a result.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.manager.UpdateManager;
import com.bradano.youling.manager.VersionManager;
import com.bradano.youling.utils.FileUtils;
import com.bradano.youling.utils.PreferenceUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDKUpdateInfo;

/**
 * 系统设置
 *
 */

@ContentView(R.layout.ui_info_system)
public class InfoSystemUI extends BaseUI{
	
	@OnClick(R.id.exit)
	public void exitClick(View v){
		// Logout clears the stored password, reports a logged-out state through LoginManager,
		// drops userInfo and closes this screen directly, since loginChange only finishes on a
		// logged-in state.
		PreferenceUtils.setPrefString(this, "PASSWORD", null);
		LoginManager.loginStatusChange(getApplicationContext(), false, null);
		MyApplication.userInfo=null;
		finish();
	}

	@OnClick(R.id.about)
	public void aboveClick(View v){
		Intent toAbove=new Intent(this, SetAboveUI.class);
		startActivity(toAbove);
	}
	@OnClick(R.id.reset)
	public void resetPassClick(View v){
		Intent toReset=new Intent(this, ResetPassUI.class);
		startActivity(toReset);
	}
	
	@OnClick(R.id.version)
	public void versionClick(View v){
		UpdateManager.checkVersion(new UpdateManager.CheckVersionListener() {
			
			@Override
			public void checkResult(boolean hasNew, String msg,
					TMSelfUpdateSDKUpdateInfo sdkUpdateInfo) {
				if(hasNew){
					// When a newer version exists, the update info from the check is handed to the
					// dialog; otherwise the check's message is shown.
					UpdateManager.showUpdateDialog(InfoSystemUI.this, sdkUpdateInfo);
				}else{
					showToast(msg);
				}
			}
		});
	}
	
	@OnClick(R.id.clean)
	public void cleanClick(View v){
		FileUtils.deleteFolderFile(FileUtils.getAppCachePath(), false);
		showToast("清除缓存成功");
	}
	
	/**
	 * Closes this screen whenever LoginManager reports a logged-in state.
	 */
	private LoginManager.LoginStatusInter loginChange=new LoginManager.LoginStatusInter() {
		
		@Override
		public void loginStatus(boolean isLogin, String msg) {
			if(isLogin){
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Both registrations made in initViews are removed here, so the managers no longer call
		// back into this finished screen.
		LoginManager.removeLoginStatusChange(loginChange);
		VersionManager.setVersionDetectionListener(null);
		super.onDestroy();
	}
	
	@Override
	public void initViews() {
		setTitleText("设置");
		LoginManager.addLoginStatusChange(loginChange);
		
		VersionManager.setVersionDetectionListener(new VersionManager.VersionDetectionListener() {

			@Override
			public void hasNewVersion(boolean has, String msg) {
				closeLoadingDialog();
				if (has) {
					VersionManager.showLoadAppDialog(InfoSystemUI.this);
				} else {
					showToast(msg);
				}
			}
		});
	}

}
