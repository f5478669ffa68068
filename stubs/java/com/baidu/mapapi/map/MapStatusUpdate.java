/** Stand-in for the Baidu map SDK's MapStatusUpdate: a change to the map status (new target and/or zoom, or a zoom step). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	/** New centre, or null to keep it. */
	final LatLng target;
	/** New zoom, or NaN to keep it. */
	final float zoom;
	/** Added to the zoom after the above. */
	final float zoomBy;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}
}
