/*
 * Shows the result of a QR scan and, for codes carrying the expected vendor URL prefix, turns it
 * into a fuel order form. initViews sends the raw text to decrypt, whose result feeds getPrice,
 * and initLayout then fills oilType, gun and prices and reveals the form. The quantity and invoice
 * dialogs fill oilNum and invoiceText and recompute the total. payClick refuses to continue until
 * both oilType and oilNum exist, then routes to the personal or company pay screen, inserting
 * login and a company-membership check where needed. The pay listener is registered in initViews,
 * removed in onDestroy, and closes this screen on successful, initiated or cancelled payment.
 */
package com.bradano.youling.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bradano.youling.AppManager;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.DecryptModel;
import com.bradano.youling.bean.OilTypeModel;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.bean.PriceBean;
import com.bradano.youling.bean.SonAccountCheck;
import com.bradano.youling.dialog.EditDialog;
import com.bradano.youling.manager.LoginManager;
import com.bradano.youling.manager.PayManager;
import com.bradano.youling.utils.ArithUtil;
import com.bradano.youling.utils.CommonUtil;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.ui_qrcode_result)
public class QrResultUI extends BaseUI {

	@ViewInject(R.id.qrResultText)
	TextView qrResultText;

	@ViewInject(R.id.marketPrice)
	TextView marketPrice;

	@ViewInject(R.id.shopPrice)
	TextView shopPrice;

	@ViewInject(R.id.totalPrice)
	TextView totalPrice;

	@ViewInject(R.id.priceHint)
	TextView priceHint;

	@ViewInject(R.id.oilType)
	TextView oilTypeText;

	@ViewInject(R.id.oilGun)
	TextView oilGunText;

	@ViewInject(R.id.oilNum)
	TextView oilNumText;

	@ViewInject(R.id.invoice)
	TextView invoice;

	@ViewInject(R.id.scrollview)
	View layout;

	/**
	 * oilid, oilGun and oilType are set only by initLayout after a successful price lookup, so a
	 * null oilType means the scan never produced a usable order.
	 */
	private String oilid;
	private String oilGun;
	private OilTypeModel oilType;
	/**
	 * Litres kept as the entered text; stays null until the quantity dialog accepts a value.
	 */
	private String oilNum;
	/**
	 * May be null (never edited) or empty (cleared); getInvoice maps null to an empty string
	 * before it goes into an intent.
	 */
	private String invoiceText;

	/**
	 * A failed payment (result false) leaves the screen open so the user can retry; every other
	 * callback closes it.
	 */
	private PayManager.PayResultListener payResultListener = new PayManager.PayResultListener() {

		@Override
		public void payResult(boolean result, int payMode, OrderParamsBean order, String msg) {
			if (result) {
				finish();
			}
		}

		@Override
		public void payInt(String msg) {
			finish();
		}

		@Override
		public void payCancel() {
			finish();
		}
	};

	@OnClick(R.id.oilNum)
	public void oilNumClick(View v) {
		new EditDialog(this).show(new EditDialog.ClickListener() {

			@Override
			public void positive(String editText) {
				// Only non-empty text that parses to a positive integer is accepted, e.g. "20"
				// updates the label and total, while "0" is ignored and the previous quantity is
				// kept.
				if (!TextUtils.isEmpty(editText) && Integer.parseInt(editText) > 0) {
					oilNum = editText;
					oilNumText.setText("加油数量(升):\t" + oilNum);
					initCountPrice();
				}
			}

			@Override
			public void negative() {
			}
		}, "请输入加油数量(单位:升)", oilNum, 2, 3);
	}

	@OnClick(R.id.invoice)
	public void invoiceClick(View v) {
		new EditDialog(this).show(new EditDialog.ClickListener() {

			@Override
			public void positive(String editText) {
				// An empty entry clears the title and restores the hint saying the field is
				// optional.
				if (TextUtils.isEmpty(editText)) {
					invoiceText = "";
					invoice.setText("发票抬头:\t(可不填)");
				} else {
					invoiceText = editText;
					invoice.setText("发票抬头:\t" + invoiceText);
				}
			}

			@Override
			public void negative() {
			}
		}, "发票抬头:", invoiceText, 1, 30);
	}

	@OnClick({ R.id.payPersonal, R.id.payCompany })
	public void payClick(View v) {
		// Both checks are needed: oilType exists only after the price lookup succeeded, oilNum
		// only after the quantity dialog.
		if (oilType == null) {
			showToast("请选择油品");
			return;
		}

		if (oilNum == null) {
			showToast("请输入加油的数量");
			return;
		}

		// The personal button maps to user type 1 and the company button to 2, the values goToPay
		// branches on.
		switch (v.getId()) {
		case R.id.payPersonal:
			toPay(1);
			break;
		case R.id.payCompany:
			toPay(2);
			break;
		}
	}

	private void toPay(final int userType) {
		// When logged out, the pay step is handed to LoginManager as a LoginNext callback before
		// LoginUI opens, so the same user type can be resumed through loginNext.
		if (AppManager.isLogin) {
			goToPay(userType);
		} else {
			LoginManager.setLoginNext(new LoginManager.LoginNext() {

				@Override
				public void loginNext() {
					goToPay(userType);
				}
			});
			openActivity(LoginUI.class);
		}

	}

	// type加油的支付方式，个人还是企业
	private void goToPay(int userType) {
		if (userType == 1) {
			goPersonalPay();
		}
		if (userType == 2) {
			// 判断这是否是企业账号,如果是，直接进入付款界面，如果不是，判断企业的账号是否可以加油
			if (MyApplication.CORPORATE.equals(MyApplication.myInfo.getBs_UserGradeCode())) {
				companyId = MyApplication.myInfo.getId();
				goCompanyPay();
			} else {
				checkSonAccount();
			}
		}
	}

	private String getInvoice() {
		if (invoiceText == null) {
			return "";
		} else {
			return invoiceText;
		}
	}

	private void goPersonalPay() {
		Intent intent = new Intent(this, PayPersonalUI.class);
		intent.putExtra("oilId", oilid);
		intent.putExtra("oilGun", oilGun);
		intent.putExtra("oilNum", oilNum);
		intent.putExtra("oilType", oilType);
		intent.putExtra("invoice", getInvoice());

		startActivity(intent);
	}

	/**
	 * Receives the same extras as the personal screen plus companyId, which must already be set by
	 * goToPay or checkSonAccount.
	 */
	private void goCompanyPay() {
		Intent intent = new Intent(this, PayCompanyUI.class);
		intent.putExtra("oilId", oilid);
		intent.putExtra("oilGun", oilGun);

		intent.putExtra("oilNum", oilNum);
		intent.putExtra("oilType", oilType);
		intent.putExtra("companyId", companyId);
		intent.putExtra("invoice", getInvoice());

		startActivity(intent);
	}

	// 付款金额的公司id
	private String companyId;

	// 判断当前用户是否可以付款
	// moblie 当前用户的电话号码
	private void checkSonAccount() {
		// Asks the server whether the current mobile number belongs to a company: a "success"
		// status supplies companyId and continues to company pay, another status shows the
		// server's message, and an unparsable reply or network failure does nothing.
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", MyApplication.myInfo.getMobile());
		addLoadingCanclePostRequest("http://api.example/WebApp.asmx/Check_UserInCompany", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SonAccountCheck model = JsonUtil.getBean(TAG, responseInfo.result, SonAccountCheck.class);

				if (model != null && "success".equals(model.getStatus())) {
					companyId = model.getCompanyid();
					goCompanyPay();
				} else if (model != null) {
					showToast(model.getContent());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	// 计算价格
	private void initCountPrice() {
		// Runs after either input changes and does nothing until both exist; the total is the shop
		// price times the litres through ArithUtil.mul with 2 as its last argument, e.g. a shop
		// price of 7.5 and 20 litres gives 150.
		if (oilType != null && oilNum != null) {
			String countPrice = ArithUtil.mul(oilType.getShopPrice(), oilNum, 2);
			totalPrice.setText("¥\t" + countPrice + "元");
			priceHint.setText("您需要支付:\t\t¥\t" + countPrice + "元");
		}
	}

	/**
	 * 解密
	 * 
	 * @param result
	 */
	private void decrypt(final String result) {
		// First of two chained requests; the loading dialog opened in initViews stays up across
		// both, so it is closed here only when decryption fails or cannot be parsed.
		RequestParams params = new RequestParams();
		params.addBodyParameter("str", result);
		addPostRequest("http://api.example/WebApp.asmx/Decrypt", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				DecryptModel decypBean = JsonUtil.getBean(TAG, responseInfo.result, DecryptModel.class);

				if (decypBean == null) {
					closeLoadingDialog();
				} else {
					getPrice(decypBean);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeLoadingDialog();
			}
		});
	}

	/**
	 * Looks up market and shop prices for the decrypted station id and oil type, closing the
	 * loading dialog on every outcome.
	 */
	private void getPrice(final DecryptModel decypBean) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Bs_OilUserPKID", decypBean.getOilid());
		params.addBodyParameter("oiltype", decypBean.getOilType());
		addPostRequest("http://api.example/WebApp.asmx/GetOilPrice2", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeLoadingDialog();
				PriceBean bean = JsonUtil.getBean(TAG, responseInfo.result, PriceBean.class);

				if (bean != null) {
					initLayout(decypBean, bean);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeLoadingDialog();
			}
		});
	}

	private void initLayout(DecryptModel decypBean, PriceBean bean) {
		// An empty shop price means the oil is disabled: the form stays hidden and oilType stays
		// null, which keeps payClick from proceeding.
		if (TextUtils.isEmpty(bean.getMyprice())) {
			showToast("该油品已经停用");
		} else {
			layout.setVisibility(View.VISIBLE);

			oilid = decypBean.getOilid();
			oilGun = decypBean.getGun_id();

			oilGunText.setText("油枪编号:\t" + decypBean.getGun());

			// Combines the decrypted oil identity with the fetched prices into the model that both
			// pay screens receive.
			oilType = new OilTypeModel();
			oilType.setOiltype(decypBean.getOilType());
			oilType.setOiltypename(decypBean.getOilName());
			oilType.setPrice(bean.getMkprice());
			oilType.setShopPrice(bean.getMyprice());

			oilTypeText.setText("油品类型:\t" + oilType.getOiltypename());
			marketPrice.setText(oilType.getPrice() + "元");
			shopPrice.setText(oilType.getShopPrice() + "元");

			initCountPrice();
		}
	}

	@Override
	public void initViews() {
		PayManager.addListener(payResultListener);

		// Strikes through the market price so it reads as the undiscounted reference beside the
		// shop price.
		CommonUtil.textLineStrike(marketPrice);

		final String result = getIntent().getStringExtra("result");

		// Only results containing the vendor URL prefix go through decryption; anything else,
		// including a null result, is just shown as text. Cancelling the loading dialog closes the
		// screen.
		if (null != result && result.contains("http://www.vendor.example/")) {
			setTitleText("订单支付");

			showLoadingDialog(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});

			decrypt(result);
		} else {
			setTitleText("扫描结果");
			qrResultText.setVisibility(View.VISIBLE);
			qrResultText.setText(result);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener so later payment callbacks no longer call finish on a destroyed
		// screen.
		PayManager.removeListener(payResultListener);
		super.onDestroy();
	}

}
