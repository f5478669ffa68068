/*
 * Searches nearby stations in two steps and caches the merged list for the list and map pages.
 * searchTask first fetches partner stations with a geosearch request, then searchPoi runs a Baidu
 * POI nearby search for the requested page. onPoiResult drops POI entries whose names match a
 * partner and puts partners first. searchMoreNearbyOils reuses the stored center and appends the
 * next POI page. Every outcome reaches all NearbyCallbackListeners through onSuccess or failure,
 * with isPrefresh marking a new search rather than a page load.
 */
package com.bradano.youling.manager;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.bean.OilsModel;
import com.bradano.youling.utils.JsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 附近油站(列表和地图共用)：合作油站(百度周边检索)在前，其余是百度POI搜索到的加油站，
 * 结果缓存在这里，加载更多时追加到同一个列表
 */
public class NearbyManager {

	private static final String TAG = "TAG-NearbyManager";

	/**
	 * Static list, so a listener stays registered until removed.
	 */
	private static List<NearbyCallbackListener> listeners = new ArrayList<>();

	/** 缓存的油站；加载更多追加在同一个列表上，列表页的adapter只需刷新 */
	private static List<Oil> oils;
	/** 合作油站的名称，POI结果里同名的不再列出 */
	private static Set<String> favorableNames = new HashSet<>();
	private static double longitude;
	private static double latitude;
	/** 已加载的POI页 */
	private static int poiPage;
	private static boolean hasMore;
	private static boolean isLoading;
	/** 每次新搜索加一，旧搜索的结果不再处理 */
	private static int searchId;
	private static HttpHandler<String> searchHttp;

	public interface NearbyCallbackListener {
		void onSuccess(List<Oil> nearbyOils, boolean hasMore, boolean isPrefresh);

		void onFailure(String error, boolean isPrefresh);
	}

	public static void addNearbyCallbackListener(NearbyCallbackListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeNearbyCallbackListener(NearbyCallbackListener listener) {
		listeners.remove(listener);
	}

	public static boolean isLoading() {
		return isLoading;
	}

	/** POI搜索还有下一页 */
	public static boolean hasMore() {
		return hasMore;
	}

	/** 已有搜索结果 */
	public static boolean hasNearbyList() {
		return oils != null;
	}

	public static List<Oil> getOils() {
		return oils;
	}

	/**
	 * 在该点重新搜索：先取合作油站，再搜索第page页的加油站
	 * @param longitude
	 * @param latitude
	 */
	public static void searchTask(double longitude, double latitude, final PoiSearch mPoiSearch, final int page) {
		if (searchHttp != null) {
			// Cancels the running partner request; its callbacks would be ignored anyway by the id
			// check.
			searchHttp.cancel(true);
		}
		// Incrementing searchId invalidates every callback captured by an older search, including
		// page loads. Each callback compares its id with the current value before touching state.
		final int id = ++searchId;
		isLoading = true;
		NearbyManager.longitude = longitude;
		NearbyManager.latitude = latitude;

		HttpUtils http = new HttpUtils();
		// Asks for partner stations within 20000 meters sorted by distance; the location is given
		// as longitude,latitude.
		String url = "http://api.map.baidu.com/geosearch/v3/nearby?ak=YOUR_BAIDU_AK&geotable_id=117876&location="
				+ longitude + "," + latitude + "&radius=20000&sortby=distance:1&tags=";

		searchHttp = http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Replies from a superseded search return without clearing searchHttp, which by
				// then belongs to the newer request.
				if (id != searchId) {
					return;
				}
				// Clears the handle so a later search does not cancel a request that has already
				// finished.
				searchHttp = null;
				OilsModel model = JsonUtil.getBean(responseInfo.result, OilsModel.class);
				Log.i(TAG, "获取优惠油站json:" + responseInfo.result);
				// A nonzero status counts as failure and is reported as a new search.
				if (model == null || model.getStatus() != 0) {
					failure("获取优惠油站失败", true);
					return;
				}
				List<Oil> favorableOils = model.getContents();
				// A missing contents list becomes empty, so the POI step still runs and can
				// succeed on POI results alone.
				if (favorableOils == null) {
					favorableOils = new ArrayList<Oil>();
				}
				// isLoading stays true across this second step; only onPoiResult or failure clears
				// it.
				searchPoi(id, favorableOils, mPoiSearch, page);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				if (id != searchId) {
					return;
				}
				searchHttp = null;
				Log.i(TAG, "获取优惠油站失败onFailure():" + msg);
				failure(msg, true);
			}
		});
	}

	/**
	 * 在当前搜索的位置加载下一页加油站，追加到缓存的列表。
	 * 页码用这里记录的已加载页：列表页的pageCount在地图页搜索时也会累加，不一定是下一页。
	 */
	public static void searchMoreNearbyOils(PoiSearch mPoiSearch, int page) {
		// 正在搜索时，新搜索的结果会结束列表的刷新
		if (isLoading || oils == null) {
			// oils is null until a search succeeds, and then there is nothing to append to.
			return;
		}
		isLoading = true;
		// Passing null partners marks the call as a page load. For example, after page 0 has
		// loaded this requests page 1. The current searchId ties the reply to this search.
		searchPoi(searchId, null, mPoiSearch, poiPage + 1);
	}

	/**
	 * 搜索周边加油站
	 * @param favorableOils 新搜索时的合作油站；加载更多时为null
	 */
	private static void searchPoi(final int id, final List<Oil> favorableOils, PoiSearch mPoiSearch, final int page) {
		// 查询周边加油站,维度经度中心，半径，页数
		PoiNearbySearchOption poi = new PoiNearbySearchOption();
		// The center comes from the stored coordinates, so page loads stay at the last searched
		// point.
		poi.location(new LatLng(latitude, longitude)).keyword("加油站").radius(20000).pageNum(page);// 20公里
		// The single result listener on mPoiSearch is replaced on every call, so only the newest
		// request's listener stays attached.
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			// Per-request flag, so a repeated result callback is handled at most once.
			private boolean received;

			@Override
			public void onGetPoiResult(PoiResult result) {
				if (received || id != searchId) {
					return;
				}
				received = true;
				onPoiResult(result, favorableOils, page);
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
		// A false return means no result will arrive, so the failure is reported here with the
		// same isPrefresh a result would have had.
		if (!mPoiSearch.searchNearby(poi)) {
			failure("搜索失败", favorableOils != null);
		}
	}

	private static void onPoiResult(PoiResult result, List<Oil> favorableOils, int page) {
		boolean isPrefresh = favorableOils != null;
		// Network errors and timeouts fail early. Other error codes fall through and are treated
		// as an empty page.
		if (result != null && result.error == SearchResult.ERRORNO.NETWORK_ERROR) {
			failure("请检查您的网络是否连接", isPrefresh);
			return;
		}
		if (result != null && result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
			failure("网络连接超时", isPrefresh);
			return;
		}

		List<PoiInfo> poiInfoList = null;
		boolean more = false;
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			poiInfoList = result.getAllPoi();
			// Pages start at 0. With page 0 and 3 total pages, 1 < 3 gives more = true; on page 2,
			// 3 < 3 is false.
			more = page + 1 < result.getTotalPageNum();
			Log.i(TAG, "(周边搜索结果)当前页:" + page + " 总页数:" + result.getTotalPageNum() + " 总数量:"
					+ result.getTotalPoiNum());
		}
		if (poiInfoList == null) {
			poiInfoList = new ArrayList<PoiInfo>();
		}

		// Partner names are refreshed only on a new search; page loads filter with the names from
		// the last new search.
		if (isPrefresh) {
			favorableNames.clear();
			for (Oil oil : favorableOils) {
				favorableNames.add(oil.getTitle());
			}
		}
		List<Oil> poiOils = new ArrayList<Oil>();
		for (PoiInfo info : poiInfoList) {
			if (!favorableNames.contains(info.name)) {
				poiOils.add(toOil(info));
			}
		}

		// Loading ends before any branch below returns, so both results and empty pages allow the
		// next request.
		isLoading = false;
		if (isPrefresh) {
			// The emptiness check uses the unfiltered POI list, so a page whose entries were all
			// filtered out still counts as a result.
			if (favorableOils.isEmpty() && poiInfoList.isEmpty()) {
				oils = null;
				hasMore = false;
				failure("没有搜索结果", true);
				return;
			}
			// Builds a new list rather than changing the cached one, with partners first.
			List<Oil> list = new ArrayList<Oil>(favorableOils);
			list.addAll(poiOils);
			oils = list;
		} else {
			// An empty page ends paging and keeps the cached list as it is.
			if (poiInfoList.isEmpty()) {
				hasMore = false;
				failure("没有搜索结果", false);
				return;
			}
			// Appends in place, so anyone holding the list returned earlier sees the new items
			// too.
			oils.addAll(poiOils);
		}
		// poiPage and hasMore change only on success, so a failed page load can be retried for the
		// same next page.
		poiPage = page;
		hasMore = more;
		for (NearbyCallbackListener listener : new ArrayList<>(listeners)) {
			listener.onSuccess(oils, hasMore, isPrefresh);
		}
	}

	/** 百度POI转成油站，location为[经度,纬度] */
	private static Oil toOil(PoiInfo info) {
		Oil oil = new Oil();
		oil.setTitle(info.name);
		oil.setAddress(info.address);
		oil.setPhone(info.phoneNum);
		List<String> location = new ArrayList<String>();
		// Longitude is stored first, then latitude.
		location.add(String.valueOf(info.location.longitude));
		location.add(String.valueOf(info.location.latitude));
		oil.setLocation(location);
		// Marks POI stations as non-partners with 0.
		oil.setIsFavorable(0);
		return oil;
	}

	private static void failure(String error, boolean isPrefresh) {
		// Also clears isLoading, so a new search or page load is possible after any failure.
		isLoading = false;
		for (NearbyCallbackListener listener : new ArrayList<>(listeners)) {
			listener.onFailure(error, isPrefresh);
		}
	}
}
