/** Stand-in for the Baidu map SDK's MapStatus: where the map is centred and how far it is zoomed. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** Builds a status; a target or zoom left unset keeps the map's current one when applied. The map is drawn flat, so overlook is ignored. */
	public static class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder overlook(float overlook) {
			return this;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
