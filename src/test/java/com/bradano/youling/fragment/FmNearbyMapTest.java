/*
 * Exercises the nearby map fragment of HomeUI under Robolectric. openMap fixes the location, opens
 * HomeUI and taps 附近; the tests then wait on NearbyManager's static state for searches to finish.
 * Marker taps go through the fragment's private markerClickListener and its poiInfos map from
 * Marker to Oil, both read by reflection, so renaming either field breaks these tests. An
 * orientation sensor added to the shadow SensorManager lets the test watch the fragment register a
 * listener and drop it when the map is left.
 */
package com.bradano.youling.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.bradano.youling.R;
import com.bradano.youling.ServerTestCase;
import com.bradano.youling.bean.Oil;
import com.bradano.youling.manager.NearbyManager;
import com.bradano.youling.ui.DetailsUI;
import com.bradano.youling.ui.GPSUI;
import com.bradano.youling.ui.HomeUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class FmNearbyMapTest extends ServerTestCase {

	/**
	 * Both fields are set by openMap, which each test must call before mapView or status.
	 */
	private HomeUI ui;
	private FmNearbyMap map;

	private MapView mapView() {
		return (MapView) map.getView().findViewById(R.id.mapView);
	}

	private MapStatus status() {
		// Reads the live MapStatus on every call, so a value taken before an action can be
		// compared with one taken after.
		return mapView().getMap().getMapStatus();
	}

	/** From the start: 附近 shows the map. */
	private void openMap() {
		// Every assertion on the map's target expects this fix, so the first centring is checked
		// against these coordinates.
		fix(30.59, 114.30);
		ui = open(HomeUI.class);
		tab(ui, "附近").performClick();
		map = fragment(ui, FmNearbyMap.class);
	}

	@SuppressWarnings("unchecked")
	private Map<Marker, Oil> markers() throws ReflectiveOperationException {
		// The unchecked cast trusts the field's declared key and value types.
		Field field = FmNearbyMap.class.getDeclaredField("poiInfos");
		field.setAccessible(true);
		return (Map<Marker, Oil>) field.get(map);
	}

	private void tapMarkerOf(String title) throws ReflectiveOperationException {
		Field field = FmNearbyMap.class.getDeclaredField("markerClickListener");
		field.setAccessible(true);
		// Taps every marker whose station title matches, so a title held by two markers is tapped
		// twice and an unknown title taps nothing.
		for (Map.Entry<Marker, Oil> entry : markers().entrySet()) {
			if (entry.getValue().getTitle().equals(title)) {
				((BaiduMap.OnMarkerClickListener) field.get(map)).onMarkerClick(entry.getKey());
			}
		}
	}

	@Test
	public void firstFixCentresTheMapWithAMarkerPerStationAndTheButtonsAct() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// The sensor is added before openMap so that it is already present when the fragment
		// opens.
		shadowOf(sensors).addSensor(compass);
		openMap();
		// The wait needs both the loaded station list and zoom 15, so it passes only after the
		// first fix has centred and zoomed the map.
		waitUntil(() -> NearbyManager.hasNearbyList() && status().zoom == 15);
		assertEquals(30.59, status().target.latitude, 1e-6);
		assertEquals(114.30, status().target.longitude, 1e-6);
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		// The event carries 90 as its first value and is sent to every registered listener,
		// including the fragment's.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] { 90, 0, 0 }).build());

		List<Oil> oils = NearbyManager.getOils();
		// Equal sizes plus containsAll show one marker per station with none extra, given no Oil
		// appears twice in the list.
		assertEquals(oils.size(), markers().size());
		assertTrue(markers().values().containsAll(oils));

		map.getView().findViewById(R.id.zoom_in).performClick();
		// zoom_in takes 15 to 16, and two zoom_out clicks take 16 to 14, so each button steps one
		// level.
		assertEquals(16, status().zoom, 0);
		map.getView().findViewById(R.id.zoom_out).performClick();
		map.getView().findViewById(R.id.zoom_out).performClick();
		assertEquals(14, status().zoom, 0);
		map.getView().findViewById(R.id.zoom_road).performClick();

		// a pan ends with a search at the new centre; locate brings the map back to the user
		MapStatus before = status();
		drag(mapView(), 200);
		// assertNotSame only checks that a new target object was produced, not that its
		// coordinates changed.
		assertNotSame(before.target, status().target);
		final List<Oil> panned = NearbyManager.getOils();
		// The wait passes only once getOils returns a different list object and loading has
		// stopped, which is how the search at the new centre is detected.
		waitUntil(() -> NearbyManager.getOils() != panned && !NearbyManager.isLoading());
		map.getView().findViewById(R.id.zoom_location).performClick();
		// Only the longitude is checked, since the drag was purely horizontal.
		assertEquals(114.30, status().target.longitude, 1e-6);

		// leaving the map turns the compass off
		map.getView().findViewById(R.id.back).performClick();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	private static void drag(View view, float dx) {
		// All four events share downTime t. With dx 200 the moves reach x+100 at t+50 and x+200 at
		// t+100, and the finger lifts at t+150 at the end point.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	@Test
	public void markerOpensDetailsOrPlansTheRoute() throws Exception {
		openMap();
		// The wait includes !isLoading so the markers are placed before one is tapped.
		waitUntil(() -> NearbyManager.hasNearbyList() && !NearbyManager.isLoading());
		tapMarkerOf("油灵合作武珞路加油站");
		// The marker tap shows a PopupWindow, taken as the latest one from the application's
		// shadow.
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = dialog.getContentView();
		assertEquals("油灵合作武珞路加油站", ((TextView) content.findViewById(R.id.oilName)).getText().toString());
		content.findViewById(R.id.goDetails).performClick();
		Intent details = shadowOf(ui).getNextStartedActivity();
		assertEquals(DetailsUI.class.getName(), details.getComponent().getClassName());
		assertEquals("2003", ((Oil) details.getSerializableExtra("oil")).getOil_pkid());
		// Choosing details also dismisses the popup, so a second tap is needed before the route
		// button can be pressed.
		assertFalse(dialog.isShowing());

		tapMarkerOf("油灵合作武珞路加油站");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.goGps).performClick();
		Intent gps = shadowOf(ui).getNextStartedActivity();
		assertEquals(GPSUI.class.getName(), gps.getComponent().getClassName());
		// The GPSUI intent is opened as its own activity. The expected total distance follows from
		// the fixed location and the tapped station.
		GPSUI route = open(GPSUI.class, gps);
		assertEquals("全程约5.9公里", ((TextView) route.findViewById(R.id.distance)).getText().toString());
	}
}
