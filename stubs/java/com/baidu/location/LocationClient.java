/**
 * Stand-in for the Baidu location SDK's LocationClient: takes fixes from Android's GPS provider
 * and, like the SDK, asks Baidu's reverse geocoding (here the project's stand-in server) for the
 * city on a worker thread, then hands a BDLocation to the listeners on the main thread. The city is
 * null when that request fails or answers a non-zero status.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LocationClient {
	private static final int TIMEOUT_MILLIS = 15000;

	/** One worker, so cities are looked up in the order the fixes came. */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "LocationClient");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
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
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = new BDLocation(latitude, longitude, requestCity(latitude, longitude));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!started) {
							return;
						}
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		});
	}

	/** GET reverse_geocoding/v3; answers result.addressComponent.city when status is 0, else null. */
	private static String requestCity(double latitude, double longitude) {
		try {
			URL url = new URL("http://api.map.baidu.com/reverse_geocoding/v3/?location=" + latitude + "," + longitude + "&output=json");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT_MILLIS);
				conn.setReadTimeout(TIMEOUT_MILLIS);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				JSONObject reply = new JSONObject(readAll(conn.getInputStream()));
				if (reply.optInt("status", -1) != 0) {
					return null;
				}
				String city = reply.getJSONObject("result").getJSONObject("addressComponent").getString("city");
				return city.length() == 0 ? null : city;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
