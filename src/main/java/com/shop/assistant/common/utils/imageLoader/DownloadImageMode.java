package com.shop.assistant.common.utils.imageLoader;

import android.widget.ImageView;

/**
 * 一个图片下载任务：网址、要显示的 ImageView 和回调；下载完成时作为回调的标记交回
 */
public class DownloadImageMode {
	final String url;
	final ImageView imageView;
	final DownloadImage.ImageCallback callback;

	DownloadImageMode(String url, ImageView imageView, DownloadImage.ImageCallback callback) {
		this.url = url;
		this.imageView = imageView;
		this.callback = callback;
	}
}
