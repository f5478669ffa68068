/** Stand-in for the Baidu map SDK's BitmapDescriptorFactory: icons for markers and the my-location layer. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
