/*
 * Broadcasts a new avatar bitmap to every registered HeadImageChange listener. A listener is added
 * at most once and stays until removed.
 */
package com.bradano.youling.manager;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像修改后通知显示头像的页面
 */
public class HeadManager {

	private static List<HeadImageChange> listeners = new ArrayList<>();

	public interface HeadImageChange {
		void headImageChange(Bitmap bitmap);
	}

	public static void addChangeListener(HeadImageChange listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeChangeListener(HeadImageChange listener) {
		listeners.remove(listener);
	}

	/** 发布新头像 */
	public static void pulishHeadImage(Bitmap bitmap) {
		// Iterates a copy so listeners may unregister themselves inside the callback.
		for (HeadImageChange listener : new ArrayList<>(listeners)) {
			listener.headImageChange(bitmap);
		}
	}
}
