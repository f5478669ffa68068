/*
 * Shows the signed-in user's orders in one of three tabs, each tied to an OrderModel status code.
 * A tab click, or the launching intent's orderType, sets clickText and clickLine as the pending
 * tab, and getOrders posts that status with the user id. Only a successful reply makes
 * initChooseView copy the pending tab into chooseText and chooseLine and restyle it. The pay
 * listener is registered in initViews and removed in onDestroy, and it reloads the current status
 * after payments. onActivityResult drops a reviewed order from the adapter.
 */
package com.bradano.youling.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bradano.youling.MyApplication;
import com.bradano.youling.R;
import com.bradano.youling.adapter.OrderAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.OrderModel;
import com.bradano.youling.bean.OrderParamsBean;
import com.bradano.youling.manager.PayManager;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
@ContentView(R.layout.ui_info_order)
public class InfoOrderUI extends BaseUI {

	/**
	 * chooseText and chooseLine hold the highlighted tab, while clickText and clickLine hold the
	 * tab whose request is in flight; the pending pair is copied over only when a reply succeeds.
	 */
	private TextView chooseText, clickText;
	private View chooseLine, clickLine;
	/**
	 * Status code of the last list loaded; the pay listener reloads the list with it.
	 */
	private String chooseStatus;
	private OrderAdapter adapter;

	public static int TOREVIEW;// 待评价跳转进来，评价OK后返回删除数据

	@ViewInject(R.id.listView)
	ListView listView;
	@ViewInject(R.id.noLayout)
	View noLayout;

	@ViewInject(R.id.noPayOrder)
	TextView textNoPay;
	@ViewInject(R.id.appraiseOrder)
	TextView textAppraise;
	@ViewInject(R.id.allOrder)
	TextView textAll;

	@ViewInject(R.id.noPayLine)
	View lineNoPay;
	@ViewInject(R.id.appraiseLine)
	View lineAppraise;
	@ViewInject(R.id.allLine)
	View lineAll;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 for the TOREVIEW request removes an entry, and if that empties
		// the adapter the list gives way to the empty-state layout, as in getOrders.
		if (InfoOrderUI.TOREVIEW == requestCode && resultCode == 1) {
			adapter.deleteBean(InfoOrderUI.TOREVIEW);
			if (adapter.getCount() == 0) {
				listView.setVisibility(View.GONE);
				noLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@OnClick({ R.id.noPayOrder, R.id.appraiseOrder, R.id.allOrder })
	public void orderClick(View v) {
		switch (v.getId()) {
		case R.id.noPayOrder:
			clickText = textNoPay;
			clickLine = lineNoPay;
			// Clicking the highlighted tab again does nothing. A click on another tab only records
			// it as pending, so the old highlight stays until the reply arrives, and it stays if
			// the request fails.
			if (chooseText != clickText) {
				getOrders(OrderModel.PAY_NO);
			}
			break;
		case R.id.appraiseOrder:
			clickText = textAppraise;
			clickLine = lineAppraise;
			if (chooseText != clickText) {
				getOrders(OrderModel.PAY_OK);
			}
			break;
		case R.id.allOrder:
			clickText = textAll;
			clickLine = lineAll;
			if (chooseText != clickText) {
				getOrders(OrderModel.PAY_ACCOMPLISH);
			}
			break;
		default:

			break;
		}
	}

	/**
	 * Reloads the list for chooseStatus after a successful payment or a payInt call; a cancel
	 * leaves the list as it is.
	 */
	private PayManager.PayResultListener payListener = new PayManager.PayResultListener() {

		@Override
		public void payResult(boolean status, int payType, OrderParamsBean orderParams, String errorMsg) {
			if (status) {
				getOrders(chooseStatus);
			}
		}

		@Override
		public void payInt(String wxErrorMsg) {
			getOrders(chooseStatus);
		}

		@Override
		public void payCancel() {
			
		}
	};

	private void getOrders(final String orderStatus) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Code", orderStatus);
		params.addBodyParameter("UserId", MyApplication.myInfo.getId());
		addLoadingCanclePostRequest("http://service.example/WebApp.asmx/GetOrderListByUserID", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<OrderModel> list = JsonUtil.getList(TAG, responseInfo.result,
						new TypeToken<List<OrderModel>>() {

						});
				// A missing result counts as an empty list, so the empty-state layout is shown; in
				// that case the previous adapter is kept but hidden.
				if (list == null) {
					list = new ArrayList<OrderModel>();
				}
				if (list.size() == 0) {
					listView.setVisibility(View.GONE);
					noLayout.setVisibility(View.VISIBLE);
				} else {
					noLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter = new OrderAdapter(InfoOrderUI.this, list, R.layout.item_order);
					listView.setAdapter(adapter);
				}
				// Runs for empty and non-empty replies alike, so the tab highlight moves even when
				// no orders come back.
				initChooseView(orderStatus);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});

	}

	private void initChooseView(String status) {
		chooseStatus = status;
		// Both are null on the first load, before any tab has been highlighted.
		if (chooseText != null && chooseLine != null) {
			chooseText.setTextColor(getResources().getColor(R.color.textColorBlack));
			chooseLine.setVisibility(View.INVISIBLE);
		}
		chooseText = clickText;
		chooseLine = clickLine;
		chooseText.setTextColor(getResources().getColor(R.color.orange));
		chooseLine.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		PayManager.removeListener(payListener);
		super.onDestroy();
	}

	@Override
	public void initViews() {
		setTitleText("我的订单");
		PayManager.addListener(payListener);
		String orderStatus = getIntent().getStringExtra("orderType");
		if (orderStatus == null) {
			// With no orderType extra, the unpaid tab opens first.
			orderStatus = OrderModel.PAY_NO;
		}
		if (orderStatus.equals(OrderModel.PAY_OK)) {
			clickText = textAppraise;
			clickLine = lineAppraise;
		} else if (orderStatus.equals(OrderModel.PAY_NO)) {
			clickText = textNoPay;
			clickLine = lineNoPay;
		} else if (orderStatus.equals(OrderModel.PAY_ACCOMPLISH)) {
			clickText = textAll;
			clickLine = lineAll;
		}
		// chooseText is still null here, so a status that matches none of the three codes leaves
		// clickText null as well, and no request is made.
		if (chooseText != clickText) {
			getOrders(orderStatus);
		}
	}
}
