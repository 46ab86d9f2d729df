/*
 * Changes the signed-in user's password. savepwd checks the new password format, checks that both
 * new entries match, and checks that the new one differs from the old. It then sends old and new
 * passwords to the server. On success it writes the change locally, clears the shared preferences
 * and closes. The server decides whether the old password is correct; its message is shown on
 * failure.
 */
package com.shop.assistant.views.activity.user;

import android.app.Dialog;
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
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.Regex;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;

public class UserPasswordEditActivity extends BaseActivity implements View.OnClickListener {
	private EditText old_edit, password_edit, re_password_edit;
	private Button bt_name_sava;
	private TextView imageLeft;
	/**
	 * New password kept as a field so the success handler can set it again before the local write.
	 */
	private String userpassword;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_passwordedit);
		init();
	}

	private void init() {
		old_edit = (EditText) findViewById(R.id.old_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		re_password_edit = (EditText) findViewById(R.id.re_password_edit);
		bt_name_sava = (Button) findViewById(R.id.bt_pwd_save);
		bt_name_sava.setOnClickListener(this);
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		imageLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;
		case R.id.bt_pwd_save:
			savepwd();
			break;
		}
	}

	private void savepwd() {
		userpassword = password_edit.getText().toString().trim();
		String oldPwd = old_edit.getText().toString().trim();
		String userRepassword = re_password_edit.getText().toString().trim();

		// The checks run in this order; only the first one that fails reports, and each failure
		// clears just the fields it concerns.
		if (!Regex.RegexPword(userpassword)) {

			DialogBoxUtils.showMsgShort(UserPasswordEditActivity.this,
					"输入密码不合法！");

		} else if (!userpassword.equals(userRepassword)) {
			// A mismatch empties both new-password fields but keeps the old one.
			password_edit.setText("");
			re_password_edit.setText("");
			DialogBoxUtils.showMsgShort(UserPasswordEditActivity.this,
					"两次密码输入不一致！");
		} else if (oldPwd.equals(userpassword)) {
			// All three fields are emptied when the new password repeats the old one.
			old_edit.setText("");
			password_edit.setText("");
			re_password_edit.setText("");
			DialogBoxUtils.showMsgShort(UserPasswordEditActivity.this,
					"新密码与旧密码一致，请重新设置！");
		} else {
			sendData(oldPwd,userpassword);
		}
	}

	private void sendData(final String oldPwd, final String pwd) {
		final User user = new User();
		user.setId(BaseApplication.USER_ID);
		// If either setter throws, the trace is printed and the request still goes out with
		// whatever was set.
		try {
			user.setOriginalPwd(oldPwd);
			user.setPwd(pwd);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		user.setOpType(OperationType.UPDATE.value());
		user.setToken(Encrypt.getRandomCipher());

		new AsyncTask<String, String, CCKJVO<User>>() {
			Dialog mDialog = null;
			UserService userService = new UserService(
					UserPasswordEditActivity.this);

			@Override
			protected void onPreExecute() {
				// Unlike the other edit screens, the super call comes before the loading dialog is
				// shown.
				super.onPreExecute();
				mDialog = new LoadingDialog(UserPasswordEditActivity.this,
						"数据加载中，请稍后...", R.style.loading_dialog);
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
			}

			@Override
			protected CCKJVO<User> doInBackground(String... params) {
				// The remote update carries both passwords; the server's reply decides the
				// outcome.
				CCKJVO<User> userVo = userService.Update(AccessType.REMOTE,
						user);
				return userVo;
			}

			@Override
			protected void onPostExecute(CCKJVO<User> userVo) {
				super.onPostExecute(userVo);
				if (mDialog != null) {
					mDialog.dismiss();
				}
				if (userVo == null) {
					DialogBoxUtils.showMsgShort(
							UserPasswordEditActivity.this, "未能连接服务器！");
				} else {
					if (userVo.getState() == StateType.SUCCESS.value()) {
						try {
							User localUser = new User();
							localUser.setId(BaseApplication.USER_ID);
							// The new password is set again on the same User before it is stored
							// locally.
							user.setPwd(userpassword);
							userService.Update(AccessType.LOCATION, user);
							DialogBoxUtils.showMsgShort(
									UserPasswordEditActivity.this, "密码修改成功！");
							// Shared preferences are cleared after the local write and the success
							// message, and the screen closes without setting a result.
							BaseApplication.clearSharedPreferences();
							finish();
						} catch (Exception e) {
							// An exception in the success path is only printed, so preferences may
							// stay and the screen stays open.
							e.printStackTrace();
						}
					} else {
						// The server's message is shown in a long toast, which may include a wrong
						// old password.
						DialogBoxUtils.showMsgLong(
								UserPasswordEditActivity.this,
								userVo.getMsg());
					}
				}

			}

		}.execute();
	}
}
