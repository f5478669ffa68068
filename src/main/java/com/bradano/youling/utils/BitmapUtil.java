/*
 * Loads remote images into ImageViews through xUtils, and each call builds a new BitmapUtils.
 */
package com.bradano.youling.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * 网络图片加载，地址为空时不动控件
 */
public class BitmapUtil {

	public static void xUtilImageLoad(Context context, ImageView imageView, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new BitmapUtils(context).display(imageView, url);
	}

	/**
	 * Logs the address under the caller's tag, then loads exactly as the two-argument form does.
	 */
	public static void loadImage(String tag, String url, ImageView imageView) {
		Log.d(tag, "加载图片:" + url);
		loadImage(url, imageView);
	}

	public static void loadImage(String url, ImageView imageView) {
		xUtilImageLoad(imageView.getContext(), imageView, url);
	}
}
