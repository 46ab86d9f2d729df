/*
 * Edits the signed-in user's sex with a two-button radio group. The starting choice comes from the
 * "sex" extra. Every selection change writes 1 or 0 into usersex, which the save button sends to
 * the server. After the server accepts it, the same change is written locally and returned to the
 * caller.
 */
package com.shop.assistant.views.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class UserSexEditActivity extends BaseActivity implements
		View.OnClickListener {
	private RadioGroup rg_penalty_type_value;
	private RadioButton rb_penalty_type_program, rb_penalty_type_no;
	private Button bt_name_sava;
	private TextView imageLeft;
	/**
	 * 1 when rb_penalty_type_program is checked, 0 for any other checked id; set only through the
	 * group listener.
	 */
	private int usersex;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_sexedit);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;
		case R.id.bt_sex_sava:
			sendData();
			break;
		}
	}

	private void sendData() {
		final User user = new User();
		user.setId(BaseApplication.USER_ID);
		// Sends whatever usersex holds at the moment of the click.
		user.setSex(usersex);
		user.setOpType(OperationType.UPDATE.value());
		user.setToken(Encrypt.getRandomCipher());

		new AsyncTask<String, String, CCKJVO<User>>() {
			Dialog mDialog = null;
			// Each save builds its own UserService for the remote call and the later local write.
			UserService userService = new UserService(UserSexEditActivity.this);
			@Override
			protected void onPreExecute() {
				mDialog = new LoadingDialog(UserSexEditActivity.this,
						"数据加载中，请稍后...", R.style.loading_dialog);
				mDialog.show();
				// Touches outside the dialog cannot close it during the request.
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
					DialogBoxUtils.showMsgShort(UserSexEditActivity.this,
							"未能连接服务器！");
				} else {
					if (userVo.getState() == StateType.SUCCESS.value()) {
						try {
							// The local copy is updated only after the server reports success.
							userService.Update(AccessType.LOCATION, user);
							Intent intent = new Intent();
							// The caller gets the saved value under "sex" with the
							// USER_SEX_REQUEST result code.
							intent.putExtra("sex", usersex);
							setResult(Call_backType.USER_SEX_REQUEST.value(),
									intent);
							finish();
						} catch (Exception e) {
							// An exception here is only printed, so the activity stays open.
							e.printStackTrace();
						}
					} else {
						DialogBoxUtils.showMsgLong(UserSexEditActivity.this,
								userVo.getMsg());
					}
				}

			}

		}.execute();

	}

	private void init() {
		rg_penalty_type_value = (RadioGroup) findViewById(R.id.rg_penalty_type_value);
		rb_penalty_type_program = (RadioButton) findViewById(R.id.rb_penalty_type_program);
		rb_penalty_type_no = (RadioButton) findViewById(R.id.rb_penalty_type_no);
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		imageLeft.setOnClickListener(this);
		bt_name_sava = (Button) findViewById(R.id.bt_sex_sava);
		bt_name_sava.setOnClickListener(this);

		// The listener is attached before the initial setChecked calls below, so a selection
		// change made there also sets usersex.
		rg_penalty_type_value
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rb_penalty_type_program.getId()) {
							usersex = 1;
						} else {
							// Any id other than rb_penalty_type_program, including -1 for a
							// cleared group, maps to 0.
							usersex = 0;
						}

					}
				});

		int sex;
		// A missing extra falls back to 2.
		if (getIntent().getSerializableExtra("sex") == null) {
			sex = 2;
		} else {
			// The extra is read as a Serializable and unboxed, so the caller must pass an Integer.
			sex = (Integer) getIntent().getSerializableExtra("sex");
		}

		
		// Only 0 selects rb_penalty_type_no; any other value selects rb_penalty_type_program. For
		// example, an absent extra gives sex = 2, which checks rb_penalty_type_program, and the
		// listener then sets usersex to 1.
		if (sex == 0) {
			rb_penalty_type_no.setChecked(true);
			rb_penalty_type_program.setChecked(false);
		} else {
			
			rb_penalty_type_no.setChecked(false);
			rb_penalty_type_program.setChecked(true);
		}

	}
}
