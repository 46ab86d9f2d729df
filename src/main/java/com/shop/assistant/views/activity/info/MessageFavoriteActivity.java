/*
 * Shows the user's favourite messages, first from the local t_message_favorite table and then from
 * the server. That table is dropped when it belongs to a different user id. Server requests go
 * through MessageFavoriteListParserBiz, which posts results to handler. A list (what 0) goes to
 * update, and any other message shows a toast; when that text confirms an unfavourite, the row at
 * arg1 is removed. Pull-to-refresh fetches entries newer than firstDate with tag "prev", load-more
 * fetches entries older than endDate with tag "next", and getTime recomputes both bounds from the
 * list ends.
 */
package com.shop.assistant.views.activity.info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brivavan.model.vo.info.MessageListPagingVO;
import com.brivavan.model.vo.info.MessageVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.DeletedState;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.info.MessageService;
import com.shop.assistant.service.parser.info.MessageFavoriteListParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.MessageFavoriteAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MessageFavoriteActivity extends BaseActivity implements View.OnClickListener {

	private TextView imageLeft;
	private XListView listFavorite;
	private List<MessageVO> favorites ;
	private MessageFavoriteAdapter adapter;
	/**
	 * True while the list shows locally cached rows, which the first non-empty network result
	 * replaces.
	 */
	private boolean isFirstFlush = true;
	private MessageService service;
	/**
	 * Favourite times of the first and last rows, used as paging anchors, or the current time when
	 * the list is empty or a row lacks a time.
	 */
	private Long firstDate;
	private Long endDate;
	private Handler mHandler;
	/**
	 * Empty for the first request, then "prev" or "next", which decides whether update prepends or
	 * appends.
	 */
	private String tag = "" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagefavorite);
		initView();
	}
	
	private void initView(){
		favorites = new ArrayList<MessageVO>();
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		listFavorite = (XListView) findViewById(R.id.listFavorite);
		CustomListView.setListViewBorder(listFavorite);
		service = new MessageService(this);
		// Stored rows whose owner id differs from the logged-in user are discarded.
		String user_id = service.getUserID("t_message_favorite");
		if(user_id != null && !BaseApplication.USER_ID.equals(user_id))
			service.dropMessage("t_message_favorite");
		addListener();
		mHandler = new Handler();
		adapter = new MessageFavoriteAdapter(handler,this, favorites, listFavorite);
		listFavorite.setAdapter(adapter);
		imageLeft.setOnClickListener(this);
		geneItems();
		// The first request sends no date and no tag.
		getMessages(GlobalParameters.MESSAGE_FAVORITE_LIST, null, DeletedState.DROP.title());
	}
	
	private void geneItems(){
		getTime();
		// Offline, a later call clears the list before reloading from the table; online, the table
		// is read only while isFirstFlush is still true.
		if(!NetworkUtil.isNetworkAvailable(this)){
			if(!isFirstFlush)
				favorites.clear();
			isFirstFlush = false;
		}
		if(!NetworkUtil.isNetworkAvailable(this) || isFirstFlush){
			List<MessageVO> bMsgs= service.getMessageFavorite(0, 10);//查询数据库
			// At most ten cached rows are shown; isFirstFlush stays true only if some were found.
			if(bMsgs.size()>0){
				favorites.addAll(bMsgs);
				adapter.notifyDataSetChanged();
				isFirstFlush = true;
			}
		}
	}
	
	
	public void update(List<MessageVO> uMsgs) {
		// Empty or offline results change nothing but still refresh the adapter.
		if (NetworkUtil.isNetworkAvailable(this) && uMsgs.size() > 0) {// 联网更新
			if (isFirstFlush) {
				favorites.clear();
				isFirstFlush = false;
			}
			// Newer entries from a refresh go to the top, older ones from load-more go to the
			// bottom.
			if ("prev".equals(tag)) {
				favorites.addAll(0, uMsgs);
			} else {
				favorites.addAll(uMsgs);
			}
			getTime();
		}
		adapter.notifyDataSetChanged();
	}
	
	private void addListener(){
		listFavorite.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Each gesture waits one second before requesting, then resets the list through
				// onLoad.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tag = "prev";
						getMessages(GlobalParameters.FAVORITELISTPAGING,
								firstDate, DeletedState.UPDATE.title());
						onLoad();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tag = "next";
						getMessages(GlobalParameters.FAVORITELISTPAGING,
								endDate, DeletedState.DONOT.title());
						onLoad();
					}
				}, 1000);
			}
		});
	}
	
	private void onLoad() {
		CustomListView.refresh(listFavorite);
	}
	
	private void getTime(){
		firstDate = new Date().getTime();
		endDate = new Date().getTime();
		if(favorites.size()>0){
			Date dateFirst = favorites.get(0).getFavoriteTime();
			Date dateEnd = favorites.get(favorites.size()-1).getFavoriteTime();
			if(dateFirst != null){
				firstDate = dateFirst.getTime();
			}
			if(dateEnd != null){
				endDate = dateEnd.getTime();
			}
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==0){//数据
				update((List<MessageVO>)msg.obj);
			}else{
				String text = msg.obj.toString();
				DialogBoxUtils.showMsgShort(MessageFavoriteActivity.this, text);
				// arg1 carries the position of the unfavourited row.
				if("取消收藏成功".equals(text)){
					favorites.remove(msg.arg1);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;
		}
	}

	private void getMessages(String url, Long date, String isUp) {
		MessageListPagingVO mpv = new MessageListPagingVO();
		mpv.setId(BaseApplication.USER_ID);
		mpv.setToken(Encrypt.getRandomCipher());
		if (date != null)
			mpv.setDate(date);
		// An empty tag is not sent, so the initial request carries none.
		if (!"".equals(tag))
			mpv.setTag(tag);
		new MessageFavoriteListParserBiz(this, handler).execute(mpv, url, isUp);
	}
}
