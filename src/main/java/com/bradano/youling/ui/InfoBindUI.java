/*
 * Binds the logged-in user to a company account, given the account number and payment password.
 * bindClick checks the inputs locally, then posts them along with the user id. On a success status
 * it logs in again with the stored credentials and closes the screen. The server's message is
 * shown as a toast for every reply that parses.
 */
package com.bradano.youling.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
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
 * 绑定公司账号
 */
@ContentView(R.layout.ui_info_bind)
public class InfoBindUI extends BaseUI {

    @ViewInject(R.id.user)
    EditText userEdit;
    @ViewInject(R.id.pass)
    EditText passEdit;

    @OnClick(R.id.bind)
    public void bindClick(View v) {
        String username = userEdit.getText().toString();
        String password = passEdit.getText().toString();
        // Checks run in order and stop at the first failure: empty account, empty password, then
        // an account not in mobile format; no request is sent until all three pass.
        if (TextUtils.isEmpty(username)) {
            showToast("请输入公司账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入公司支付密码");
            return;
        }
        if (!CheckUtil.isMobile(username)) {
            showToast("请输入正确的公司账号");
            return;
        }

        RequestParams params = new RequestParams();
        // myInfo must already be set, since getId is called on it without a check.
        params.addBodyParameter("userid", MyApplication.myInfo.getId());
        params.addBodyParameter("mobile", username);
        params.addBodyParameter("pwd", password);
        addLoadingCanclePostRequest("http://api.example/WebApp.asmx/Bind_Company", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CheckModel model = JsonUtil.getBean(TAG, responseInfo.result, CheckModel.class);
                // A reply that does not parse ends here with no toast.
                if (model == null) {
                    return;
                }
                // Only the exact status "success" counts; it logs in again with the username and
                // password kept under USERNAME and PASSWORD. Any other status leaves the screen
                // open and only shows the content message.
                if ("success".equals(model.getStatus())) {
                    // 重新登录，取回绑定了公司的用户信息
                    LoginManager.login(InfoBindUI.this, PreferenceUtils.getPrefString(InfoBindUI.this, "USERNAME"),
                            PreferenceUtils.getPrefString(InfoBindUI.this, "PASSWORD"));
                    // The toast line below still runs after finish, so a success also shows the
                    // server's message.
                    finish();
                }
                showToast(model.getContent());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    @Override
    public void initViews() {
        setTitleText("绑定公司账号");
    }
}
