/*
 * Lets the signed-in user switch to a new mobile number confirmed by an SMS code. Pressing the
 * code button validates the number and asks the server whether it is already registered. Only
 * after that does it start a countdown on the button and fetch the expected code into Captcha. An
 * SMS receiver registered in onStart can fill the code field through the handler. Saving compares
 * the typed code with Captcha, then updates the server and, only on success, the local copy before
 * returning the new number to the caller.
 */
package com.shop.assistant.views.activity.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.shop.assistant.common.utils.TimerUtils;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.broadcastReceiver.SMSBroadcastReceiver;
import com.shop.assistant.views.view.loading.LoadingDialog;

@SuppressLint("HandlerLeak")
public class UserMobilePhoneEditActivity extends BaseActivity implements View.OnClickListener {
	private TextView imageLeft;
	private Button bt_getcode, bt_save_mobile;
	private EditText edit_code, edit_newphone;
	private UserService userService;

	/**
	 * Number passed in as the "phone" extra; shown as the starting text and used to reject a
	 * request for an unchanged number.
	 */
	private String oldphone;
	/**
	 * Code returned by the server. It stays null until a request succeeds, and a non-null string
	 * never equals null, so every save is rejected until then.
	 */
	private String Captcha;
	/**
	 * Number captured when the code button was pressed. getCaptcha and sendData both read this
	 * field, not the current field text, so editing the number after requesting a code does not
	 * change what gets saved.
	 */
	private String usermobilephone;
	/** 广播接收者 */
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	/** 广播动作 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Only messages with this what value are acted on by the handler; any other message is
	 * ignored.
	 */
	private static final int GET_CODE = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_CODE) {
				String codeMsg = (String) msg.obj;
				if (codeMsg != null && !"".equals(codeMsg)) {
					edit_code.setText(codeMsg);
					// The receiver is dropped after the first non-empty code, so later SMS cannot
					// overwrite the field. Nulling the field lets onStart register a fresh
					// receiver on the next start and keeps onDestroy from unregistering it a
					// second time.
					unregisterReceiver(mSMSBroadcastReceiver);
					mSMSBroadcastReceiver = null;
				}
			}
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_mobilephoneedit);
		init();
		addLister();
	}

	private void init() {
		edit_code = (EditText) findViewById(R.id.edit_code);
		edit_newphone = (EditText) findViewById(R.id.edit_newphone);
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		bt_save_mobile = (Button) findViewById(R.id.bt_save_mobile);

		oldphone = getIntent().getStringExtra("phone");
		edit_newphone.setText(oldphone);

	}

	@Override
    protected void onStart() {
		super.onStart();
		// Guards against a second registration when onStart runs again while the earlier receiver
		// is still live.
		if (mSMSBroadcastReceiver != null) {
			return;
		}

		// 创建广播
		mSMSBroadcastReceiver = new SMSBroadcastReceiver(handler);
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// 设置广播的优先级，如果优先级比系统中处理短信的广播器的优先级高，
		// 那就会先收到来自系统的短信广播
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSMSBroadcastReceiver, intentFilter);
	}

	private void addLister() {
		imageLeft.setOnClickListener(this);
		bt_getcode.setOnClickListener(this);
		bt_save_mobile.setOnClickListener(this);
		// userService is created here, after the listeners are set, so it exists before any click
		// handler or task can use it.
		userService = new UserService(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;

		case R.id.bt_getcode:
			// The trimmed text is kept in the field because both the code request and the final
			// save rely on it.
			usermobilephone = edit_newphone.getText().toString().trim();
			if (!Regex.RegexPhone(usermobilephone)) {
				DialogBoxUtils.showMsgShort(UserMobilePhoneEditActivity.this,
						"手机号码不合法");
				break;
				}else if(oldphone.equals(usermobilephone)){
					DialogBoxUtils.showMsgShort(UserMobilePhoneEditActivity.this, "手机号没更换！");
					break;
				} else {
					 // The countdown and the code request happen only after isPhone gets the
					 // server's reply.
					 isPhone(usermobilephone);
				}
			
			break;

		case R.id.bt_save_mobile:
			String code = edit_code.getText().toString().trim();
			// Compared against the server-issued code; a null Captcha makes this always fail.
			if (!code.equals(Captcha)) {
				DialogBoxUtils.showMsgShort(UserMobilePhoneEditActivity.this,
						"验证码错误！");
				break;
			} else {
				sendData();
			}
			break;
		}
	}
	
	private void getCaptcha(){
		new AsyncTask<String, String, CCKJVO<String>>() {

			@Override
			protected CCKJVO<String> doInBackground(String... params) {
				CCKJVO<String> cckjvo = userService
						.getMobileCaptcha(usermobilephone);
				return cckjvo;
			
			}

			@Override
			protected void onPostExecute(CCKJVO<String> cckjvo) {
				// A null result is treated as no connection to the server.
				if(cckjvo==null){
					DialogBoxUtils.showMsgShort(UserMobilePhoneEditActivity.this,
							"未能连接服务器！");
				}else{
					// Only a success state stores the code; any other state shows the server's own
					// message and leaves Captcha unchanged.
					if (cckjvo.getState() == StateType.SUCCESS.value()) {
						Captcha = cckjvo.getData();
					}else{
						DialogBoxUtils.showMsgShort(UserMobilePhoneEditActivity.this, cckjvo.getMsg());
					}
					}
				super.onPostExecute(cckjvo);
			}

		}.execute();
	}

	private void isPhone(final String Phone) {
		new AsyncTask<String, String, CCKJVO<User>>() {

			@Override
			protected CCKJVO<User> doInBackground(String... params) {
				return userService.IsRegister(Phone);
			}

			@Override
			protected void onPostExecute(CCKJVO<User> cckjvo) {
				if (cckjvo == null) {
					DialogBoxUtils.showMsgShort(UserMobilePhoneEditActivity.this,
							"未能连接服务器！");
				} else if (cckjvo.getState() == StateType.FAILED.value()
						&& "当前手机已注册".equals(cckjvo.getMsg())) {
					edit_newphone.setText("");
					DialogBoxUtils.showMsgShort(
							UserMobilePhoneEditActivity.this, "当前手机号已存在，请重新输入新手机号");
				} else {
					// 启动计时器，开始计时
					TimerUtils timerUtils = new TimerUtils(
							UserMobilePhoneEditActivity.this, 180000,
							1000, bt_getcode);
					timerUtils.start();
					//请求验证码
					getCaptcha();
					
				}

			}

		}.execute();
	}

	private void sendData() {
		final User user = new User();
		user.setId(BaseApplication.USER_ID);
		user.setMobile(usermobilephone);
		user.setOpType(OperationType.UPDATE.value());
		user.setToken(Encrypt.getRandomCipher());

		new AsyncTask<String, String, CCKJVO<User>>() {

			Dialog mDialog = null;

			@Override
			protected void onPreExecute() {
				mDialog = new LoadingDialog(UserMobilePhoneEditActivity.this,
						"数据加载中，请稍后...", R.style.loading_dialog);
				mDialog.show();
				// Touches outside the dialog cannot close it while the update is in flight.
				mDialog.setCanceledOnTouchOutside(false);
				super.onPreExecute();
			}

			@Override
			protected CCKJVO<User> doInBackground(String... params) {
				// The remote update runs first; the local copy is written only after the server
				// reports success.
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
				if(userVo==null){
					DialogBoxUtils.showMsgShort(UserMobilePhoneEditActivity.this,
							"未能连接服务器！");
				}else{
					if (userVo.getState() == StateType.SUCCESS.value()) {
						try {
							// The same User is written locally. After that the stored user name is
							// cleared and the caller receives result code 5 with the
							// "usermobilephone" extra.
							userService.Update(AccessType.LOCATION, user);
							BaseApplication.clearUserName();
							DialogBoxUtils.showMsgShort(UserMobilePhoneEditActivity.this,
									"手机号修改成功！");
							Intent intent = new Intent();
							intent.putExtra("usermobilephone", usermobilephone);
							setResult(5, intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						DialogBoxUtils.showMsgShort(UserMobilePhoneEditActivity.this,
								userVo.getMsg());
					}
				}
				

			}

		}.execute();

	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		// The receiver may already have been removed and nulled by the handler, hence the check.
		if (mSMSBroadcastReceiver != null) {
			unregisterReceiver(mSMSBroadcastReceiver);
		}
	}

}
