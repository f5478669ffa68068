/** Stand-in for the Baidu search SDK's PoiResult: one page (of 10) of a nearby search. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;
	private final int currentPage;
	private final int totalPoiNum;

	PoiResult(ERRORNO error, List<PoiInfo> pois, int currentPage, int totalPoiNum) {
		this.error = error;
		this.pois = pois;
		this.currentPage = currentPage;
		this.totalPoiNum = totalPoiNum;
	}

	/** This page's places; null when the request failed. */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public int getCurrentPageNum() {
		return currentPage;
	}

	public int getTotalPageNum() {
		return (totalPoiNum + PoiSearch.PAGE_SIZE - 1) / PoiSearch.PAGE_SIZE;
	}

	public int getTotalPoiNum() {
		return totalPoiNum;
	}
}
