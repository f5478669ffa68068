/*
 * Draws the route held by NaviManager on a Baidu map, with one marker for the start and one for
 * the end. It centers the camera between them and sets the zoom from the route distance. With no
 * route held, the screen closes before touching the map.
 */
package com.bradano.youling.ui;

import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bradano.youling.R;
import com.bradano.youling.base.BaseUI;
import com.bradano.youling.manager.NaviManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 导航页：显示NaviManager规划好的路线(起点、终点和距离)
 */
@ContentView(R.layout.ui_gps)
public class GPSUI extends BaseUI {

	@ViewInject(R.id.mapView)
	MapView mapView;

	@ViewInject(R.id.distance)
	TextView distance;

	@Override
	public void initViews() {
		setTitleText("导航");
		NaviManager.Route route = NaviManager.getRoute();
		if (route == null) {
			finish();
			return;
		}
		LatLng start = new LatLng(route.getStartLatitude(), route.getStartLongitude());
		LatLng end = new LatLng(route.getEndLatitude(), route.getEndLongitude());
		BaiduMap map = mapView.getMap();
		map.addOverlay(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.location)));
		map.addOverlay(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.location1)));
		// 两点都在图内：距离每翻一倍缩小一级
		float zoom = (float) (15 - Math.log(Math.max(route.getDistance(), 500) / 500) / Math.log(2));
		// The center is the plain midpoint of the two coordinates, so both markers sit about
		// equally far from the middle of the view.
		LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).zoom(zoom).build()));
		// The distance is divided by 1000 and labeled as kilometres, so getDistance is in metres.
		distance.setText(String.format("全程约%.1f公里", route.getDistance() / 1000));
	}

	/**
	 * Each lifecycle call is passed to the MapView before the activity's own handling, so the map
	 * pauses, resumes and frees itself along with the screen.
	 */
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
