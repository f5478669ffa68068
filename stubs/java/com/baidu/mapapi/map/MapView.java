/**
 * Stand-in for the Baidu map SDK's MapView: a plain view (no tiles, no children) that draws a light
 * background with a faint grid, the markers' icons and the my-location icon in a Web-Mercator
 * projection around the status target at the status zoom. A tap on a marker goes to the marker
 * click listener; a drag pans the map and tells the status listener start, change and finish.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
	private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);
	private static final int GRID = Color.rgb(0xE0, 0xDC, 0xD4);
	private static final double MAX_LATITUDE = 85.0511;

	private final BaiduMap map;
	/** Width of the world in pixels at zoom 0. */
	private final float tileSize;
	private final int touchSlop;
	private final Paint gridPaint = new Paint();
	private final SparseArray<Drawable> icons = new SparseArray<Drawable>();
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		map = new BaiduMap(this);
		tileSize = 256 * getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gridPaint.setColor(GRID);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/** Drops the icons decoded for drawing. */
	public void onDestroy() {
		icons.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(BACKGROUND);
		float w = getWidth();
		float h = getHeight();
		double cx = worldX(map.status.target.longitude);
		double cy = worldY(map.status.target.latitude);
		for (double x = Math.floor((cx - w / 2) / tileSize) * tileSize; x - cx + w / 2 <= w; x += tileSize) {
			float sx = (float) (x - cx + w / 2);
			canvas.drawLine(sx, 0, sx, h, gridPaint);
		}
		for (double y = Math.floor((cy - h / 2) / tileSize) * tileSize; y - cy + h / 2 <= h; y += tileSize) {
			float sy = (float) (y - cy + h / 2);
			canvas.drawLine(0, sy, w, sy, gridPaint);
		}

		float[] point = new float[2];
		for (Marker marker : sortedMarkers()) {
			Drawable icon = icon(marker.icon);
			if (icon == null) {
				continue;
			}
			project(marker.position, point);
			// The icon's bottom centre sits on the point.
			setBounds(icon, point[0], point[1], 0.5f, 1f);
			icon.draw(canvas);
		}

		MyLocationConfiguration config = map.locationConfig;
		MyLocationData data = map.locationData;
		if (map.myLocationEnabled && config != null && data != null) {
			Drawable icon = icon(config.icon);
			if (icon != null) {
				project(new LatLng(data.latitude, data.longitude), point);
				canvas.save();
				if (config.enableDirection) {
					canvas.rotate(data.direction, point[0], point[1]);
				}
				setBounds(icon, point[0], point[1], 0.5f, 0.5f);
				icon.draw(canvas);
				canvas.restore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			if (map.getUiSettings().gesturesEnabled && getParent() != null) {
				// Keeps an enclosing pager from taking the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && map.getUiSettings().gesturesEnabled
					&& (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				dragging = true;
				map.statusChangeStart();
			}
			if (dragging) {
				pan(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				map.statusChange();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				map.statusChangeFinish();
			} else {
				Marker marker = markerAt(x, y);
				if (marker != null && map.markerListener != null) {
					map.markerListener.onMarkerClick(marker);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				map.statusChangeFinish();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** The topmost marker whose icon covers the point, or null. */
	private Marker markerAt(float x, float y) {
		List<Marker> markers = sortedMarkers();
		float[] point = new float[2];
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			Drawable icon = icon(marker.icon);
			if (icon == null) {
				continue;
			}
			project(marker.position, point);
			setBounds(icon, point[0], point[1], 0.5f, 1f);
			if (icon.getBounds().contains((int) x, (int) y)) {
				return marker;
			}
		}
		return null;
	}

	/** Markers in drawing order: lower zIndex first, then in the order added. */
	private List<Marker> sortedMarkers() {
		List<Marker> sorted = new ArrayList<Marker>(map.markers);
		Collections.sort(sorted, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
			}
		});
		return sorted;
	}

	/** Moves the centre so the map follows a finger that moved by (dx, dy) pixels. */
	private void pan(float dx, float dy) {
		double size = worldSize();
		double cx = worldX(map.status.target.longitude) - dx;
		double cy = Math.max(0, Math.min(size, worldY(map.status.target.latitude) - dy));
		double longitude = cx / size * 360 - 180;
		longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * cy / size))));
		map.moveTo(new LatLng(latitude, longitude));
	}

	private void project(LatLng position, float[] out) {
		out[0] = (float) (worldX(position.longitude) - worldX(map.status.target.longitude) + getWidth() / 2f);
		out[1] = (float) (worldY(position.latitude) - worldY(map.status.target.latitude) + getHeight() / 2f);
	}

	private double worldSize() {
		return tileSize * Math.pow(2, map.status.zoom);
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize();
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	private Drawable icon(BitmapDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		Drawable icon = icons.get(descriptor.resId);
		if (icon == null) {
			icon = getResources().getDrawable(descriptor.resId);
			icons.put(descriptor.resId, icon);
		}
		return icon;
	}

	/** Places the icon at its intrinsic size (24dp if it has none) so that its (ax, ay) fraction sits on (x, y). */
	private void setBounds(Drawable icon, float x, float y, float ax, float ay) {
		float density = getResources().getDisplayMetrics().density;
		int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * density);
		int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * density);
		int left = Math.round(x - w * ax);
		int top = Math.round(y - h * ay);
		icon.setBounds(left, top, left + w, top + h);
	}
}
