/*
 * Message center tab. It lists messages from a local table and the server, and loads older pages
 * on scroll. Pulling down fetches newer messages, and on resume it uploads messages that were
 * saved offline. The field tag decides how update merges a server batch. "next" appends it,
 * anything else prepends it. getTime recomputes firstDate and endDate from the two ends of the
 * list, and these serve as the refresh and load-more cursors. isFirstFlush lets locally cached
 * rows show first and be replaced by the first server batch.
 */
package com.shop.assistant.views.activity.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.info.MessageAddVO;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.DeletedState;
import com.shop.assistant.common.utils.CCKJTimerTask;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.UploadService;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.info.MessageService;
import com.shop.assistant.service.parser.info.UserMessageParserBiz;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.TabMainActivity;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.MessageAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.vo.info.MessageListVO;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心
 * 
 */
@SuppressLint("HandlerLeak")
public class TabMessageActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Access to the local t_message table: reading the owner, dropping, paging, finding unsynced
	 * rows and removing rows.
	 */
	private MessageService service;
	private XListView listMessage;
	private List<MessageListVO> messages; // 数据

	private RelativeLayout addMessage; // 弹出框
	private PopupWindow popupwindow; // 弹出框

	/**
	 * "next" for load-more and "prev" for refresh. It is "" for the first load and after a message
	 * is added here. It is also passed to the parser as the second argument.
	 */
	private String tag = "";
	private MessageAdapter adapter; // adapter

	private Handler mHandler;
	/**
	 * Stays true until the first non-empty server batch arrives while online. Going offline in
	 * geneItems sets it false at once, so cached rows are never cleared by update.
	 */
	private boolean isFirstFlush = true;
	/**
	 * Send time of row 0, or the current time when the list is empty or that time is null. refresh
	 * uses it as the cursor.
	 */
	public static  Long firstDate;
	
	/**
	 * Send time of the last row, with the same fallback. It is the load-more cursor.
	 */
	private Long endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_message);
		initView();
	}

	private void initView() {

		service = new MessageService(this);
		
		// Keeps the list non-null, so the size check in onClick and getStoreList cannot hit null
		// here.
		if(BaseApplication.StoreList == null){
			BaseApplication.StoreList = new ArrayList<StoreVO>();
		}

		String user_id = service.getUserID("t_message");
		// Drops the table only when it records a different owner. A null owner leaves it
		// untouched.
		if (user_id != null && !BaseApplication.USER_ID.equals(user_id)) {
			service.dropMessage("t_message");// 清除不是当前用户消息
		}

		addMessage = (RelativeLayout) findViewById(R.id.addMessage);
		listMessage = (XListView) findViewById(R.id.listMessage);

		messages = new ArrayList<MessageListVO>();
		CustomListView.setListViewBorder(listMessage);
		
		adapter = new MessageAdapter(this, messages);
		// Called before the adapter is attached. It fills the list from the local table when
		// offline or on this first flush.
		geneItems();
		listMessage.setAdapter(adapter);

		mHandler = new Handler();
		addListener();
		
		// With a null date the parser receives the string "null", because getMessages concatenates
		// the date with "".
		getMessages(GlobalParameters.MESSAGELIST_URL, null,DeletedState.DROP.title());
		
		TabMainActivity.not_read_number.setVisibility(View.GONE);
		// The badge is hidden first. The handler below shows it again only when the reported count
		// is above zero.
		CCKJTimerTask.getNotReadNumber(this, handler);
		
	}

	/**
	 * 初始化帐户信息
	 */
	private void getStoreList(){
		
        // Loads the local store list only when it is empty, and replaces the shared list with the
        // result.
        if(BaseApplication.StoreList != null && BaseApplication.StoreList.size() < 1){
        	
        	StoreService ss = new StoreService(this);
        	
        	CCKJVO<List<StoreVO>> storeLst = ss.getStoreList(AccessType.LOCATION,"");
        	
        	BaseApplication.StoreList = storeLst.getData();
        	
        }
	}

	/**
	 * 生成项
	 */
	private void geneItems() {

		// Offline, the list is rebuilt from the local table unless this is a load-more. For
		// example, with tag "" the list is cleared and then refilled from service.getMessages(0,
		// 10).
		if (!NetworkUtil.isNetworkAvailable(this)) {
			isFirstFlush = false;
			if (!"next".equals(tag))
				messages.clear();

		}

		// This runs before any local rows are added. On the first call the list is empty, so both
		// cursors become the current time.
		getTime();

		if (!NetworkUtil.isNetworkAvailable(this) || isFirstFlush) {
			List<MessageListVO> bMsgs = service.getMessages(0, 10);
			if (bMsgs.size() > 0) {
				messages.addAll(bMsgs);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void addListener() {
		
		addMessage.setOnClickListener(this);
		listMessage.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// Waits 1000 ms before fetching newer messages and stopping the refresh indicator.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
                        // tag is set before the fetch, so update appends the batch. endDate marks
                        // the oldest row shown.
                        tag = "next";
                        getMessages(GlobalParameters.MESSAGELISTPAG_URL, endDate, DeletedState.DONOT.title());
						onLoad();
					}
				}, 1000);

			}

		});

	}

	
	/**
	 * 活动消息
	 */
	private void getMessages(String url, Long date, String isUp) {
         // Every argument reaches the parser as a string, and a null date becomes "null".
         new UserMessageParserBiz(this).execute(url, tag, date + "", isUp);
	}

	/**
	 * 刷新停止
	 */
	private void onLoad() {
		CustomListView.refresh(listMessage);
	}

	/**
	 * 取得时间
	 */
	private void getTime() {

		// Both cursors default to now, so an empty list asks the server relative to the current
		// time.
		firstDate = new Date().getTime();
		endDate = new Date().getTime();

		if (messages.size() > 0) {
			Date dateFirst = messages.get(0).getSendTime();
			Date dateEnd = messages.get(messages.size() - 1).getSendTime();

			if (dateFirst != null)
				firstDate = dateFirst.getTime();

			if (dateEnd != null)
				endDate = dateEnd.getTime();
		}
	}

	/**
	 * 初始化popView
	 */
	private void initmPopupWindowView() {

		// 获取自定义布局文件popview_item的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_item,
				null, false);
		// 创建PopupWindow实例,宽度和高度随内容
		popupwindow = new PopupWindow(customView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		popupwindow.setFocusable(true);

		// 自定义view添加touch事件监听器
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touching the popup closes it and drops the reference, so the next tap on
				// addMessage builds a fresh one. Returning false leaves touches to the child
				// views, so their click listeners can still fire.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}

				return false;
			}
		});

		TextView tShopfor = (TextView) customView.findViewById(R.id.tShopfor);
		TextView tSMS = (TextView) customView.findViewById(R.id.tSMS);

		tShopfor.setOnClickListener(this);
		tSMS.setOnClickListener(this);
	}

	/**
	 * 更新
	 */
	public void update(List<MessageListVO> uMsgs) {
		// When offline or given an empty batch, update leaves the list unchanged.
		if (NetworkUtil.isNetworkAvailable(this) && uMsgs.size() >0){
			
			////////////////////////重复性判断Begin//////////////////////////////////////////////
			if(isFirstFlush){
				// The first server batch replaces the cached local rows, so the same messages do
				// not appear twice.
				messages.clear(); //清除本地缓存,再加载服务器数据
				isFirstFlush = false;
			}
			
			////////////////////////重复性判断End//////////////////////////////////////////////
			
			if("next".equals(tag)) {
				
				messages.addAll(uMsgs);
			} else {
				
				// For example, a list [A, B] and a batch [X] with tag "prev" becomes [X, A, B].
				messages.addAll(0, uMsgs);
			}
			
			// The cursors follow the new ends of the list for the next refresh or load-more.
			getTime();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Closes any popup still open on return, so it does not stay over the screen.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
			popupwindow = null;
		}

		getStoreList();
		
		synchMessage();
		
		// A pending count of new messages triggers a server refresh, and the count is then reset
		// to zero.
		if(BaseApplication.NUMBER_MESSAGE>0)
		{
			refresh();
			BaseApplication.NUMBER_MESSAGE=0;
		}
	}

	@Override
	public void onClick(View view) {

		Intent intent = new Intent();
		// With no stores loaded, every click, including the popup menu button, only shows the
		// dialog.
		if(BaseApplication.StoreList.size() < 1){
			
			DialogBoxUtils.setDialog(this);
		}else{
			
			switch (view.getId()) {
			case R.id.tShopfor:
	
				intent.setClass(this, AddShopforActivity.class);
				// onActivityResult matches request code 1000.
				startActivityForResult(intent, 1000);
	
				break;
	
			case R.id.tSMS:
				intent.setClass(this, AddSMSActivity.class);
				startActivityForResult(intent, 1000);
				break;
	
			// 消息菜单
			case R.id.addMessage:
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					// 初始化addClassPopupWindow
					initmPopupWindowView();
					// 以某个组件(Button/ImageView etc)为锚；以组件的左下角为
					// 原点；Ｘ和Y是以此原点的偏移量；来显示popupWindow的
					popupwindow.showAsDropDown(addMessage, 0, 0);
				}
			// The addMessage case falls through to here, which only breaks.
			default:
				break;
			}
		}
			
	}

	private void refresh(){
		
		TabMainActivity.not_read_number.setVisibility(View.GONE);
		// With "prev", update prepends the results. firstDate marks the row at the top of the
		// list.
		tag = "prev";

		getMessages(GlobalParameters.MESSAGELISTPAG_URL, firstDate,DeletedState.UPDATE.title());
		onLoad();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 1001 asks the server for newer messages.
		if (requestCode == 1000 && resultCode == 1001) {

			refresh();

		}

		if (requestCode == 1000 && resultCode == 1002) {

			tag = "";
			// Result 1002 puts the returned message at the top. geneItems then only moves the
			// cursors when online after the first flush. Offline, it rebuilds the list from the
			// local table.
			messages.add(0, ((MessageListVO) data.getSerializableExtra("messages")));
			geneItems();
		
		}
	}
	
	/**
	 * 每一条离线保存的消息上传后同步更改状态
	 */
	private void synchMessage(){
		
		// Runs only with a network connection. A null result from the table means there is nothing
		// to upload.
		if(NetworkUtil.isNetworkAvailable(this)){
			
			 List<MessageListVO>messages = service.notSYNCMessage();
			 if(messages != null){
				uploadMessage(messages, 0);
			 }
		}
	}

	/**
	 * 依次上传离线消息: 成功的一条从本地删除 (服务器上的那条由刷新取回), 全部上传后刷新; 失败的留到下次
	 */
	private void uploadMessage(final List<MessageListVO> unsynced, final int index){
		// Uploads one message at a time, and starts the next only from the success callback. A
		// failure stops the chain, and the remaining rows are retried on the next resume.
		final MessageListVO message = unsynced.get(index);
		MessageAddVO vo = new MessageAddVO();
		ArrayList<File> files = new ArrayList<File>();
		StringBuilder fileTypes = new StringBuilder();
		// Images are stored as comma-separated paths. Each one adds a file and its extension from
		// the last dot, so "a.jpg,b.png" gives fileTypes ".jpg.png".
		if(message.getImages() != null && !"".equals(message.getImages())){
			for(String path : message.getImages().split(",")){
				files.add(new File(path));
				fileTypes.append(path.substring(path.lastIndexOf(".")));
			}
		}
		vo.setList(files);
		vo.setTitle(message.getTitle());
		vo.setContent(message.getContent());
		vo.setSendId(message.getSendId());
		vo.setType(message.getType());
		Map<String, String> params = new HashMap<String, String>();
		params.put("fileTypes", fileTypes.toString());
		params.put("method", "post");
		params.put("storeIds", message.getStoreIds());
		new UploadService(new Handler(){
			public void handleMessage(Message msg){
				// Any value other than 1 counts as a failure, and the local row is kept.
				if(msg.what != 1){
					return;
				}
				service.removeMessage("t_message", message.getId());
				// Walks backwards, so removing a row does not shift indices that are still to be
				// checked. messages here is the displayed field, not the unsynced list.
				for(int i = messages.size() - 1; i >= 0; i--){
					if(message.getId().equals(messages.get(i).getId())) messages.remove(i);
				}
				adapter.notifyDataSetChanged();
				if(index + 1 < unsynced.size()){
					uploadMessage(unsynced, index + 1);
				}else{
					// After the last upload, the messages are fetched again from the server with
					// refresh.
					refresh();
				}
			}
		}, GlobalParameters.MESSAGE_ADD).uploadFileToServer(params, vo);
	}
	
/**
 * Receives the unread count from CCKJTimerTask. The badge shows the count only when what is 1 and
 * arg1 is above zero. Otherwise its state is left unchanged.
 */
private Handler  handler=new Handler()
{
	public void handleMessage(Message msg)
	{
		if(msg.what==1&&msg.arg1>0)
		{
			TabMainActivity.not_read_number.setVisibility(View.VISIBLE);
			TabMainActivity.not_read_number.setText(msg.arg1+"");
		}
	}
};
  
}
