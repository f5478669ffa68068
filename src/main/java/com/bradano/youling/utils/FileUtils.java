/*
 * Chooses the app's cache directory, gives out the fixed avatar image file in it, and deletes
 * directory trees.
 */
package com.bradano.youling.utils;

import com.bradano.youling.MyApplication;

import java.io.File;

public class FileUtils {

	/** 应用的缓存目录：优先外部存储（相机、裁剪程序要写入），没有外部存储时用内部缓存 */
	public static String getAppCachePath() {
		File dir = MyApplication.context.getExternalCacheDir();
		if (dir == null) {
			dir = MyApplication.context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/** 拍照、裁剪头像用的图片文件 */
	public static File getImageFile() {
		// Every call returns the same head.png path, so a new photo overwrites the previous one.
		File file = new File(getAppCachePath(), "head.png");
		// The cache directory is created if needed before the camera or crop app writes the file.
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * 删除目录下的所有文件
	 * 
	 * @param deleteThisPath
	 *            是否连目录本身一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					// Children are always deleted, including emptied subdirectories; the flag only
					// decides whether the top path itself goes.
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
