/*
 * Shows a store's page in an embedded WebView and lets the user switch store or share a store link
 * through the WX api. onCreate registers the api, then initView wires the clicks, fills the store
 * drop-down from BaseApplication's shared StoreList and STORE, and loads the intent's "url".
 * Picking a store in the popup posts a message to handler, which re-points store_id and reloads
 * the page. Each load opens a LoadingDialog that MyWebChromeClient closes at full progress. Page
 * file uploads go through a gallery/camera chooser, and onActivityResult hands its result to the
 * pending ValueCallback.
 */
package com.shop.assistant.views.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.HeadPhotoUtils;
import com.shop.assistant.common.utils.SDCardFileUtils;
import com.shop.assistant.common.utils.WxShareUtil;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.StoreListAdapter;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class ShareViewActivity extends BaseActivity implements View.OnClickListener{

	private WebView mWebView;
	private TextView  btBack,storeTypeSelection;
	//选择列表
	private LinearLayout type_list;
	private PopupWindow popupTopWindow;
	private ListView topListView;//类别列表
	private StoreListAdapter typeAdapter;
	private LoadingDialog mDialog;
	
	// Both the gallery and camera intents use this one request code, so onActivityResult tells
	// them apart by whether a data Uri came back, not by code.
	private final static int FILECHOOSER_RESULTCODE = 1;
	// Non-null while an upload request from the page is pending; it is answered once, with a Uri
	// or null, and then cleared so openFileChooser will accept the next request.
	private ValueCallback<Uri> mUploadMessage;
	private Uri cameraUri;//拍照保存的文件
	//微信api
	private IWXAPI api;
	//选择店铺标识
	private String store_id="0";
	//控件handler
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// StoreListAdapter was given this handler, so a tapped row arrives here; msg.obj must
			// be a StoreVO because changeStore casts it.
			case 1:	   // 店铺
				if(1 == msg.arg1){
					//更新选择的店铺
					changeStore(msg);
				}
				break;
			}
		};
	};
	
	
	// The tapped row index of the share dialog goes straight to wxSend, so the order of the items
	// built in onClick must match wxSend's send codes.
	private DialogInterface.OnClickListener myListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				wxSend(0);
				break;
			case 1:
				wxSend(1);
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		
		api=WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID",true);
		api.registerApp("YOUR_WX_APP_ID");
		
		initView();
	}

	private void initView() {
		// StoreList is app-wide state; an empty list here lets getStoreList call size() without a
		// null check.
		if (BaseApplication.StoreList == null)
			BaseApplication.StoreList = new ArrayList<StoreVO>();
		mWebView = (WebView) findViewById(R.id.webview_newpage);
		
		btBack = (TextView) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		RelativeLayout addShare = (RelativeLayout) findViewById(R.id.addShare);
		addShare.setOnClickListener(this);
		type_list = (LinearLayout) findViewById(R.id.type_list);
		type_list.setOnClickListener(this);
		
		storeTypeSelection= (TextView) findViewById(R.id.tv_type_selected);
		
		//选择列表
		topListView = new ListView(this);
		topListView.setDivider(null);
		// The adapter starts with no data and is filled by getStoreList; it holds handler so row
		// taps come back through changeStore.
		typeAdapter = new StoreListAdapter(this,null,handler);
		topListView.setAdapter(typeAdapter);
		
		//获取店铺列表
		getStoreList();
		
		WebSettings settings = mWebView.getSettings();

		settings.setJavaScriptEnabled(true);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setPluginState(WebSettings.PluginState.ON);

		// File access is turned off in all three settings, so pages cannot read local files or
		// reach other origins through file URLs.
		settings.setAllowFileAccess(false);

		settings.setAllowFileAccessFromFileURLs(false);

		settings.setAllowUniversalAccessFromFileURLs(false);

		settings.setLoadWithOverviewMode(true);

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Colour 0 is fully transparent, so the layout shows behind the page.
		mWebView.setBackgroundColor(0); /*去除白色效果*/
		
		mWebView.setWebViewClient(new MyWebViewClient());

		mWebView.setWebChromeClient(new MyWebChromeClient());
		
		// getStoreList has already run at this point, so store_id is set before the first page is
		// requested.
		getData(getIntent().getStringExtra("url"));
	}
	
	private class MyWebChromeClient extends WebChromeClient {

        /**
         * All three openFileChooser overloads funnel into the two-argument one; acceptType and
         * capture are not used.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            openFileChooser( uploadMsg, "");

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType ) {

            // Only one request is tracked at a time; while mUploadMessage is set, further requests
            // are ignored.
            if (mUploadMessage == null) {

                mUploadMessage = uploadMsg;

                createCameraIntent();

            }

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            openFileChooser( uploadMsg, acceptType );

        }

        @Override

        public void onProgressChanged(WebView view, int newProgress) {

            // Nulling mDialog makes later 100% callbacks for the same load do nothing.
            if (newProgress == 100) {
            	if(null != mDialog){
                mDialog.dismiss();
                mDialog = null;
            	}
            }

        }
        
    }
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link inside this WebView.
			view.loadUrl(url); /*不是跳转到浏览器 而是在本地webview打开*/
			return true;
		}

	}
	
	private void createCameraIntent() {
		String[] selectPicTypeStr = { "相册","拍照" };  
		new AlertDialog.Builder(this).setItems(selectPicTypeStr,  
				new android.content.DialogInterface.OnClickListener() {
					@Override  
					public void onClick(DialogInterface dialog, int which) {  
						switch (which) {  
						case 0:   //相册
							Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);   
							innerIntent.setType("image/*");   
							// Clearing cameraUri stops onActivityResult from falling back to an
							// older camera file when the gallery returns no data.
							cameraUri = null;
							ShareViewActivity.this.startActivityForResult(innerIntent, FILECHOOSER_RESULTCODE);  
							break;
						case 1:	  //拍照
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
							// 指定照片保存位置: the camera hands back no data address, only this file
							cameraUri = Uri.fromFile(new File(SDCardFileUtils.getSDCardPath() + "DCIM/Camera/",
									HeadPhotoUtils.getPhotoFileName()));
							// With EXTRA_OUTPUT the camera writes the photo to cameraUri, a file
							// under the SD card's DCIM/Camera/ named by getPhotoFileName.
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
							ShareViewActivity.this.startActivityForResult(cameraIntent, FILECHOOSER_RESULTCODE);  
							break;
						}  
					}
					
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Backing out of the chooser still answers the callback with null, so the
						// page's file input is released and a new request can be accepted.
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						}
					}
				}).show();
		
	}
	
	/**
	 * @param msg (更新店铺名称)
	 */
	private void changeStore(Message msg) {
		// The selection is written into BaseApplication.STORE, so other screens see the newly
		// chosen store as well.
		popupTopWindow.dismiss();
		BaseApplication.STORE = (StoreVO) msg.obj;
		//获取选择店铺的标识
		store_id = BaseApplication.STORE.getId();
		storeTypeSelection.setText(BaseApplication.STORE.getName());
		//刷新页面
		String url = GlobalParameters.ADMINSTORE + store_id + "&userId=" + BaseApplication.USER_ID;
		getData(url);
	}
	
	/**
	 * 获取店铺列表
	 */
	private void getStoreList(){
		// The local database is read only when the shared list is empty, and its result replaces
		// the list.
		if(BaseApplication.StoreList .size() < 1){
			//没有店铺数据，数据库查询
			StoreService ss = new StoreService(this);
			CCKJVO<List<StoreVO>> storeLst = ss.getStoreList(AccessType.LOCATION, "");
			BaseApplication.StoreList = storeLst.getData();
		}
		if(BaseApplication.STORE == null && BaseApplication.StoreList.size() > 0){
			//当前店铺为空，取第一家店铺为当前店铺
			BaseApplication.STORE = BaseApplication.StoreList.get(0);
		}
		//店铺列表更新
		typeAdapter.update(BaseApplication.StoreList);
		if(BaseApplication.STORE != null){
			//当前店铺不为空
			//店铺标识与名称优先取传入的
			store_id = getIntent().getStringExtra("store_id");
			// The "store_id" and "storeInfoName" extras override only the id and label shown here;
			// BaseApplication.STORE stays as it is.
			if(store_id == null) store_id = BaseApplication.STORE.getId();
			String storeInfoName = getIntent().getStringExtra("storeInfoName");
			if(storeInfoName == null) storeInfoName = BaseApplication.STORE.getName();
			storeTypeSelection.setText(storeInfoName);
		}
		else{
			// With no store, store_id keeps its initial "0".
			storeTypeSelection.setText("暂无店铺");
			//没有店铺。提醒添加店铺
			DialogBoxUtils.setDialog(this);
		}
	}
	
	/**
	 * 网络访问
	 * @param url
	 */
	private void getData(String url){
		// Every load opens a new LoadingDialog, which MyWebChromeClient closes when progress
		// reaches 100.
		addView();
		//加载网页地址
		mWebView.loadUrl(url);
	}
	private void addView() {
		mDialog = new LoadingDialog(this, "数据加载中，请稍后...",
				R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 弹窗
	 */
	private void showPopupWindow(){
		if (popupTopWindow == null) {
			
			// Created on the first tap, when type_list has its laid-out width; the popup is 100 px
			// wider than it and shifted 45 px left.
			popupTopWindow = new PopupWindow(
					topListView, type_list.getWidth() + 100
					, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置允许在外点击消失 
			popupTopWindow.setBackgroundDrawable(new BitmapDrawable());
			popupTopWindow.setOutsideTouchable(true);
			popupTopWindow.setFocusable(true);
			popupTopWindow.showAsDropDown(type_list, -45, 0);
			
		} else if (popupTopWindow.isShowing()){
			popupTopWindow.dismiss();
		} else {
			// Width is recomputed on each show in case type_list has changed size.
			popupTopWindow.setWidth(type_list.getWidth() + 100);
			popupTopWindow.showAsDropDown(type_list, -45, 0);
		}
			
	}
	
	/**
	 * webview  back实现
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first walks the WebView's history; only when there is none does it finish the
		// activity.
		if ((mWebView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			mWebView.goBack(); // goBack()表示返回webView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			//为空  推出页面
			finish();// 结束当前页面 
		}

		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			// onKeyDown never reads its event, so passing null is enough here.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
			
		case R.id.addShare:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(new String[] { "分享到好友", "分享到朋友圈" }, myListener)
					.create().show();
			break;
			
		// 选择名称
		case R.id.type_list:
			// The list opens only with two or more stores; a single store leaves nothing to
			// choose.
			if (BaseApplication.StoreList.size() > 1)
				showPopupWindow();	
			break;
			
		default:
			break;
		}
	}

	/**
	 * @param send  0 好友 1 朋友圈
	 */
	private void wxSend(int send) {
		//地址拼接
		String storeName = BaseApplication.STORE == null?"":storeTypeSelection.getText().toString();
		// The shared link uses store_id, so it points at the store currently selected; store_id
		// "12" gives STORESPACEVIEW + "12".
		String url = GlobalParameters.STORESPACEVIEW + store_id;
		WxShareUtil.wxSend(send, api, this, url, "来自" + storeName + "店铺的消息");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {  
		if (requestCode == FILECHOOSER_RESULTCODE) {  
			if (null == mUploadMessage)  
				return;  
			// A cancelled result gives null; an OK result without a data Uri is the camera case
			// and uses cameraUri; otherwise the gallery's content Uri is used.
			Uri result = resultCode != RESULT_OK ? null  
					: intent == null || intent.getData() == null ? cameraUri : intent.getData();  
			mUploadMessage.onReceiveValue(result);  
			mUploadMessage = null;  
		}
	}
	
}
