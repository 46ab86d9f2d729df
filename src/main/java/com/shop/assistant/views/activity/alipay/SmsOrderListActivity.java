/*
 * Loads the user's SMS orders behind a loading dialog, shows them in a list or an empty hint, and
 * reopens payment for orders in state 1. getOderList starts SmsOrderListParserBiz, and update()
 * takes a list to display. A non-empty list replaces smsBuys, so clicks index into the same list
 * the adapter shows. PaymentActivity is started for result 1000, and a returned 1001 triggers a
 * reload.
 */
package com.shop.assistant.views.activity.alipay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.model.po.trade.SmsBuy;
import com.shop.assistant.R;
import com.shop.assistant.service.parser.alipay.SmsOrderListParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.SmsOrderListAdapter;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SmsOrderListActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView btBack;
	
	private ListView listOrder;
	
	private TextView tvNo;
	
	private Dialog mDialog;
	
	private SmsOrderListAdapter adapter;
	
	private List<SmsBuy> smsBuys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_orderlist);
		initView();
		addListener();
	}
	
	/**
     * 初始化控件
     */
	private void initView() {
		// Starts empty, so taps before the first load find no item; the adapter is built on this
		// list and later gets new lists through upload.
		smsBuys = new ArrayList<SmsBuy>();
		btBack = (TextView) findViewById(R.id.btBack);
		tvNo = (TextView) findViewById(R.id.tvNo);
		listOrder = (ListView) findViewById(R.id.listOrder);
		
		adapter = new SmsOrderListAdapter(this,smsBuys);
		listOrder.setAdapter(adapter);
		getOderList();		
	}
	
    /**
     * 添加监听
     */
	private void addListener(){
		btBack.setOnClickListener(this);
		listOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against positions outside the current list, since smsBuys is replaced
				// only when a non-empty result arrives.
				if(position < smsBuys.size()){
					SmsBuy smsBuy = smsBuys.get(position);
					// 状态为1的订单可以继续支付
					if(1 == smsBuy.getState().intValue()){
						int smsNum = smsBuy.getNum();
						double smsAmount = smsBuy.getAmount();
						// The existing orderId with isOrder true makes PaymentActivity pay this
						// order directly instead of creating a new one.
						Intent intent=new Intent(SmsOrderListActivity.this, PaymentActivity.class);
						intent.putExtra("smsNum", smsNum);
				        intent.putExtra("smsAmount", smsAmount);
						intent.putExtra("orderId", smsBuy.getId());
						intent.putExtra("isOrder", true);
						startActivityForResult(intent,1000);
					}
				}
			}
		});
	}

	/**
	 * 获取短信订单列表
	 */
	private void getOderList(){
		setDialog("正在加载...");
		new SmsOrderListParserBiz(this).execute();
	}
	
	public void update(List<SmsBuy> smsBuys){
		dialogDismiss();
		// An empty result hides the list but keeps the old smsBuys and adapter contents; a
		// non-empty result replaces both.
		if(smsBuys.size() > 0){
			tvNo.setVisibility(View.GONE);
			listOrder.setVisibility(View.VISIBLE);
			this.smsBuys = smsBuys;
			adapter.upload(smsBuys);
		} else {
			tvNo.setVisibility(View.VISIBLE);
			listOrder.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//短信购买--完成回调
		if(resultCode == 1001){
			// Only 1001, set by PaymentActivity when isOrder is true, reloads; leaving with back
			// sets no result and skips the reload.
			getOderList();
		}
	}
	
	/**
	 * show the dialog
	 * @param text
	 */
	private void setDialog(String text){
		// Each call replaces mDialog, so dialogDismiss closes only the most recent loading dialog.
		mDialog = new LoadingDialog(this, text, R.style.loading_dialog);
		mDialog.show();
	}
	
	/**
	 * Dialog消失
	 */
	private void dialogDismiss(){
		if(mDialog != null){		
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
