/*
 * Loads images for queued URLs. addTask queues a URL with its callback. doTask serves each task
 * from a static in-memory cache, or on a miss starts one thread per image that downloads, caches
 * and posts the result to the main looper. Cache hits call back synchronously with the URL string,
 * and downloads call back later with the task object, so callers must handle both overloads.
 */
package com.shop.assistant.common.utils.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载网络图片：addTask 加入任务，doTask 开始。已缓存的图片立即以 imageLoaded(Bitmap, String)
 * 回调；其余在后台线程下载，在主线程以 imageLoaded(Bitmap, DownloadImageMode) 回调（失败时 Bitmap 为 null）。
 */
public class DownloadImage {
	/**
	 * Static, so every instance shares the cache and removeCache clears an entry for all of them.
	 */
	private static final ImageMemoryCache cache = new ImageMemoryCache();
	private final Handler handler;
	private final List<DownloadImageMode> tasks = new ArrayList<DownloadImageMode>();

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag);

		void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}

	public DownloadImage(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void addTask(String url, ImageView imageView, ImageCallback callback) {
		// The ImageView is not stored; callers bind the bitmap themselves in the callback.
		tasks.add(new DownloadImageMode(url, callback));
	}

	public void doTask() {
		for (final DownloadImageMode task : tasks) {
			Bitmap cached = cache.getBitmapFromCache(task.url);
			// A hit is reported at once on the calling thread, before doTask returns.
			if (cached != null) {
				task.callback.imageLoaded(cached, task.url);
				continue;
			}
			new Thread() {
				public void run() {
					final Bitmap bitmap = download(task.url);
					if (bitmap != null) {
						// Only successful bitmaps are cached, so a failed URL is fetched again on
						// the next doTask.
						cache.addBitmapToCache(task.url, bitmap);
					}
					handler.post(new Runnable() {
						public void run() {
							task.callback.imageLoaded(bitmap, task);
						}
					});
				}
			}.start();
		}
		// Cleared after the loop. Each thread already holds its own task reference, so pending
		// callbacks still arrive.
		tasks.clear();
	}

	/**
	 * 清除某网址的缓存图片
	 */
	public static void removeCache(String url) {
		cache.deleteBitmapFromCache(url);
	}

	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			// Any status other than 200 yields null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// decodeStream also yields null for data it cannot decode as an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
