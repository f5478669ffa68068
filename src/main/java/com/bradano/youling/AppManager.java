package com.bradano.youling;

public class AppManager {

	/** 是否已登录 */
	public static boolean isLogin;
}
