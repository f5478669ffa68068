/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (centre and zoom), the markers,
 * the my-location layer and the listeners; its MapView draws them. Status changes happen at once
 * (no animation) and tell the status listener start, change and finish in turn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 21;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private OnMapStatusChangeListener statusListener;
	OnMarkerClickListener markerListener;
	MapStatus status = new MapStatus(new LatLng(30.59, 114.30), 12);
	final List<Marker> markers = new ArrayList<Marker>();
	MyLocationConfiguration locationConfig;
	boolean myLocationEnabled;
	MyLocationData locationData;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** One listener; setting another replaces it. */
	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
		locationConfig = config;
		view.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		view.invalidate();
	}

	/** Same as setMapStatus: the stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapStatus(MapStatusUpdate update) {
		LatLng target = update.target != null ? update.target : status.target;
		float zoom = Float.isNaN(update.zoom) ? status.zoom : update.zoom;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
		statusChangeStart();
		status = new MapStatus(target, zoom);
		view.invalidate();
		statusChange();
		statusChangeFinish();
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
		view.invalidate();
	}

	/** Adds a marker; the result is a Marker. */
	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	/** No traffic layer is drawn. */
	public void setTrafficEnabled(boolean enabled) {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Moves the centre, keeping the zoom (MapView's drag). */
	void moveTo(LatLng target) {
		status = new MapStatus(target, status.zoom);
		view.invalidate();
	}

	void statusChangeStart() {
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
		}
	}

	void statusChange() {
		if (statusListener != null) {
			statusListener.onMapStatusChange(status);
		}
	}

	void statusChangeFinish() {
		if (statusListener != null) {
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
