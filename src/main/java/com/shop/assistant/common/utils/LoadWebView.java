/*
 * Sets up a WebView with JavaScript on, loads a URL and reports page events back through a
 * Handler. loadWebView applies the settings and installs both clients before calling loadUrl, so
 * the first page already passes through them. One client keeps link navigation inside the view,
 * and the other turns title and progress callbacks into Handler messages.
 */
package com.shop.assistant.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class LoadWebView {
	/**
	 * 
	 * @param mWebView
	 * @param url
	 * @param handler
	 *            收到标题时发送 what=1（obj 为标题），加载到 100 时发送 what=0
	 */
	public static void loadWebView(WebView mWebView, String url,
			Handler handler, Context context,boolean flag) {
		// 添加javas
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 设置透明
		mWebView.setBackgroundColor(0);
		// The context and flag are stored on this client, but its only override does not read
		// them.
		mWebView.setWebViewClient(new MyWebViewClient(context,flag));
		mWebView.setWebChromeClient(new MyWebChromeClient(handler));

		mWebView.loadUrl(url);
	}

	private static class MyWebViewClient extends WebViewClient {
		private Context context;
		private boolean flag;

		public MyWebViewClient(Context context,boolean flag) {
			this.context = context;
			this.flag = flag;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each followed link loads in this same WebView, and returning true tells WebView the
			// app has handled the navigation, so no outside browser opens.
			view.loadUrl(url);
			
			return true;
		}

	}

	private static class MyWebChromeClient extends WebChromeClient {
		private Handler handler;

		public MyWebChromeClient(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = title;
			handler.sendMessage(msg);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress values below 100 send nothing, so the what=0 message only marks a full
			// load.
			if (newProgress == 100) {
				handler.sendEmptyMessage(0);
			}
		}

	}

}
