/*
 * Collects a new member's name, mobile number, birthday, WeChat ID, sex and welcome-SMS choice,
 * checks them, and saves the member. When a network is available, the member is posted to the
 * server on a background task, and the record the server returns is then stored locally with
 * addMemberInfo and addMemberSale. Without a network, the record is stored locally straight away
 * in a different synch state. A loading dialog blocks both save buttons for the whole save. A
 * single add then closes the screen with result code 11. A series add clears the form for the next
 * entry instead.
 */
package com.shop.assistant.views.activity.member;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.store.MemberShip;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.convert.DateUtils;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.enums.SynchType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.Regex;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.member.MemberService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.util.Calendar;
import java.util.Date;

public class AddMemberInforActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

	private EditText et_member_name;
	private EditText et_member_mobile; 
	private TextView et_member_birthday;
	private EditText et_member_wxh;
	private CheckBox cb_invalid_value;
	private LinearLayout ll_is_sendsms;
	private Button bt_add_member,bt_series_add;
	/**
	 * Defaults to 0 and becomes 1 only when the checked radio button's text is "男". It is not
	 * reset by clear(), so a series add keeps the last chosen sex.
	 */
	private int sex = 0;
	private String date;
	/**
	 * These three fields hold today's date from init() and seed the date picker. The picker
	 * callback's parameters shadow them, so they never change and the picker always opens on
	 * today.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * Last birthday string built by the date picker, in the same yyyy-MM-dd form as the default
	 * text.
	 */
	private String dates;
	/**
	 * Mirrors the SMS checkbox through onCheckedChanged and is copied into each new MemberShip by
	 * setMember.
	 */
	private boolean isSend = false;
	private RadioGroup rg_penalty_member;
	private RadioButton rb_sex_man, rb_sex_woman;
	private LinearLayout llmember_add;
	private TextView imageLeft;
	
	/**
	 * Mode passed to add_member. ADD_MEMBER finishes the activity after a successful save;
	 * SERIES_ADD_MEMBER clears the form instead.
	 */
	private final static int ADD_MEMBER = 0;
	private final static int SERIES_ADD_MEMBER = 1;

	private Dialog mDialog;
	/**
	 * Set to 1 on the first series-add click and never reset. The back button then returns result
	 * code 11 even if that save failed.
	 */
	private int series_add = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_member_infor);
		// init() must run before chooseSex() and addLister(), because both attach listeners to
		// views that init() looks up.
		init();
		chooseSex();
		addLister();

	}

	private void init() {

		et_member_name = (EditText) findViewById(R.id.et_member_name);
		et_member_mobile = (EditText) findViewById(R.id.et_member_mobile);
		et_member_birthday = (TextView) findViewById(R.id.et_member_birthday);
		// The birthday starts as today in yyyy-MM-dd, the format that setMember later parses back
		// with DateUtils.stringToDate.
		et_member_birthday.setText(DateUtils.dateToString(new Date(),
				"yyyy-MM-dd"));
		et_member_wxh = (EditText) findViewById(R.id.et_member_wxh);
		cb_invalid_value = (CheckBox) findViewById(R.id.cb_invalid_value);
		ll_is_sendsms = (LinearLayout) findViewById(R.id.ll_is_sendsms);
		ll_is_sendsms.setVisibility(View.VISIBLE);
		rg_penalty_member = (RadioGroup) findViewById(R.id.rg_penalty_member);
		llmember_add = (LinearLayout) findViewById(R.id.llmember_add);
		llmember_add.setVisibility(View.VISIBLE);
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		bt_add_member = (Button) findViewById(R.id.bt_add_member);
		bt_series_add = (Button) findViewById(R.id.bt_series_add);

		Calendar calendar = Calendar.getInstance();

		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

	}

	private void addLister() {
		et_member_birthday.setOnClickListener(this);
		imageLeft.setOnClickListener(this);

		bt_add_member.setOnClickListener(this);
		bt_series_add.setOnClickListener(this);
		cb_invalid_value.setOnCheckedChangeListener(this);
		// 获取焦点监听
		et_member_mobile.setOnFocusChangeListener(this);

	}

	/**
	 * 选择性别
	 */
	private void chooseSex() {
		rg_penalty_member
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();

						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						if (rb.getText().equals("男")) {
							sex = 1;
						} else {
							sex = 0;
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageLeft:
				// Only reports result 11 on back if at least one series add was attempted.
				// Otherwise the activity finishes without setting a result.
				if (series_add == 1) {
					Intent intent = new Intent();
					setResult(11, intent);
				}
				finish();
				break;
	
			case R.id.et_member_birthday:
				chosedata();
				break;
			case R.id.bt_series_add:
				series_add = 1;
				add_member(SERIES_ADD_MEMBER);
				break;
			case R.id.bt_add_member:
				add_member(ADD_MEMBER);
				break;
			default:
				break;
		}
	}

	/**
	 * 添加会员
	 */
	private void add_member(final int series) {
		String m_name = et_member_name.getText().toString();
		String m_mobile = et_member_mobile.getText().toString().trim();
		String m_birthday = et_member_birthday.getText().toString();
		String m_wxh = et_member_wxh.getText().toString().trim();

		// The phone is checked before the name, so a form with both faults only reports the phone.
		// The name is not trimmed, so a name of spaces passes.
		if (!Regex.RegexPhone(m_mobile)) {
			DialogBoxUtils.showMsgShort(this, "手机号码不合法");
		} else if ("".equals(m_name) || m_name == null) {
			DialogBoxUtils.showMsgShort(this, "会员姓名不能为空");
		} else {
			
			final MemberService memberService = new MemberService(this);
			final MemberShip ms = setMember(m_name, m_mobile, m_birthday, m_wxh);
			// Shown before branching. Both the offline path and onPostExecute call dialogDismiss,
			// which re-enables the buttons.
			setDialog("正在保存...");
			if (NetworkUtil.isNetworkAvailable(this)) {
				ms.setSynchState(SynchType.SYNCH.value());
				postMember(memberService, ms, series);
			} else {
				if(ms.getSendSMS()){
					DialogBoxUtils.showMsgShort(this, "网络未连接，会员欢迎短信无法发送！！");
				}
				// Both inserts must return a positive value. If either throws, its flag stays 0,
				// so the exception text is followed by the failure message.
				long flag1 = 0,flag2 = 0;
				ms.setSynchState(SynchType.ISSYNCH.value());
				try {
					flag1 = memberService.addMemberInfo(ms);
					flag2 = memberService.addMemberSale(ms);
				} catch (Exception e) {
					DialogBoxUtils.showMsgShort(this, e.getMessage());
				}
				dialogDismiss();
				if (flag1 > 0 && flag2 > 0) {
					DialogBoxUtils.showMsgShort(this, "添加会员成功！");
					if (series == ADD_MEMBER) {
						Intent intent = new Intent();
						setResult(11, intent);
						finish();
					} else {
						clear();
					}

				} else {
					DialogBoxUtils.showMsgShort(this, "添加会员失败！");
				}
			}

		}
	}

	/**
	 * 上传会员信息
	 */
	private void postMember(final MemberService memberService, final MemberShip memberShip, final int series) {
		
		// doInBackground runs the server post off the UI thread. onPostExecute runs on the UI
		// thread, where it touches views and the dialog.
		AsyncTask<String, String, CCKJVO<MemberShip>> task = new AsyncTask<String, String, CCKJVO<MemberShip>>() {

			@Override
			protected CCKJVO<MemberShip> doInBackground(String... params) {
				CCKJVO<MemberShip> result = new CCKJVO<MemberShip>();
				result = memberService.postMemberInfo(memberShip);
				return result;
			}

			@Override
			protected void onPostExecute(CCKJVO<MemberShip> result) {
				dialogDismiss();
				if (StateType.SUCCESS.value() == result.getState()) {
					long flag1 = 0,flag2 = 0;
					try {
						// The locally stored record is the one the server returned in
						// result.getData(), not the MemberShip built on the device.
						flag1 = memberService.addMemberInfo(result.getData());
						flag2 = memberService.addMemberSale(result.getData());
					} catch (Exception e) {
						DialogBoxUtils.showMsgShort(AddMemberInforActivity.this, e.getMessage());
					}
					if (flag1 > 0 && flag2 > 0) {
						DialogBoxUtils.showMsgShort(AddMemberInforActivity.this, "添加会员成功！");
						if (series == ADD_MEMBER) {
							Intent intent = new Intent();
							setResult(11, intent);
							finish();
						} else {
							clear();
						}

					} else {
						// A local insert failure after a successful post shows the server's
						// message, not a local error.
						DialogBoxUtils.showMsgShort(AddMemberInforActivity.this, result.getMsg());
					}
				} else {
					DialogBoxUtils.showMsgShort(AddMemberInforActivity.this,
							result.getMsg());
				}

			}
		};
		// Started with no parameters; doInBackground ignores params and uses the captured
		// memberShip.
		task.execute();
	}

	/**
	 * 构建会员信息
	 * 
	 */
	private MemberShip setMember(String _name, String _mobile, String _birthday,
			String _wechat) {
		MemberShip memberShip = new MemberShip();
		// Each call creates a fresh GUID and random token. This is why a series add can save
		// several members without reusing ids.
		memberShip.setId(UUIDGenerator.newGuid());
		memberShip.setStoreId(BaseApplication.STORE.getId());
		memberShip.setName(_name);
		memberShip.setSex(sex);
		memberShip.setBirthday(DateUtils.stringToDate(_birthday));
		memberShip.setMemberMobile(_mobile);
		memberShip.setWechat(_wechat);
		memberShip.setToken(Encrypt.getRandomCipher());
		memberShip.setOpType(OperationType.ADD.value());
		memberShip.setSendSMS(isSend);
		memberShip.setOpTime(new Date());
		return memberShip;
	}

	/**
	 * Prepares the form for the next series entry. Unchecking the checkbox fires onCheckedChanged,
	 * which resets isSend to false.
	 */
	private void clear() {
		et_member_name.setText("");
		et_member_mobile.setText("");
		et_member_birthday.setText(DateUtils.dateToString(new Date(),
				"yyyy-MM-dd"));
		et_member_wxh.setText("");
		cb_invalid_value.setChecked(false);
		// Focus is moved back to the mobile field. Leaving it again runs the duplicate check in
		// onFocusChange.
		et_member_mobile.setFocusable(true);
		et_member_mobile.setFocusableInTouchMode(true);
		et_member_mobile.requestFocus();
		et_member_mobile.findFocus();

	}

	private void chosedata() {

		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// 更新日期
						dates = year
								+ "-"
								+ (monthOfYear + 1 < 10 ? "0"
										+ (monthOfYear + 1) : (monthOfYear + 1))
								+ "-"
								+ (dayOfMonth < 10 ? "0" + dayOfMonth
										: dayOfMonth);
						et_member_birthday.setText(dates);
					}
				}, year, monthOfYear, dayOfMonth);
		datePickerDialog.show();

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			isSend = true;
		} else {
			isSend = false;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs only when the mobile field loses focus. Invalid numbers are ignored here and are
		// rejected later by add_member.
		if (!hasFocus) {
			String m_mobile = et_member_mobile.getText().toString().trim();
			// 查询手机号码是否重复
			if (!Regex.RegexPhone(m_mobile)) {

			} else {
				// The duplicate check is limited to the current store and runs on the calling
				// thread. A match clears the field, so the user must enter a different number.
				MemberService memberService = new MemberService(this);
				boolean flag = memberService.queryMemberMobile(m_mobile,
						BaseApplication.STORE.getId());
				if(flag){
					DialogBoxUtils.showMsgShort(this, "该会员已存在！");
					et_member_mobile.setText("");
				}
			}
		}
	}

	private void setDialog(String text) {
		// Disabling both buttons stops a second save from starting while one is running. The
		// dialog cannot be cancelled by touch or by the back key.
		bt_add_member.setClickable(false);
		bt_series_add.setClickable(false);
		mDialog = new LoadingDialog(this, text, R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
	}
	private void dialogDismiss() {
		bt_add_member.setClickable(true);
		bt_series_add.setClickable(true);
		// The null check and the reset to null mean a second dismiss call does nothing.
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
