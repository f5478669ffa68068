/*
 * Top-up screen for the station passed as the "oil" extra. Choosing the fuel type fetches that
 * station's types from the server the first time, caches them in an adapter and shows a picker.
 * Next checks that a type and a nonzero amount are given, then hands the station, the type and the
 * amount to PayTopUpUI.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.R;
import com.bradano.youling.adapter.OilTypeAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.bean.OilTypeModel;
import com.bradano.youling.dialog.OilTypeDialog;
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
 * 充值：选择油品、输入金额，再到PayTopUpUI支付
 */
@ContentView(R.layout.ui_topup)
public class TopUpUI extends BaseUI {

	@ViewInject(R.id.oilName)
	TextView oilName;
	@ViewInject(R.id.oilType)
	TextView oilTypeText;
	@ViewInject(R.id.number)
	EditText numberEdit;

	private Oil oil;
	private OilTypeAdapter oilTypeAdapter;
	private OilTypeModel oilType;

	@OnClick({ R.id.oilType, R.id.next })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.oilType:// 选择油品
			showOilTypeDialog();
			break;
		case R.id.next:// 下一步
			String number = numberEdit.getText().toString();
			if (oilType == null) {
				showToast("请选择油品");
			} else if (TextUtils.isEmpty(number) || Integer.parseInt(number) == 0) {
				showToast("请输入充值金额");
			} else {
				Intent intent = new Intent(this, PayTopUpUI.class);
				intent.putExtra("oil", oil);
				intent.putExtra("oilType", oilType);
				// Parsing and reformatting drops leading zeros, so "0050" is sent as "50".
				intent.putExtra("number", String.valueOf(Integer.parseInt(number)));
				startActivity(intent);
			}
			break;
		}
	}

	private void showOilTypeDialog() {
		// Only a successful non-empty fetch creates the adapter, so after an empty or failed reply
		// the next tap fetches again.
		if (oilTypeAdapter == null) {// 没有数据联网获取
			getOilTypes();
			return;
		}
		// The picker's choice is kept in oilType, and the Next button reads it from there.
		OilTypeDialog.show(this, oilTypeAdapter, new OilTypeDialog.SwitchListener() {

			@Override
			public void switchOilType(OilTypeModel model) {
				oilType = model;
				oilTypeText.setText("充值油品:\t" + oilType.getOiltypename());
			}
		});
	}

	/**
	 * 获取油站的油品
	 */
	private void getOilTypes() {
		RequestParams params = new RequestParams();
		// This relies on oil having been read from the intent in initViews.
		params.addBodyParameter("Oil_PKID", oil.getOil_pkid());
		addLoadingCanclePostRequest("http://api.example/WebApp.asmx/GetOilTypeList", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<OilTypeModel> oilTypes = JsonUtil.getList(TAG, responseInfo.result,
								new TypeToken<List<OilTypeModel>>() {
								});
						if (oilTypes == null || oilTypes.size() == 0) {
							showToast("该油站暂无可充值的油品");
							return;
						}
						oilTypeAdapter = new OilTypeAdapter(TopUpUI.this, oilTypes, R.layout.item_oiltype);
						// The adapter is now set, so this second call skips the fetch and shows
						// the picker.
						showOilTypeDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	public void initViews() {
		setTitleText("充值");
		// The "oil" extra is required, since its title is read right away and getOilTypes needs
		// its pkid later.
		oil = (Oil) getIntent().getSerializableExtra("oil");
		oilName.setText(oil.getTitle());
	}
}
