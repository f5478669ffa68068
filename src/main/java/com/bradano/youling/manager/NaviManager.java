/*
 * Validates a start and an end point, stores them as the latest Route with its straight-line
 * distance, and reports success or failure through a PathPlanningListener. route and TAG are
 * static, so the last successful plan and the last init tag are shared across pages. A failed plan
 * keeps the earlier route.
 */
package com.bradano.youling.manager;

import android.location.Location;
import android.util.Log;

import com.bradano.youling.base.BaseUI;

/**
 * 导航：规划从当前位置到油站的路线，规划好的路线交给GPSUI显示。
 * 不重建百度导航引擎，规划只检查起点和终点，记下两点和直线距离。
 */
public class NaviManager {

	/** 规划成功 */
	private static final int SUCCESS = 1;
	/** 规划失败 */
	private static final int FAILURE = 0;

	private static String TAG = "TAG-NaviManager";
	private static Route route;

	public interface PathPlanningListener {
		void pathPlanningResult(int status, String msg);
	}

	/** 规划好的路线：起点、终点的经纬度和直线距离(米) */
	public static class Route {
		private final double startLongitude;
		private final double startLatitude;
		private final double endLongitude;
		private final double endLatitude;
		private final double distance;

		Route(double startLongitude, double startLatitude, double endLongitude, double endLatitude) {
			this.startLongitude = startLongitude;
			this.startLatitude = startLatitude;
			this.endLongitude = endLongitude;
			this.endLatitude = endLatitude;
			float[] results = new float[1];
			// distanceBetween takes latitude before longitude, the reverse of this constructor's
			// parameter order, and writes the distance in meters into results[0].
			Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
			this.distance = results[0];
		}

		public double getStartLongitude() {
			return startLongitude;
		}

		public double getStartLatitude() {
			return startLatitude;
		}

		public double getEndLongitude() {
			return endLongitude;
		}

		public double getEndLatitude() {
			return endLatitude;
		}

		/** 直线距离，米 */
		public double getDistance() {
			return distance;
		}
	}

	/** 进入可以导航的页面时调用 */
	public static void init(BaseUI ui, String tag) {
		// Sets the shared log tag that later toGps calls use.
		TAG = tag;
		Log.i(TAG, "导航初始化:" + ui.getClass().getSimpleName());
	}

	/** 最近一次规划好的路线，没有规划过为null */
	public static Route getRoute() {
		return route;
	}

	/**
	 * 规划路线，结果交给listener：1为成功(可以打开GPSUI)，其他为失败，msg为原因
	 * @param myLng 当前经度
	 * @param myLat 当前纬度
	 * @param dstLng 目的地经度
	 * @param dstLat 目的地纬度
	 */
	public static void toGps(double myLng, double myLat, String dstLng, String dstLat, PathPlanningListener listener,
			BaseUI ui) {
		// 经纬度为0表示还没有定位
		if (myLng == 0 || myLat == 0 || !isPoint(myLng, myLat)) {
			// Both a zero coordinate and an out-of-range coordinate are reported with the same
			// location-failure message.
			Log.i(TAG, "路线规划失败:当前位置 " + myLng + "," + myLat);
			listener.pathPlanningResult(FAILURE, "获取当前位置失败");
			return;
		}
		// NaN fails isPoint because every comparison with NaN is false, so a null or unparseable
		// destination falls into the failure branch below.
		double endLng = Double.NaN;
		double endLat = Double.NaN;
		if (dstLng != null && dstLat != null) {
			try {
				// trim lets padded values such as " 116.4 " parse.
				endLng = Double.parseDouble(dstLng.trim());
				endLat = Double.parseDouble(dstLat.trim());
			} catch (NumberFormatException e) {
			}
		}
		if (!isPoint(endLng, endLat)) {
			Log.i(TAG, "路线规划失败:目的地 " + dstLng + "," + dstLat);
			listener.pathPlanningResult(FAILURE, "路线规划失败");
			return;
		}
		// route is replaced only here, after both points have passed validation.
		route = new Route(myLng, myLat, endLng, endLat);
		Log.i(TAG, "路线规划成功,距离:" + route.getDistance() + "米");
		listener.pathPlanningResult(SUCCESS, "路线规划成功");
	}

	private static boolean isPoint(double lng, double lat) {
		// Range check only: longitude within ±180 and latitude within ±90. For example (200, 30)
		// fails and (116.4, 39.9) passes.
		return Math.abs(lng) <= 180 && Math.abs(lat) <= 90;
	}
}
