/*
 * Static registry that controls which of the nearby screen's home, list and map pages is visible,
 * keyed by hash code. It also holds one SwitchHomeListener that the switch calls forward to.
 * SHOWHOME is a public static flag that starts true.
 */
package com.bradano.youling.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近页里首页、列表、地图三个页面的显示切换
 */
public class FmNearbyManager {

	/** 下次显示附近页时先显示首页(启动时也是)，显示后清除 */
	public static boolean SHOWHOME = true;

	private static Map<Integer, FMVisibleStatus> fmStatus = new LinkedHashMap<>();
	private static SwitchHomeListener switchHomeListener;

	public interface FMVisibleStatus {
		void visible(boolean isVisible);
	}

	public interface SwitchHomeListener {
		void switchMap();

		void switchList();

		void switchHome();
	}

	public static void addFmStatus(int hashCode, FMVisibleStatus status) {
		// The LinkedHashMap's insertion order fixes the order in which pages receive visibility
		// calls. A repeated key replaces its callback.
		fmStatus.put(hashCode, status);
	}

	public static void removeFmStatus(int hashCode) {
		fmStatus.remove(hashCode);
	}

	/** 先通知其他页面不可见，再通知该页面可见 */
	public static void fmVisible(int hashCode) {
		// Works on a snapshot so callbacks may add or remove pages meanwhile.
		List<Map.Entry<Integer, FMVisibleStatus>> entries = new ArrayList<>(fmStatus.entrySet());
		for (Map.Entry<Integer, FMVisibleStatus> entry : entries) {
			if (entry.getKey() != hashCode) {
				entry.getValue().visible(false);
			}
		}
		FMVisibleStatus status = fmStatus.get(hashCode);
		// If the code is not registered, every page ends up hidden, as with hintFmAll.
		if (status != null) {
			status.visible(true);
		}
	}

	/** 所有页面都不可见 */
	public static void hintFmAll() {
		for (FMVisibleStatus status : new ArrayList<>(fmStatus.values())) {
			status.visible(false);
		}
	}

	public static void setSwitchHomeListener(SwitchHomeListener listener) {
		switchHomeListener = listener;
	}

	public static void switchHome() {
		// Each switch call does nothing until a listener is set, and only the most recently set
		// listener receives calls.
		if (switchHomeListener != null) {
			switchHomeListener.switchHome();
		}
	}

	public static void switchMap() {
		if (switchHomeListener != null) {
			switchHomeListener.switchMap();
		}
	}

	public static void switchList() {
		if (switchHomeListener != null) {
			switchHomeListener.switchList();
		}
	}
}
