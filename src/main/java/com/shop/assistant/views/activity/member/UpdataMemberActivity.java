/*
 * Edits an existing member using the add-member layout, with the title changed and its update
 * button shown. The member passed in the intent fills the fields and sets member_id and sex. The
 * radio group and date picker then keep sex and the birthday text current. Saving checks the phone
 * number and builds a fresh MemberShipVO from the fields. When the network is up it goes to the
 * server on a background task; otherwise it is written locally with sync state ISSYNCH. A
 * successful local write opens the member details with the saved data and closes this screen.
 */
package com.shop.assistant.views.activity.member;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.utils.convert.DateUtils;
import com.brivavan.utils.encrypt.Encrypt;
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
import com.shop.assistant.views.vo.member.MemberShipVO;

import java.util.Calendar;
import java.util.Date;

public class UpdataMemberActivity extends BaseActivity implements
View.OnClickListener {
	private MemberService memberService;
private RadioGroup rg_penalty_member;
private RadioButton rb_sex_man;
private RadioButton rb_sex_woman;	
private TextView member_title,et_member_birthday;
private TextView imageLeft;
private EditText et_member_name,et_member_mobile,et_member_wxh; // 姓名、电话、微信号
private LinearLayout  bt_addmember;// 添加会员按钮
private Button bt_update_member;
private String member_id;
/**
 * year, monthOfYear and dayOfMonth hold today's date to seed the picker; sex is 1 for the man
 * button and 0 otherwise, as sent to the service.
 */
private int isSend,year, monthOfYear,dayOfMonth,sex;
private String date, dates;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.add_member_infor);
	init();
	setMemberInfo();
	chooseSex();
	addLister();
}
private void init() {
	et_member_name=(EditText) findViewById(R.id.et_member_name);
	et_member_mobile=(EditText) findViewById(R.id.et_member_mobile);
	et_member_birthday=(TextView) findViewById(R.id.et_member_birthday);
	et_member_wxh=(EditText) findViewById(R.id.et_member_wxh);
	rg_penalty_member=(RadioGroup) findViewById(R.id.rg_penalty_member);
	rb_sex_man=(RadioButton) findViewById(R.id.rb_sex_man);
	rb_sex_woman=(RadioButton) findViewById(R.id.rb_sex_woman);
	member_title=(TextView) findViewById(R.id.member_title);
	member_title.setText("修改会员");
	imageLeft=(TextView) findViewById(R.id.imageLeft);
	bt_addmember=(LinearLayout) findViewById(R.id.bt_addmember);
	bt_addmember.setVisibility(View.VISIBLE);
	bt_update_member=(Button) findViewById(R.id.bt_update_member); 
	// Today's date is captured once here, so the picker always opens on today rather than on the
	// member's stored birthday.
	Calendar calendar = Calendar.getInstance();
	year = calendar.get(Calendar.YEAR); // 获取当前年份
	monthOfYear = calendar.get(Calendar.MONTH);// 获取当前月份
	dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
}
private void addLister() {
	imageLeft.setOnClickListener(this);
	et_member_birthday.setOnClickListener(this);
	bt_update_member.setOnClickListener(this);
	memberService = new MemberService(this);
}
private void setMemberInfo() {
	// Requires the caller to put a MemberShipVO under the key memberShipVO.
	MemberShipVO memberShipVO=(MemberShipVO) getIntent().getSerializableExtra("memberShipVO");
	member_id=memberShipVO.getId();
	et_member_name.setText(memberShipVO.getName());
	et_member_mobile.setText(memberShipVO.getMemberMobile());
	et_member_birthday.setText(DateUtils.dateToString(memberShipVO.getBirthday()));
	if (memberShipVO.getWechat()!=null) {
		et_member_wxh.setText(memberShipVO.getWechat());
	}
	sex = memberShipVO.getSex();
	// Any sex value other than 1 checks the woman button.
	if (1==sex) {
		rb_sex_man.setChecked(true);
		rb_sex_woman.setChecked(false);
	}else {
		rb_sex_man.setChecked(false);
		rb_sex_woman.setChecked(true);
	}
}
private void chooseSex() {
	rg_penalty_member
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// 获取变更后的选中项的ID
					int radioButtonId = group.getCheckedRadioButtonId();

					// 根据ID获取RadioButton的实例
					RadioButton rb = (RadioButton) UpdataMemberActivity.this
							.findViewById(radioButtonId);
					// Matches on the button's label, so sex becomes 1 only while that label text
					// stays as it is in the layout.
					if (rb.getText().equals("男")) {
						sex = 1;
					} else {
						sex = 0;
					}
				}
			});
}
@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.imageLeft:
		finish();
		break;
	case R.id.et_member_birthday:
		 chosedata();
		break;
	case R.id.bt_update_member:

		// 获取输入的会员信息
		add_member();
		
		break;
	default:
		break;
	}
}
private void add_member() {
	 String m_name = et_member_name.getText().toString();// 姓名
     String m_mobile = et_member_mobile.getText().toString().trim();// 电话
     String m_birthday = et_member_birthday.getText().toString();// 生日
     String m_wxh = et_member_wxh.getText().toString().trim();// 微信号
     // Name, birthday and WeChat fields are not validated; an invalid mobile stops the save with a
     // short message.
     if (!Regex.RegexPhone(m_mobile)) {
         DialogBoxUtils.showMsgShort(UpdataMemberActivity.this, "手机号码不合法");
     }else{
     updateMember(m_name, m_mobile, m_birthday, m_wxh);
}
}


private void updateMember(String _name, String _mobile, String _birthday, String _wxh) {
	final MemberShipVO memberShip = setMember( _name,  _mobile, _birthday,  _wxh);
	// The network check picks the path: online goes through the server first, while offline writes
	// only to the local database.
	boolean isOnline = NetworkUtil.isNetworkAvailable(this);
	if (isOnline) {
		new AsyncTask<String, String, CCKJVO<MemberShipVO>>() {
			Dialog mDialog = null;
			@Override
			protected void onPreExecute() {
				mDialog = new LoadingDialog(UpdataMemberActivity.this,
						"数据加载中，请稍后...", R.style.loading_dialog);
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				super.onPreExecute();
			}

			@Override
			protected CCKJVO<MemberShipVO> doInBackground(
					String... arg0) {
				// 在线修改会员信息
				memberShip.setSynchState(SynchType.SYNCH.value());
				return memberService.remoteUpdateMember(memberShip);
			}

			@Override
			protected void onPostExecute(CCKJVO<MemberShipVO> cckjvo) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				// Only a success state writes locally, and it writes the member returned by the
				// server rather than the one built here.
				if (cckjvo.getState() == StateType.SUCCESS.value()) {// 更新本地数据库
					localUpdateMember(cckjvo.getData());
				} else {
					DialogBoxUtils.showMsgShort(UpdataMemberActivity.this, "会员修改失败！");
				}
			}

		}.execute();
	} else {
		memberShip.setSynchState(SynchType.ISSYNCH.value());
		localUpdateMember(memberShip);
	}
}

private void localUpdateMember(MemberShipVO membership) {
	// A positive row count from the local update counts as success.
	long result = memberService.updataMemberShip(membership);
	if (result > 0) {
		DialogBoxUtils.showMsgShort(UpdataMemberActivity.this, "会员修改成功！");
		// Opens the details screen with the updated member and finishes this one, so it leaves the
		// back stack.
		Intent intent=new Intent(this,MemberInforActivty.class);
		intent.putExtra("memberShipVO", membership);
		startActivity(intent);
		finish();
	} else {
		DialogBoxUtils.showMsgShort(UpdataMemberActivity.this, "会员修改失败！");
		
	}
}


	private void chosedata() {  
		//生日  
		  DatePickerDialog datePickerDialog = new DatePickerDialog(UpdataMemberActivity.this,
	                new DatePickerDialog.OnDateSetListener() {
	                    /**
	                     * params：dp：该事件关联的组件 params：myyear：当前选择的年 params：monthOfYear：当前选择的月
	                     * params：dayOfMonth：当前选择的日
	                     */
	                    public void onDateSet(DatePicker dp, int myyear,
	                            int monthOfYear, int dayOfMonth) {
	                      

	                        // The picker's month is zero-based, hence the +1, and month and day
	                        // are zero-padded: year Y, month index 2 and day 5 give Y-03-05. This
	                        // is the text that add_member later passes to DateUtils.stringToDate.
	                        dates = new StringBuilder().append(myyear).append("-")
	                                .append(((monthOfYear + 1) < 10) ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1))
	                                .append("-")
	                                .append((dayOfMonth < 10) ? ("0" + dayOfMonth) : (dayOfMonth)).toString();

	                        date = new StringBuilder().append(myyear+monthOfYear+dayOfMonth).toString();
	                        et_member_birthday.setText(dates);
	                    }
	                }, year, monthOfYear, dayOfMonth);
	        datePickerDialog.show();
	    }
	  /**
	   * Builds a new object instead of editing the one passed in, so fields not set here keep
	   * MemberShipVO's defaults; it also adds an update op type, a random token and the current
	   * time.
	   */
	  private MemberShipVO setMember(String m_name, String m_mobile,
				String m_birthday, String m_wxh) {
			MemberShipVO memberShip = new MemberShipVO();
			memberShip.setId(member_id);
			// Uses the globally selected store, so BaseApplication.STORE must be non-null when
			// saving.
			memberShip.setStoreId(BaseApplication.STORE.getId());
			memberShip.setName(m_name);
			memberShip.setSex(sex);
			memberShip.setBirthday(DateUtils.stringToDate(m_birthday));
			memberShip.setMemberMobile(m_mobile);
			memberShip.setWechat(m_wxh);
			memberShip.setOpType(OperationType.UPDATE.value());
			memberShip.setToken(Encrypt.getRandomCipher());
			memberShip.setOpTime(new Date());
			return memberShip;
		}
		
}
