/*
 * Registers a personal account by phone number in two steps: requesting an SMS code, which starts
 * a 60-second resend countdown on the button, and then validating the form and calling the
 * register endpoint. On success the phone and password are saved in preferences, and the launch
 * intent's action decides the next step: from the login flow (action "LOGIN") LoginManager is
 * notified, otherwise LoginUI opens with action "REGISTER". The countdown runs on a static Handler
 * whose callbacks are all cleared in onDestroy.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CodeBean;
import com.bradano.youling.bean.RegisterModel;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.utils.CheckUtil;
import com.bradano.youling.utils.CommonUtil;
import com.bradano.youling.utils.JsonUtil;
import com.bradano.youling.utils.PreferenceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

@ContentView(R.layout.ui_register)
public class RegisterUI extends BaseUI {
	/**
	 * Static, so shared by every instance; onDestroy clears all its pending callbacks, which stops
	 * a running countdown.
	 */
	private static Handler handler = new Handler();
	/**
	 * Seconds left on the resend countdown, read and decremented by the Runnable in initCodeBtn.
	 */
	private int count;
	private String action;

	@ViewInject(R.id.phone)
	EditText phoneEdit;

	@ViewInject(R.id.code)
	EditText codeEdit;

	@ViewInject(R.id.pass1)
	EditText pass1Edit;

	@ViewInject(R.id.pass2)
	EditText pass2Edit;

	@ViewInject(R.id.getCode)
	Button getCode;

	@ViewInject(R.id.xieyiCheck)
	CheckBox xieyiCheck;

	@OnClick({ R.id.getCode, R.id.register })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.getCode:
			final String phoneNum = phoneEdit.getText().toString();
			if (CheckUtil.isNullOrNil(phoneNum)) {
				showToast("请输入您的手机号");
			} else if (!CheckUtil.isMobile(phoneNum)) {
				showToast("请输入正确的手机号");
			} else {
				// Reset before the request, so each successful send restarts the countdown from
				// 60.
				this.count = 60;

				RequestParams params = new RequestParams();
				params.addBodyParameter("mobile", phoneNum);
				params.addBodyParameter("type", "reg");
				addLoadingCanclePostRequest("http://api.example/WebApp.asmx/GenerateCheckMsgCode", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CodeBean bean = JsonUtil.getBean(TAG, responseInfo.result, CodeBean.class);

						if (bean != null) {
							// The server message is shown either way, but the button is locked
							// only when sending succeeded.
							if ("success".equals(bean.getStatus())) {
								initCodeBtn();
							}

							showToast(bean.getContent());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
			}
			break;
		case R.id.register:
			final String phone = phoneEdit.getText().toString();
			String code = codeEdit.getText().toString();
			final String pass1 = pass1Edit.getText().toString();
			String pass2 = pass2Edit.getText().toString();

			// Checks run in order and stop at the first failure: empty fields, phone format,
			// matching passwords, minimum length of 6, then the agreement box.
			if (CheckUtil.isNullOrNil(phone)) {
				showToast("请输入您的手机号");
			} else if (CheckUtil.isNullOrNil(code)) {
				showToast("请输入验证码");
			} else if (CheckUtil.isNullOrNil(pass1)) {
				showToast("请输入密码");
			} else if (CheckUtil.isNullOrNil(pass2)) {
				showToast("请输入确认密码");
			} else if (!CheckUtil.isMobile(phone)) {
				showToast("请输入正确的手机号");
			} else if (!pass1.equals(pass2)) {
				showToast("2次输入的密码不一致");
			} else if (pass1.length() < 6 || pass2.length() < 6) {
				showToast("密码长度不够");
			} else if (!xieyiCheck.isChecked()) {
				showToast("请同意示例服务协议");
			} else {

				RequestParams params = new RequestParams();
				params.addBodyParameter("mobile", phone);
				params.addBodyParameter("pwd", pass1);
				params.addBodyParameter("authcode", code);

				// Closed in both callbacks, so it never outlives the request.
				showDialog("正在注册...");

				addPostRequest("http://api.example/WebApp.asmx/Register_PersonalUser", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						closeDialog();
						RegisterModel model = JsonUtil.getBean(TAG, responseInfo.result, RegisterModel.class);

						if (model != null) {
							if ("success".equals(model.getStatus())) {
								// The saved credentials let the next login screen start with them
								// stored.
								PreferenceUtils.setPrefString(RegisterUI.this, "USERNAME", phone);
								PreferenceUtils.setPrefString(RegisterUI.this, "PASSWORD", pass1);
								// A null or any other action opens a fresh LoginUI; only "LOGIN"
								// reports back through LoginManager. The screen closes in both
								// cases, but only on a "success" status.
								if (action == null || !action.equals("LOGIN")) {
									Intent intent = new Intent(RegisterUI.this, LoginUI.class);
									intent.setAction("REGISTER");
									startActivity(intent);
								} else {
									LoginManager.retisterSuccess();
								}
								finish();
							}

							// Shown for failures too, so server-side rejections reach the user.
							showToast(model.getContent());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
					}
				});

			}
			break;
		}
	}

	@OnClick(R.id.xieyiText)
	public void xieyiClick(View v) {
		Intent intent = new Intent(this, ArticleDetailsUI.class);
		intent.putExtra("title", "协议");
		intent.putExtra("id", "48");

		startActivity(intent);
	}

	private void initCodeBtn() {
		// The first run is posted immediately. With count 60 the label shows 60, 59 and so on once
		// a second; on the tick that writes 0, count drops to -1 and the same run re-enables the
		// button and restores its text.
		getCode.setEnabled(false);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getCode.setText("重新获取(" + count + ")");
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

	// 开关密码显示
	@OnCompoundButtonCheckedChange(R.id.isShowPass1)
	public void passCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isPressed limits this to changes made by the user's touch, ignoring programmatic
		// setChecked calls.
		if (buttonView.isPressed()) {
			if (isChecked) {
				pass1Edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				pass2Edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				pass1Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				pass2Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}

			// The swap applies to both password fields, but only the focused one is passed to
			// CommonUtil.editSetLastLength.
			if (pass1Edit.hasFocus()) {
				CommonUtil.editSetLastLength(pass1Edit);
			} else if (pass2Edit.hasFocus()) {
				CommonUtil.editSetLastLength(pass2Edit);
			}
		}
	}

	@Override
	public void initViews() {
		setTitleText("注册");

		// Kept for the registration callback, which uses it to choose between notifying
		// LoginManager and opening LoginUI.
		action = getIntent().getAction();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
