/*
 * Lets the user compose an SMS for a store's members, pick the recipients, check the SMS balance
 * and send. onCreate builds the views, loads the store list into the shared
 * BaseApplication.StoreList and BaseApplication.STORE, and requests the balance for display.
 * Recipients, templates and posters come back through onActivityResult under request codes 1000,
 * 200 and 2000. Sending has two steps: submit confirms the text and starts a balance query with
 * send=true, and sendSMS runs only from updateSmsBalance, when the balance covers memeberCount
 * times the segment count.
 */
package com.shop.assistant.views.activity.info;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.info.SmsVO;
import com.brivavan.model.vo.store.MemberShipVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.parser.info.MemeberMobilesParserBiz;
import com.shop.assistant.service.parser.info.SendSMSBiz;
import com.shop.assistant.service.parser.info.SmsBalanceParserBiz;
import com.shop.assistant.service.parser.store.PosterShortUrlParserBiz;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.member.MemberScreenActivity;
import com.shop.assistant.views.activity.store.PosterActivity;
import com.shop.assistant.views.adapter.StoreListAdapter;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送短信
 */
@SuppressLint({ "SdCardPath", "HandlerLeak" })
public class AddSMSActivity extends BaseActivity implements View.OnClickListener {
	// Upper limit on the body length; the text watcher cuts any longer input back to this many
	// characters.
	private static final int MAXLEN = 140;
	private ListView topListView; // 店铺列表
	private PopupWindow popupTopWindow; // 店铺选择
	private PopupWindow popupwindow; // 标签弹窗

	private EditText etUsers, etBrief;
	private TextView tvNum;
	private TextView tvSMSremaining;// 短信剩余条数
	private ArrayList<MemberShipVO> checkShips;
	private String memberShipGroupId;
	private boolean isCheckAll;
	private LinearLayout type_list;
	private TextView storeTypeSelection; // 店铺选择
	private StoreVO store;
	// Id of the current store; getStoreList and changeStore replace it, and setData and the SMS
	// requests read it.
	private String store_id = "0";
	private TextView tvSmsNum, tvAdd;
	private ImageView imPoster;
	private TextView posterTitle, posterMsg;
	private StoreListAdapter typeAdapter;
	// Recipient count used by the balance check; it is set from the picked list size, or through
	// updateNum when all members of a group are chosen.
	private int memeberCount;
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sms);
		initView();
		// Order matters: initView creates typeAdapter and storeTypeSelection, which getStoreList
		// uses, and getStoreList sets store_id before setData reads it.
		getStoreList();
		setData();
	}

	private void initView() {
		// Ensures the shared list is non-null, so the size() checks in getStoreList and onClick
		// cannot hit a null list.
		if (BaseApplication.StoreList == null) {
			BaseApplication.StoreList = new ArrayList<StoreVO>();
		}
		checkShips = new ArrayList<MemberShipVO>();
		etUsers = (EditText) findViewById(R.id.etUsers);
		etBrief = (EditText) findViewById(R.id.etBrief);
		tvSmsNum = (TextView) findViewById(R.id.tvSmsNum);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvSMSremaining = (TextView) findViewById(R.id.tvSMSremaining);
		imPoster = (ImageView) findViewById(R.id.imPoster);
		posterTitle = (TextView) findViewById(R.id.posterTitle);
		posterMsg = (TextView) findViewById(R.id.posterMsg);
		imPoster.setOnClickListener(this);
		posterTitle.setOnClickListener(this);
		posterMsg.setOnClickListener(this);
		type_list = (LinearLayout) findViewById(R.id.type_list);
		type_list.setOnClickListener(this);
		storeTypeSelection = (TextView) findViewById(R.id.tv_type_selected);
		topListView = new ListView(this);
		topListView.setDivider(null);
		// The adapter gets the activity's handler; a message with what == 1 carrying a StoreVO
		// switches the store.
		typeAdapter = new StoreListAdapter(this, null, handler);
		topListView.setAdapter(typeAdapter);

		TextView addSubmit = (TextView) findViewById(R.id.addSubmit);
		TextView tv_smsTemplate = (TextView) findViewById(R.id.tv_smsTemplate);
		TextView btBack = (TextView) findViewById(R.id.btBack);
		TextView btScreening = (Button) findViewById(R.id.btScreening);
		tvAdd = (TextView) findViewById(R.id.tvAdd);
		tv_smsTemplate.setOnClickListener(this);
		addSubmit.setOnClickListener(this);
		btBack.setOnClickListener(this);
		btScreening.setOnClickListener(this);
		tvAdd.setOnClickListener(this);
		etBrief.addTextChangedListener(myWatcher);
	}

	
	// Handles only what == 1 (store chosen); any other message is ignored.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				changeStore(msg);
				break;
			}
		}
	};

	// 选择店铺
	private void changeStore(Message msg) {
		popupTopWindow.dismiss();
		// Writes the choice to the shared BaseApplication.STORE, then clears the recipients and
		// body, which belonged to the old store, and reloads the store record and balance.
		BaseApplication.STORE = (StoreVO) msg.obj;
		store_id = BaseApplication.STORE.getId();
		storeTypeSelection.setText(BaseApplication.STORE.getName());
		clear();
		setData();
	}

	private void setData() {
		StoreService service = new StoreService(this);
		// Falls back to an empty StoreVO, so the tag buttons in onClick still have an object to
		// read fields from.
		store = service.getById(store_id);
		if (store == null) {
			store = new StoreVO();
		}
		// send=false with length 1 marks a display-only query, matching the branch of
		// updateSmsBalance that only sets the remaining-count label.
		new SmsBalanceParserBiz(this, false, 1).execute();
	}

	// 清除数据
	private void clear() {
		etBrief.setText("");
		tvNum.setText("电子海报");
		checkShips.clear();
		tvSmsNum.setText("发给");
		tvSMSremaining.setText("");
		etUsers.setText("");
		imPoster.setVisibility(View.VISIBLE);
		posterTitle.setVisibility(View.GONE);
		posterMsg.setVisibility(View.GONE);
		posterTitle.setText("");
		posterMsg.setText("");
	}

	// 查询店铺列表
	private void getStoreList() {
		// Reads stores from local storage only when the shared cache is empty; otherwise the
		// cached list is reused.
		if (BaseApplication.StoreList.size() < 1) {
			StoreService ss = new StoreService(this);
			CCKJVO<List<StoreVO>> storeLst = ss.getStoreList(AccessType.LOCATION, "");
			BaseApplication.StoreList = storeLst.getData();
		}
		// When no store is selected yet, defaults to the first one.
		if (BaseApplication.STORE == null && BaseApplication.StoreList.size() > 0) {
			BaseApplication.STORE = BaseApplication.StoreList.get(0);
		}
		typeAdapter.update(BaseApplication.StoreList);
		if (BaseApplication.STORE != null) {
			store_id = BaseApplication.STORE.getId();
			storeTypeSelection.setText(BaseApplication.STORE.getName());
		} else {
			storeTypeSelection.setText("暂无店铺");
			DialogBoxUtils.setDialog(this);
		}
	}
	
	// 显示店铺选择列表
	private void showPopupWindow() {
		if (popupTopWindow == null) {
			// The popup is built lazily on first open, 100 px wider than its anchor and shifted 45
			// px left; later clicks toggle it and re-read the anchor width.
			popupTopWindow = new PopupWindow(topListView, type_list.getWidth() + 100, LayoutParams.WRAP_CONTENT);
			// A background drawable is set because PopupWindow needs one for outside touches to
			// dismiss it.
			popupTopWindow.setBackgroundDrawable(new BitmapDrawable());
			popupTopWindow.setOutsideTouchable(true);
			popupTopWindow.setFocusable(true);
			popupTopWindow.showAsDropDown(type_list, -45, 0);
		} else {
			if (popupTopWindow.isShowing()) {
				popupTopWindow.dismiss();
			} else {
				popupTopWindow.setWidth(type_list.getWidth() + 100);
				popupTopWindow.showAsDropDown(type_list, -45, 0);
			}
		}
	}

	// 设置选择的会员
	private void setcheckMs(Intent data) {
		isCheckAll = data.getBooleanExtra("isCheckAll", false);
		memberShipGroupId = data.getStringExtra("memberShipGroupId");
		// For "all members" no names are held locally, so the group's mobiles are requested, and
		// the label keeps a plain "发给" until updateNum reports a count.
		if (isCheckAll) {
			tvSmsNum.setText("发给");
			SmsVO smsVO = new SmsVO();
			smsVO.setToken(Encrypt.getRandomCipher());
			smsVO.setMemberShipGroupId(memberShipGroupId);
			smsVO.setStoreId(store_id);
			smsVO.setAllMemberShip(true);
			new MemeberMobilesParserBiz(this).execute(smsVO);
			etUsers.setText("全部会员");
		} else {
			checkShips = (ArrayList<MemberShipVO>) data.getSerializableExtra("checkShips");
			memeberCount = checkShips.size();
			tvSmsNum.setText("发给(共计" + checkShips.size() + "条)");
			if (checkShips.size() > 0) {
				// Shows at most 10 names; for example, 12 members give the first 10 names joined
				// by commas plus "...", and 3 members give "A,B,C".
				int count = checkShips.size();
				if (count > 10) {
					count = 10;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < count; i++) {
					sb.append(checkShips.get(i).getName()).append(",");
				}
				// At least one name was appended, so there is a trailing comma to remove.
				sb.deleteCharAt(sb.length() - 1);
				if (checkShips.size() > 10) {
					sb.append("...");
				}

				etUsers.setText(sb.toString());
			} else {
				etUsers.setText("");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == 1001) {
			setcheckMs(data);
		} else if (resultCode == 201) { // 设置短信模板List
			setBrier(data.getStringExtra("sms"));
		} else if (requestCode == 2000 && resultCode == 2001) { // 设置格子卡海报
			imPoster.setVisibility(View.GONE);
			posterTitle.setVisibility(View.VISIBLE);
			posterMsg.setVisibility(View.VISIBLE);
			com.brivavan.model.po.info.Message msg = (com.brivavan.model.po.info.Message) data.getSerializableExtra("message");
			// Gives the poster message a fresh token, shows its title and content in place of the
			// image, and requests a short URL, which updateShortUrl inserts into the body.
			msg.setToken(Encrypt.getRandomCipher());
			posterTitle.setText(msg.getTitle());
			posterMsg.setText(msg.getContent());
			new PosterShortUrlParserBiz(this).execute(new com.brivavan.model.po.info.Message[] { msg });
		}
	}

	@Override
	public void onClick(View v) {
		// Every button, including back, only shows the no-store dialog while the store list is
		// empty.
		if (BaseApplication.StoreList.size() < 1) {
			DialogBoxUtils.setDialog(this);
		} else {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btBack:
				finish();
				break;
			case R.id.type_list:
				// The dropdown opens only when there is more than one store to choose from.
				if (BaseApplication.StoreList.size() > 1) {
					showPopupWindow();
				}
				break;
			case R.id.addSubmit:
				submit();
				break;
			case R.id.tvAdd:
				// Toggles the tag popup, building a new popup each time it opens.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					initmPopupWindowView();
					popupwindow.showAsDropDown(tvAdd, -50, 0);
				}
				break;
			// 短信模板
			case R.id.tv_smsTemplate:
				intent.setClass(this, SmsTempLateGroupActivity.class);
				startActivityForResult(intent, 200);
				break;
			// 设置格子卡海报
			case R.id.imPoster:
			case R.id.posterTitle:
			case R.id.posterMsg:
				intent.setClass(this, PosterActivity.class);
				startActivityForResult(intent, 2000);
				break;
			case R.id.btScreening: // 筛选
				intent.setClass(this, MemberScreenActivity.class);
				startActivityForResult(intent, 1000);
				break;
			// These ids belong to the tag popup, which registers this activity as its listener;
			// each one inserts a store field at the cursor.
			case R.id.tvDZ:
				setBrier("地址:" + store.getAddress());
				break;
			case R.id.tvDH:
				setBrier("电话:" + store.getOwnerMobile());
				break;
			case R.id.tvGZH:
				setBrier("微信公众号:" + store.getAccount());
				break;
			}
		}
	}

	// 设置内容
	private void setBrier(String text) {
		// Closes the tag popup first, so choosing a tag also dismisses it.
		popDismis();
		int index = etBrief.getSelectionStart();
		Editable edit = etBrief.getEditableText();// 获取EditText的文字
		// With no cursor (-1) or the cursor at the end, the text is appended; otherwise it is
		// inserted, e.g. body "abc", cursor 1, text "X" gives "aXbc".
		if (index < 0 || index >= edit.length()) {
			edit.append(text);
		} else {
			edit.insert(index, text);
		}
	}

	// 提交短信内容
	private void submit() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			DialogBoxUtils.showMsgShort(this, "网络未连接，请检查网络！");
		} else {
			final String brief = etBrief.getText().toString().trim();
			if ("".equals(brief)) {
				DialogBoxUtils.showMsgShort(this, "输入内容不能为空！");
			} else if ("".equals(etUsers.getText().toString().trim())) {
				DialogBoxUtils.showMsgShort(this, "请选择会员！");
			} else {
				String storeName = "";
				if (BaseApplication.STORE == null) {
					storeName = "";
				} else {
					storeName = "【" + BaseApplication.STORE.getName() + "】";
				}
				// The confirmed text is the bracketed store name, then the body, then the opt-out
				// suffix; sendSMS sends the trimmed body and the store name as separate fields.
				String message = storeName + brief + " 退订回T";
				int count = message.length();
				// One message holds up to 70 characters, and longer text is split into
				// 67-character segments: 70 chars gives 1, 71 gives ceil(71/67)=2, 140 gives
				// ceil(2.09)=3.
				final int len = (int) Math.ceil(count / ((count > 70) ? 67f : 70f));
				new AlertDialog.Builder(this).setTitle("共" + count + "个字" + len + "条短信，确定发送吗？").setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setDialog("正在发送...");
								// Nothing is sent here: the balance is queried again with
								// send=true and the segment count, and the loading dialog stays
								// open until updateSmsBalance closes it.
								new SmsBalanceParserBiz(AddSMSActivity.this, true, len).execute();
							}
						}).setNeutralButton("取消", null).create().show();
			}
		}
	}

	// 发送短信
	@SuppressWarnings("unchecked")
	private void sendSMS() {
		SmsVO smsVO = new SmsVO();
		smsVO.setToken(Encrypt.getRandomCipher());
		smsVO.setStoreId(store_id);
		// Uses BaseApplication.STORE, which getStoreList sets to the first store whenever the list
		// is non-empty, and onClick only reaches submit in that case.
		smsVO.setStoreName(BaseApplication.STORE.getName());
		smsVO.setContent(etBrief.getText().toString().trim());
		if (isCheckAll) {
			smsVO.setMemberShipGroupId(memberShipGroupId);
			smsVO.setAllMemberShip(true);
		} else {
			smsVO.setAllMemberShip(false);
			// If no members were checked, no mobile list is set on the request.
			if (checkShips.size() > 0) {
				List<String> mobiles = new ArrayList<String>();
				for (MemberShipVO checkShip : checkShips) {
					mobiles.add(checkShip.getMemberMobile());
				}
				smsVO.setMobiles(mobiles);
			}
		}
		new SendSMSBiz().execute(smsVO);

	}

	// /////////////////////////////短信字数统计/////////////////////////
	private TextWatcher myWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole field rather than the changed range, so the count shown always
			// covers the full body.
			Editable editable = etBrief.getText();
			int len = editable.length();
			tvNum.setText("电子海报" + " (共" + len + "个字)");
			if (len > MAXLEN) {
				DialogBoxUtils.showMsgLong(AddSMSActivity.this, "最多输入" + MAXLEN + "个字");
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, MAXLEN);
				// Setting the cut text calls this watcher again, now at exactly MAXLEN characters,
				// so the cutting branch is not entered a second time.
				etBrief.setText(newStr);
				editable = etBrief.getText();
				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// ///////////////////////////标签pop内容/////////////////////////
	private void initmPopupWindowView() {
		// 获取自定义布局文件popview_label的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_label, null, false);
		// 创建PopupWindow实例,宽高自适应内容
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 设置动画效果
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		popupwindow.setFocusable(true);
		// 触摸弹窗内容时关闭弹窗
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup content dismisses it; returning false leaves the event
				// unconsumed.
				popDismis();
				return false;
			}
		});
		// 点击标签插入店铺信息
		TextView tvDZ = (TextView) customView.findViewById(R.id.tvDZ);
		TextView tvDH = (TextView) customView.findViewById(R.id.tvDH);
		TextView tvGZH = (TextView) customView.findViewById(R.id.tvGZH);
		tvDZ.setOnClickListener(this);
		tvDH.setOnClickListener(this);
		tvGZH.setOnClickListener(this);
	}

	public void updateNum(int num) {
		memeberCount = num;
		// A count of zero leaves the recipient label unchanged, though memeberCount is still set
		// to it.
		if (num > 0) {
			tvSmsNum.setText("发给(共计" + num + "条)");
		}
	}

	// 更新短信余额
	public void updateSmsBalance(int smsBalance, boolean send, int len) {
		tvSMSremaining.setText("短信剩余" + smsBalance + "条");
		if (send) {
			int count;
			if (len > 1) {
				// The number of messages needed is recipients times segments, e.g. 25 members × 2
				// segments = 50; with a balance of 40 the top-up dialog is shown.
				count = memeberCount * len;
			} else {
				count = memeberCount;
			}
			dialogDismiss();
			if (smsBalance >= count) {
				// The success toast and finish follow right after the send request starts, without
				// waiting for its result.
				sendSMS(); // 提交短信
				DialogBoxUtils.showMsgShort(this, "发送完成");
				finish();
			} else {
				new AlertDialog.Builder(this).setTitle("提示").setMessage("共" + count + "条短信，还有" + smsBalance + "条短信，短信余额不足，请及时充值！").setPositiveButton("确定", null)
						.create().show();
			}
		}
	}

	public void updateShortUrl(String url) {
		// The short URL is inserted at the cursor with a trailing space to separate it from the
		// text that follows.
		setBrier(url + " ");
	}

	private void popDismis() {
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
			// Nulled so the next tvAdd click builds a new popup.
			popupwindow = null;
		}
	}

	private void setDialog(String text) {
		mDialog = new LoadingDialog(this, text, R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		// The loading dialog cannot be cancelled, so it stays until dialogDismiss closes it.
		mDialog.setCancelable(false);
	}

	private void dialogDismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
