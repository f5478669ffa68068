/*
 * Lists promotions from fuel stations near the user, filterable by fuel type and sortable by
 * distance or rating. initViews shows a cancellable loading dialog and starts location; the first
 * fix that arrives while that dialog is up fetches nearby stations sorted by distance. Each
 * station fetch is followed by a promotions request for all the returned station ids. The fuel
 * filter (chooseType) and the station list (oils) are shared state: choosing a fuel type reuses
 * the current stations, while choosing a sort order refetches stations and then reapplies the
 * current fuel type.
 */
package com.bradano.youling.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.bradano.youling.R;
import com.bradano.youling.adapter.FavorableAdapter;
import com.bradano.youling.adapter.SortAdapter1;
import com.bradano.youling.adapter.SortAdapter2;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.bean.FavorableBean;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.bean.OilPriceModel;
import com.bradano.youling.bean.OilsModel;
import com.bradano.youling.bean.Sort2Model;
import com.bradano.youling.dialog.SortDialog;
import com.bradano.youling.manager.LocationManager;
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

@ContentView(R.layout.ui_favorable)
public class FavorableUI extends BaseUI {
	@ViewInject(R.id.sort1)
	TextView sort1;
	@ViewInject(R.id.sort2)
	TextView sort2;
	@ViewInject(R.id.listView)
	ListView listView;
	private FavorableAdapter adapter;
	private double longitude;
	private double latitude;
	/**
	 * Stations from the latest nearby search. getFavorables sends their ids and treats null or
	 * empty as no promotions.
	 */
	private List<Oil> oils;
	private SortAdapter1 sortAdapter1;
	private SortAdapter2 sortAdapter2;
	/**
	 * Fuel type picked in the first dialog. It is null until then, and a null type is sent as an
	 * empty oiltype.
	 */
	private OilPriceModel chooseType;
	/**
	 * Allows only one automatic station fetch triggered by location updates.
	 */
	private boolean isFirst = true;
	private final String SORTSCORE = "score";
	private final String SORTDISTANCE = "distance";

	/**
	 * Builds the nearby search around the last stored coordinates within a radius of 20000. sort
	 * is compared with the two constants, and any other value, including null, adds no sort
	 * clause; passing the distance constant appends an ascending distance sort.
	 */
	private String getUrl(String sort) {
		String url = "http://api.map.baidu.com/geosearch/v3/nearby?ak=YOUR_BAIDU_AK&geotable_id=YOUR_GEOTABLE_ID&location="
				+ longitude
				+ ","
				+ latitude
				+ "&tags=&radius=20000";
		if (SORTSCORE.equals(sort)) {
			url += "&sortby=score:1";
		}
		if (SORTDISTANCE.equals(sort)) {
			url += "&sortby=distance:1";
		}
		return url;
	}

	@OnClick({ R.id.sort1, R.id.sort2 })
	public void sortClick(View v) {
		switch (v.getId()) {
		case R.id.sort1:
			// The first tap builds the list (for fuel types, from the server) and then shows the
			// dialog; later taps reuse the adapter.
			if (sortAdapter1 == null) {
				initSortList1();
			} else {
				showSortDialog1();
			}
			break;
		case R.id.sort2:
			if (sortAdapter2 == null) {
				initSortList2();
			} else {
				showSortDialog2();
			}
			break;
		}
	}

	@OnItemClick(R.id.listView)
	public void itemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		FavorableBean favorable = adapter.getItem(position);
		Intent intent = new Intent(this, PayFavorableUI.class);
		intent.putExtra("favorable", favorable);
		startActivity(intent);
	}

	private void showSortDialog1() {
		new SortDialog<OilPriceModel>(this, sortAdapter1,
				new SortDialog.ItemClickListener<OilPriceModel>() {
					@Override
					public void selectItem(OilPriceModel bean) {
						chooseType = bean;
						sort1.setText(bean.getName());
						getFavorables(chooseType);
					}
				}).showAsDropDown(sort2);
	}

	private void showSortDialog2() {
		new SortDialog<Sort2Model>(this, sortAdapter2,
				new SortDialog.ItemClickListener<Sort2Model>() {
					@Override
					public void selectItem(Sort2Model bean) {
						sort2.setText(bean.getName());
						getOils(bean.getValue());
					}
				}).showAsDropDown(sort2);
	}

	private void initSortList1() {
		addLoadingCanclePostRequest(
				"http://service.example/WebApp.asmx/GetMarketOil",
				new RequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						List<OilPriceModel> oils = JsonUtil.getList(TAG,
								responseInfo.result,
								new TypeToken<List<OilPriceModel>>() {
								});
						// A leading entry with an empty code is added so the user can clear the
						// fuel filter. A failed parse leaves sortAdapter1 null, so the next tap
						// tries again.
						if (oils != null) {
							OilPriceModel allType = new OilPriceModel();
							allType.setName("全部");
							allType.setCode("");
							oils.add(0, allType);
							sortAdapter1 = new SortAdapter1(FavorableUI.this, oils,
									R.layout.item_sort);
							showSortDialog1();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("网络异常,请稍后再试");
					}
				});
	}

	private void initSortList2() {
		// The sort options are fixed locally, and their values are the constants getUrl
		// recognises.
		List<Sort2Model> sortList2 = new ArrayList<Sort2Model>();
		Sort2Model bean1 = new Sort2Model();
		bean1.setName("按距离");
		bean1.setValue(SORTDISTANCE);
		sortList2.add(bean1);
		Sort2Model bean2 = new Sort2Model();
		bean2.setName("按评价");
		bean2.setValue(SORTSCORE);
		sortList2.add(bean2);
		sortAdapter2 = new SortAdapter2(FavorableUI.this, sortList2,
				R.layout.item_sort);
		showSortDialog2();
	}

	/**
	 * Handles of the latest requests, kept so cancelling the loading dialog can abort them; 0
	 * means that request was never sent.
	 */
	private int getOilsHttp = 0;
	private int getFavorablesHttp = 0;

	private void getOils(String sort) {
		showCanCelDialog();
		getOilsHttp = addGetRequest(getUrl(sort), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				OilsModel model = JsonUtil.getBean(responseInfo.result,
						OilsModel.class);
				// The promotions request follows at once with the current fuel type, so the
				// loading dialog stays up until it answers.
				oils = model.getContents();
				getFavorables(chooseType);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeLoadingDialog();
			}
		});
	}

	private void getFavorables(OilPriceModel oilType) {
		// Joins station ids with commas and no trailing comma; for example ids 3, 8 and 12 become
		// 3,8,12.
		if (oils != null && oils.size() != 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < oils.size(); i++) {
				Oil oil = oils.get(i);
				builder.append(oil.getOil_pkid());
				if (i < oils.size() - 1) {
					builder.append(",");
				}
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("Oil_PKID_list", builder.toString());
			if (oilType == null) {
				params.addBodyParameter("oiltype", "");
			} else {
				params.addBodyParameter("oiltype", oilType.getCode());
			}
			showCanCelDialog();
			getFavorablesHttp = addPostRequest(
					"http://service.example/WebApp.asmx/GetMoreMoneyPromoList",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							closeLoadingDialog();
							List<FavorableBean> beans = JsonUtil.getList(TAG,
									responseInfo.result,
									new TypeToken<List<FavorableBean>>() {
									});
							// A null list becomes empty, so the list view is cleared instead of
							// keeping the previous results, and a toast tells the user.
							if (beans == null) {
								beans = new ArrayList<FavorableBean>();
								showToast("暂时还没有优惠活动");
							}
							adapter = new FavorableAdapter(FavorableUI.this, beans,
									R.layout.item_oil_favorable);
							listView.setAdapter(adapter);
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							closeLoadingDialog();
						}
					});
		} else {
			closeLoadingDialog();
			showToast("暂时还没有优惠活动");
		}
	}

	private LocationManager.LocationChangeListener locationListener = new LocationManager.LocationChangeListener() {
		@Override
		public void onLocationChange(BDLocation location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			// Coordinates update on every fix, but stations are fetched automatically only once,
			// and only while the loading dialog from initViews is showing. A first load the user
			// cancelled is therefore not restarted by later fixes.
			if (isFirst && loadingIsShowing()) {
				isFirst = false;
				getOils(SORTDISTANCE);
			}
		}
	};

	private void showCanCelDialog() {
		showLoadingDialog(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The same dialog covers both the station and promotion fetches, so cancelling it
				// aborts each request whose handle has been set.
				if (getOilsHttp != 0) {
					cancleHTTP(getOilsHttp);
				}
				if (getFavorablesHttp != 0) {
					cancleHTTP(getFavorablesHttp);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener added in initViews, so location updates stop writing
		// coordinates into this screen after it is destroyed.
		LocationManager.removeLocationListener(locationListener);
		super.onDestroy();
	}

	@Override
	public void initViews() {
		showCanCelDialog();
		LocationManager.addLocationListener(locationListener);
		LocationManager.startLocation();
		setTitleText("优惠");
	}
}
