/*
 * Shows nearby stations as markers on a Baidu map and opens a navigation-or-details dialog when
 * one is tapped. initViews registers visibility, search, location and heading listeners and sets
 * up the map; onDestroy undoes all of them. Results from NearbyManager reach nearybyListener,
 * which redraws every marker through initMap and records each one in poiInfos so a tap can find
 * its station. Location updates store the coordinates used by heading updates, navigation and
 * recentering. The first update centers the map, and a pending isNeedData flag starts the first
 * search. Each finished map move searches again around the new center.
 */
package com.bradano.youling.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseFm;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.dialog.NaviDialog;
import com.bradano.youling.dialog.NaviDialog.NaviDialogListener;
import com.bradano.youling.manager.DirectionManager;
import com.bradano.youling.manager.DirectionManager.DirectionChangeListener;
import com.bradano.youling.manager.FmNearbyManager;
import com.bradano.youling.manager.FmNearbyManager.FMVisibleStatus;
import com.bradano.youling.manager.LocationManager;
import com.bradano.youling.manager.LocationManager.LocationChangeListener;
import com.bradano.youling.manager.NaviManager;
import com.bradano.youling.manager.NaviManager.PathPlanningListener;
import com.bradano.youling.manager.NearbyManager;
import com.bradano.youling.manager.NearbyManager.NearbyCallbackListener;
import com.bradano.youling.ui.DetailsUI;
import com.bradano.youling.ui.GPSUI;
import com.bradano.youling.view.ZoomView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmNearbyMap extends BaseFm {

	@ViewInject(R.id.titleText)
	TextView titleText;
	@ViewInject(R.id.right_image)
	ImageView rightImage;
	@ViewInject(R.id.back)
	ImageView backImage;
	@ViewInject(R.id.zoomView)
	ZoomView zoomView;
	@ViewInject(R.id.mapView)
	MapView mapView;
	BaiduMap mBaiduMap;
	private BitmapDescriptor mLocationBit;
	private BitmapDescriptor oilLocationBit;
	private BitmapDescriptor oilFLocationBit;

	private PoiSearch mPoiSearch;

	private String TAG = "TAG-FmNearbyMap";

	/**
	 * Zero means no fix yet, and toThisLocation relies on that.
	 */
	private double longitude = 0;
	private double latitude = 0;
	private boolean isNeedData = false;
	/**
	 * True until the first location update, which centers the map once.
	 */
	private boolean isFirst = true;

	/**
	 * Rebuilt by initMap on every result; on a tap, keys are compared by identity with the tapped
	 * marker.
	 */
	private HashMap<Marker, Oil> poiInfos = new HashMap<Marker, Oil>();

	@OnClick({ R.id.back, R.id.right_image })
	public void titleClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			FmNearbyManager.switchHome();
			break;
		case R.id.right_image:
			FmNearbyManager.switchList();
			break;
		}
	}

	/**
	 * Passed to the zoom view as its location button handler: it asks for a fresh fix and
	 * recenters on the last known one.
	 */
	private OnClickListener locationClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LocationManager.startLocation();
			toThisLocation();
		}
	};

	private NearbyCallbackListener nearybyListener = new NearbyCallbackListener() {

		@Override
		public void onSuccess(List<Oil> nearbyOils, boolean hasMore, boolean isPrefresh) {
			initMap(nearbyOils);
			context.closeLoadingDialog();
		}

		@Override
		public void onFailure(String error, boolean isPrefresh) {
			context.closeLoadingDialog();
		}
	};

	private OnMarkerClickListener markerClickListener = new OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Finds the station whose marker is this exact instance; a tap on any other overlay
			// matches nothing and opens no dialog.
			Iterator<Map.Entry<Marker, Oil>> iter = poiInfos.entrySet().iterator();
			while (iter.hasNext()) {
				final Map.Entry<Marker, Oil> entry = iter.next();
				final Oil oil = entry.getValue();
				if (entry.getKey() != marker) {
					continue;
				}

				NaviDialog dialog = new NaviDialog(oil.getTitle(), context, new NaviDialogListener() {

					@Override
					public void gps() {
						// The start is the current position; the station's location list holds
						// longitude at index 0 and latitude at index 1, the same order initMap
						// reads.
						NaviManager.toGps(longitude, latitude, oil.getLocation().get(0), oil.getLocation().get(1), new PathPlanningListener() {

							@Override
							public void pathPlanningResult(int status, String msg) {
								// Status 1 opens the GPS screen; any other status shows msg as a
								// toast.
								if (1 == status) {
									context.openActivity(GPSUI.class);
								} else {
									context.showToast(msg);
								}
							}
						}, context);
					}

					@Override
					public void details() {
						Intent intent = new Intent(context, DetailsUI.class);
						intent.putExtra("oil", entry.getValue());
						startActivity(intent);
					}
				});
				// Shown at the bottom of the window that holds backImage.
				dialog.showAtLocation(backImage, Gravity.BOTTOM, 0, 0);
			}
			// Returning true marks the click as handled, including when no station matched.
			return true;
		}
	};

	private LocationChangeListener locationListener = new LocationChangeListener() {

		@Override
		public void onLocationChange(BDLocation location) {
			if (location == null || mapView == null) {
				return;
			}

			longitude = location.getLongitude();
			latitude = location.getLatitude();

			// 初始化定位位置
			if (isFirst) {
				isFirst = false;
				LatLng ll = new LatLng(latitude, longitude);
				MapStatus ms = new MapStatus.Builder().overlook(0).target(ll).zoom(15).build();
				MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
				mBaiduMap.animateMapStatus(u);
				context.closeLoadingDialog();
			}

			// Searches only when visible asked for data; the flag is cleared first, so there is
			// one search per request.
			if (!isNeedData) {
				return;
			}
			isNeedData = false;

			Log.i(TAG, "搜索附近油站Map");
			NearbyManager.searchTask(longitude, latitude, mPoiSearch, 0);
		}
	};
	private DirectionChangeListener directionListener = new DirectionChangeListener() {

		@Override
		public void directionChange(float direction) {
			// Heading updates reuse the last stored coordinates, so the position marker moves only
			// when a location update arrives.
			MyLocationData locData = new MyLocationData.Builder().direction(direction).longitude(longitude).latitude(latitude).build();
			mBaiduMap.setMyLocationData(locData);
		}
	};
	private FMVisibleStatus visibleListener = new FMVisibleStatus() {

		@Override
		public void visible(boolean isVisible) {
			if (isVisible) {
				// Navigation is initialized again each time the map is shown.
				NaviManager.init(context, TAG);
				LocationManager.startLocation();
				DirectionManager.startSensor(context.getApplicationContext());// 方向传感器
				if (NearbyManager.hasNearbyList()) {// 已有列表,不需要去搜索
					initMap(NearbyManager.getOils());
				} else {
					isNeedData = true;
					context.showLoadingDialog();
				}
			} else {
				// The direction sensor runs only while the map is visible.
				DirectionManager.stopSensor();
			}
		}
	};

	private OnMapStatusChangeListener mapDragListener = new OnMapStatusChangeListener() {

		public void onMapStatusChange(MapStatus arg0) {
		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus map) {
			// Each finished map status change searches page 0 around the new center; the results
			// replace all markers through initMap.
			NearbyManager.searchTask(map.target.longitude, map.target.latitude, mPoiSearch, 0);
		}
	};

	private void initMap(List<Oil> oils) {
		// Clearing both the overlays and poiInfos keeps every stored marker matched to one marker
		// on the map.
		mBaiduMap.clear();
		poiInfos.clear();

		for (int i = 0; i < oils.size(); i++) {
			Oil poiInfo = oils.get(i);
			LatLng point = null;
			OverlayOptions initOptions = null;
			// Coordinates arrive as strings with longitude first; they are swapped into LatLng's
			// latitude-first order.
			double longitude = Double.parseDouble(poiInfo.getLocation().get(0));
			double latitude = Double.parseDouble(poiInfo.getLocation().get(1));
			point = new LatLng(latitude, longitude);
			// An isFavorable value of 1 gets the location1 icon; any other value gets location2.
			if (1 == poiInfo.getIsFavorable()) {
				// zIndex i draws later stations above earlier ones.
				initOptions = new MarkerOptions().position(point).icon(oilFLocationBit).zIndex(i).draggable(false);
			} else {
				initOptions = new MarkerOptions().position(point).icon(oilLocationBit).zIndex(i).draggable(false);
			}
			Marker marker = (Marker) mBaiduMap.addOverlay(initOptions);

			poiInfos.put(marker, poiInfo);
		}
	}

	private void toThisLocation() {
		// For example, before the first location update both fields are 0, so the button only
		// starts locating.
		if (latitude == 0 || longitude == 0) {
			return;
		}

		LatLng ll = new LatLng(latitude, longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	public void onPause() {
		// MapView must receive the fragment's pause and resume calls.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}

	/**
	 * Undoes the four registrations from initViews, then releases the map view, the search, and
	 * the three descriptors created in initViews.
	 */
	@Override
	public void onDestroy() {
		FmNearbyManager.removeFmStatus(hashCode());
		NearbyManager.removeNearbyCallbackListener(nearybyListener);
		LocationManager.removeLocationListener(locationListener);
		DirectionManager.removeDirectionListener(directionListener);
		mapView.onDestroy();
		mPoiSearch.destroy();
		mLocationBit.recycle();
		oilLocationBit.recycle();
		oilFLocationBit.recycle();
		super.onDestroy();
	}

	@Override
	public int getLayout() {
		return R.layout.fm_nearby_map;
	}

	@Override
	public void initViews() {
		// The hashCode key matches the removal in onDestroy.
		FmNearbyManager.addFmStatus(hashCode(), visibleListener);
		NearbyManager.addNearbyCallbackListener(nearybyListener);
		LocationManager.addLocationListener(locationListener);
		DirectionManager.addDirectionListener(directionListener);

		// Icons for the user's own position, favorable stations and other stations; all three are
		// recycled in onDestroy.
		mLocationBit = BitmapDescriptorFactory.fromResource(R.drawable.location);
		oilFLocationBit = BitmapDescriptorFactory.fromResource(R.drawable.location1);
		oilLocationBit = BitmapDescriptorFactory.fromResource(R.drawable.location2);

		mPoiSearch = PoiSearch.newInstance();

		mBaiduMap = mapView.getMap();
		zoomView.setMap(mapView, mBaiduMap, locationClickListener);
		mBaiduMap.getUiSettings().setCompassEnabled(true);
		mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
		mBaiduMap.setOnMapStatusChangeListener(mapDragListener);
		mBaiduMap.setOnMarkerClickListener(markerClickListener);
		// NORMAL mode leaves the camera where it is on location updates, and true shows the
		// heading that directionListener sets.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mLocationBit));
		mBaiduMap.setMyLocationEnabled(true);

		rightImage.setVisibility(View.VISIBLE);
		titleText.setText("附近");
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.title_list));
		backImage.setImageDrawable(getResources().getDrawable(R.drawable.title_home));
	}
}
