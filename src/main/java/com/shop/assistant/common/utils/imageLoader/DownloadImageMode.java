/*
 * Immutable URL-and-callback pair, handed back to the callback as its tag.
 */
package com.shop.assistant.common.utils.imageLoader;

/**
 * 一个图片下载任务：网址和回调；下载完成时作为回调的标记交回
 */
public class DownloadImageMode {
	final String url;
	final DownloadImage.ImageCallback callback;

	DownloadImageMode(String url, DownloadImage.ImageCallback callback) {
		this.url = url;
		this.callback = callback;
	}
}
