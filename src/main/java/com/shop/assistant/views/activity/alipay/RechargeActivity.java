/*
 * Lists SMS packages in a grid and opens PaymentActivity as a new order (isOrder false) for the
 * tapped one, or opens the order list. The grid position is mapped to a fixed count and price in
 * onItemClick, so the adapter's item order has to match that mapping.
 */
package com.shop.assistant.views.activity.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.RechargeAdapter;

/**
 * 短信充值页面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{

	private GridView gvSms;

	private TextView btBack, tvOrderList;

	/**
	 * 数据初始化
	 */
	private void initView() {
		btBack = (TextView) findViewById(R.id.btBack);
		gvSms = (GridView) findViewById(R.id.gvSms);
		tvOrderList = (TextView) findViewById(R.id.tvOrderList);
		
		//设置适配器
		gvSms.setAdapter(new RechargeAdapter(this));
		
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		btBack.setOnClickListener(this);
		tvOrderList.setOnClickListener(this);
		gvSms.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_package);
		initView();
		addListener();
	}

    @Override  
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.tvOrderList:
			startActivity(new Intent(this, SmsOrderListActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(RechargeActivity.this, PaymentActivity.class);
		int smsNum = 0;
		double smsAmount = 0;
	    // Position to package: 0 gives 500 for 50, 1 gives 1050 for 100, 2 gives 2200 for 200, 3
	    // gives 5800 for 500, and position 4 or any other falls to 12500 for 1000.
	    switch (position) {
		case 0:
			smsNum = 500;
			smsAmount = 50;
			break;
		case 1:
			smsNum = 1050;
			smsAmount = 100;
			break;
		case 2:
			smsNum = 2200;
			smsAmount = 200;
			break;
		case 3:
			smsNum = 5800;
			smsAmount = 500;
			break;
		case 4:
		default:
			smsNum = 12500;
			smsAmount = 1000;
			break;
		}
	    intent.putExtra("smsNum", smsNum);
        // The amount is put as a double because PaymentActivity reads it with getDoubleExtra; an
        // int extra would read back as the default 0.
        intent.putExtra("smsAmount", smsAmount);
        intent.putExtra("isOrder", false);
		// Started without requesting a result, so the 1001 that PaymentActivity sets is not
		// received here.
		startActivity(intent);
	}
	
}
