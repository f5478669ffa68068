/*
 * Static registry of page visibility callbacks keyed by an int hash code, plus a single home-click
 * callback. fmVisible tells every other page it is hidden before telling the target page it is
 * shown.
 */
package com.bradano.youling.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页两个页面的显示切换：页面用hashCode登记，fmVisible时只有该页面可见
 */
public class FmManager {

	private static Map<Integer, FMVisibleStatus> fmStatus = new LinkedHashMap<>();
	private static HomeClickListener homeClickListener;

	public interface FMVisibleStatus {
		void visible(boolean isVisible);
	}

	public interface HomeClickListener {
		void homeClick();
	}

	public static void addFmStatus(int hashCode, FMVisibleStatus status) {
		// Registering the same key again replaces the earlier callback. There is no removal, so
		// entries last as long as the class.
		fmStatus.put(hashCode, status);
	}

	/** 先通知其他页面不可见，再通知该页面可见 */
	public static void fmVisible(int hashCode) {
		// Copies the entries so callbacks may register pages during the loop.
		List<Map.Entry<Integer, FMVisibleStatus>> entries = new ArrayList<>(fmStatus.entrySet());
		for (Map.Entry<Integer, FMVisibleStatus> entry : entries) {
			if (entry.getKey() != hashCode) {
				entry.getValue().visible(false);
			}
		}
		FMVisibleStatus status = fmStatus.get(hashCode);
		// An unregistered code leaves every page hidden.
		if (status != null) {
			status.visible(true);
		}
	}

	public static void setHomeClickListener(HomeClickListener listener) {
		homeClickListener = listener;
	}

	/** 点击了首页按钮 */
	public static void homeClick() {
		if (homeClickListener != null) {
			homeClickListener.homeClick();
		}
	}
}
