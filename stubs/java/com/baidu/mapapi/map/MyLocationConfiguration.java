/** Stand-in for the Baidu map SDK's MyLocationConfiguration: the icon of the my-location layer and whether it turns with the heading. Every mode draws the same. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	final boolean enableDirection;
	final BitmapDescriptor icon;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
		this.enableDirection = enableDirection;
		this.icon = icon;
	}

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}
}
