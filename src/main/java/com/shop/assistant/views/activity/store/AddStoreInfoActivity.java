/*
 * Form for creating a store from a name, address, account, phone and remark. A non-empty name and
 * phone are required. It builds a StoreVO with a new GUID, the current user as both user and
 * owner, the ADD operation type and a random token, and hands it to AddStoreInfoParserBiz. The
 * outcome arrives through AddStoreInfo(Long), which closes the loading dialog and re-enables the
 * save button. A TextWatcher keeps the remark within MAXLEN characters.
 */
package com.shop.assistant.views.activity.store;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.parser.store.AddStoreInfoParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;

public class AddStoreInfoActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_store_info_name;
	private EditText et_store_info_address;
	private EditText et_store_info_account;
	private EditText et_store_info_telephonenumber;
	private EditText et_remark;
	private Button bt_storeInfo_save;

	private TextView imageLeft;
	private String userName;
	private Dialog mDialog;
	/**
	 * The limit applies only to the remark field.
	 */
	private static final int MAXLEN = 200;// 控制输入框的可输入的文字个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_store_infor);
		init();
	}

	private void init() {
		et_store_info_name = (EditText) findViewById(R.id.et_store_info_name);
		et_store_info_address = (EditText) findViewById(R.id.et_add_info_address);
		et_store_info_account = (EditText) findViewById(R.id.et_add_info_cardcode);
		et_store_info_telephonenumber = (EditText) findViewById(R.id.et_add_info_telephonenumber);
		bt_storeInfo_save = (Button) findViewById(R.id.bt_storeInfo_save);
		et_remark = (EditText) findViewById(R.id.et_remark);

		bt_storeInfo_save.setOnClickListener(this);
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		imageLeft.setOnClickListener(this);

		userName = getIntent().getStringExtra("userName");

		et_remark.addTextChangedListener(myWatcher);
	}

	private TextWatcher myWatcher = new TextWatcher() {
		// 文本变化时，超出长度则截断
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// For example, a paste that makes the text 205 characters long is cut to its first
			// 200, and the cursor is placed at the smaller of its old end and 200.
			Editable editable = et_remark.getText();
			int len = editable.length();
			if (len > MAXLEN) {
				DialogBoxUtils.showMsgLong(AddStoreInfoActivity.this, "最多输入" + MAXLEN + "个字");
				int selEndIndex = Selection.getSelectionEnd(editable);
				String newStr = editable.toString().substring(0, MAXLEN);
				// setText calls this watcher again, but the new length is exactly MAXLEN, so
				// nothing is cut a second time.
				et_remark.setText(newStr);
				editable = et_remark.getText();

				// 新字符串的长度
				int newLen = editable.length();
				// Clamps the cursor so it never points past the shortened text.
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// 输入文本之后的状态
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageLeft:
			this.finish();
			break;
		case R.id.bt_storeInfo_save:
			storeInfoSave();
			break;
		}
	}

	private void storeInfoSave() {
		String shop_info_name = et_store_info_name.getText().toString().trim();
		String shop_info_address = et_store_info_address.getText().toString().trim();
		String shop_info_cardcode = et_store_info_account.getText().toString().trim();
		String shop_info_telephonenumber = et_store_info_telephonenumber.getText().toString().trim();
		String shop_remark = et_remark.getText().toString();

		// The value is trimmed first, so a name made only of spaces counts as empty.
		if (("".equals(shop_info_name)) || (shop_info_name == null))// 店铺名不能为空
			DialogBoxUtils.showMsgShort(this, "店铺名不能为空");
		else if ((shop_info_telephonenumber != null) && (!"".equals(shop_info_telephonenumber)))
			// 联系电话是合法的，才发送数据到服务器
			sendData(shop_info_name, shop_info_address, shop_info_cardcode, shop_info_telephonenumber,shop_remark);
		else
			DialogBoxUtils.showMsgShort(this, "联系电话不能为空");
	}

	private void sendData(String s_name, String s_address, String s_cardcode, String s_phone,String s_remark) {
		// Stays unclickable until AddStoreInfo runs, which blocks a second submission while one is
		// pending.
		bt_storeInfo_save.setClickable(false);
		mDialog = new LoadingDialog(this, "数据加载中，请稍后...", R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);

		StoreVO s =new StoreVO();
		// Each submission gets a fresh GUID as the store id.
		s.setId(UUIDGenerator.newGuid().toString());
		s.setName(s_name);
		s.setAddress(s_address);
		s.setAccount(s_cardcode);
		s.setOwnerMobile(s_phone);
		s.setRemarks(s_remark);
		s.setUserId(BaseApplication.USER_ID);
		s.setOwnerId(BaseApplication.USER_ID);
		s.setOpType(OperationType.ADD.value());
		// A new random token is generated for each request.
		s.setToken(Encrypt.getRandomCipher());
		new AddStoreInfoParserBiz(this).execute(s);
	}

	/**
	 * A positive flag counts as success and closes the form; zero or below shows a failure message
	 * and keeps the form open for another try, with the dialog dismissed and save re-enabled
	 * either way.
	 */
	public void AddStoreInfo(Long flag) {
		if (flag > 0) {
			DialogBoxUtils.showMsgShort(this, "添加店铺成功！");
			finish();
		} else {
			DialogBoxUtils.showMsgShort(this, "添加店铺失败！");
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		bt_storeInfo_save.setClickable(true);
	}
}
