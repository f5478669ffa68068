/*
 * Collects the details for giving fuel to another user. The recipient's phone, name and id come
 * from the launching intent, and the user then picks a station, one of that station's fuel types
 * and an amount. The station list is fetched from the server on first use and cached in
 * oilAdapter. A station must be chosen before a fuel type, and choosing a new station clears the
 * type. "Next" forwards everything to InfoDonationSubmitUI, and a pay listener closes this screen
 * on a successful result with pay mode 5, which the code marks as a completed transfer.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.DonationOilAdapter;
import com.bradano.youling.adapter.DonationOilTypeAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.AccountModel;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.dialog.EditDialog;
import com.bradano.youling.dialog.SingleChooseDialog;
import com.bradano.youling.manager.PayManager;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 确认转赠
 */
@ContentView(R.layout.ui_info_donationconfirm)
public class InfoDonationConfirmUI extends BaseUI {
	@ViewInject(R.id.phone)
	TextView phone;
	@ViewInject(R.id.name)
	TextView userName;

	@ViewInject(R.id.oilChoose)
	TextView oilChoose;
	@ViewInject(R.id.oilTypeChoose)
	TextView oilTypeChoose;
	@ViewInject(R.id.oilNum)
	TextView oilNum;

	/**
	 * The three recipient fields, read from the launching intent and forwarded unchanged to the
	 * submit screen.
	 */
	private String userPhone;
	private String userNameStr;
	/**
	 * Null until the amount dialog is confirmed, and "next" refuses to continue while it is null.
	 */
	private String oilNumStr;
	private String toId;

	/**
	 * Stays null until a fetch returns at least one station. While it is null, each station tap
	 * fetches again.
	 */
	private DonationOilAdapter oilAdapter;
	private DonationOilTypeAdapter typeAdapter;
	private AccountModel chooseOil;
	/**
	 * Cleared on every station change, so it always belongs to the current chooseOil.
	 */
	private AccountModel.BalanceBean chooseOilType;

	@OnClick({ R.id.oilChoose, R.id.oilTypeChoose, R.id.oilNum, R.id.next })
	public void nextClick(View v) {
		switch (v.getId()) {
		case R.id.oilChoose: {// 转赠油站
			showOilDialog();
			break;
		}

		case R.id.oilTypeChoose: {// 转赠油品
			if (chooseOil == null) {
				showToast("请先选择您要使用的转赠油站");
				return;
			}
			try {
				// Only the first account's fuel list is offered. A missing account or list throws,
				// and the exception is turned into the same "nothing to give" toast.
				List<AccountModel.BalanceBean> oilTypes = chooseOil.getAccounts().get(0).getOil();
				if (oilTypes == null || oilTypes.size() == 0) {
					showToast("该油站暂时没有可供转赠的油品");
					return;
				}
				typeAdapter = new DonationOilTypeAdapter(this, oilTypes);
				new SingleChooseDialog(this).setTitle("请选择要转赠的油站").setAdapter(typeAdapter)
						.setChooseListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Only entries whose getIsZz is "1" can be picked. Any other value
								// shows the frozen toast and keeps the previous choice.
								if ("1".equals(typeAdapter.getItem(position).getIsZz())) {// 解冻才让显示
									chooseOilType = typeAdapter.getItem(position);
									oilTypeChoose.setText("转赠油品:\t" + chooseOilType.getOiltype());
								} else {
									showToast("该油品已被冻结");
								}
							}
						}).show();
			} catch (Exception ex) {
				showToast("该油站暂时没有可供转赠的油品");
				return;
			}
			break;
		}
		case R.id.oilNum: {// 输入转赠油量
			// Pre-fills the dialog with the last amount entered, so reopening it lets the user
			// edit rather than retype.
			new EditDialog(this).setTitle("请输入要转赠的油量(L)").setMoneyEdit(9).setInitMessage(oilNumStr)
					.setConfirmListener(new EditDialog.ConfirmListener() {
						@Override
						public void onClick(String value) {
							oilNumStr = value;
							oilNum.setText("转赠油量:\t" + oilNumStr);
						}
					}).show();
			break;
		}
		case R.id.next: {// 下一步
			// Checks run in order station, fuel type, amount, and only the first missing one is
			// reported.
			if (chooseOil == null) {
				showToast("请选择转赠油站");
				return;
			}
			if (chooseOilType == null) {
				showToast("请选择转赠油品");
				return;
			}
			if (oilNumStr == null) {
				showToast("请输入转赠油量");
				return;
			}
			// Every value is sent as a string extra under the key the submit screen reads.
			Intent intent = new Intent(this, InfoDonationSubmitUI.class);
			intent.putExtra("phone", userPhone);
			intent.putExtra("name", userNameStr);
			intent.putExtra("oilName", chooseOil.getOilname());
			intent.putExtra("oilId", chooseOil.getOilpkid());
			intent.putExtra("oilType", chooseOilType.getOiltype());
			intent.putExtra("oilTypeCode", chooseOilType.getOiltypeCode());
			intent.putExtra("oilNum", oilNumStr);
			intent.putExtra("toId", toId);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 获取油站数据
	 */
	private void getOils() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", MyApplication.myInfo.getUserid());
		// The request id is not kept, so unlike HomeCarDetailsUI, nothing here cancels this
		// request by id.
		addLoadingCanclePostRequest("http://203.0.113.10:801/WebApp.asmx/GetUserDonationAccounts", params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<AccountModel> oils = JsonUtil.getList(TAG, responseInfo.result,
						new TypeToken<List<AccountModel>>() {
						});
				// An empty result leaves oilAdapter null, so the next station tap fetches again.
				if (oils == null || oils.size() == 0) {
					showToast("您暂时没有可供转赠的油站");
					return;
				}
				oilAdapter = new DonationOilAdapter(InfoDonationConfirmUI.this, oils);
				// oilAdapter is set first, so this call opens the dialog instead of fetching
				// again.
				showOilDialog();
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	private void showOilDialog() {
		// On the first tap, getOils runs and calls back here after the fetch, and only then does
		// the dialog appear.
		if (oilAdapter == null) {// 没有数据联网获取
			getOils();
			return;
		}
		new SingleChooseDialog(this).setTitle("请选择要转赠的油站").setAdapter(oilAdapter)
				.setChooseListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						chooseOil = oilAdapter.getItem(position);
						oilChoose.setText("转赠油站:\t" + chooseOil.getOilname());
						oilTypeChoose.setText("请选择油品");
						// Resets the fuel type so a type from another station can't be submitted.
						chooseOilType = null;
					}
				}).show();
	}

	private PayManager.PayResultListener payListener = new PayManager.PayResultListener() {

		/**
		 * 
		 * @param isPaySuc
		 *            :支付是否成功
		 */
		@Override
		public void payResult(boolean isPaySuc, int payMode, OrderParamsBean paramsBean, String msg) {
			// Other pay modes and failed results leave the screen open.
			if (isPaySuc && 5 == payMode) {// 转赠成功
				InfoDonationConfirmUI.this.finish();
			}
		}

		@Override
		public void payInt(String msg) {

		}

		@Override
		public void payCancel() {

		}

	};

	@Override
	protected void onDestroy() {
		// Pairs with the addListener call at the end of initViews.
		PayManager.removeListener(payListener);
		super.onDestroy();
	}

	@Override
	public void initViews() {
		setTitleText("补充转赠信息");
		// 接收参数
		Intent intent = getIntent();
		// If the intent is missing, the fields stay null and the labels show "null".
		if (intent != null) {
			userPhone = intent.getStringExtra("phone");
			userNameStr = intent.getStringExtra("name");
			toId = intent.getStringExtra("toId");
		}
		// 显示数据
		phone.setText("手机号:\t" + userPhone);
		userName.setText("用户名:\t" + userNameStr);
		//添加结果监听
		PayManager.addListener(payListener);
	}
}
