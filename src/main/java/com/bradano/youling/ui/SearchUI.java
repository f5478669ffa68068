/*
 * Searches by keyword for either stations or coupons near the device's current location. Pressing
 * confirm only validates the text, shows a cancelable loading dialog and sets toSearch. The
 * request itself is sent by the location listener on the next location update, which clears the
 * flag, so one press yields at most one request. The chosen type decides the request parameters
 * and, through CURRENT, which list and adapter the response fills and what a tap opens.
 */
package com.bradano.youling.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.bradano.youling.R;
import com.bradano.youling.adapter.FavorableAdapter;
import com.bradano.youling.adapter.OilStationAdapter;
import com.bradano.youling.adapter.TypeAdapter;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.FavorableBean;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.bean.OilStationBean;
import com.bradano.youling.bean.TypeBean;
import com.bradano.youling.dialog.ChooseTypeDialog;
import com.bradano.youling.manager.LocationManager;
import com.bradano.youling.utils.CommonUtil;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */

@ContentView(R.layout.ui_search)
public class SearchUI extends BaseUI {

	@ViewInject(R.id.type)
	TextView typeText;
	@ViewInject(R.id.searchEdit)
	EditText searchEdit;
	@ViewInject(R.id.listView)
	ListView listView;

	/**
	 * Starts as the first type built in initType and is replaced by the dropdown's choice; its
	 * value picks which search parameter carries the text.
	 */
	private TypeBean chooseType;
	private TypeAdapter typeAdapter;
	private OilStationAdapter oilStationAdapter;
	private FavorableAdapter favorableAdapter;
	private final int OIL = 0;
	private final int FAVORABLE = 1;
	/**
	 * Holds OIL or FAVORABLE; set when a request is built, then read by the response callback and
	 * by itemClick to interpret list positions.
	 */
	private int CURRENT;
	private String searchResult;
	private boolean toSearch = false;
	/**
	 * Request id returned by addPostRequest, passed to cancleHTTP when the loading dialog is
	 * cancelled.
	 */
	private int http;

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initViews, so no later location update reaches this
		// screen.
		LocationManager.removeLocationListener(locationListener);
		super.onDestroy();
	}

	@Override
	public void initViews() {
		initType();
		setTitleText("搜索");
		// Location updates trigger the actual search, so the listener is registered before
		// location starts.
		LocationManager.addLocationListener(locationListener);
		LocationManager.startLocation();
	}

	@OnClick(R.id.typeLayout)
	public void typeClick(View view) {
		showTypeDialog();
	}

	@OnClick(R.id.confirm)
	public void confirmClick(View view) {
		search();
	}

	@OnItemClick(R.id.listView)
	public void itemClick(AdapterView<?> parent, View v, int position, long id) {
		// Copies the station fields into an Oil for the details screen: the score string is parsed
		// as an int, and longitude and latitude are joined with a comma before
		// CommonUtil.getStringList.
		if (CURRENT == OIL) {
			OilStationBean oBean = oilStationAdapter.getItem(position);
			Oil oil = new Oil();
			oil.setOil_pkid(oBean.getPkid());
			oil.setTitle(oBean.getRealname());
			oil.setLogo_pic(oBean.getPic());
			oil.setPhone(oBean.getPhone());
			oil.setProvince(oBean.getProvince());
			oil.setCity(oBean.getCity());
			oil.setAddress(oBean.getAddress());
			oil.setScore(Integer.parseInt(oBean.getScore()));
			oil.setLocation(CommonUtil.getStringList(oBean.getShoplo() + ","
					+ oBean.getShopla()));
			oil.setIsFavorable(1);
			Intent intent = new Intent(this, DetailsUI.class);
			intent.putExtra("oil", oil);
			startActivity(intent);
			return;
		}
		if (CURRENT == FAVORABLE) {
			Intent intent = new Intent(this, PayFavorableUI.class);
			intent.putExtra("favorable", favorableAdapter.getItem(position));
			startActivity(intent);
		}

	}

	private void initType() {
		// This object is both the default choice and the first list entry; each TypeBean pairs a
		// display name with the request parameter name it selects.
		chooseType = new TypeBean("加油站", "oilname");
		TypeBean type2 = new TypeBean("优惠劵", "promname");
		List<TypeBean> list = new ArrayList<TypeBean>();
		list.add(chooseType);
		list.add(type2);
		typeAdapter = new TypeAdapter(this, list, R.layout.item_oiltype2);
	}

	private void showTypeDialog() {
		ChooseTypeDialog<TypeBean> typeDialog = new ChooseTypeDialog<TypeBean>(
				this, typeAdapter, chooseListener);
		typeDialog.showAsDropDown(typeText, 0, 10);

	}

	private void search() {
		searchResult = searchEdit.getText().toString();
		// Empty text only shows a toast; no dialog appears and toSearch is left unchanged.
		if (TextUtils.isEmpty(searchResult)) {
			showToast("请输入搜索内容");
		} else {
			showLoadingDialog(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					toSearch = false;
					cancleHTTP(http);
				}
			});
			// The request waits for the next location callback, which checks this flag.
			toSearch = true;
		}

	}

	private ChooseTypeDialog.ItemClickListener<TypeBean> chooseListener = new ChooseTypeDialog.ItemClickListener<TypeBean>() {
		@Override
		public void chooseOilType(TypeBean item) {
			chooseType = item;
			typeText.setText(chooseType.getName());
		}
	};

	// 定位返回后发起搜索
	private LocationManager.LocationChangeListener locationListener = new LocationManager.LocationChangeListener() {
		@Override
		public void onLocationChange(BDLocation location) {
			// Ignores updates when no search is pending; clearing the flag first stops later
			// updates from sending the same search again.
			if (location != null && toSearch) {
				toSearch = false;
				RequestParams params = new RequestParams();
				params.addBodyParameter("Longitude", location.getLongitude()
						+ "");
				params.addBodyParameter("Latitude", location.getLatitude() + "");
				// 按搜索类型填写参数，返回为2个实体类--
				if ("oilname".equals(chooseType.getValue())) {
					// 判断大致逻辑 ：搜索 - 油站 - 优惠劵
					// 搜索名称显示加油站
					params.addBodyParameter("oilname", searchResult);
					// Both name parameters are always sent, and the one not being searched is left
					// empty.
					params.addBodyParameter("promname", "");
					CURRENT = OIL;
				} else if ("promname".equals(chooseType.getValue())) {
					// 搜索优惠劵
					params.addBodyParameter("oilname", "");
					params.addBodyParameter("promname", searchResult);
					CURRENT = FAVORABLE;
				}
				params.addBodyParameter("iscommand", "");// 放空
				http = addPostRequest("http://app-server.example/WebApp.asmx/GetPromBySearch", params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								closeLoadingDialog();
								int size = 0;
								if (CURRENT == FAVORABLE) {
									List<FavorableBean> promList = JsonUtil
											.getList(
													TAG,
													responseInfo.result,
													new TypeToken<List<FavorableBean>>() {
													});
									// A null parse result becomes an empty list, so the old
									// results are replaced by an empty adapter and size stays 0,
									// which triggers the no-results toast.
									if (promList == null) {
										promList = new ArrayList<FavorableBean>();
									}
									size = promList.size();
									favorableAdapter = new FavorableAdapter(
											SearchUI.this, promList,
											R.layout.item_oil_favorable);
									listView.setAdapter(favorableAdapter);
								}
								if (CURRENT == OIL) {
									List<OilStationBean> oilList = JsonUtil
											.getList(
													TAG,
													responseInfo.result,
													new TypeToken<List<OilStationBean>>() {
													});
									if (oilList == null) {
										oilList = new ArrayList<OilStationBean>();
									}// 防止为空的情况
									size = oilList.size();
									oilStationAdapter = new OilStationAdapter(
											SearchUI.this, oilList,
											R.layout.item_oil_station);
									listView.setAdapter(oilStationAdapter);

								}
								if (size == 0) {
									showToast("没有搜索到结果");
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Only the dialog closes; the list keeps whatever it showed
								// before.
								closeLoadingDialog();
							}
						});
			}
		}
	};

}
