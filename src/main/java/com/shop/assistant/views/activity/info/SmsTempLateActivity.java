/*
 * Lets the user pick one SMS template from the group whose type the caller passes as the "type"
 * extra. init starts the template fetch and binds an empty list to the adapter. update later swaps
 * in the fetched templates. Tapping a row returns that template's content to the caller under
 * result code 201 and closes the screen.
 */
package com.shop.assistant.views.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.model.po.info.MsgTemplate;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.service.parser.info.SmsTempLateInforParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.SmsTempLateInforAdapter;

import java.util.ArrayList;
import java.util.List;

public class SmsTempLateActivity extends BaseActivity {

	private ListView lv_smsTemplate;

	private TextView tv_back;

	private List<MsgTemplate> listtext;

	private SmsTempLateInforAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smstemplate);
		init();
	}

	private void init() {

		lv_smsTemplate = (ListView) this.findViewById(R.id.lv_smsTemplate);
		tv_back = (TextView) findViewById(R.id.imageLeft);
		// The type defaults to 0 when the caller supplies no "type" extra. It is copied into the
		// request object sent to the parser.
		int type = getIntent().getIntExtra("type", 0);
		MsgTemplate mt = new MsgTemplate();
		// Each request carries a new token from Encrypt.getRandomCipher.
		mt.setToken(Encrypt.getRandomCipher());
		mt.setType(type);

		// 获取短信模版内容
		new SmsTempLateInforParserBiz(this).execute(mt);

		// The list starts empty, so the screen shows no rows until update supplies the fetched
		// templates.
		listtext = new ArrayList<MsgTemplate>();

		adapter = new SmsTempLateInforAdapter(this, listtext);
		lv_smsTemplate.setAdapter(adapter);

		lv_smsTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int postion, long arg3) {

				Intent intent = new Intent();
				intent.setClass(SmsTempLateActivity.this, SmsTempLateGroupActivity.class);
				// The tapped position indexes listtext, which update replaces with the same list
				// it gives the adapter, so the tapped row and the returned content match.
				intent.putExtra("sms", listtext.get(postion).getContent());
				// SmsTempLateGroupActivity checks for result code 201 before it forwards the text.
				setResult(201, intent);
				finish();

			}

		});

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});
	}

	/**
	 * Both the field and the adapter get the same list, so later clicks read what is on screen.
	 */
	public void update(List<MsgTemplate> result) {

		this.listtext = result;

		this.adapter.update(result);
	}

}
