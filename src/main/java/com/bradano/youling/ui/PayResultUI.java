/*
 * Shows the outcome of a payment from the extras its callers set: payMode, scence and a
 * PayResultBean. Litre-based balance modes show the quantity in litres instead of a price. The
 * QR-code scene then posts the order code and oil id to fetch an image, and the top-up scene
 * relabels the quantity line as an amount. Confirm opens the paid order list.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.OrderModel;
import com.bradano.youling.bean.PayPicBean;
import com.bradano.youling.bean.PayResultBean;
import com.bradano.youling.config.PayMethod;
import com.bradano.youling.manager.PayManager;
import com.bradano.youling.utils.BitmapUtil;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.ui_payresult)
public class PayResultUI extends BaseUI {
	@ViewInject(R.id.orderOn)
	TextView orderOn;
	@ViewInject(R.id.goodName)
	TextView goodName;
	@ViewInject(R.id.price)
	TextView textPrice;
	@ViewInject(R.id.goodNum)
	TextView goodNum;
	@ViewInject(R.id.payPicImage)
	ImageView payPicImage;

	@OnClick(R.id.confirm)
	public void confirmClick(View v) {
		Intent intent = new Intent(PayResultUI.this, InfoOrderUI.class);
		// The paid status selects which order list InfoOrderUI opens with.
		intent.putExtra("orderType", OrderModel.PAY_OK);
		startActivity(intent);
		finish();
	}

	/**
	 * Loads the image only when the parsed response has status "success"; a failed request or any
	 * other status leaves the image empty.
	 */
	private void loadCodeImage(String orderCode, String oilId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("ordercode", orderCode);
		params.addBodyParameter("pkid", oilId);
		addLoadingPostRequest("http://service.example/WebApp.asmx/GetCheckPayPic", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PayPicBean bean = JsonUtil.getBean(TAG, responseInfo.result,
								PayPicBean.class);
						if (bean != null && "success".equals(bean.getStatus())) {
							BitmapUtil.xUtilImageLoad(PayResultUI.this,
									payPicImage, bean.getPic());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	@Override
	public void initViews() {
		setTitleText("支付结果");
		Intent intent = getIntent();
		String payMode = intent.getStringExtra("payMode");
		// Defaults to -1 when absent, which matches neither scene, so no image is loaded and no
		// label changes.
		int scence = intent.getIntExtra("scence", -1);
		PayResultBean payResult = intent.getParcelableExtra("payResult");
		// The order code and product name fill the first two lines whatever the mode.
		orderOn.setText("订单编号:\t\t" + payResult.getOrderCode());
		goodName.setText("产品名称:\t\t" + payResult.getProductname());
		// Both litre modes show the number twice, once in the price line and once as the fuel
		// quantity.
		if (payMode.equals(PayMethod.PERSONAL_CORPORATE_BALANCE_LITRE) || payMode.equals(PayMethod.CORPORATE_BALANCE_LITRE)) {
			textPrice.setText("数量:\t" + payResult.getNumber() + "\tL");
			goodNum.setText("加油数量:\t" + payResult.getNumber() + "\tL");
		} else {
			textPrice.setText("¥\t" + payResult.getPrice());
			goodNum.setText("购买数量:\t" + payResult.getNumber());
		}
		if (scence == PayManager.SCENE_QRCODE) {
			this.loadCodeImage(payResult.getOrderCode(), payResult.getOilId());
		} else if (scence == PayManager.SCENE_TOPUP) {
			// Overrides the quantity label set above, so top-ups show the number as yuan.
			goodNum.setText("充值金额:\t¥" + payResult.getNumber() + "元");
		}
	}
}
