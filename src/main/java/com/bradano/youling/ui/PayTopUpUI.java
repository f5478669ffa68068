/*
 * Tops up an account by Alipay or WeChat for the amount passed in the intent. Paying needs a
 * login; without one, the payment is deferred to a LoginManager callback and the login screen
 * opens. toPay picks the method code by user grade, personal or corporate, builds the create-order
 * params, and hands them to the chosen manager with the cached order and pay params. The order
 * listener fills that cache, so the first attempt passes nulls. A successful payment opens
 * PayResultUI in the top-up scene.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.bean.OilTypeModel;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.bean.OrderSubmitModel;
import com.bradano.youling.bean.PayResultBean;
import com.bradano.youling.config.PayMethod;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.manager.PayAliManager;
import com.bradano.youling.manager.PayManager;
import com.bradano.youling.manager.PayWechatManager;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.List;

@ContentView(R.layout.ui_pay_topup)
public class PayTopUpUI extends BaseUI {

	@ViewInject(R.id.priceCount)
	TextView priceCount;
	@ViewInject(R.id.checkWeChat)
	CheckBox checkWeChat;
	@ViewInject(R.id.checkAlipay)
	CheckBox checkAlipay;
	@ViewInject(R.id.oilName)
	TextView oilName;
	@ViewInject(R.id.priceTopUp)
	TextView priceTopUp;
	/**
	 * Oil account from the intent; its pkid is sent as the oil user id and passed on to the result
	 * screen.
	 */
	private Oil oil;
	/**
	 * Top-up amount as text, sent as ProductFee and shown with ".00" appended.
	 */
	private String number;
	private OilTypeModel oilType;
	private OrderSubmitModel mOrder;
	private List<OrderParamsBean> orderParams;
	/**
	 * Method code of the last attempt, read by the result listener when the payment finishes.
	 */
	private String choosePayModel;
	private PayManager.PayResultListener payListener = new PayManager.PayResultListener() {

		@Override
		public void payResult(boolean succeed, int payId,
				OrderParamsBean param, String msg) {
			if (succeed) {
				Intent intent = new Intent(PayTopUpUI.this, PayResultUI.class);
				PayResultBean payResult = new PayResultBean();
				payResult.setOilId(oil.getOil_pkid());
				payResult.setPrice(param.getProductfee());
				payResult.setOrderCode(param.getCode());
				payResult.setNumber(number);
				payResult.setProductname(param.getProductname());
				intent.putExtra("payMode", choosePayModel);
				// This scene makes PayResultUI show the number as a top-up amount in yuan.
				intent.putExtra("scence", PayManager.SCENE_TOPUP);
				intent.putExtra("payResult", payResult);
				startActivity(intent);
				finish();
			} else {
				showToast(msg);
			}
		}

		@Override
		public void payInt(String msg) {
			showToast(msg);
			finish();
		}

		@Override
		public void payCancel() {

		}
	};
	private PayManager.OrderCreateListener orderListener = new PayManager.OrderCreateListener() {

		@Override
		public void orderCreate(OrderSubmitModel order) {
			mOrder = order;
		}

		@Override
		public void getPayParams(List<OrderParamsBean> params) {
			orderParams = params;
		}
	};

	@Override
	protected void onDestroy() {
		PayManager.removeListener(payListener);
		PayManager.removeOrderListener(orderListener);
		super.onDestroy();
	}

	@OnCompoundButtonCheckedChange(R.id.checkAlipay)
	public void alipayCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			// Checking one box clears the other and locks the checked one, so tapping it again
			// cannot leave no method selected.
			checkAlipay.setClickable(false);
			checkWeChat.setClickable(true);
			checkWeChat.setChecked(false);
		}
	}

	@OnCompoundButtonCheckedChange(R.id.checkWeChat)
	public void wechatCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			checkWeChat.setClickable(false);
			checkAlipay.setChecked(false);
			checkAlipay.setClickable(true);
		}
	}

	@OnClick(R.id.toPay)
	public void toPayClick(View v) {
		if (AppManager.isLogin) {
			toPay();
		} else {
			// Hands LoginManager a callback that calls toPay, then opens the login screen.
			LoginManager.setLoginNext(new LoginManager.LoginNext() {
				@Override
				public void loginNext() {
					toPay();
				}
			});
			openActivity(LoginUI.class);
		}
	}

	public void toPay() {
		// A grade that is neither personal nor corporate matches no branch, so nothing is sent.
		if (MyApplication.PERSONAL.equals(MyApplication.myInfo
				.getBs_UserGradeCode())) {
			if (checkAlipay.isChecked()) {
				PayAliManager.payTopUPAli(this, getCreateOrderParams(PayMethod.PERSONAL_ALI),
						mOrder, orderParams);
			} else if (checkWeChat.isChecked()) {
				PayWechatManager.payTopUpWeChat(this,
						getCreateOrderParams(PayMethod.PERSONAL_WECHAT), mOrder, orderParams);
			}
		} else if (MyApplication.CORPORATE.equals(MyApplication.myInfo
				.getBs_UserGradeCode())) {
			if (checkAlipay.isChecked()) {
				PayAliManager.payTopUPAli(this, getCreateOrderParams(PayMethod.CORPORATE_ALI),
						mOrder, orderParams);
			} else if (checkWeChat.isChecked()) {
				PayWechatManager.payTopUpWeChat(this,
						getCreateOrderParams(PayMethod.CORPORATE_WECHAT), mOrder, orderParams);
			}
		}
	}

	/**
	 * Also stores payMethod in choosePayModel, which the result listener later passes to
	 * PayResultUI as payMode.
	 */
	private RequestParams getCreateOrderParams(String payMethod) {
		choosePayModel = payMethod;
		RequestParams params = new RequestParams();
		params.addBodyParameter("OilType", oilType.getOiltype());
		params.addBodyParameter("Bs_Userid", MyApplication.myInfo.getId());
		params.addBodyParameter("Bs_UserType",
				MyApplication.myInfo.getBs_UserGradeCode());
		params.addBodyParameter("Bs_OilUserPKID", oil.getOil_pkid());
		params.addBodyParameter("ProductFee", number);
		params.addBodyParameter("PayMethod", payMethod);
		return params;
	}

	@Override
	public void initViews() {
		setTitleText("金额充值");
		PayManager.addListener(payListener);
		PayManager.addOrderListener(orderListener);
		oil = (Oil) getIntent().getSerializableExtra("oil");
		oilType = (OilTypeModel) getIntent().getSerializableExtra("oilType");
		number = getIntent().getStringExtra("number");
		oilName.setText(oil.getTitle());
		// A number of "100", for example, shows as "¥100.00".
		priceTopUp.setText("¥" + number + ".00");
		priceCount.setText("¥" + number + ".00");
		// WeChat is the default; its handler clears Alipay and locks the WeChat box.
		checkWeChat.setChecked(true);
	}
}
