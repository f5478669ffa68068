/** Stand-in for the Baidu map SDK's BitmapDescriptor: names a drawable resource; MapView decodes it with its own context when drawing. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** Holds no bitmap of its own, so there is nothing to free. */
	public void recycle() {
	}
}
