package com.bradano.youling;

import android.app.Application;
import android.content.Context;

import com.bradano.youling.bean.UserModel;

public class MyApplication extends Application {

	/** 用户等级码：个人 */
	public static final String PERSONAL = "01";
	/** 用户等级码：企业 */
	public static final String CORPORATE = "02";

	public static Context context;

	/** 当前登录的用户，登录成功时由LoginManager设置 */
	public static UserModel myInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
