/** Stand-in for the Baidu search SDK's PoiNearbySearchOption: what to search for, around where, and which page. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
	LatLng location;
	String keyword;
	int radius;
	int pageNum;

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	/** In metres. */
	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	/** Counted from 0. */
	public PoiNearbySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
}
