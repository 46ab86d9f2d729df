/*
 * Edit screen for one store. Its fields are prefilled from the "store" extra, and saving requires
 * a non-empty name and phone before sending an update built from the typed values, the original
 * id, an UPDATE operation type and a fresh random token. UpdataStoreInfor takes the result, writes
 * a successful update to local storage and closes the screen, then closes the loading dialog in
 * every case. A text watcher keeps the remark at 200 characters or fewer.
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
import com.brivavan.model.po.store.Store;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.parser.store.UpdataStoreParserBiz;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;

/**
 * 店铺信息修改界面
 */
public class UpdataStoreInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_store_info_name, et_store_info_address,
			et_store_info_cardcode, et_store_info_telephonenumber;
	private TextView imageLeft;
	private Button bt_storeInfo_save;
	private String store_id;
	// 备注
	private EditText et_remark;
	/**
	 * Remark limit in characters, matching the 200 in the warning text.
	 */
	private static final int MAXLEN = 200;
	private TextWatcher myWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = et_remark.getText();
			int len = editable.length();
			if (len > MAXLEN) {
				DialogBoxUtils.showMsgLong(UpdataStoreInfoActivity.this,
						"最多输入200个字");
				// Example: pasting so the remark reaches 205 characters with the cursor at 205
				// keeps the first 200 and puts the cursor at 200, while a cursor at 50 stays at
				// 50. setText fires this watcher again, but the new length of 200 is not over the
				// limit, so it stops there.
				int selEndIndex = Selection.getSelectionEnd(editable);
				String newStr = editable.toString().substring(0, MAXLEN);
				et_remark.setText(newStr);
				editable = et_remark.getText();
				// 新字符串的长度
				int newLen = editable.length();
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private Store store;
	private String userName;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_store_infor);
		init();
	}

	// 初始化
	private void init() {

		et_store_info_name = (EditText) findViewById(R.id.et_store_info_name);
		et_store_info_address = (EditText) findViewById(R.id.et_add_info_address);
		et_store_info_cardcode = (EditText) findViewById(R.id.et_add_info_cardcode);
		et_store_info_telephonenumber = (EditText) findViewById(R.id.et_add_info_telephonenumber);
		et_remark = (EditText) findViewById(R.id.et_remark);

		imageLeft = (TextView) findViewById(R.id.imageLeft);
		bt_storeInfo_save = (Button) findViewById(R.id.bt_storeInfo_save);

		imageLeft.setOnClickListener(this);
		bt_storeInfo_save.setOnClickListener(this);

		// Both the prefill and the id used when saving come from this extra, so the screen expects
		// it to be present.
		store = (Store) getIntent().getSerializableExtra("store");
		et_store_info_name.setText(store.getName());
		et_store_info_address.setText(store.getAddress());
		et_store_info_cardcode.setText(store.getAccount());
		et_store_info_telephonenumber.setText(store.getOwnerMobile());
		et_remark.setText(store.getRemarks());

		// 备注
		et_remark.addTextChangedListener(myWatcher);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageLeft:
			finish();
			break;
		case R.id.bt_storeInfo_save:
			storeInfoSave();
			break;
		}
	}

	// 店铺信息保存
	private void storeInfoSave() {
		String shop_info_name = et_store_info_name.getText().toString().trim();
		String shop_info_address = et_store_info_address.getText().toString()
				.trim();
		String shop_info_cardcode = et_store_info_cardcode.getText().toString()
				.trim();
		String shop_info_telephonenumber = et_store_info_telephonenumber
				.getText().toString().trim();
		// Unlike the other fields, the remark is not trimmed.
		String shop_remark = et_remark.getText().toString();

		// Name and phone must be non-empty after trimming, while address, card code and remark may
		// be empty.
		if (null == shop_info_name || "".equals(shop_info_name)) {
			DialogBoxUtils.showMsgShort(UpdataStoreInfoActivity.this,"店铺名不能为空");
		} else {
			if (null == shop_info_telephonenumber
					|| "".equals(shop_info_telephonenumber)) {
				DialogBoxUtils.showMsgShort(UpdataStoreInfoActivity.this,"联系电话不能为空");
			} else {
				sendData(shop_info_name, shop_info_address,
						shop_info_cardcode, shop_info_telephonenumber,
						shop_remark);
			}
		}
	}

	private void sendData(String s_name,String s_address,String s_cardcode,String s_phone,String s_remark) {
		mDialog = new LoadingDialog(this, "数据加载中，请稍后...", R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		// A new Store is sent instead of the received one, so only the id and the edited fields
		// are set on it.
		Store s = new Store();
		s.setId(store.getId());
		s.setName(s_name);
		s.setAddress(s_address);
		s.setAccount(s_cardcode);
		s.setOwnerMobile(s_phone);
		s.setRemarks(s_remark);
		s.setOpType(OperationType.UPDATE.value());
		s.setToken(Encrypt.getRandomCipher());
		new UpdataStoreParserBiz(this).execute(s);
	}

	// 处理店铺信息修改结果
	public void UpdataStoreInfor(CCKJVO<Store> cc) {
		StoreService storeService = new StoreService(this);
		// State 0 shows the server message as it is, while any other non-success state shows the
		// generic failure text.
		if (cc.getState() == 0) {
			DialogBoxUtils.showMsgShort(this, cc.getMsg());
		} else {
			if (cc.getState() == StateType.SUCCESS.value()) {
				// The local copy is updated only after the server accepts, and the screen closes
				// only when that write returns a positive count.
				long flag = storeService.UpdateLocal(cc.getData());
				if (flag > 0) {
					DialogBoxUtils.showMsgShort(this, "店铺信息修改成功！");
					finish();
				} else {
					DialogBoxUtils.showMsgShort(this, "店铺信息修改失败！");
				}
			} else {
				DialogBoxUtils.showMsgShort(this, "店铺信息修改失败！");
			}
		}
		cc.setData(cc.getData());
		// The dialog is closed after every branch, including the one that has already called
		// finish().
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
