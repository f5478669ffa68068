/*
 * Wraps one lazily created LocationClient whose single listener forwards each location to all
 * registered LocationChangeListeners.
 */
package com.bradano.youling.manager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.bradano.youling.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：整个应用共用一个百度定位，每次定位结果交给所有监听
 */
public class LocationManager {

	private static LocationClient locationClient;
	private static List<LocationChangeListener> listeners = new ArrayList<>();

	private static BDLocationListener bdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Iterates a copy so a listener can remove itself when it receives a location.
			for (LocationChangeListener listener : new ArrayList<>(listeners)) {
				listener.onLocationChange(location);
			}
		}
	};

	public interface LocationChangeListener {
		void onLocationChange(BDLocation location);
	}

	/** 开始定位；已在定位时重新开始，会再得到一次定位结果 */
	public static void startLocation() {
		// The client is created and the listener registered only once, so repeated starts never
		// add a duplicate listener.
		if (locationClient == null) {
			locationClient = new LocationClient(MyApplication.context);
			locationClient.registerLocationListener(bdLocationListener);
		}
		locationClient.start();
	}

	public static void stopLocation() {
		// Stops the client but keeps it, so a later start reuses the same instance.
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	public static void addLocationListener(LocationChangeListener listener) {
		// Duplicate adds are ignored; the contains check compares with equals.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeLocationListener(LocationChangeListener listener) {
		listeners.remove(listener);
	}
}
