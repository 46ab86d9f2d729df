/*
 * Helpers for external storage: checking that it is mounted, building its root path, reporting
 * usable space in megabytes, and deleting a file tree depth-first.
 */
package com.shop.assistant.common.utils;

import android.os.Environment;

import com.shop.assistant.application.BaseApplication;

import java.io.File;

/**
 * 存储卡与文件
 */
public class SDCardFileUtils {

	/**
	 * 存储卡是否已挂载
	 */
	public static boolean sdCardIsExit() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储卡根目录，以 "/" 结尾
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * 可用空间（MB）：有存储卡时为存储卡的，否则为应用数据所在目录的
	 */
	public static long getSDFreeSize() {
		File dir;
		// With no card mounted, the count falls back to the app's files directory, or to the
		// system data directory when BaseApplication.mContext is still null, so a number is always
		// returned.
		if (sdCardIsExit()) {
			dir = Environment.getExternalStorageDirectory();
		} else if (BaseApplication.mContext != null) {
			dir = BaseApplication.mContext.getFilesDir();
		} else {
			dir = Environment.getDataDirectory();
		}
		// Integer division truncates: 1,572,864,000 usable bytes gives 1500, and anything under 1
		// MB gives 0.
		return dir.getUsableSpace() / 1024 / 1024;
	}

	/**
	 * 删除文件，或递归删除目录及其中的一切
	 */
	public static void RecursionDeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are removed first because File.delete fails on a non-empty directory. listFiles
		// returns null for an unreadable directory, and the later delete then just returns false.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					RecursionDeleteFile(child);
				}
			}
		}
		file.delete();
	}
}
