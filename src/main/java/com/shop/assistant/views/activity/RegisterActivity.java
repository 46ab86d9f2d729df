/*
 * Serves both registration and password reset, chosen by the "type" extra, which also becomes the
 * title and button text. Requesting a code registers an SMS receiver, starts TimerUtils on the
 * code button and asks the server for a captcha, which is kept in Captcha. The receiver's parsed
 * text comes back through the handler into the code field. In register mode the phone number is
 * first checked for format and prior registration. Submitting compares the typed code with the
 * stored captcha and checks the password rules, then sends the user to the server in the
 * background.
 */
package com.shop.assistant.views.activity;

import android.annotation.SuppressLint;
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
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.Regex;
import com.shop.assistant.common.utils.TimerUtils;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.broadcastReceiver.SMSBroadcastReceiver;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	// The system broadcast for incoming SMS; the receiver is registered with Integer.MAX_VALUE
	// priority, so it is ordered ahead of lower-priority receivers.
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";// 系统常量
	private static final int GET_CODE = 1;
	private EditText et_userphone, et_pwd, et_Repwd, et_validatecode;
	private Button bt_already_validatecode, bt_register;
	private TextView imageLeft, title_name;
	private UserService userService;
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	// Captcha stays null until getCaptcha succeeds, so any submit before then fails the code
	// comparison.
	private String userPhone, type,Captcha;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();

	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		et_userphone = (EditText) findViewById(R.id.et_userphone);
		et_Repwd = (EditText) findViewById(R.id.et_Repwd);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_validatecode = (EditText) findViewById(R.id.et_validatecode);
		bt_already_validatecode = (Button) findViewById(R.id.bt_already_validatecode);
		bt_already_validatecode.setOnClickListener(this);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		imageLeft.setOnClickListener(this);
		userService = new UserService(RegisterActivity.this);
		type = getIntent().getStringExtra("type");
		title_name.setText(type);
		bt_register.setText(type);

	}

	protected void onStart() {
		super.onStart();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler nulls the receiver after unregistering it, so this only unregisters one that
		// is still waiting for an SMS and never unregisters the same receiver twice.
		if (mSMSBroadcastReceiver != null) {
			unregisterReceiver(mSMSBroadcastReceiver);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A non-empty code fills the field and ends listening; an empty or null one leaves the
			// receiver registered for the next SMS.
			if (msg.what == GET_CODE) {
				String codeMsg = (String) msg.obj;
				if (codeMsg != null && !"".equals(codeMsg)) {

					et_validatecode.setText(codeMsg);
					unregisterReceiver(mSMSBroadcastReceiver);
					mSMSBroadcastReceiver = null;
				}

			}
		}

	};

	// Used only in register mode. A FAILED state with exactly the message "当前手机已注册" writes that
	// message into the phone field and stops. Any other outcome, including other failures, starts
	// the timer and requests a captcha.
	private void isPhone(final String Phone) {
		/*
		 * 手机号是否注册接口
		 */
		new AsyncTask<String, String, CCKJVO<User>>() {

			@Override
			protected CCKJVO<User> doInBackground(String... arg0) {

				return userService.IsRegister(Phone);
			}

			@Override
			protected void onPostExecute(CCKJVO<User> cckjvo) {
				if (cckjvo.getState() == StateType.FAILED.value() && "当前手机已注册".equals(cckjvo.getMsg())) {

					et_userphone.setText(cckjvo.getMsg());
				} else {
					TimerUtils timerUtils = new TimerUtils(
							RegisterActivity.this, 180000, 1000,
							bt_already_validatecode);
					timerUtils.start();

					getCaptcha();

				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;

		case R.id.bt_already_validatecode:
			userPhone = et_userphone.getText().toString().trim();

			// Kept across clicks, so repeated taps do not register a second receiver. It is
			// registered before the phone check and stays registered even when the number is
			// rejected.
			if (mSMSBroadcastReceiver == null) {
				mSMSBroadcastReceiver = new SMSBroadcastReceiver(handler);
				IntentFilter intentFilter = new IntentFilter(ACTION);
				intentFilter.setPriority(Integer.MAX_VALUE);
				registerReceiver(mSMSBroadcastReceiver, intentFilter);
			}

			if (type.equals("注　册")) {
				 //验证输入手机号是否合法，否则不需要往下执行
				if (Regex.RegexPhone(userPhone)) {
					isPhone(userPhone);
				} else {
					DialogBoxUtils.showMsgShort(this, "手机号不合法");
				}
			}else {
				TimerUtils timerUtils = new TimerUtils(RegisterActivity.this,
						180000, 1000, bt_already_validatecode);
				timerUtils.start();
				getCaptcha();
			}
			break;

		case R.id.bt_register:
			String code = et_validatecode.getText().toString().trim();
			String password = et_pwd.getText().toString().trim();
			String Repwd = et_Repwd.getText().toString().trim();

			// The code is checked first, so password errors are reported only once the code
			// matches.
			if (!code.equals(Captcha)) {
				DialogBoxUtils.showMsgShort(this, "验证码错误！");

				return;
			}

			if (!Regex.RegexPword(password)) {
				DialogBoxUtils.showMsgShort(this, "密码不合法！");
				return;
			}
			// On a mismatch both password fields are cleared, but the code field is kept.
			if (!password.equals(Repwd)) {
				DialogBoxUtils.showMsgShort(this, "两次输入密码不一致！");
				et_pwd.setText("");
				et_Repwd.setText("");
				return;
			}
			userRegister(password);
			break;
		}
	}

	// The request carries userPhone as captured when the code was requested, not the field's
	// current text, so editing the number afterwards has no effect. The op type ADD or UPDATE
	// follows the same type check, and a random token from Encrypt.getRandomCipher is attached. On
	// success the server message is shown and the screen closes.
	private void userRegister(final String pwd) {
		new AsyncTask<String, String, CCKJVO<User>>() {

			@Override
			protected CCKJVO<User> doInBackground(String... arg0) {
				User user = new User();
				user.setMobile(userPhone);
				user.setPwd(pwd);

				if (type.equals("注　册")) {
					user.setOpType(OperationType.ADD.value());
				}else {
					user.setOpType(OperationType.UPDATE.value());
				}

				user.setToken(Encrypt.getRandomCipher());
				CCKJVO<User> cckjvo = new CCKJVO<User>();
				try {

					cckjvo = userService.register(user, type);
				} catch (Exception e) {
					cckjvo.setMsg(e.getMessage());
				}

				return cckjvo;
			}

			@Override
			protected void onPostExecute(CCKJVO<User> cckjvo) {
				if (cckjvo == null) {
					DialogBoxUtils.showMsgShort(RegisterActivity.this,
							"未能连接服务器！");
				} else if (cckjvo.getState() == StateType.SUCCESS.value()) {
					DialogBoxUtils.showMsgShort(RegisterActivity.this,
							cckjvo.getMsg());
					finish();
				} else {
					DialogBoxUtils.showMsgShort(RegisterActivity.this,
							cckjvo.getMsg());

				}

			}

		}.execute();
	}

	// Also sends userPhone. On SUCCESS the returned data becomes the value the submit check
	// compares against, and each later request replaces it.
	private void getCaptcha() {

		new AsyncTask<String, String, CCKJVO<String>>() {

			@Override
			protected CCKJVO<String> doInBackground(String... arg0) {
				CCKJVO<String> cckjvo = userService.getMobileCaptcha(userPhone);
				return cckjvo;
			}

			@Override
			protected void onPostExecute(CCKJVO<String> cckjvo) {
				if (cckjvo == null) {
					DialogBoxUtils.showMsgShort(RegisterActivity.this,
							"未能连接服务器！");

				} else if (cckjvo.getState() == StateType.SUCCESS.value()) {
					Captcha=cckjvo.getData();
				} else {

					DialogBoxUtils.showMsgShort(RegisterActivity.this,
							cckjvo.getMsg());

				}
				super.onPostExecute(cckjvo);

			}

		}.execute();

	}

}
