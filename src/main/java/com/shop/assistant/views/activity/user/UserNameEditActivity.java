/*
 * Edits the signed-in user's name. The field is prefilled from the "name" extra. Saving rejects a
 * blank value, sends an update to the server and, on success, writes the same change locally. It
 * then hands the name back to the caller.
 */
package com.shop.assistant.views.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.Call_backType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;

public class UserNameEditActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText name_edit;
	private TextView imageLeft;
	private Button bt_name_sava;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_nameedit);
		init();
	}

	private void init() {
		name_edit = (EditText) findViewById(R.id.name_edit);
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		bt_name_sava = (Button) findViewById(R.id.bt_name_sava);
		// Both the save and back views route to onClick; the save button is matched by its id
		// there.
		bt_name_sava.setOnClickListener(this);
		imageLeft.setOnClickListener(this);

		Intent intent = getIntent();
		String USER_NAME = intent.getStringExtra("name");
		// A missing extra leaves the field empty, which namesave rejects.
		name_edit.setText(USER_NAME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;
		case R.id.bt_name_sava:
			namesave();
			break;
		}
	}

	private void namesave() {
		// Trimming means input of only spaces counts as empty.
		String username = name_edit.getText().toString().trim();
		if ((username == null) || "".equals(username)) {
			DialogBoxUtils.showMsgShort(UserNameEditActivity.this, "姓名不能为空");
		} else {
			sendData(username);
		}
	}

	private void sendData(final String u_name) {
		// Only id, name, update type and a fresh random token are filled; the request carries no
		// other user fields.
		final User user = new User();
		user.setId(BaseApplication.USER_ID);
		user.setUserName(u_name);
		user.setOpType(OperationType.UPDATE.value());
		user.setToken(Encrypt.getRandomCipher());

		new AsyncTask<String, String, CCKJVO<User>>() {
			Dialog mDialog = null;
			// Each save gets its own UserService, used both for the remote call and the later
			// local write.
			UserService userService = new UserService(UserNameEditActivity.this);

			@Override
			protected void onPreExecute() {
				mDialog = new LoadingDialog(UserNameEditActivity.this,
						"数据加载中，请稍后...", R.style.loading_dialog);
				mDialog.show();
				// Touches outside the dialog cannot close it while the request runs.
				mDialog.setCanceledOnTouchOutside(false);
				super.onPreExecute();
			}

			@Override
			protected CCKJVO<User> doInBackground(String... params) {
				CCKJVO<User> userVo = userService.Update(AccessType.REMOTE,
						user);
				return userVo;
			}

			@Override
			protected void onPostExecute(CCKJVO<User> userVo) {
				super.onPostExecute(userVo);
				if (mDialog != null) {
					mDialog.dismiss();
					// Nulling the reference keeps a later dismiss from reaching a dialog that is
					// already closed.
					mDialog = null;
				}
				if (userVo == null) {
					DialogBoxUtils.showMsgShort(UserNameEditActivity.this,
							"未能连接服务器！");
				} else if (userVo.getState() == StateType.SUCCESS.value()) {
					try {
						// The local write runs only after the server accepted the change, so the
						// two stay in step.
						userService.Update(AccessType.LOCATION, user);

						Intent intent = new Intent();
						intent.putExtra("username", u_name);
						// The caller gets the saved name under "username" with the
						// USER_NAME_REQUEST result code.
						setResult(Call_backType.USER_NAME_REQUEST.value(),
								intent);
						finish();
					} catch (Exception e) {
						// A failure in the local write is only printed, so the activity stays
						// open.
						e.printStackTrace();
					}
				} else {
					DialogBoxUtils.showMsgLong(UserNameEditActivity.this,
							userVo.getMsg());
				}
			}

		}.execute();

	}
}
