/*
 * Lets the user change their email. The field is prefilled from the "email" extra. On save, the
 * trimmed text is checked with Regex.RegexEmail and sent as a remote update in a background task
 * while a loading dialog is shown. Only after the server reports success is the local copy
 * updated, the new address returned under "useremail" with result code USER_EMAIL_REQUEST, and the
 * screen closed.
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
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.Call_backType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.Regex;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;

public class UserEmailEditActivity extends BaseActivity implements View.OnClickListener {

	private EditText email_edit;
	private TextView imageLeft;
	private Button bt_name_sava;
	/**
	 * Trimmed input captured by emailsave; sendData and the task's success branch read it later,
	 * so it must be set before the task starts.
	 */
	private String useremail;//保存邮箱

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_emailedit);
		
		init();
		
	}

	private void init() {
		email_edit = (EditText) findViewById(R.id.email_edit);
		
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		imageLeft.setOnClickListener(this);
		
		bt_name_sava = (Button) findViewById(R.id.bt_email_sava);
		bt_name_sava.setOnClickListener(this);
		
		Intent intent = getIntent();
		// The caller passes its current email label text, so the field opens with the existing
		// address.
		email_edit.setText(intent.getStringExtra("email"));
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.imageLeft://退出用户信息界面
			finish();
			break;
		case R.id.bt_email_sava://保存邮箱
			emailsave();
			break;
			
		default:
			break;
		}
		
	}

	private void emailsave() {//保存邮箱
		
		// Trimming first means surrounding spaces neither fail the regex check nor reach the
		// server.
		useremail = email_edit.getText().toString().trim();
		
		if(!Regex.RegexEmail(useremail))
		{
			DialogBoxUtils.showMsgShort(this, "您输入的邮箱不合法");
		}else
		{
			sendData();//提交数据
		}
		
	}
	
	/**
	 * 提交数据到服务器
	 */
	private void sendData()
	{
		// The update payload carries only id, email, operation type and token.
		final User user = new User();
        
        user.setId(BaseApplication.USER_ID);
        user.setEmail(useremail);
        user.setOpType(OperationType.UPDATE.value());
        // A fresh token is generated for every save request.
        user.setToken(com.brivavan.utils.encrypt.Encrypt.getRandomCipher());

		new AsyncTask<String, String, CCKJVO<User>>()
		{
			Dialog mDialog = null;
			
			UserService userService = new UserService(UserEmailEditActivity.this);
			
			@Override
			protected void onPreExecute()
			{
				mDialog = new LoadingDialog(UserEmailEditActivity.this,
						"数据加载中，请稍后...",
						R.style.loading_dialog);
				
				mDialog.show();
				// Taps outside the dialog cannot dismiss it while the request runs.
				mDialog.setCanceledOnTouchOutside(false);
				super.onPreExecute();
			}
			
			@Override
			protected CCKJVO<User> doInBackground(String... params)
			{
				// Runs off the UI thread; a null result is treated as a failed connection in
				// onPostExecute.
				CCKJVO<User> userVo = userService.Update(AccessType.REMOTE, user);
				return userVo;
			}
	
			@Override
			protected void onPostExecute(CCKJVO<User> userVo)
			{
				if(mDialog != null)
				{
					mDialog.dismiss();
					mDialog = null;
				}
				if(userVo == null)
				{
					DialogBoxUtils.showMsgShort(UserEmailEditActivity.this,"未能连接服务器！");
				}
				else
				{
					if (userVo.getState() == StateType.SUCCESS.value()) 
					{
						try
						{
							// The local store is written only after the server succeeds, so it
							// never gets ahead of the remote copy; if this throws, the error is
							// logged and the screen stays open with no result set.
							userService.Update(AccessType.LOCATION, user);
							Intent intent = new Intent();
							intent.putExtra("useremail", useremail);
							// The result code is the request value, not RESULT_OK; the caller
							// accepts any result code as long as data is present.
							setResult(Call_backType.USER_EMAIL_REQUEST.value(), intent);
							finish();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

					} 
					else 
					{
						// On a non-success state, the server's own message is shown and the user
						// can edit and retry.
						DialogBoxUtils.showMsgLong(UserEmailEditActivity.this,userVo.getMsg());
					}
				}
			}
		}
		.execute();
	}

}
