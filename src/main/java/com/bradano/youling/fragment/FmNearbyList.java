/*
 * Shows nearby stations as a pull-to-refresh list filled from NearbyManager results. initViews
 * registers three listeners (visibility changes from FmNearbyManager, location updates and search
 * callbacks), and onDestroy removes them and destroys the POI search. When the fragment becomes
 * visible with no list yet, it sets isNeedData, so the next location update that carries a city
 * starts a first-page search. If a list already exists, it is shown at once. Each successful
 * result advances pageCount, which pull-up passes on for the next page and pull-down resets to
 * zero.
 */
package com.bradano.youling.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bradano.youling.R;
import com.bradano.youling.adapter.OilsNearbyAdapter;
import com.bradano.youling.base.BaseFm;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.manager.FmNearbyManager;
import com.bradano.youling.manager.FmNearbyManager.FMVisibleStatus;
import com.bradano.youling.manager.LocationManager;
import com.bradano.youling.manager.LocationManager.LocationChangeListener;
import com.bradano.youling.manager.NearbyManager;
import com.bradano.youling.manager.NearbyManager.NearbyCallbackListener;
import com.bradano.youling.ui.DetailsUI;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

public class FmNearbyList extends BaseFm {

	@ViewInject(R.id.listView)
	PullToRefreshListView listView;
	private OilsNearbyAdapter adapter;

	@ViewInject(R.id.back)
	ImageView backImage;
	@ViewInject(R.id.right_image)
	ImageView rightImage;
	@ViewInject(R.id.titleText)
	TextView titleText;

	/**
	 * Set only when the fragment is shown without a list, and cleared before the search it
	 * triggers so later location updates don't start it again.
	 */
	private boolean isNeedData = false;

	/**
	 * Counts successful results since the last pull-down. For example, after the first page it is
	 * 1, so a pull-up passes 1 and the next success makes it 2.
	 */
	private int pageCount = 0;
	private String TAG = "TAG-FmNearbyList";
	private double longitude;
	private double latitude;
	private PoiSearch mPoiSearch;

	/**
	 * Back returns home and the right image switches to the map view.
	 */
	@OnClick({ R.id.back, R.id.right_image })
	public void titleClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			FmNearbyManager.switchHome();
			break;
		case R.id.right_image:
			FmNearbyManager.switchMap();
			break;
		}
	}

	@OnItemClick(R.id.listView)
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, DetailsUI.class);
		// The position counts the header row the pull-to-refresh list puts above the items, so
		// subtracting one gives the adapter index.
		intent.putExtra("oil", adapter.getItem(position - 1));
		startActivity(intent);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> pull_listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Reset before the search so that the success callback brings it back to 1.
			pageCount = 0;
			NearbyManager.searchTask(longitude, latitude, mPoiSearch, pageCount);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			NearbyManager.searchMoreNearbyOils(mPoiSearch, pageCount);
		}
	};

	private LocationChangeListener locationListener = new LocationChangeListener() {

		@Override
		public void onLocationChange(BDLocation location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			String city = location.getCity();
			// 搜索附近油站
			if (city == null || NearbyManager.isLoading() || !isNeedData) {
				return;
			}
			isNeedData = false;
			Log.i(TAG, "搜索附近油站List");
			NearbyManager.searchTask(longitude, latitude, mPoiSearch, 0);
		}
	};

	private NearbyCallbackListener nearybyListener = new NearbyCallbackListener() {

		@Override
		public void onSuccess(List<Oil> nearbyOils, boolean hasMore, boolean isPrefresh) {
			listView.onRefreshComplete();
			context.closeLoadingDialog();

			pageCount++;
			// hasMore decides whether pull-up stays available: BOTH allows pulling in either
			// direction, while PULL_FROM_START allows only pull-down.
			if (hasMore) {
				listView.setMode(Mode.BOTH);
			} else {
				listView.setMode(Mode.PULL_FROM_START);
			}
			// An existing adapter given a non-refresh result is only notified; a refresh result,
			// or the first one, gets a new adapter over nearbyOils.
			if (adapter != null && !isPrefresh) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new OilsNearbyAdapter(context, nearbyOils, R.layout.item_oil_station_fm);
				listView.setAdapter(adapter);
			}
		}

		@Override
		public void onFailure(String error, boolean isPrefresh) {
			listView.onRefreshComplete();
			context.closeLoadingDialog();

			context.showToast(error);
			// The no-results message turns pull-up off, while other errors leave the mode as it
			// was.
			if ("没有搜索结果".equals(error)) {
				listView.setMode(Mode.PULL_FROM_START);
			}
		}
	};

	private FMVisibleStatus visibleListener = new FMVisibleStatus() {

		@Override
		public void visible(boolean isVisible) {
			if (isVisible) {
				LocationManager.startLocation();
				// On a first visit without a list, show the loading dialog and let the location
				// listener start the search.
				if (!NearbyManager.hasNearbyList()) {// 第一次得不到列表,百度地图搜索
					isNeedData = true;
					context.showLoadingDialog();
				} else if (NearbyManager.hasNearbyList()) {
					// 如果没有数据
					if (pageCount == 0) {
						pageCount = 1;
					}

					if (NearbyManager.hasMore()) {
						listView.setMode(Mode.BOTH);
					} else {
						listView.setMode(Mode.PULL_FROM_START);
					}
					// 加载数据
					adapter = new OilsNearbyAdapter(context, NearbyManager.getOils(), R.layout.item_oil_station_fm);
					listView.setAdapter(adapter);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Uses the same hashCode key that initViews registered with.
		FmNearbyManager.removeFmStatus(hashCode());
		NearbyManager.removeNearbyCallbackListener(nearybyListener);
		LocationManager.removeLocationListener(locationListener);
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	public int getLayout() {
		return R.layout.fm_nearby_list;
	}

	@Override
	public void initViews() {
		FmNearbyManager.addFmStatus(hashCode(), visibleListener);
		NearbyManager.addNearbyCallbackListener(nearybyListener);
		LocationManager.addLocationListener(locationListener);

		rightImage.setVisibility(View.VISIBLE);
		titleText.setText("附近");
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.title_location));
		backImage.setImageDrawable(getResources().getDrawable(R.drawable.title_home));

		// Pulling stays disabled until the first result or an existing list sets a mode.
		listView.setMode(Mode.DISABLED);
		listView.setOnRefreshListener(pull_listener);

		// Created here because the pull and location handlers pass it to every NearbyManager
		// search; destroyed in onDestroy.
		mPoiSearch = PoiSearch.newInstance();
	}
}
