/** Stand-in for the Baidu map SDK's UiSettings: whether gestures pan the map. No compass is drawn. */
package com.baidu.mapapi.map;

public class UiSettings {
	boolean gesturesEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		gesturesEnabled = enabled;
	}
}
