/*
 * Confirms a fuel donation to another user. initViews copies the intent extras into fields and
 * labels. The submit click then posts those fields with the logged-in user as sender. On a success
 * reply, the result is published through PayManager under pay mode 5 and the screen closes.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.manager.PayManager;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 确认转赠：显示转赠信息，提交后通知InfoDonationConfirmUI关闭
 */
@ContentView(R.layout.ui_info_donationsubmit)
public class InfoDonationSubmitUI extends BaseUI {
	@ViewInject(R.id.phone)
	TextView phone;
	@ViewInject(R.id.name)
	TextView name;
	@ViewInject(R.id.oilName)
	TextView oilName;
	@ViewInject(R.id.oilType)
	TextView oilType;
	@ViewInject(R.id.oilNum)
	TextView oilNum;

	/**
	 * These are filled by initViews and read by submitClick, so the submit click relies on
	 * initViews having already run during creation.
	 */
	private String oilId;
	private String oilTypeCode;
	private String oilNumStr;
	private String toId;

	// 转赠的结果按支付方式5发布
	private final int DONATION = 5;

	@OnClick(R.id.submit)
	public void submitClick(View v) {
		RequestParams params = new RequestParams();
		// This needs a logged-in user, since the sender id comes from MyApplication.myInfo.
		params.addBodyParameter("fromId", MyApplication.myInfo.getUserid());
		params.addBodyParameter("toId", toId);
		params.addBodyParameter("oilId", oilId);
		params.addBodyParameter("oilTypeCode", oilTypeCode);
		params.addBodyParameter("oilNum", oilNumStr);
		addLoadingCanclePostRequest("http://203.0.113.10:801/WebApp.asmx/Add_Donation", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CheckModel model = JsonUtil.getBean(TAG, responseInfo.result, CheckModel.class);
						if (model == null) {
							showToast("系统繁忙,请稍后再试");
							return;
						}
						// The server's content is shown whether the status is success or not, so
						// the error text reaches the user too.
						showToast(model.getContent());
						// Only a success publishes and closes; on any other status the screen
						// stays open, so the user can submit again.
						if ("success".equals(model.getStatus())) {
							PayManager.pulishPayResult(true, DONATION, null, model.getContent());
							finish();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
					}
				});
	}

	@Override
	public void initViews() {
		setTitleText("确认转赠");
		Intent intent = getIntent();
		oilId = intent.getStringExtra("oilId");
		oilTypeCode = intent.getStringExtra("oilTypeCode");
		oilNumStr = intent.getStringExtra("oilNum");
		toId = intent.getStringExtra("toId");

		phone.setText("手机号:\t" + intent.getStringExtra("phone"));
		name.setText("用户名:\t" + intent.getStringExtra("name"));
		oilName.setText("转赠油站:\t" + intent.getStringExtra("oilName"));
		oilType.setText("转赠油品:\t" + intent.getStringExtra("oilType"));
		// The raw amount extra gets an L suffix: "20" displays as 20L.
		oilNum.setText("转赠油量:\t" + oilNumStr + "L");
	}
}
