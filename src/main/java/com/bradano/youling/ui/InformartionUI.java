/*
 * Submits a consultation or a report as free text. The two radio buttons set the category code
 * Sy_CodeMT, and the text watcher shows how many of 100 characters remain. The submit click
 * rejects empty text and posts the code, user id and content. The screen finishes when the server
 * answers success and otherwise shows the server's message.
 */
package com.bradano.youling.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

@ContentView(R.layout.ui_info_information)
public class InformartionUI extends BaseUI {

    @ViewInject(R.id.consult)
    RadioButton consult;

    @ViewInject(R.id.report)
    RadioButton report;

    @ViewInject(R.id.hint)
    TextView hint;

    @ViewInject(R.id.edit)
    EditText edit;

    /**
     * The default "0810" matches the consult button, which initViews checks.
     */
    private String Sy_CodeMT = "0810";

    /**
     * Each radio button's listener acts only when its button becomes checked. The unchecked side
     * of the switch is ignored, so the code always follows the selected button.
     */
    @OnCompoundButtonCheckedChange(R.id.consult)
    public void consultChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Sy_CodeMT = "0810";
        }
    }

    @OnCompoundButtonCheckedChange(R.id.report)
    public void reportChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Sy_CodeMT = "0809";
        }
    }

    @OnClick(R.id.submit)
    public void submitClick(View v) {
        String content = edit.getText().toString();

        // TextUtils.isEmpty is true only for null or zero length, so text made only of spaces
        // still gets submitted.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您要提交的内容");
        } else {

            RequestParams params = new RequestParams();
            params.addBodyParameter("Sy_CodeMT", Sy_CodeMT);
            // Needs MyApplication.myInfo to be non-null for the user id.
            params.addBodyParameter("UserID", MyApplication.myInfo.getId());
            params.addBodyParameter("Content", content);

            String url = "http://api.sample.example/WebApp.asmx/Add_Report";

            addLoadingCanclePostRequest(url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    CheckModel model = JsonUtil.getBean(TAG,
                            responseInfo.result, CheckModel.class);

                    String status = model.getStatus();

                    // A success status closes the screen; any other status shows the content field
                    // from the reply.
                    if ("success".equals(status)) {
                        showToast("您的内容我们已帮您提交~~");
                        finish();
                    } else
                        showToast(model.getContent());
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });

        }

    }

    private TextWatcher textChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Example: with 30 characters the hint reads 70. Past 100 the hint keeps its last text
            // instead of showing a negative count.
            if (s.length() <= 100)
                hint.setText("您还可以输入" + (100 - s.length()) + "个字");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void initViews() {

        setTitleText("咨询与维权");
        // The watcher is attached before any text is typed, so every edit updates the hint.
        edit.addTextChangedListener(textChangeListener);

        // Checking consult fires consultChanged, which sets "0810" again and keeps the code and
        // the selection in step.
        consult.setChecked(true);
    }

}
