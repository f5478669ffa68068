/*
 * Lets a personal user pay for a fuel order by Alipay, WeChat or account balance, and shows the
 * unit price, litres and total for the chosen method. initViews registers two PayManager listeners
 * and onDestroy removes them. The order listener keeps the order created for a payment method, so
 * a later tap with that same method reuses the order and its pay params, while any other method
 * passes null for both. A successful payment opens PayResultUI with a PayResultBean and closes
 * this screen; a failure only shows the message.
 */
package com.bradano.youling.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.OilTypeModel;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.bean.OrderSubmitModel;
import com.bradano.youling.bean.PayResultBean;
import com.bradano.youling.config.PayMethod;
import com.bradano.youling.manager.PayAliManager;
import com.bradano.youling.manager.PayBalanceManager;
import com.bradano.youling.manager.PayManager;
import com.bradano.youling.manager.PayWechatManager;
import com.bradano.youling.utils.ArithUtil;
import com.bradano.youling.utils.CommonUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.util.List;

@ContentView(R.layout.ui_pay_personal)
public class PayPersonalUI extends BaseUI {
	@ViewInject(R.id.oilPrice)
	TextView oilPriceText;
	@ViewInject(R.id.oilNum)
	TextView oilNumText;
	@ViewInject(R.id.payPrice)
	TextView payPriceText;
	@ViewInject(R.id.checkAlipay)
	CheckBox checkAlipay;
	@ViewInject(R.id.checkWeChat)
	CheckBox checkWeChat;
	@ViewInject(R.id.checkBalance)
	CheckBox checkBalance;
	@ViewInject(R.id.balance)
	TextView balanceText;

	/**
	 * Orange color read from resources in initViews and used to highlight the values in the three
	 * summary texts.
	 */
	private int orange;
	/**
	 * Total to pay, as text, recomputed by initPayLayout; it is sent as the amount in the balance
	 * check and used as the result price when no pay params come back.
	 */
	private String payPrice;
	private String oilId;
	private String oilGun;
	private String invoice;
	private String oilNum;
	private OilTypeModel oilType;
	/**
	 * Method code sent as PayMethod in the create-order params; it starts as Alipay, but initViews
	 * checks WeChat, whose handler replaces it.
	 */
	private String choosePayModel = PayMethod.PERSONAL_ALI;
	// 下订单成功后存储改变支付方式会用到的
	private String orderPayModel;// 创建订单选择的支付类型
	/**
	 * Order created by the last payment attempt, set by orderListener and null until then.
	 */
	private OrderSubmitModel mOrder;
	private List<OrderParamsBean> orderParams;

	private PayManager.PayResultListener payResultListener = new PayManager.PayResultListener() {

		@Override
		public void payResult(boolean succeed, int payId,
				OrderParamsBean param, String msg) {
			// When the manager passes no param, the price, order code and product name fall back
			// to this screen's total, the cached order and the oil type.
			if (succeed) {
				Intent intent = new Intent(PayPersonalUI.this,
						PayResultUI.class);
				PayResultBean payResult = new PayResultBean();
				payResult.setOilId(oilId);
				payResult.setNumber(oilNum);
				if (param != null) {
					payResult.setPrice(param.getProductfee());
					payResult.setOrderCode(param.getCode());
					payResult.setProductname(param.getProductname());
				} else {
					payResult.setPrice(payPrice);
					payResult.setOrderCode(mOrder.getOrdercode());
					payResult.setProductname(oilType.getOiltypename());
				}
				// The QR-code scene makes PayResultUI load the check image for the order.
				intent.putExtra("payMode", choosePayModel);
				intent.putExtra("scence", PayManager.SCENE_QRCODE);
				intent.putExtra("payResult", payResult);
				startActivity(intent);
				finish();
			} else {
				showToast(msg);
			}
		}

		@Override
		public void payInt(String msg) {
			// An init failure is shown and the screen is closed, unlike a pay failure, which
			// leaves it open.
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
			// Records which method the order was created with, so payClick reuses this order only
			// when the same method is chosen again; an order made with Alipay, for example, is not
			// reused after switching to balance.
			orderPayModel = choosePayModel;
			Log.i(TAG, "创建订单:" + order.getOrdercode() + "\n支付类型:" + orderPayModel);
		}

		@Override
		public void getPayParams(List<OrderParamsBean> params) {
			orderParams = params;
		}
	};

	@OnCompoundButtonCheckedChange(R.id.checkAlipay)
	public void alipayCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			initCheck(checkAlipay);
			choosePayModel = PayMethod.PERSONAL_ALI;
			// isPressed is true only for a touch, so the programmatic check in initViews does not
			// recompute prices before oilType is loaded.
			if (buttonView.isPressed()) {
				initPayLayout(false);
			}
		}
	}

	@OnCompoundButtonCheckedChange(R.id.checkWeChat)
	public void wechatCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			initCheck(checkWeChat);
			choosePayModel = PayMethod.PERSONAL_WECHAT;
			if (buttonView.isPressed()) {
				initPayLayout(false);
			}
		}
	}

	@OnCompoundButtonCheckedChange(R.id.checkBalance)
	public void balanceCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			initCheck(checkBalance);
			choosePayModel = PayMethod.PERSONAL_BALANCE;
			if (buttonView.isPressed()) {
				// Balance uses the oil type's regular price, while Alipay and WeChat use the shop
				// price.
				initPayLayout(true);
			}
		}
	}

	@OnClick(R.id.payImmefiatelyPose)
	public void payClick(View v) {
		// getCreateOrderParams reads choosePayModel at call time, so the method of the checked box
		// is the one sent.
		if (checkAlipay.isChecked()) {
			if (mOrder != null && PayMethod.PERSONAL_ALI.equals(orderPayModel)) {// 如果下订单成功，拿着生成订单好的数据进行支付
				PayAliManager.payQrCodeAli(PayPersonalUI.this,
						getCreateOrderParams(), mOrder, orderParams);
			} else {
				PayAliManager.payQrCodeAli(PayPersonalUI.this,
						getCreateOrderParams(), null, null);
			}
		} else if (checkWeChat.isChecked()) {
			if (mOrder != null && PayMethod.PERSONAL_WECHAT.equals(orderPayModel)) {// 如果下订单成功，拿着生成订单好的数据进行支付
				PayWechatManager.payQrCodeWeChat(PayPersonalUI.this,
						getCreateOrderParams(), mOrder, orderParams);
			} else {
				PayWechatManager.payQrCodeWeChat(PayPersonalUI.this,
						getCreateOrderParams(), null, null);
			}
		} else if (checkBalance.isChecked()) {
			// Balance payment waits for a confirmation dialog; its cancel button does nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// 设置dialog的标题
			builder.setTitle("提示");
			// 设置Message
			builder.setMessage("确定使用账户余额进行支付?");

			// 设置相应的Buttun
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (mOrder != null && PayMethod.PERSONAL_BALANCE.equals(orderPayModel)) {
								// The balance manager also gets the checking params, which carry
								// the amount, oil type, user and oil id.
								PayBalanceManager.payMoneyBalance(
										PayPersonalUI.this,
										getCheckingParams(),
										getCreateOrderParams(), mOrder,
										orderParams);
							} else {
								PayBalanceManager.payMoneyBalance(
										PayPersonalUI.this,
										getCheckingParams(),
										getCreateOrderParams(), null, null);
							}

						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});

			builder.create();
			builder.show();
		}
	}

	/**
	 * Unchecks every box, then checks the given one and makes it unclickable, so exactly one
	 * method is selected and tapping it again cannot clear it; the other boxes' handlers see
	 * isChecked false and do nothing.
	 */
	private void initCheck(CheckBox check) {
		checkWeChat.setClickable(true);
		checkBalance.setClickable(true);
		checkAlipay.setClickable(true);
		checkWeChat.setChecked(false);
		checkBalance.setChecked(false);
		checkAlipay.setChecked(false);
		check.setChecked(true);
		check.setClickable(false);
	}

	private RequestParams getCheckingParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("amount", payPrice);
		params.addBodyParameter("oiltype", oilType.getOiltype());
		params.addBodyParameter("bs_userid", MyApplication.myInfo.getId());
		params.addBodyParameter("Bs_OilUserPKID", oilId);
		return params;
	}

	private RequestParams getCreateOrderParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("ProductName", oilType.getOiltypename());
		params.addBodyParameter("GunID", oilGun);
		params.addBodyParameter("Quantity", oilNum);
		params.addBodyParameter("Bs_Userid", MyApplication.myInfo.getId());
		params.addBodyParameter("Bs_OilUserPKID", oilId);
		params.addBodyParameter("Bs_UserType",
				MyApplication.myInfo.getBs_UserGradeCode());
		params.addBodyParameter("PayType", "01");
		params.addBodyParameter("PayMethod", choosePayModel);
		params.addBodyParameter("Bs_CompanyUserId", "");
		params.addBodyParameter("Invoice", invoice);
		return params;
	}

	/**
	 * isUse selects the balance price; the total is unit price times litres with 2 passed as the
	 * scale, so 6.5 per litre and 20 litres give 130.
	 */
	private void initPayLayout(boolean isUse) {
		String price;

		if (isUse) {
			price = oilType.getPrice();
		} else {
			price = oilType.getShopPrice();
		}

		payPrice = ArithUtil.mul(price, oilNum, 2);

		oilPriceText.setText(CommonUtil.getColorText(oilType.getOiltypename()
				+ "金额:\t\t", "¥" + price + "元/L", orange));

		oilNumText.setText(CommonUtil.getColorText("升数:\t\t", oilNum + "L",
				orange));
		payPriceText.setText(CommonUtil.getColorText("共需支付:\t\t", "¥" + payPrice
				+ "元", orange));
	}

	@Override
	protected void onDestroy() {
		// Removing both listeners stops PayManager from calling back into this destroyed screen.
		PayManager.removeListener(payResultListener);
		PayManager.removeOrderListener(orderListener);
		super.onDestroy();
	}

	@Override
	public void initViews() {
		PayManager.addListener(payResultListener);
		PayManager.addOrderListener(orderListener);
		setTitleText("付款方式");
		// Runs before the intent extras are read; the isPressed guard keeps this from calling
		// initPayLayout while oilType is still null.
		checkWeChat.setChecked(true);

		Intent intent = getIntent();
		oilId = intent.getStringExtra("oilId");
		oilGun = intent.getStringExtra("oilGun");
		oilNum = intent.getStringExtra("oilNum");
		invoice = intent.getStringExtra("invoice");
		oilType = (OilTypeModel) intent.getSerializableExtra("oilType");
		orange = this.getResources().getColor(R.color.orange);
		// Shows the shop price first, matching the WeChat default.
		initPayLayout(false);
	}
}
