/*
 * Shares one orientation sensor across the app. startSensor registers a single static
 * SensorEventListener, and the first value of each reading goes to every registered
 * DirectionChangeListener. Listeners are held in a static list, so they stay until removed.
 */
package com.bradano.youling.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 方向传感器：把手机朝向(与正北的夹角，度)交给监听
 */
public class DirectionManager {

	private static SensorManager sensorManager;
	private static List<DirectionChangeListener> listeners = new ArrayList<>();

	private static SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float direction = event.values[0];
			// Iterates a copy, so a listener may add or remove listeners during the callback
			// without a ConcurrentModificationException.
			for (DirectionChangeListener listener : new ArrayList<>(listeners)) {
				listener.directionChange(direction);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public interface DirectionChangeListener {
		void directionChange(float direction);
	}

	@SuppressWarnings("deprecation")
	public static void startSensor(Context context) {
		// Unregisters any earlier registration first, so repeated starts never leave two
		// registrations.
		stopSensor();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// 没有方向传感器的手机不显示方向
		if (sensor != null) {
			// Registers at the SENSOR_DELAY_UI rate. Without a sensor nothing is registered, and
			// listeners are never called.
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public static void stopSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
			// Nulling the manager makes later stopSensor calls do nothing.
			sensorManager = null;
		}
	}

	public static void addDirectionListener(DirectionChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeDirectionListener(DirectionChangeListener listener) {
		listeners.remove(listener);
	}
}
