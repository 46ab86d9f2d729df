/*
 * Shows the order-meeting orders of the selected store as a pull-to-refresh list, with a line
 * giving the total piece count and amount. The selected store is held in the shared
 * BaseApplication.STORE and its store list. Picking a store from the popup, coming back to this
 * screen, or applying a filter empties listorader and requests the first page and the sum again.
 * Pulling down or up fetches a page anchored at the first or last loaded trade time, and the tag
 * field decides whether that page is prepended or appended. Scan, delete and store-pick results
 * arrive through the handler, sorted by message code.
 */
package com.shop.assistant.views.activity.orderplacing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.enums.TimeType;
import com.brivavan.model.po.trade.Order;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.model.vo.trade.OrderVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.parser.orderplacing.DeleteOrderGoodsParserBiz;
import com.shop.assistant.service.parser.orderplacing.GetOrderGoodsSumParserBiz;
import com.shop.assistant.service.parser.orderplacing.OrderPlacingListParserBiz;
import com.shop.assistant.service.parser.orderplacing.OrderPlacingLoginParserBiz;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.OrderPlacingMeetingAdapter;
import com.shop.assistant.views.adapter.StoreListAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.shop.assistant.views.view.zxing.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class OrderPlacingActivity extends BaseActivity implements
		View.OnClickListener {

	private XListView lv_orderform;
	private ListView listView;
	private PopupWindow popupWindow;
	private Dialog mDialog;

	/**
	 * Orders currently displayed; the adapter is built over this same list, so edits show only
	 * after notifyDataSetChanged. Row 0's trade time anchors a pull-down request.
	 */
	private List<OrderVO> listorader;

	// 返回按钮
	private TextView tv_back, tv_count;
	private LinearLayout type_list;
	private TextView tv_type_selected;

	// 扫一扫
	private Button btn_add;
	private RelativeLayout bt_choose_category;

	// 扫码结果
	private String scanResult;

	private StoreListAdapter storelistAdapter;
	/**
	 * Trade times of the first and last loaded orders, recomputed by getDate before each pull;
	 * both equal the current time when the list is empty.
	 */
	private Date starDate, endDate;

	// adapter
	private OrderPlacingMeetingAdapter adapter;

	// 标示
	private String tag;

	// 时间类型
	private TimeType timeType;

	/**
	 * Private "config" preferences; switching store clears their categoryname and twocategoryId
	 * entries.
	 */
	private SharedPreferences sp;
	// Orders sent for deletion; the slot index is what DeleteOrderGoodsParserBiz returns in arg1.
	private List<OrderVO> pendingDeletes = new ArrayList<OrderVO>();
	/**
	 * Order state filter sent with both the list and the sum request: null means no state filter,
	 * and 0 is set when the filter screen's containsubmit box is unchecked.
	 */
	private Integer state = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderplacingmeeting);
		init();
		addLitener();
	}

	/**
	 * 初始化值
	 */
	private void init() {

		// Ensures the shared list exists before getStoreList calls size() on it.
		if (BaseApplication.StoreList == null) {
			BaseApplication.StoreList = new ArrayList<StoreVO>();
		}
		tv_back = (TextView) findViewById(R.id.imageLeft);
		tv_count = (TextView) findViewById(R.id.tv_count);
		type_list = (LinearLayout) findViewById(R.id.type_list);
		tv_type_selected = (TextView) findViewById(R.id.tv_type_selected);
		bt_choose_category = (RelativeLayout) findViewById(R.id.bt_choose_category);
		btn_add = (Button) findViewById(R.id.btn_add);
		lv_orderform = (XListView) findViewById(R.id.lv_orderform);
		sp = getSharedPreferences("config", MODE_PRIVATE);

		lv_orderform.setPullLoadEnable(true);
		lv_orderform.setPullRefreshEnable(true);
		lv_orderform.setDivider(null);
		// 000000 is an octal literal equal to 0, so the cache color hint is fully transparent.
		lv_orderform.setCacheColorHint(000000);
		listorader = new ArrayList<OrderVO>();
		adapter = new OrderPlacingMeetingAdapter(this, listorader);
		lv_orderform.setAdapter(adapter);

		// 店铺列表
		listView = new ListView(this);
		listView.setDivider(null);
		// The store adapter starts without data and gets the handler, which receives a picked
		// StoreVO as message 1. It must exist before getStoreList runs, because updateStoreList
		// fills it.
		storelistAdapter = new StoreListAdapter(this, null, handler);
		listView.setAdapter(storelistAdapter);

		// 加载店铺数据
		getStoreList();

		// Both requests read BaseApplication.STORE, so they are sent only once a store is
		// selected; a null date asks for the first page.
		if (BaseApplication.STORE != null) { // 加载店铺订单列表
			setDialog("正在加载...");
			loadOrderVoList(null, state);
			loadOrderVoSum();
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Unless orderPageJump is set, removes the "全部店铺" entry that updateStoreList put at index
		// 0 of the shared list, and makes the next entry the selected store. A list with one entry
		// or none is left as it is.
		boolean orderPageJump = getIntent().getBooleanExtra("orderPageJump",
				false);
		if (!orderPageJump) {
			if (BaseApplication.StoreList != null
					&& BaseApplication.StoreList.size() > 1) {
				BaseApplication.StoreList.remove(0);
				BaseApplication.STORE = BaseApplication.StoreList.get(0);
			}
		}
	}

	/**
	 * 添加监听
	 */
	private void addLitener() {
		tv_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		type_list.setOnClickListener(this);
		bt_choose_category.setOnClickListener(this);

		lv_orderform.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Both pull directions wait one second on the handler, then refresh with "prev",
				// whose page is prepended, or "next", whose page is appended.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refresh("prev");
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refresh("next");
					}
				}, 1000);

			}
		});

		lv_orderform.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted by one before indexing listorader: tapping position 1
				// opens listorader.get(0) in PlacingGoodsInforActivity.
				if (position <= listorader.size()) {
					Intent intent = new Intent(OrderPlacingActivity.this,
							PlacingGoodsInforActivity.class);
					intent.putExtra("orderVo",
							(Serializable) listorader.get(position - 1));
					startActivity(intent);
				}
			}
		});
		lv_orderform.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position <= listorader.size()) {
					// The order index is fixed when the menu opens; its single "删除" item leads to
					// the confirm dialog.
					MyListener myListener = new MyListener(position - 1);
					new AlertDialog.Builder(OrderPlacingActivity.this)
							.setItems(new String[] { "删除" }, myListener)
							.create().show();
				}
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * Bridges the one-item menu to showDeleteDiaLog, carrying the listorader index chosen at
	 * long-press time; which is not read because the menu has a single item.
	 */
	class MyListener implements DialogInterface.OnClickListener {

		private int position;

		public MyListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			showDeleteDiaLog(position);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;
		case R.id.btn_add:
			// Scanning needs a concrete store. The "全部店铺" entry only shows a prompt, and with no
			// store DialogBoxUtils.setDialog is shown. A scan result comes back with request code
			// 0.
			if (BaseApplication.STORE != null
					&& !"全部店铺".equals(BaseApplication.STORE.getName())) {
				Intent intent = new Intent(this, CaptureActivity.class);
				intent.putExtra("title", "获取身份验证码");
				startActivityForResult(intent, 0);
			} else if (BaseApplication.STORE != null
					&& "全部店铺".equals(BaseApplication.STORE.getName())) {
				DialogBoxUtils.showMsgShort(this, "请选择具体店铺");
			} else {
				DialogBoxUtils.setDialog(this);
			}
			break;
		case R.id.type_list:
			// The popup opens only with more than one entry, for example "全部店铺" plus one real
			// store.
			if (BaseApplication.StoreList.size() > 1) {
				showPopupWindow();
			}
			break;
		case R.id.bt_choose_category:
			if (BaseApplication.STORE != null) {
				Intent intent = new Intent(OrderPlacingActivity.this,
						OrderScreeningActivity.class);
				// OrderScreeningActivity answers with result code 1001, which onActivityResult
				// turns into timeType and state.
				startActivityForResult(intent, 1000);
			} else {
				DialogBoxUtils.setDialog(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// 筛选结果 (onActivityResult) 在 onRestart 之后才送到, 重新加载放在它之后
		handler.post(new Runnable() {
			public void run() {
		// Clearing tag makes update treat the coming page as a first load into the emptied list.
		tv_type_selected.setText(BaseApplication.STORE.getName()); // 切换店铺后显示的名字
		listorader.clear();
		tag = null;

		loadOrderVoList(null, state);
		loadOrderVoSum();
			}
		});
	}

	/**
	 * 刷新与加载
	 * 
	 * @param _tag
	 */
	private void refresh(String _tag) {
		// Without a selected store nothing is requested, but onLoad still runs so the pull
		// indicator ends.
		if (BaseApplication.STORE != null) {
			this.tag = _tag;
			getDate();
			getOrderVo();
		}
		onLoad();
	}

	/**
	 * 获取订单数据
	 */
	private void getOrderVo() {
		// 获取到新的订单数据开始时间型参数
		Date date = starDate;
		// "prev" anchors on the first row's trade time and "next" on the last row's; with rows at
		// T1..T5, a pull-up sends T5.
		if ("next".equals(tag)) {
			date = endDate;
		}
		loadOrderVoList(date, state);
	}

	/**
	 * 订单参数列表
	 * 
	 * @param date
	 * @param state
	 */
	private void loadOrderVoList(Date date, Integer state) {
		// 构建参数
		OrderVO orderVo = new OrderVO();

		// Each request gets a fresh token. The current tag is sent with the anchor date, and after
		// a store switch or restart both are null.
		orderVo.setToken(Encrypt.getRandomCipher());
		orderVo.setTag(tag);
		orderVo.setStoreId(BaseApplication.STORE.getId());
		orderVo.setUserId(BaseApplication.USER_ID);
		orderVo.setTradeTime(date);
		orderVo.setState(state);
		orderVo.setTimeType(timeType);
		orderVo.setRole(BaseApplication.STORE.getRole());
		new OrderPlacingListParserBiz(this).execute(orderVo);
	}

	/**
	 * 获取订单总量和金额
	 */
	private void loadOrderVoSum() {
		// Uses the same store, user, state and timeType as the list request so that the total line
		// matches the filtered list.
		OrderVO order = new OrderVO();
		order.setUserId(BaseApplication.USER_ID);
		order.setState(state);
		order.setTimeType(timeType);
		order.setToken(Encrypt.getRandomCipher());
		order.setStoreId(BaseApplication.STORE.getId());
		order.setRole(BaseApplication.STORE.getRole());
		new GetOrderGoodsSumParserBiz(this).execute(order);
	}

	/**
	 * 加载数据转台
	 */
	private void onLoad() {
		CustomListView.refresh(lv_orderform);
	}

	/**
	 * 获取列表首尾订单时间，列表为空时取当前时间
	 */
	private void getDate() {
		// Rows keep the order in which pages were merged. With an empty list both anchors fall
		// back to now, so the first pull still sends a date.
		if (listorader.size() > 0) {
			starDate = listorader.get(0).getTradeTime();
			endDate = listorader.get(listorader.size() - 1).getTradeTime();
		} else {
			starDate = endDate = new Date();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode tells the two kinds of result apart: RESULT_OK means a scanned code and
		// 1001 means the filter screen; requestCode is not checked.
		if (resultCode == RESULT_OK) // 扫码得到的结果
		{
			setDialog("正在加载...");
			// Kept in a field because scanIntent needs the scanned id when the server returns no
			// order data.
			scanResult = data.getExtras().getString("result");

			OrderVO params = new OrderVO();
			params.setToken(Encrypt.getRandomCipher());
			params.setPlacingOrderId(scanResult);
			params.setStoreId(BaseApplication.STORE.getId());
			params.setUserId(BaseApplication.USER_ID);
			params.setRole(BaseApplication.STORE.getRole());
			// The handler's message 0 branch passes its CCKJVO<OrderVO> to scanIntent, which
			// closes this loading dialog.
			new OrderPlacingLoginParserBiz(handler).execute(params);
		}
		if (resultCode == 1001) // 筛选页面返回的结果
		{
			Bundle bundle = data.getExtras();
			// Maps the radio key to a time range: "lastweek" gives WEEK, for example. A missing
			// key or any other value clears timeType, and getSum then shows no prefix.
			String RadioButton = bundle.getString("RadioButton");
			Boolean containsubmit = bundle.getBoolean("containsubmit");
			Boolean auditsubmit = bundle.getBoolean("auditsubmit");
			// 时间筛选
			if ("lastweek".equals(RadioButton)) {
				timeType = TimeType.WEEK;
			} else if ("lastjanuary".equals(RadioButton)) {
				timeType = TimeType.MONTH;
			} else if ("thisyear".equals(RadioButton)) {
				timeType = TimeType.YEAR;
			} else if ("all".equals(RadioButton)) {
				timeType = TimeType.ALL;
			} else {
				timeType = null;
			}
			// 订单状态筛选
			state = null;
			// A checked containsubmit leaves state null (no state filter); unchecked limits both
			// requests to state 0.
			if (!containsubmit) { // 未审核的订单
				state = 0;
			}
		}
	}

	/**
	 * 得到店铺列表
	 */
	private void getStoreList() {
		// Stores are read from StoreService with AccessType.LOCATION only while the shared list is
		// empty, so a list kept from an earlier visit is reused; getData replaces the list object.
		if (BaseApplication.StoreList.size() == 0) {
			StoreService ss = new StoreService(this);
			CCKJVO<List<StoreVO>> storeLst = ss
					.getStoreList(AccessType.LOCATION, "");
			BaseApplication.StoreList = storeLst.getData();
		}
		if (BaseApplication.STORE == null && BaseApplication.StoreList.size() > 0) { // 如果没有进行切换，默认取第一个
			BaseApplication.STORE = BaseApplication.StoreList.get(0);
		}

		// updateStoreList keeps this STORE; only with no store at all does it take the "全部店铺" entry.
		updateStoreList(BaseApplication.StoreList);

		if (BaseApplication.STORE != null) {
			// 店铺切换
			tv_type_selected.setText(BaseApplication.STORE.getName());
		} else {
			tv_type_selected.setText("暂无店铺");
			DialogBoxUtils.setDialog(this);
		}

	}

	/**
	 * 显示POPUWINDOW
	 */
	public void showPopupWindow() {
		// Built on first use, 100px wider than type_list and shifted 45px left. Later calls toggle
		// it, resizing it to the current width before showing. The BitmapDrawable background lets
		// outside touches dismiss it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(listView, type_list.getWidth() + 100,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAsDropDown(type_list, -45, 0);
		} else if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.setWidth(type_list.getWidth() + 100);
			popupWindow.showAsDropDown(type_list, -45, 0);
		}
	}

	/**
	 * 更新店铺列表数据
	 * 
	 * @param storeVOs
	 */
	public void updateStoreList(List<StoreVO> storeVOs) {
		// Changes the given list in place: unless orderPageJump is set, an entry named "全部店铺" with
		// id "all" goes to index 0, and finish removes it again.
		boolean orderPageJump = getIntent().getBooleanExtra("orderPageJump",
				false);
		if (!orderPageJump) {
			StoreVO storeVo = new StoreVO();
			storeVo.setName("全部店铺");
			storeVo.setId("all");
			storeVOs.add(0, storeVo);
		}
		if (BaseApplication.STORE == null && storeVOs.size() > 0)
			BaseApplication.STORE = storeVOs.get(0);
		storelistAdapter.update(storeVOs);
	}

	/**
	 * 扫码结果的跳转
	 * 
	 * @param result
	 */
	private void scanIntent(CCKJVO<OrderVO> result) {
		dialogDismiss();
		DialogBoxUtils.showMsgShort(this, result.getMsg());
		// State 0 only shows the server message; any other state opens PlacingGooodsListActivity.
		if (result.getState() != 0) {
			Intent intent = new Intent(OrderPlacingActivity.this,
					PlacingGooodsListActivity.class);
			try {

				OrderVO order;
				// Returned data is turned into an OrderVO by writing it to JSON and parsing it
				// back. With no data, a new OrderVO holding only the scanned id is passed. Any
				// failure here shows "订单加载失败".
				if (result.getData() != null) { // 已经加载添加过的订货会订单
					order = JSONUtil.fromJSON2(
							JSONUtil.toJSON(result.getData()), OrderVO.class);
				} else { // 初次加载订货会订单
					order = new OrderVO();
					order.setPlacingOrderId(scanResult);
				}

				intent.putExtra("order", order);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				DialogBoxUtils.showMsgShort(this, "订单加载失败");
			}

		}
	}

	/**
	 * 刷新与加载更多
	 * 
	 * @param result
	 */
	public void update(List<OrderVO> result) {
		// A null or empty page changes nothing, but the dialog still closes and the list redraws.
		// With tag null, "" or "prev" the page goes in front; with "next" a page of 3 after 10
		// rows leaves 13 rows, the new ones last.
		if (result != null && result.size() > 0) {
			if ("prev".equals(tag) || "".equals(tag) || tag == null) { // 下刷新或者没有进行刷新操作
				listorader.addAll(0, result);
			} else { // 加载更多
				listorader.addAll(result);
			}
		}
		dialogDismiss();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新当前界面参数值
	 * 
	 * @param msg
	 */
	private void updateStore(Message msg) {
		// Reached through handler message 1, whose obj must be a StoreVO; the popup already exists
		// because it holds the store list that was tapped.
		popupWindow.dismiss();
		BaseApplication.STORE = (StoreVO) msg.obj;
		tv_type_selected.setText(BaseApplication.STORE.getName());

		listorader.clear();
		tag = null;
		loadOrderVoSum();
		loadOrderVoList(null, state);
		// commit writes the cleared category preferences synchronously, before this method
		// returns.
		sp.edit().putString("categoryname", "").putString("twocategoryId", "")
				.commit();
		setDialog("正在加载...");
	}

	/**
	 * 删除订单
	 * 
	 * @param msg
	 */
	private void delOrder(Message msg) {
		@SuppressWarnings("unchecked")
		CCKJVO<Order> result = (CCKJVO<Order>) msg.obj;
		DialogBoxUtils.showMsgShort(this, result.getMsg());
		// State 1 means the delete succeeded. arg1 carries the pendingDeletes slot handed to
		// DeleteOrderGoodsParserBiz.
		if (result.getState() == 1) {
			// pendingDeletes only grows, so slot arg1 still names the order that was sent even if
			// other deletes finished first. remove(Object) matches by equals, so the row goes even
			// if its index has shifted. Any state other than 1 leaves the list unchanged.
			loadOrderVoSum();
			listorader.remove(pendingDeletes.get(msg.arg1));
			adapter.notifyDataSetChanged();
		}
	}

	// handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 1 carries a StoreVO, 0 a scan CCKJVO<OrderVO>, 10 a delete
			// CCKJVO<Order>. The same handler also runs the delayed pull callbacks.
			switch (msg.what) {
			case 1:
				updateStore(msg);
				break;
			case 0:
				@SuppressWarnings("unchecked")
				CCKJVO<OrderVO> temp = (CCKJVO<OrderVO>) msg.obj;
				scanIntent(temp);
				break;

			case 10:
				delOrder(msg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置动画
	 * 
	 * @param string
	 */
	private void setDialog(String string) {
		// Each call creates and shows a new LoadingDialog and stores it in mDialog for
		// dialogDismiss.
		mDialog = new LoadingDialog(OrderPlacingActivity.this, string,
				R.style.loading_dialog);
		mDialog.show();

	}

	/**
	 * 取消对话框
	 */
	private void dialogDismiss() {
		// Clearing mDialog makes a second call do nothing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 显示订货会订单总金额和数量
	 * 
	 * @param result
	 */
	public void getSum(OrderVO result) {
		if (result != null) {
			// The prefix follows timeType: WEEK gives "本周", MONTH "本月", YEAR "今年", and anything
			// else none. For WEEK and 12 pieces the text reads "本周总计   12件  ", then the formatted
			// amount and "元".
			String type = "";
			if (timeType == TimeType.WEEK) {
				type = "本周";
			} else if (timeType == TimeType.MONTH) {
				type = "本月";
			} else if (timeType == TimeType.YEAR) {
				type = "今年";
			} else if (timeType == TimeType.MONTH) {
				type = "";
			}
			tv_count.setText(type + "总计   " + result.getTradeNum() + "件"
					+ "  " + DecimalFormatUtils.getFormat(Double.valueOf(result.getTradeAmount().doubleValue()))
					+ "元");
		}

	}

	/**
	 * 弹出删除对话框
	 * 
	 * @param position
	 */
	private void showDeleteDiaLog(final int position) {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确认删除此订单吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// State 2 blocks deletion with "该订单已审核". Otherwise the order is appended
						// to pendingDeletes, and its slot index, size - 1, goes to
						// DeleteOrderGoodsParserBiz so that delOrder can find it.
						if (listorader.get(position).getState() == 2) {
							DialogBoxUtils.showMsgShort(
									OrderPlacingActivity.this, "该订单已审核");
						} else {
							Order order = new Order();
							order.setToken(Encrypt.getRandomCipher());
							order.setPlacingOrderId(listorader.get(position)
									.getPlacingOrderId());
							order.setId(listorader.get(position).getId());
							pendingDeletes.add(listorader.get(position));
							new DeleteOrderGoodsParserBiz(handler, pendingDeletes.size() - 1)
									.execute(order);

						}
					}

				}).setNegativeButton("取消", null).create().show();

	}

}
