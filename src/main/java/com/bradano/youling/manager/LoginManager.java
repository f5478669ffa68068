/*
 * Posts the mobile number and password and turns the reply into a login state, which
 * loginStatusChange sends to all registered LoginStatusInter listeners. On success the user
 * becomes MyApplication.myInfo and the credentials are saved under USERNAME and PASSWORD. On any
 * failure the stored user info is cleared. One pending LoginNext runs once after a successful
 * login, and one RegisterListener is told when registration succeeds.
 */
package com.bradano.youling.manager;

import android.content.Context;

import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.UserModel;
import com.bradano.youling.utils.JsonUtil;
import com.bradano.youling.utils.PreferenceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录、登录状态的通知、登录后要做的事
 */
public class LoginManager {

	private static List<LoginStatusInter> loginListeners = new ArrayList<>();
	private static LoginNext loginNext;
	private static RegisterListener registerListener;

	public interface LoginStatusInter {
		void loginStatus(boolean isLogin, String msg);
	}

	public interface LoginNext {
		void loginNext();
	}

	public interface RegisterListener {
		void success();
	}

	public static void login(final BaseUI ui, final String userName, final String passWord) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", userName);
		params.addBodyParameter("pwd", passWord);
		ui.addPostRequest("http://api.example/WebApp.asmx/UserLogin", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserModel user = JsonUtil.getBean(ui.TAG, responseInfo.result, UserModel.class);
				// A null parse result has no content message to show, so it is reported with a
				// fixed busy message.
				if (user == null) {
					loginStatusChange(ui, false, "系统繁忙,请稍后再试");
				} else if ("success".equals(user.getStatus())) {
					// Reached only when the status is exactly the string success; any other status
					// reports the server's content message as a failure.
					MyApplication.myInfo = user;
					PreferenceUtils.setPrefString(ui, "USERNAME", userName);
					PreferenceUtils.setPrefString(ui, "PASSWORD", passWord);
					loginStatusChange(ui, true, user.getContent());
				} else {
					loginStatusChange(ui, false, user.getContent());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures also go through loginStatusChange, so listeners always hear
				// back and the stored user is cleared.
				loginStatusChange(ui, false, "网络异常,请稍后再试");
			}
		});
	}

	/** 通知登录状态；登录成功时执行一次等待中的LoginNext */
	public static void loginStatusChange(Context context, boolean isLogin, String msg) {
		// The global flag is set before listeners run, so they already see the new state.
		AppManager.isLogin = isLogin;
		// A failed login wipes both user objects even if a previous login had succeeded.
		if (!isLogin) {
			MyApplication.myInfo = null;
			MyApplication.userInfo = null;
		}
		for (LoginStatusInter listener : new ArrayList<>(loginListeners)) {
			listener.loginStatus(isLogin, msg);
		}
		// The field is cleared before the action runs, so an action that sets another LoginNext or
		// triggers another status change cannot run itself twice.
		if (isLogin && loginNext != null) {
			LoginNext next = loginNext;
			loginNext = null;
			next.loginNext();
		}
	}

	public static void addLoginStatusChange(LoginStatusInter listener) {
		if (!loginListeners.contains(listener)) {
			loginListeners.add(listener);
		}
	}

	public static void removeLoginStatusChange(LoginStatusInter listener) {
		loginListeners.remove(listener);
	}

	public static void setLoginNext(LoginNext next) {
		// Replaces any previous pending action; only the latest one runs.
		loginNext = next;
	}

	public static void setRegisterListener(RegisterListener listener) {
		registerListener = listener;
	}

	/** 注册成功，让等待中的登录页登录 */
	public static void retisterSuccess() {
		if (registerListener != null) {
			registerListener.success();
		}
	}
}
