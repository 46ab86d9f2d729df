/*
 * Full-screen web page viewer. It loads the URL from the intent extra "url" in a WebView, keeps
 * every followed link in that view, and shows a loading dialog until the page reports full
 * progress. The page title goes into one of two title fields, depending on how much room it needs.
 * Optional extras add a share button, which sends a download link through the WeChat SDK, and make
 * finish return result code 2001 to the caller. Pages can close the screen by calling jsFunction
 * on the "myjs" object.
 */
package com.shop.assistant.views.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.WxShareUtil;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 显示网页
 */
@SuppressWarnings("deprecation")
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView				mWebView;
	private EditText			title1, title2;
	private LoadingDialog		mDialog;
	// Display width read after initView; only onReceivedTitle uses it.
	private int					screenWidth;
	private TextView			btBack;
	/**是否回掉*/
	private boolean isCallback;

	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpage);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		initView();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * init view
	 */
	private void initView() {
		title1 = (EditText) findViewById(R.id.title1);
		title2 = (EditText) findViewById(R.id.title2);
		title2.setMovementMethod(ScrollingMovementMethod.getInstance());
		mWebView = (WebView) findViewById(R.id.webview_newpage);
		btBack=(TextView) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		// Both flags default to false when the caller omits them. Then the share button gets no
		// listener and no result is set.
		boolean isShare=getIntent().getBooleanExtra("isShare", false);
		//是否回调
		isCallback=getIntent().getBooleanExtra("isCallback", false);
		if(isShare){
			RelativeLayout addShare=(RelativeLayout) findViewById(R.id.addShare);
			addShare.setVisibility(View.VISIBLE);
			addShare.setOnClickListener(this);
		}
		getData();
	}
	
	/**
	 * 获取网页内容
	 */
	private void getData(){
		// The loading dialog is shown before loading starts. MyWebChromeClient dismisses it at
		// progress 100.
		addView();
		WebSettings webSettings = mWebView.getSettings();  
		webSettings.setJavaScriptEnabled(true); // 允许使用js  
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
		webSettings.setPluginState(WebSettings.PluginState.ON);  
		webSettings.setAllowFileAccess(true);  
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setBackgroundColor(0);
		// 这里可以换成手机默认的浏览器
		mWebView.setWebViewClient(new MyWebViewClient());
		// 获得网页的一些信息，如进度，title
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// 添加JS
		mWebView.addJavascriptInterface(this, "myjs");

		// Pages reach this activity as "myjs", and its jsFunction closes the screen.
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
	
	/**
	 * 网页处理类，在当前WebView中打开链接
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 网页进度等返回信息
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			int btWidth = btBack.getWidth();
			// The width is measured with a fresh Paint and doubled. Example: screen 1080 and back
			// button 200 give availWidth 880. A measured 150 gives titleWidth 300, and 880 - 300 =
			// 580 > 300 switches to title1. Otherwise the text stays in title2, which scrolls.
			int titleWidth =(int)mTextPaint.measureText(title)*2;
			int availWidth = screenWidth - btWidth;
			title2.setText(title);
			if (availWidth - titleWidth > titleWidth) {
				title2.setVisibility(View.GONE);
				title1.setVisibility(View.VISIBLE);
				title1.setText(title);

			}
		}
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Nulling the dialog makes later 100% reports, such as from followed links, skip the
			// dismiss.
			if (progress == 100&&null!=mDialog) {
				mDialog.dismiss();
				mDialog=null;
			}
		}

	}
	
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void jsFunction() {
		finish();
	}

	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean bRet = false;
		// Back first steps through the WebView history and finishes only when there is none. It
		// returns true only for a history step, so the finish case still reports the key as
		// unhandled.
		if (mWebView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
			mWebView.goBack();
			bRet = true;
		} else if (keyCoder == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return bRet;
	}
	private void addView(){
		mDialog = new LoadingDialog(this, "数据加载中，请稍后...",
				R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	
	// which is the index in the dialog's item list: 0 for the first entry, 1 for the second. Each
	// index is passed to wxSend unchanged.
	private android.content.DialogInterface.OnClickListener myListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 判断点击了哪个
			switch (which) {
			//好友
			case 0:
				wxSend(0);
				break;
			//朋友圈
			case 1:
				wxSend(1);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.btBack:
			// Reuses the back-key logic. onKeyDown never reads the null event.
			this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		//分享
		case R.id.addShare:
			new AlertDialog.Builder(this)
					.setItems(new String[] { "分享到好友", "分享到朋友圈" }, myListener)
					.create().show();
			break;
			}
	}
	//微信分享
	private void wxSend(int send){
		String url=GlobalParameters.DOWN;
		// Always shares the fixed download link with a fixed title, not the page being shown.
		WxShareUtil.wxSend(send, api, this, url, "【店掌】店铺专属移动工具箱");
	}
	
	@Override
	public void finish() {
		
		// The result must be set before super.finish so the caller receives it. Without the flag,
		// the result stays at the default.
		if(isCallback){
			//返回回调结果
			setResult(2001);
		}
		super.finish();
	}
	
	
}
