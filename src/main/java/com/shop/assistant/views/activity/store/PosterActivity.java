/*
 * Shows a paged list of Message items for the current store, and returns the one the user taps to
 * the caller. Creation triggers the first load, pull-to-refresh resets to page 1, and load-more
 * asks for the next page. Each request sends a StoreVO with the store id, page index and a random
 * token to PosterParserBiz. update merges the returned page and advances pageIndex. A tapped item
 * goes back in the "message" extra with result code 2001, and the screen closes.
 */
package com.shop.assistant.views.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivavan.model.po.info.Message;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.service.parser.store.PosterParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.PosterAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class PosterActivity extends BaseActivity implements View.OnClickListener {
	private PosterAdapter adapter;
	private Dialog mDialog;
	/**
	 * The next page to request, counting from 1; it advances only when a page comes back with
	 * items.
	 */
	private int pageIndex = 1;
	private List<Message> messages;
	private XListView listMessage;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster);
		initView();
		addListener();

	}

	private void initView() {
		TextView btBack = (TextView) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		listMessage = (XListView) findViewById(R.id.listMessage);
		messages = new ArrayList<>();
		CustomListView.setListViewBorder(listMessage);
		adapter = new PosterAdapter(this, messages);
		listMessage.setAdapter(adapter);
		setDialog("正在加载...");
		getMessages();
		// Created after the first request, and used only by the refresh and load-more callbacks.
		mHandler = new Handler();
	}

	private void addListener() {
		listMessage.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Waits one second, then reloads from the first page.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pageIndex = 1;
						onLoad();
					}
				}, 1000);

			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onLoad();
					}
				}, 1000);

			}
		});

		listMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置0为列表头
				if (position > 0 && position <= messages.size()) {
					Message msg = messages.get(position - 1);
					Intent intent = new Intent();
					intent.putExtra("message", msg);
					setResult(2001, intent);
					finish();
				}
			}
		});
	}

	private void onLoad() {
		getMessages();
		CustomListView.refresh(listMessage);
	}

	private void getMessages() {
		StoreVO storeVO = new StoreVO();
		storeVO.setToken(Encrypt.getRandomCipher());
		storeVO.setId(BaseApplication.STORE.getId());
		storeVO.setPageIndex(pageIndex);
		new PosterParserBiz(this).execute(storeVO);
	}

	public void update(List<Message> messages) {
		dialogDismiss();
		// An empty page changes neither the list nor pageIndex, so the next load-more asks for the
		// same page again.
		if (messages.size() > 0) {
			// Page 1 replaces the list. For example, a refresh sets pageIndex to 1, 20 returned
			// items replace the list and pageIndex becomes 2, so the next load-more appends page
			// 2.
			if (1 == this.pageIndex) {
				this.messages.clear();
				this.messages.addAll(0, messages);
			} else {
				this.messages.addAll(messages);
			}
			pageIndex++;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view that registers this listener.
		finish();
	}

	// 设置Dialog
	private void setDialog(String str) {
		mDialog = new LoadingDialog(this, str, R.style.loading_dialog);
		mDialog.show();
	}

	// 取消Dialog
	private void dialogDismiss() {
		// The null check and reset make repeated calls do nothing once the dialog is gone.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
