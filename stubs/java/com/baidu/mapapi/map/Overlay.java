/** Stand-in for the Baidu map SDK's Overlay: something drawn on the map (only Marker here). */
package com.baidu.mapapi.map;

public abstract class Overlay {

	Overlay() {
	}
}
