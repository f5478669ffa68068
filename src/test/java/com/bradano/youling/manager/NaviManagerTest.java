/*
 * Checks the failures toGps reports through its listener, each with status 0 and a message.
 */
package com.bradano.youling.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaviManagerTest {

	private String result;

	private final NaviManager.PathPlanningListener listener = new NaviManager.PathPlanningListener() {
		@Override
		public void pathPlanningResult(int status, String msg) {
			result = status + ":" + msg;
		}
	};

	@Test
	public void noFixOrNoDestinationFails() {
		// Coordinates of 0 and 0 are reported as a failure to get the current position.
		NaviManager.toGps(0, 0, "114.3305", "30.5442", listener, null);
		assertEquals("0:获取当前位置失败", result);
		// A destination that does not parse as a number, or is null, fails route planning.
		NaviManager.toGps(114.30, 30.59, "东经114", "30.5442", listener, null);
		assertEquals("0:路线规划失败", result);
		NaviManager.toGps(114.30, 30.59, null, null, listener, null);
		assertEquals("0:路线规划失败", result);
	}
}
