/*
 * Validates and submits a phone-number login through LoginManager. It closes when LoginManager
 * reports success, and shows LoginManager's message on failure. initViews registers the status
 * listener and the register listener first. When the screen was opened with action "REGISTER", it
 * then logs in automatically with the username and password stored in preferences.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.utils.CheckUtil;
import com.bradano.youling.utils.PreferenceUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.ui_login)
public class LoginUI extends BaseUI {
    @ViewInject(R.id.userName)
    EditText userEdit;

    @ViewInject(R.id.passWord)
    EditText passEdit;

    /**
     * The login, register and forgot-password buttons share this handler, split by view id.
     */
    @OnClick({R.id.login, R.id.register, R.id.forgetPass})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.forgetPass:
                openActivity(ResetPassUI.class);
                break;

            case R.id.login:
                String userName = userEdit.getText().toString();
                String passWord = passEdit.getText().toString();

                // The checks run in order and only the first failure is shown. For example, a
                // valid mobile number with the password "12345" passes the first three checks and
                // stops at the six-character minimum.
                if (CheckUtil.isNullOrNil(userName)) {
                    showToast("请输入用户名");
                } else if (CheckUtil.isNullOrNil(passWord)) {
                    showToast("请输入密码");
                } else if (!CheckUtil.isMobile(userName)) {
                    showToast("请输入正确的手机号");
                } else if (passWord.length() < 6) {
                    showToast("密码长度不够");
                } else {
                    // The progress dialog opened here is closed by loginListener when LoginManager
                    // reports back.
                    showDialog("正在登陆...");
                    LoginManager.login(this, userName, passWord);
                }

                break;

            case R.id.register:
                Intent intent = new Intent(this, RegisterUI.class);
                // Action "LOGIN" tells RegisterUI that it was opened from this screen.
                intent.setAction("LOGIN");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Closes the dialog first, finishes on success, and shows a failure message only when one is
     * provided.
     */
    private LoginManager.LoginStatusInter loginListener = new LoginManager.LoginStatusInter() {

        @Override
        public void loginStatus(boolean isLogin, String msg) {

            closeDialog();

            if (isLogin)
                finish();
            else if (msg != null)
                showToast(msg);

        }
    };

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so LoginManager does not report to a destroyed screen.
        LoginManager.removeLoginStatusChange(loginListener);
        super.onDestroy();
    }

    /**
     * Fills both fields from the stored credentials and logs in with them; no dialog is opened on
     * this path, but loginListener still calls closeDialog.
     */
    private LoginManager.RegisterListener registerListener = new LoginManager.RegisterListener() {

        @Override
        public void success() {

            String userName = PreferenceUtils.getPrefString(LoginUI.this,
                    "USERNAME");
            String passWord = PreferenceUtils.getPrefString(LoginUI.this,
                    "PASSWORD");

            userEdit.setText(userName);
            passEdit.setText(passWord);

            LoginManager.login(LoginUI.this, userName, passWord);
        }
    };

    @Override
    public void initViews() {

        // 显示上次登陆的用户名
        String username = PreferenceUtils.getPrefString(this, "USERNAME");
        if (!CheckUtil.isNullOrNil(username))
            userEdit.setText(username);

        // Registered before the auto-login below so that the result of that login reaches this
        // screen.
        LoginManager.addLoginStatusChange(loginListener);

        LoginManager.setRegisterListener(registerListener);

        // 判断有没有从注册界面过来的
        String action = getIntent().getAction();
        // The null check comes first because launches without an action return null from
        // getAction.
        if (action != null && action.equals("REGISTER")) {
            registerListener.success();
        }

    }
}
