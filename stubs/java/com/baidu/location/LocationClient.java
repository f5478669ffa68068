/**
 * Stand-in for the Baidu location SDK's LocationClient: takes fixes from Android's GPS provider
 * and, like the SDK, asks Baidu's reverse geocoding (here the project's stand-in server) for the
 * city (through the xUtils stand-in's HTTP), then hands a BDLocation to the listeners on the main
 * thread. The city is null when that request fails or answers a non-zero status.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			lookUpCity(location.getLatitude(), location.getLongitude());
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Listens to the GPS provider (the app declares ACCESS_FINE_LOCATION) and first hands on its
	 * last known fix, if any. Starting again re-registers and hands on that fix again.
	 */
	public void start() {
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			lookUpCity(last.getLatitude(), last.getLongitude());
		}
	}

	/** Stops listening; fixes still being looked up are not handed on. */
	public void stop() {
		started = false;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(gpsListener);
	}

	private void lookUpCity(final double latitude, final double longitude) {
		String url = "http://api.map.baidu.com/reverse_geocoding/v3/?location=" + latitude + "," + longitude + "&output=json";
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				handOn(new BDLocation(latitude, longitude, city(responseInfo.result)));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handOn(new BDLocation(latitude, longitude, null));
			}
		});
	}

	private void handOn(BDLocation location) {
		if (!started) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	/** result.addressComponent.city of a reverse_geocoding/v3 reply when its status is 0, else null. */
	private static String city(String reply) {
		try {
			JSONObject json = new JSONObject(reply);
			if (json.optInt("status", -1) != 0) {
				return null;
			}
			String city = json.getJSONObject("result").getJSONObject("addressComponent").getString("city");
			return city.length() == 0 ? null : city;
		} catch (JSONException e) {
			return null;
		}
	}
}
