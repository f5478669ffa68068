/*
 * Runs two nearby searches around a point and reports both through one SearchResultListener. One
 * is a Baidu map POI search for petrol stations; the other is an HTTP geosearch against a Baidu
 * table of discounted stations. Each search sets its own flag when it starts. The noNeedFor
 * methods clear that flag so results arriving later are dropped, and the discount one also cancels
 * its pending request. The two constructors build the same POI listener and differ only in the log
 * tag.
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

import java.util.List;

/**
 * 搜索周边
 *
 */
public class SearchNearbyManager{
	/**
	 * Default log tag; the second constructor replaces it.
	 */
	private String TAG="TAG-SearchNearbyManager";
	/**
	 * Set by searchNearbyOils and cleared by noNeedForNearbyInfo; the POI callback checks it
	 * first.
	 */
	private boolean hasNearbyInfo;
	/**
	 * Set by searchNearbyFavorable and cleared by noNeedForNearbyFavorable; the HTTP success
	 * callback checks it first.
	 */
	private boolean hasNearbyFavorable;
	private OnGetPoiSearchResultListener poiListener;
	/**
	 * Holds the pending discount request so that a new search or noNeedForNearbyFavorable can
	 * cancel it.
	 */
	private HttpHandler<String> searchHttp;
	private SearchResultListener searchResultListener;
	
	public SearchNearbyManager(SearchResultListener listener){
		poiListener = new OnGetPoiSearchResultListener() {


			@Override
			public void onGetPoiResult(PoiResult result) {
				
				// Results that arrive after noNeedForNearbyInfo are dropped.
				if(hasNearbyInfo==false){
					return;
				}
				
				if (result == null
						|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					if(searchResultListener!=null){
						searchResultListener.onFailure("没有搜索结果");
					}
					
					return;
				}
				// With NO_ERROR, an empty page is reported as no results; otherwise the list and
				// paging counts go to onNeaybyOil.
				if (result.error == SearchResult.ERRORNO.NO_ERROR ) {
					List<PoiInfo> poiInfoList=result.getAllPoi();
					if (poiInfoList==null || poiInfoList.size()==0) {
						if(searchResultListener!=null){
							searchResultListener.onFailure("没有搜索结果");
						}
						return;
				
					}else{
						Log.i(TAG, "(周边搜索结果)result = NO_ERROR, 结果大小:size()="+poiInfoList.size()+
								"\n(当前页)currentPage:"+result.getCurrentPageNum()+"\n(总页数)totalPage:"+result.getTotalPageNum()+
								"\n(总搜索结果数量)totalNum:"+result.getTotalPoiNum());
						
						 if(searchResultListener!=null){
							 searchResultListener.onNeaybyOil(poiInfoList,result.getTotalPoiNum(),result.getTotalPageNum(),result.getCurrentPageNum());
						 }				
					}
					
					
				}
				
				
				   // Of the remaining error codes only network error and time-out are reported;
				   // any other code produces no callback.
				   if (result.error == SearchResult.ERRORNO.NETWORK_ERROR){
					   if(searchResultListener!=null){
						   searchResultListener.onFailure("请检查您的网络是否连接");
					   }
					   
					}
					else if(result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT){
						if(searchResultListener!=null){
							   searchResultListener.onFailure("网络连接超时");
						   }
					}
				
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		};
		searchResultListener=listener;
	}
	
	
	/**
	 * Builds the same listener as the first constructor but logs under the given tag.
	 */
	public SearchNearbyManager(SearchResultListener listener ,String TAG){
		poiListener = new OnGetPoiSearchResultListener() {


			@Override
			public void onGetPoiResult(PoiResult result) {
				if(hasNearbyInfo==false){
					return;
				}
				if (result == null
						|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					if(searchResultListener!=null){
						searchResultListener.onFailure("没有搜索结果");
					}
				
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR ) {
					List<PoiInfo> poiInfoList=result.getAllPoi();
					if (poiInfoList==null || poiInfoList.size()==0) {
						if(searchResultListener!=null){
							searchResultListener.onFailure("没有搜索结果");
						}
						return;
				
					}else{
						Log.i(SearchNearbyManager.this.TAG, "(周边搜索结果)result = NO_ERROR, 结果大小:size()="+poiInfoList.size()+
								"\n(当前页)currentPage:"+result.getCurrentPageNum()+"\n(总页数)totalPage:"+result.getTotalPageNum()+
								"\n(总搜索结果数量)totalNum:"+result.getTotalPoiNum());
						 if(searchResultListener!=null){
							 searchResultListener.onNeaybyOil(poiInfoList,result.getTotalPoiNum(),result.getTotalPageNum(),result.getCurrentPageNum());
						 }				
					}
					
				}
				
				   if (result.error == SearchResult.ERRORNO.NETWORK_ERROR){
					   if(searchResultListener!=null){
						   searchResultListener.onFailure("请检查您的网络是否连接");
					   }
					   
					}
					else if(result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT){
						   if(searchResultListener!=null){
							   searchResultListener.onFailure("网络连接超时");
						   }
					}
				
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		};
		searchResultListener=listener;
		this.TAG=TAG;
	}


	public void noNeedForNearbyInfo(){
		hasNearbyInfo=false;
	}
	
	public void noNeedForNearbyFavorable(){
		hasNearbyFavorable=false;
		// Cancelling a request that has already finished has no effect on results that were
		// already delivered.
		if(searchHttp!=null){
			searchHttp.cancel();
		}
		
	}
	
	
	/**
	 * 搜索周边加油站
	 * @param longitude 
	 * @param latitude
	 */
	public void searchNearbyOils(double longitude,double latitude,int page,PoiSearch mPoiSearch){
		// The flag is set before the search starts so that its own result is not dropped.
		hasNearbyInfo=true;
		//查询周边加油站,维度经度中心，半径，页数
		PoiNearbySearchOption poi=new PoiNearbySearchOption();
		// LatLng takes latitude first, while this method's parameters put longitude first.
		poi.location(new LatLng(latitude, longitude))
				.keyword("加油站").radius(20000).pageNum(page);//20公里
		// This manager's listener is attached to the caller's PoiSearch on each call.
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		mPoiSearch.searchNearby(poi);
		
	}
	
	
	
	/**
	 * 搜索周边优惠加油站
	 * @param longitude 
	 * @param latitude
	 */
	public void searchNearbyFavorable(double longitude,double latitude){
		// A search still in flight is cancelled so that its result cannot arrive after a newer
		// one.
		if(searchHttp!=null){
			searchHttp.cancel(true);
		}
		
		hasNearbyFavorable=true;
		
		HttpUtils http = new HttpUtils();
		// The location query puts longitude before latitude, the reverse of LatLng, and asks for
		// stations within 20 km sorted by distance.
		String url="http://api.map.baidu.com/geosearch/v3/nearby?ak=YOUR_BAIDU_AK&geotable_id=117876&location="
				+longitude+","+latitude+"&radius=20000&sortby=distance:1&tags=";
		
		searchHttp=http.send(HttpRequest.HttpMethod.GET,
							url, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Dropped once noNeedForNearbyFavorable has run.
								if(hasNearbyFavorable==false){
									return ;
								}
								OilsModel model= JsonUtil.getBean(responseInfo.result, OilsModel.class);
								Log.i(SearchNearbyManager.this.TAG,"获取优惠成功json:"+responseInfo.result);
								// A status of 0 is treated as success, and the contents list goes
								// to onNeaybyFavorable.
								if(model.getStatus()==0){
									List<Oil> favorableOils= model.getContents();
									if(searchResultListener!=null){
										searchResultListener.onNeaybyFavorable(favorableOils);
									}
									
								}else {
									Log.i(SearchNearbyManager.this.TAG,"获取优惠失败onSuccess():"+"status = "+0+model.getContents());
									if(searchResultListener!=null){
										searchResultListener.onFailure("获取优惠油站失败");
									}
								}
								
							}

							@Override
							public void onFailure(HttpException exception, String msg) {
								// Transport failures pass the library's message straight through
								// to onFailure.
								Log.i(SearchNearbyManager.this.TAG,"获取优惠失败onFailure():"+msg);
								if(searchResultListener!=null){
									searchResultListener.onFailure(msg);
								}
								
							}
						});
		
	}
	
	/**
	 * Both searches report through the same onFailure, so the message alone shows which search
	 * failed.
	 */
	public interface SearchResultListener{
		void onNeaybyFavorable(List<Oil> favorableOils);
		void onNeaybyOil(List<PoiInfo> poiInfos, int totalNum, int totalPage,int currentPage);
		void onFailure(String msg);
	}


}
