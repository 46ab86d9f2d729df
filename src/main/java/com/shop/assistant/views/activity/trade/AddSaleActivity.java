/*
 * Android screen for recording a retail sale: items enter by typed name, barcode scan, or a
 * product picker screen, are merged by commodity id and shown in a list, and an optional member is
 * matched by name before the sale goes to a clearing screen. Intent extras seed the item list in
 * initView, and every later addition runs through dereplication and then setAdapter. The shared
 * handler receives row messages from AddSaleAdapter and selection messages from
 * SelectMemberAdapter. clearing fills the Sale record and starts ClearingActivity, and a matching
 * result from it closes this screen.
 */
package com.shop.assistant.views.activity.trade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.store.MemberShip;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.ClearingType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.MathExtend;
import com.shop.assistant.service.member.MemberService;
import com.shop.assistant.service.trade.SaleService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.AddSaleAdapter;
import com.shop.assistant.views.adapter.SelectMemberAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.zxing.CaptureActivity;
import com.shop.assistant.views.vo.member.MemberShipVO;
import com.shop.assistant.views.vo.trade.Sale;
import com.shop.assistant.views.vo.trade.SaleDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 零售记录界面
 **/
@SuppressLint("HandlerLeak")
public class AddSaleActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Items of the sale in progress; setAdapter pushes this list to the adapter after each change.
	 */
	private List<SaleDetail> details;
	private SaleDetail detail;
	private AddSaleAdapter adapter;
	private TextView btBack;
	private Button bt_add_goods;
	private EditText actv_sku_name;
	private ImageView iv_add_goods;
	private PopupWindow popupwindow;
	private EditText actv_member_name;
	private Button bt_shaoyidan;
	private Button btClearing;
	private SaleService service;
	private ListView list_record;
	/**
	 * Sale handed to ClearingActivity; updatePice keeps its totals in step with the list.
	 */
	private Sale record;

	private ListView listView;
	private SelectMemberAdapter sadapter;
	private PopupWindow selectMemberWindow;// 显示下拉会员列表
	/**
	 * Tracks whether the member dropdown is shown; showPopupWindow toggles on it, so text changes
	 * set it to the opposite of the wanted state.
	 */
	private boolean isShowPopup;
	/**
	 * Stays "0" when no store is set on the application, and is used as the store filter for every
	 * member and commodity lookup.
	 */
	private String store_id = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sale);
		initView();

	}

	private void initView() {
		record = new Sale();
		btBack = (TextView) findViewById(R.id.btBack);
		bt_add_goods = (Button) findViewById(R.id.bt_add_goods);
		actv_sku_name = (EditText) findViewById(R.id.actv_sku_name);
		iv_add_goods = (ImageView) findViewById(R.id.iv_add_goods);
		actv_member_name = (EditText) findViewById(R.id.actv_member_name);
		bt_shaoyidan = (Button) findViewById(R.id.bt_shaoyidan);
		btClearing = (Button) findViewById(R.id.btClearing);
		list_record = (ListView) findViewById(R.id.list_record);
		service = new SaleService(this);
		addListener();
		// 产品详细信息
		detail = (SaleDetail) getIntent().getSerializableExtra("detail");
		// An extra that is missing or empty is replaced with a new list, so later add and remove
		// calls never meet null.
		details = (List<SaleDetail>) getIntent().getSerializableExtra("details");
		if (null == details || 0 == details.size())
			details = new ArrayList<SaleDetail>();
		
		if (null != BaseApplication.STORE )
			 store_id = BaseApplication.STORE.getId();

		setCommodity();
		selectMember();
	}

	private void addListener() {
		btBack.setOnClickListener(this);
		bt_add_goods.setOnClickListener(this);
		iv_add_goods.setOnClickListener(this);
		actv_member_name.addTextChangedListener(new MyWatcher(2));
		actv_sku_name.addTextChangedListener(new MyWatcher(3));
		// Focus starts on the item field so typing or scanning goes straight to item entry.
		actv_sku_name.requestFocus();
		bt_shaoyidan.setOnClickListener(this);
		btClearing.setOnClickListener(this);
	}

	private void setCommodity() {
		// 传入的商品加入列表
		if (null != detail && null != detail.getName())
			details.add(detail);
		// The adapter starts with no data and is filled by setAdapter; it gets the handler to
		// report row removals and quantity changes.
		adapter = new AddSaleAdapter(this, null, handler);
		list_record.setAdapter(adapter);
		setAdapter();
	}

	private void selectMember() {
		listView = new ListView(this);
		sadapter = new SelectMemberAdapter(this, null, handler);
		listView.setAdapter(sadapter);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch, so bt_add_goods uses the text present at the moment of the
		// click.
		String sku_name = actv_sku_name.getText().toString();
		switch (v.getId()) {
		case R.id.btBack:
			this.finish();
			break;
		case R.id.bt_shaoyidan:
			// 跳转到zxing包中的CaptureActivity扫码
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.iv_add_goods:

			// The icon toggles the menu: a second tap closes an open menu, otherwise a fresh popup
			// is built and shown below the icon.
			if (null != popupwindow && popupwindow.isShowing())
				popupwindow.dismiss();
			else {
				initmPopupWindowView();
				popupwindow.showAsDropDown(v, 0, 15);
			}

			break;
		case R.id.bt_add_goods:
			addGood(sku_name);
			break;
		case R.id.btClearing:
			clearing();
			break;
		// This id belongs to the row inside the popup menu, which is wired to this listener in
		// initmPopupWindowView; request code 2 is matched in onActivityResult.
		case R.id.choose_product:
			Intent intent1 = new Intent(AddSaleActivity.this,ChooseSaleGoodsActivity.class);
			startActivityForResult(intent1, 2);
			break;
		default:
			break;
		}
	}

	private void initmPopupWindowView() {

		View customView = getLayoutInflater().inflate(
				R.layout.record_item_window, null, false);
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupwindow.setAnimationStyle(R.style.anim_record);
		popupwindow.setFocusable(true);

		// Any touch on the menu closes it and drops the reference, so the next icon tap builds a
		// new one; returning false leaves the event unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != popupwindow && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});

		LinearLayout choose_product = (LinearLayout) customView
				.findViewById(R.id.choose_product);
		choose_product.setOnClickListener(AddSaleActivity.this);
	}

	private boolean isExist;

	/**
	 * 结算
	 */
	private void clearing() {
		MemberService mService = new MemberService(this);
		String member_name = actv_member_name.getText().toString();
		// A name picked from the dropdown reads "name,mobile" (see memberTheSelected), so only the
		// text after the comma is searched: "Ann,555" looks up "555".
		if (member_name.contains(","))
			member_name = member_name.split(",")[1];
		MemberShipVO member = mService.getMember(member_name,store_id);
		// A result without a mobile counts as no member, and the sale is then recorded with a null
		// member id.
		if (null == member.getMemberMobile()) {
			record.setMemId(null);
			isExist = false;
		}
		else {
			record.setMemId(member.getId());
			isExist = true;
		}
		
		// 判断会员是否存在
		if (!"".equals(member_name) && !isExist)
			DialogBoxUtils.showMsgShort(this, "会员不存在，请重新输入！");

		else if (0 != details.size()) {
			record.setStoreId(store_id);
			record.setUserId(BaseApplication.USER_ID);
			record.setTradeTime(new Date());
			// Day, week, month and year all come from one Date so the four fields agree.
			Date date = new Date();
			record.setDay(DateUtils.getDay(date));
			record.setWeek(DateUtils.getWeek(date));
			record.setMonth(DateUtils.getMonth(date));
			record.setYear(DateUtils.getYear(date));
			// 所有零售商品详情
			List<InventoryOutDetailVO> recordDetails = new ArrayList<InventoryOutDetailVO>();
			// Items are read back from the adapter, so the list as shown and edited is what gets
			// sent, each marked as an ADD operation.
			for (int i = 0; i < adapter.getCount(); i++) {
				SaleDetail detail = adapter.getItem(i);
				detail.setOpType(OperationType.ADD.value());
				recordDetails.add(detail);
			}
			record.setUseIntegral(0);
			record.setDeductionIntegral(new BigDecimal(0));
			record.setList(recordDetails);
			Intent intent = new Intent(this, ClearingActivity.class);
			intent.putExtra("record", record);
			startActivityForResult(intent, ClearingType.CLEARING.value());
		}
		else
		DialogBoxUtils.showMsgShort(this, "您还没有添加任何记录！");
		
	}

	private void addGood(String sku_name) {
		
		if ("".equals(sku_name))
			actv_sku_name.setError("输入不能为空！");
		else {
			// Clearing the field fires the item watcher, which switches back from the add button
			// to the menu icon.
			actv_sku_name.setText("");
			CCKJVO<SaleDetail> detailVo = service.getCommodity(sku_name,store_id);
			// The lookup returns a wrapper even on a miss; a null name in its data marks an
			// unknown item.
			if (null == detailVo.getData().getName())
				DialogBoxUtils.showMsgShort(this, "商品不存在，请重新输入！");
			else {
				List<SaleDetail> details = new ArrayList<SaleDetail>();
				details.add(detailVo.getData());
				// The new item goes to the front so dereplication meets it before any older line
				// with the same commodity id.
				this.details.add(0, detailVo.getData());
				dereplication();
				setAdapter();
			}
		}
	}

	private void addGoods(ArrayList<SaleDetail> details) {
		this.details.addAll(0, details);
		dereplication();
		setAdapter();
	}

	private void dereplication() {

		// Keeps the last entry seen for each commodity id and adds one to its count for every
		// earlier duplicate. With [new A, old A qty 3] the old line becomes qty 4 and the new one
		// is dropped, whatever the new one's own count. The rebuilt list follows HashMap key
		// order, not insertion order.
		Map<String, SaleDetail> maps = new HashMap<String, SaleDetail>();
		for (SaleDetail detail : details) {
			if (maps.containsKey(detail.getCommodityId()))
				detail.setTradeNum(detail.getTradeNum() + 1);

			maps.put(detail.getCommodityId(), detail);
		}
		List<SaleDetail> list = new ArrayList<SaleDetail>();
		for (String key : maps.keySet())
			list.add(maps.get(key));
		details = list;
	}

	private void setAdapter() {
		adapter.update(details);
		// Resizes the list view to its rows after each update.
		CustomListView.setListViewHeight(list_record);
	}

	/** 跟新列表 **/
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// what 0 removes the row at arg1, what 1 only recounts totals, and any other value is
			// a member selection whose obj is a MemberShip.
			if (msg.what == 0) {
				details.remove(msg.arg1);
				adapter.notifyDataSetChanged();
				CustomListView.setListViewHeight(list_record);
				updatePice(msg);
			}else if(1==msg.what)
				updatePice(msg);
			else 
				memberTheSelected(msg);
		};
	};

	private void updatePice(Message msg) {
		int num = 0;
		double amount = 0;
		// Totals are summed over the adapter's rows, with amounts added through MathExtend as
		// doubles, e.g. rows of 2 and 1 items at 10.5 and 4 give 3 items and 14.5.
		for (int i = 0; i < adapter.getCount(); i++) {
			num += adapter.getItem(i).getTradeNum();
			amount = MathExtend.add(adapter.getItem(i).getTradeAmount()
					.doubleValue(), amount);
		}
		record.setTradeNum(num);
		record.setTradeAmount(amount);
	}

	private void memberTheSelected(Message msg) {
		// Setting isShowPopup to true here matches the dismissed window, so the next toggle in
		// showPopupWindow opens it again.
		selectMemberWindow.dismiss();
		isShowPopup = true;
		isExist = true;
		MemberShip member = (MemberShip) msg.obj;
		// Setting the text fires the member watcher again with the combined "name,mobile" string.
		actv_member_name.setText(member.getName() + "," + member.getMemberMobile());
	}

	class MyWatcher implements TextWatcher {
		/**
		 * 2 marks the member field; any other value marks the item field.
		 */
		private int sign;

		public MyWatcher(int sign) {
			this.sign = sign;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (2 == sign) {
				
				// 返回会员信息列表
				MemberService service = new MemberService(AddSaleActivity.this);
				List<MemberShipVO> members = new ArrayList<MemberShipVO>();
				members = service.getMemberShips(actv_member_name.getText()
						.toString(),store_id);
				// No matches sets the flag to true so the toggle below hides the dropdown; any
				// match sets false so it shows.
				if (0 == members.size()) {
					isShowPopup = true;
				} else
					isShowPopup = false;
				sadapter.update(members);
				showPopupWindow();
			} else {
				if (null != popupwindow && popupwindow.isShowing())
					popupwindow.dismiss();
				// An empty item field shows the menu icon; any text shows the add button instead.
				if ("".equals(actv_sku_name.getText().toString())) {
					iv_add_goods.setVisibility(View.VISIBLE);
					bt_add_goods.setVisibility(View.GONE);
				} else {
					iv_add_goods.setVisibility(View.GONE);
					bt_add_goods.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	private void showPopupWindow() {
		int[] location = new int[2];
		actv_member_name.getLocationOnScreen(location);

		// 该值就是浮动窗口左上角的坐标值
		if (selectMemberWindow == null) {
			// 设置窗口的宽和高
			selectMemberWindow = new PopupWindow(listView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// A background drawable is set together with outside touch so that a tap outside the
			// window closes it.
			selectMemberWindow.setBackgroundDrawable(new BitmapDrawable());
			selectMemberWindow.setOutsideTouchable(true);
			selectMemberWindow
					.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			selectMemberWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// 指定窗口的显示位置
			selectMemberWindow.showAsDropDown(actv_member_name, 0, 0);
			isShowPopup = true;
		} else if (isShowPopup) {
			selectMemberWindow.dismiss();
			isShowPopup = false;
		} else if (!isShowPopup) {
			selectMemberWindow.showAsDropDown(actv_member_name, 0, 0);
			isShowPopup = true;
		}
	}

	private void goodsBarCode(String scanResult) {
		addGood(scanResult);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK is read as a scan and its "result" string is added like a typed item name.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			goodsBarCode(scanResult);
		} else if (requestCode == 2 && resultCode == 3) {
			ArrayList<SaleDetail> details = (ArrayList<SaleDetail>) data
					.getSerializableExtra("details");
			if (details.size() > 0)
				addGoods(details);
		} else if (requestCode == ClearingType.CLEARING.value() && resultCode== ClearingType.CLEARING_OK.value()) {
			finish();
		}
		// Returning from any child screen also closes the item menu if it is still open.
		if (null != popupwindow && popupwindow.isShowing())
			popupwindow.dismiss();
	}

}
