/*
 * Lets the user review an order at a station. Two rating views report scores into fraction1 and
 * fraction2, and the title bar's right-hand text sends the review. The order id, station id and
 * station name come from the launching Intent. On a success status the screen returns result code
 * 1 and finishes; otherwise the server's message is shown.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.CheckModel;
import com.bradano.youling.utils.JsonUtil;
import com.bradano.youling.view.AppraiseView2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *个人评价
 * */
@ContentView(R.layout.ui_toreview)
public class ToReviewUI extends BaseUI {

	@ViewInject(R.id.oilName)
	TextView oilName;

	@ViewInject(R.id.content)
	EditText content;

	@ViewInject(R.id.review1)
	AppraiseView2 review1;

	@ViewInject(R.id.review2)
	AppraiseView2 review2;

	private String orderId;
	
	private String oilId;

	/**
	 * Both scores stay 0 until the matching rating view reports a change, so an untouched rating
	 * is sent as "0".
	 */
	private int fraction1;

	private int fraction2;

	@Override
	public void initViews() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		oilId = intent.getStringExtra("oilId");
		String oilNameText = intent.getStringExtra("oilName");
		setTitleText("个人评价");
		setRightTextClickListener(sendListener, "发表");

		oilName.setText(oilNameText);
		review1.setSelectChange(new AppraiseView2.FractionChangeListener() {// 评价
					@Override
					public void fractionChange(int num) {
						fraction1 = num;
					}
				});
		review2.setSelectChange(new AppraiseView2.FractionChangeListener() {// 评价
					@Override
					public void fractionChange(int num) {
						fraction2 = num;
					}
				});
	}

	private View.OnClickListener sendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String contentText = content.getText().toString();
			// Only the text is required; the scores are sent whatever their value.
			if (TextUtils.isEmpty(contentText)) {
				showToast("请输入评价内容~~");
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("orderCode", orderId);
			// The user id comes from the app-wide MyApplication.myInfo, which must already be set
			// when the review is sent.
			params.addBodyParameter("UserID", MyApplication.myInfo.getId());
			params.addBodyParameter("Oil_PKID", oilId);
			params.addBodyParameter("Content", contentText);
			params.addBodyParameter("Score_1", fraction1 + "");
			params.addBodyParameter("Score_2", fraction2 + "");
			addLoadingCanclePostRequest("http://app-server.example/WebApp.asmx/Add_Review", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							CheckModel cModel = JsonUtil.getBean(TAG,
									responseInfo.result, CheckModel.class);
							if ("success".equals(cModel.getStatus())) {
								showToast("评论完成");
								// Result code 1 tells the caller the review was posted.
								setResult(1);
								finish();
							} else {
								showToast(cModel.getContent());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showToast("网络异常,请稍后再试");
						}
					});
		}
	};
}
