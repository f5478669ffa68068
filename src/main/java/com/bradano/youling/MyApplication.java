/*
 * On create, stores the application context in a static field, registers AppManager's lifecycle
 * tracking and starts push setup. It also holds the user-level codes and the cached user and
 * profile shared by pages.
 */
package com.bradano.youling;

import android.app.Application;
import android.content.Context;

import com.bradano.youling.bean.InfoBean;
import com.bradano.youling.bean.UserModel;
import com.bradano.youling.manager.MyPushManager;

public class MyApplication extends Application {

	/** 用户等级码：个人 */
	public static final String PERSONAL = "01";
	/** 用户等级码：企业 */
	public static final String CORPORATE = "02";

	public static Context context;

	/** 当前登录的用户，登录成功时由LoginManager设置 */
	public static UserModel myInfo;

	/** 个人资料，InfoUI加载后缓存 */
	public static InfoBean userInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Must happen before any activity is created so AppManager sees every page.
		registerActivityLifecycleCallbacks(AppManager.lifecycleCallbacks);
		MyPushManager.initPush(this);
	}
}
