/**
 * Stand-in for the Baidu search SDK's PoiSearch: a nearby search asks Baidu's place search (here
 * the project's stand-in server) through the xUtils stand-in's HTTP and hands a PoiResult to the
 * listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	static final int PAGE_SIZE = 10;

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
		String url;
		try {
			url = "http://api.map.baidu.com/place/v2/search?query=" + URLEncoder.encode(option.keyword, "UTF-8")
					+ "&location=" + option.location.latitude + "," + option.location.longitude + "&radius=" + option.radius
					+ "&page_size=" + PAGE_SIZE + "&page_num=" + option.pageNum + "&output=json";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				handOn(result(responseInfo.result, option));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				boolean timeOut = error.getCause() instanceof SocketTimeoutException;
				handOn(failed(timeOut ? SearchResult.ERRORNO.NETWORK_TIME_OUT : SearchResult.ERRORNO.NETWORK_ERROR, option));
			}
		});
		return true;
	}

	private void handOn(PoiResult result) {
		if (!destroyed && listener != null) {
			listener.onGetPoiResult(result);
		}
	}

	/** No result is handed on after this. */
	public void destroy() {
		destroyed = true;
	}

	/**
	 * A place/v2/search reply: NO_ERROR with the page's places, RESULT_NOT_FOUND when the page has
	 * none, NETWORK_ERROR for a non-zero status or a reply that isn't one.
	 */
	private static PoiResult result(String body, PoiNearbySearchOption option) {
		try {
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
		} catch (JSONException e) {
			return failed(SearchResult.ERRORNO.NETWORK_ERROR, option);
		}
	}

	private static PoiResult failed(SearchResult.ERRORNO error, PoiNearbySearchOption option) {
		return new PoiResult(error, null, option.pageNum, 0);
	}
}
