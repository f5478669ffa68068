/**
 * Stand-in for the Baidu search SDK's PoiSearch: a nearby search asks Baidu's place search (here
 * the project's stand-in server) on a worker thread and hands a PoiResult to the listener on the
 * main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	static final int PAGE_SIZE = 10;
	private static final int TIMEOUT_MILLIS = 15000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	/** The result goes to the listener set when it arrives. */
	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Starts the search; true when it was started (false after destroy). */
	public boolean searchNearby(final PoiNearbySearchOption option) {
		if (destroyed) {
			return false;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final PoiResult result = search(option);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed && listener != null) {
							listener.onGetPoiResult(result);
						}
					}
				});
			}
		}, "PoiSearch");
		thread.setDaemon(true);
		thread.start();
		return true;
	}

	/** No result is handed on after this. */
	public void destroy() {
		destroyed = true;
	}

	/**
	 * GET place/v2/search. NO_ERROR with the page's places, RESULT_NOT_FOUND when the page has none,
	 * NETWORK_TIME_OUT on a timeout, NETWORK_ERROR on any other failure or a non-zero status.
	 */
	private static PoiResult search(PoiNearbySearchOption option) {
		try {
			URL url = new URL("http://api.map.baidu.com/place/v2/search?query=" + URLEncoder.encode(option.keyword, "UTF-8")
					+ "&location=" + option.location.latitude + "," + option.location.longitude + "&radius=" + option.radius
					+ "&page_size=" + PAGE_SIZE + "&page_num=" + option.pageNum + "&output=json");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			String body;
			try {
				conn.setConnectTimeout(TIMEOUT_MILLIS);
				conn.setReadTimeout(TIMEOUT_MILLIS);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return failed(SearchResult.ERRORNO.NETWORK_ERROR, option);
				}
				body = readAll(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
			JSONObject reply = new JSONObject(body);
			if (reply.optInt("status", -1) != 0) {
				return failed(SearchResult.ERRORNO.NETWORK_ERROR, option);
			}
			List<PoiInfo> pois = new ArrayList<PoiInfo>();
			JSONArray results = reply.optJSONArray("results");
			for (int i = 0; results != null && i < results.length(); i++) {
				JSONObject item = results.getJSONObject(i);
				JSONObject location = item.getJSONObject("location");
				PoiInfo poi = new PoiInfo();
				poi.name = item.optString("name", null);
				poi.uid = item.optString("uid", null);
				poi.address = item.optString("address", null);
				poi.phoneNum = item.optString("telephone", null);
				poi.location = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
				pois.add(poi);
			}
			SearchResult.ERRORNO error = pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
			return new PoiResult(error, pois, option.pageNum, reply.optInt("total", pois.size()));
		} catch (SocketTimeoutException e) {
			return failed(SearchResult.ERRORNO.NETWORK_TIME_OUT, option);
		} catch (IOException e) {
			return failed(SearchResult.ERRORNO.NETWORK_ERROR, option);
		} catch (JSONException e) {
			return failed(SearchResult.ERRORNO.NETWORK_ERROR, option);
		}
	}

	private static PoiResult failed(SearchResult.ERRORNO error, PoiNearbySearchOption option) {
		return new PoiResult(error, null, option.pageNum, 0);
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
