/*
 * Filter form whose choices go back to OrderPlacingActivity. Confirm puts the checked radio's key
 * and the containsubmit and auditsubmit flags into an Intent, returns it with result code 1001 and
 * closes. The back view closes without setting a result.
 */
package com.shop.assistant.views.activity.orderplacing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.views.activity.base.BaseActivity;

public class OrderScreeningActivity extends BaseActivity implements
		View.OnClickListener {

	private RadioGroup rg_sreening;
	private RadioButton rb_lastweek, rb_lastjanuary, rb_thisyear, rb_all;
	private CheckBox cb_containsubmit, cb_auditsubmit;
	private Button btn_confirm;
	private TextView imageLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordergoodscreening);
		init();
		addlitener();
	}

	/**
	 * 初始化
	 */
	private void init() {
		rg_sreening = (RadioGroup) findViewById(R.id.rg_sreening);
		rb_lastweek = (RadioButton) findViewById(R.id.rb_lastweek);
		rb_lastjanuary = (RadioButton) findViewById(R.id.rb_lastjanuary);
		rb_thisyear = (RadioButton) findViewById(R.id.rb_thisyear);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		cb_containsubmit = (CheckBox) findViewById(R.id.cb_containsubmit);
		cb_auditsubmit = (CheckBox) findViewById(R.id.cb_auditsubmit);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		imageLeft=(TextView) findViewById(R.id.imageLeft);
	}

	/**
	 * 添加监听
	 */
	private void addlitener() {
		btn_confirm.setOnClickListener(this);
		imageLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;
		case R.id.btn_confirm:
			// If no radio button is checked, no "RadioButton" extra is added, and
			// OrderPlacingActivity then sets timeType to null.
			if (rb_lastweek.isChecked()) {
				intent.putExtra("RadioButton", "lastweek");
			} else if (rb_lastjanuary.isChecked()) {
				intent.putExtra("RadioButton", "lastjanuary");
			} else if (rb_thisyear.isChecked()) {
				intent.putExtra("RadioButton", "thisyear");
			} else if (rb_all.isChecked()) {
				intent.putExtra("RadioButton", "all");
			}
			// Both flags are always written, so the receiver gets an explicit true or false for
			// each.
			if (cb_containsubmit.isChecked()) {
				intent.putExtra("containsubmit", true);
			} else {
				intent.putExtra("containsubmit", false);
			}
			if (cb_auditsubmit.isChecked()) {
				intent.putExtra("auditsubmit", true);
			} else {
				intent.putExtra("auditsubmit", false);
			}
			// 1001 is the code OrderPlacingActivity checks. It ignores requestCode, so RESULT_OK
			// would be taken there for a scan result.
			setResult(1001, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
