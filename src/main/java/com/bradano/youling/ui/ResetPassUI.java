/*
 * Resets a forgotten password by phone number. The getCode button asks the server to text a
 * verification code and, once the server reports success, turns into a 60-second countdown driven
 * by a shared Handler. The register button validates the phone, the code and both passwords, then
 * posts the reset. After a successful reset, the saved password preference is cleared, the login
 * screen opens and this screen finishes.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CodeBean;
import com.bradano.youling.bean.RegisterModel;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.utils.CheckUtil;
import com.bradano.youling.utils.JsonUtil;
import com.bradano.youling.utils.PreferenceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 重置密码页面
 */
@SuppressWarnings("deprecation")
@ContentView(R.layout.ui_forgetpass)
public class ResetPassUI extends BaseUI {

	@ViewInject(R.id.phone)
	EditText phoneEdit;

	@ViewInject(R.id.code)
	EditText codeEdit;

	@ViewInject(R.id.getCode)
	Button getCode;

	@ViewInject(R.id.pass1)
	EditText pass1Edit;

	@ViewInject(R.id.pass2)
	EditText pass2Edit;

	/**
	 * Seconds left on the code button's countdown; set to 60 before each code request and read and
	 * decremented by the Runnable in initCodeBtn.
	 */
	private int count;
	/**
	 * Static, so a single Handler is shared by all instances of this screen; onDestroy clears
	 * every pending callback on it.
	 */
	private static Handler handler = new Handler();

	@Override
	public void initViews() {
		setTitleText("重置密码");
	}

	@OnClick({ R.id.register, R.id.getCode })
	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.register:
			String phoneNum = phoneEdit.getText().toString();
			String code = codeEdit.getText().toString();
			String pass1 = pass1Edit.getText().toString();
			String pass2 = pass2Edit.getText().toString();
			// Checks run in a fixed order and stop at the first failure with a toast: empty fields
			// first, then phone format, then password match, then length.
			if (CheckUtil.isNullOrNil(phoneNum)) {
				showToast("请输入您的手机号");
				return;
			}
			if (CheckUtil.isNullOrNil(code)) {
				showToast("请输入验证码");
				return;
			}
			if (CheckUtil.isNullOrNil(pass1)) {
				showToast("请输入密码");
				return;
			}
			if (CheckUtil.isNullOrNil(pass2)) {
				showToast("请输入确认密码");
				return;
			}
			if (!CheckUtil.isMobile(phoneNum)) {
				showToast("请输入正确的手机号");
				return;
			}
			if (!pass1.equals(pass2)) {
				showToast("2次输入的密码不一致");
				return;
			}
			// Reached only when both passwords are equal, so this rejects any password under 6
			// characters; a 5-character password fails here.
			if (pass1.length()<6||pass2.length()<6) {
				showToast("密码长度不够");
				return;
			}
			// 提交重置密码请求
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", phoneNum);
			params.addBodyParameter("newpwd", pass1);
			// The confirmation parameter is filled from pass1, which equals pass2 once the checks
			// above have passed.
			params.addBodyParameter("newpwd2", pass1);
			params.addBodyParameter("authcode", code);
			addLoadingCanclePostRequest("http://app-server.example/WebApp.asmx/Reset_Password", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							RegisterModel rModel = JsonUtil.getBean(TAG,
									responseInfo.result,
									RegisterModel.class);
							if (rModel != null) {
								// Only the status "success" switches screens; the server's content
								// message is shown as a toast in either case.
								if ("success".equals(rModel.getStatus())) {
									LoginManager.loginStatusChange(
											getApplicationContext(), false,
											null);
									Intent intent = new Intent(
											ResetPassUI.this,
											LoginUI.class);// 清除密码记录--
									PreferenceUtils.setPrefString(
											ResetPassUI.this, "PASSWORD",
											null);
									startActivity(intent);
									finish();
								}
								showToast(rModel.getContent());
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {

						}
					});
			break;
		case R.id.getCode:
			String phoneNum2 = phoneEdit.getText().toString();
			if (CheckUtil.isNullOrNil(phoneNum2)) {
				showToast("请输入您的手机号");
				return;
			}
			if (!CheckUtil.isMobile(phoneNum2)) {
				showToast("请输入正确的手机号");
				return;
			}
			// Reset before the request, so a countdown started on success always begins at 60.
			count = 60;
			RequestParams rParams = new RequestParams();
			rParams.addBodyParameter("mobile", phoneNum2);
			rParams.addBodyParameter("type", "reg");
			addLoadingCanclePostRequest("http://app-server.example/WebApp.asmx/GenerateCheckMsgCode", rParams,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							CodeBean codeBean = JsonUtil.getBean(TAG,
									responseInfo.result, CodeBean.class);
							if (codeBean != null) {
								if ("success".equals(codeBean.getStatus())) {
									initCodeBtn();
								}
								showToast(codeBean.getContent());
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * Disables the button until the countdown ends. The first run is posted with no delay and
	 * shows 60; each run shows count, decrements it and reposts itself a second later. The run
	 * that shows 0 drops count to -1, so that same run re-enables the button and restores its
	 * label, 60 seconds after the start.
	 */
	private void initCodeBtn() {
		getCode.setEnabled(false);
		handler.postDelayed(new Runnable() {// 计时器--
					@Override
					public void run() {
						getCode.setText("重新获取" + "(" + count + ")");
						count--;
						if (count < 0) {
							getCode.setEnabled(true);
							getCode.setText("获取验证码");
						} else {
							handler.postDelayed(this, 1000);
						}
					}
				}, 0);

	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown Runnable so it does not update this screen's button after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
