/*
 * Works with local image files and cached network images. It saves a Bitmap as JPEG, deletes a
 * file, evicts one URL from the image caches, and decodes a file scaled down toward a target box.
 */
package com.shop.assistant.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.shop.assistant.common.utils.imageLoader.DownloadImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的保存、删除与按尺寸读取
 */
public class BitmapUtils {

	/**
	 * 以 JPEG 保存到文件
	 */
	public static void save(Bitmap bitmap, File file) throws IOException {
		File parent = file.getParentFile();
		// Missing directories are created first so the stream can open; a file with no parent path
		// skips this step.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// An existing file is truncated and overwritten. The finally block closes the stream even
		// if compress throws.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 删除文件
	 */
	public static void del(File file) throws IOException {
		// A missing file is not an error; only an existing file that cannot be removed throws.
		if (file.exists() && !file.delete()) {
			throw new IOException("无法删除 " + file.getAbsolutePath());
		}
	}

	/**
	 * 清除某个网址图片的缓存，下次显示时重新下载
	 */
	public static void deleteImage(Context context, String url) {
		if (url == null) {
			return;
		}
		DownloadImage.removeCache(url);
		ImageLoader loader = ImageLoader.getInstance();
		// getMemoryCache and getDiskCache fail on an uninitialised ImageLoader, so in that case
		// only DownloadImage's cache is cleared.
		if (loader.isInited()) {
			MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
			DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
		}
	}

	/**
	 * 按 width x height 缩小读取本地图片（按 2 的幂取样），读不到时返回 null
	 */
	public static Bitmap setBitmapSize(String path, float width, float height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight and returns no bitmap, so the size is
		// known before any pixels are allocated.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For an unreadable file the sizes stay non-positive, sample stays 1, and the second
		// decode returns null.
		if (options.outWidth > 0 && options.outHeight > 0) {
			int longSide = Math.max(options.outWidth, options.outHeight);
			int shortSide = Math.min(options.outWidth, options.outHeight);
			float longLimit = Math.max(width, height);
			float shortLimit = Math.min(width, height);
			// The long side is matched to the larger limit, so orientation does not matter. For
			// 4000 × 3000 with limits 800 × 600, sample goes 1→2→4 (1000 × 750) and stops because
			// 4000 / 8 = 500 < 800.
			while (longSide / (sample * 2) >= longLimit && shortSide / (sample * 2) >= shortLimit) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
