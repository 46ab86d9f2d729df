/*
 * First level of the SMS template picker. It fetches template groups and shows them in a list.
 * Tapping a group opens SmsTempLateActivity for that group's type with startActivityForResult.
 * When that screen answers with 201, this one forwards the chosen text to its own caller, also
 * with 201, and finishes, so both picker screens close together. update swaps in the fetched
 * groups for both the click handler and the adapter.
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
import com.shop.assistant.service.parser.info.SmsTempLateGroupParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.SmsTempLateAdapter;

import java.util.ArrayList;
import java.util.List;

public class SmsTempLateGroupActivity extends BaseActivity {

	private ListView lv_smsTemplate;

	private TextView tv_back;

	private List<MsgTemplate> smsList;

	private SmsTempLateAdapter smsTempLateAdapter;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smstemplate);
		init();
	}

	private void init() {

		lv_smsTemplate = (ListView) this.findViewById(R.id.lv_smsTemplate);
		tv_back = (TextView) this.findViewById(R.id.imageLeft);

		smsList = new ArrayList<MsgTemplate>();
		// Only a token is set here; unlike the template screen, no type is sent, since this
		// request asks for the groups themselves.
		MsgTemplate params = new MsgTemplate();
		params.setToken(Encrypt.getRandomCipher());
		new SmsTempLateGroupParserBiz(this).execute(params);

		smsTempLateAdapter = new SmsTempLateAdapter(this, smsList);
		lv_smsTemplate.setAdapter(smsTempLateAdapter);

		// 监听
		lv_smsTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int postion, long arg3) {

				Intent intent = new Intent();
				
				intent.setClass(SmsTempLateGroupActivity.this, SmsTempLateActivity.class);
				// SmsTempLateActivity reads this with a default of 0 and sends it with its own
				// request.
				intent.putExtra("type", smsList.get(postion).getType());
				
				// Request code 0 is never checked; onActivityResult reacts to the result code
				// alone.
				startActivityForResult(intent, 0);
				
			}

		});

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
	}

	// 回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Any other result, such as leaving the template screen with back, keeps this screen open
		// so another group can be chosen.
		if (201 == resultCode) {
			Intent intent = new Intent();

			intent.setClass(this, AddSMSActivity.class);

			// An empty text is not forwarded, so the extra is simply absent. A null text passes
			// this check, because "".equals(null) is false, and is then put as a null extra.
			if (!"".equals(data.getStringExtra("sms"))) {
				intent.putExtra("sms", data.getStringExtra("sms"));
			}

			// The result code stays 201, so the caller of this picker handles it the same way this
			// screen handles the inner one.
			setResult(201, intent);

			finish();

		}
	}

	public void update(List<MsgTemplate> result) {

		this.smsList = result;

		this.smsTempLateAdapter.update(result);

	}

}
