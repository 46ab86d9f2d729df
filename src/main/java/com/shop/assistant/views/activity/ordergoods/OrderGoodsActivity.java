/*
 * Shows the orders and totals of the store held in BaseApplication.STORE, with a popup to switch
 * stores, pull paging, a filter screen and long-press deletion. List and sum requests go out
 * through OrderGoodsParserBiz and OrderGoodsSumParserBiz, built with this activity. The public
 * update and getSum methods take the returned page and totals. Store choices (what 1) and delete
 * replies (what 10) arrive on the shared handler. Unless the activity is started with
 * orderPageJump, it puts a "全部店铺" placeholder at index 0 of the shared BaseApplication.StoreList
 * on creation and removes it again in finish.
 */
package com.shop.assistant.views.activity.ordergoods;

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
import com.shop.assistant.service.parser.ordergoods.OrderGoodsParserBiz;
import com.shop.assistant.service.parser.ordergoods.OrderGoodsSumParserBiz;
import com.shop.assistant.service.parser.orderplacing.DeleteOrderGoodsParserBiz;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.orderplacing.OrderScreeningActivity;
import com.shop.assistant.views.activity.orderplacing.PlacingGoodsInforActivity;
import com.shop.assistant.views.activity.orderplacing.PlacingGooodsListActivity;
import com.shop.assistant.views.adapter.OrderPlacingMeetingAdapter;
import com.shop.assistant.views.adapter.StoreListAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class OrderGoodsActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_back;// 返回键
	private TextView tv_count;// 总计
	private LinearLayout type_list;// 店铺切换
	private TextView tv_type_selected;// 选中店铺
	private RelativeLayout bt_choose_category;// 选择类别
	private Button btn_add;// 添加按钮
	private XListView lv_orderform;// 订单列表
	private OrderPlacingMeetingAdapter adapter;// 适配器
	private List<OrderVO> listorader;// 数据集合
	private SharedPreferences sp;
	private Date starDate;// 开始时间
	private Date endDate;// 结束时间
	/**
	 * null marks a first load; update puts results in front for null, empty or "prev" and at the
	 * end otherwise.
	 */
	private String tag;// 加载方向 prev/next
	/**
	 * null means no state filter; the filter screen sets 0 when containsubmit is false.
	 */
	private Integer state = null;// 订单状态筛选
	private PopupWindow popupWindow;
	private ListView listView;
	private StoreListAdapter storelistAdapter;
	private Dialog mDialog;// 自定义加载框
	/**
	 * Stays null until the filter screen returns, so getSum shows no period prefix at first.
	 */
	private TimeType timeType;// 时间范围
	private String scanResult;
	// Orders sent for deletion; the slot index is what DeleteOrderGoodsParserBiz returns in arg1.
	private List<OrderVO> pendingDeletes = new ArrayList<OrderVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderplacingmeeting);
		init();
		addLitener();
	}

	private void init() {
		// getStoreList reads StoreList's size, so it must not be null.
		if (BaseApplication.StoreList == null) {
			BaseApplication.StoreList = new ArrayList<StoreVO>();
		}
		tv_back = (TextView) findViewById(R.id.imageLeft);// 返回键
		tv_count = (TextView) findViewById(R.id.tv_count);// 总计
		type_list = (LinearLayout) findViewById(R.id.type_list);// 店铺切换
		tv_type_selected = (TextView) findViewById(R.id.tv_type_selected);// 选中店铺
		bt_choose_category = (RelativeLayout) findViewById(R.id.bt_choose_category);// 选择类别
		btn_add = (Button) findViewById(R.id.btn_add);// 添加按钮
		lv_orderform = (XListView) findViewById(R.id.lv_orderform);// 订单列表
		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		lv_orderform.setPullLoadEnable(true);
		lv_orderform.setPullRefreshEnable(true);
		lv_orderform.setDivider(null);
		lv_orderform.setCacheColorHint(0);
		listorader = new ArrayList<OrderVO>();
		adapter = new OrderPlacingMeetingAdapter(this, listorader);
		lv_orderform.setAdapter(adapter);

		listView = new ListView(this);
		listView.setDivider(null);
		// The adapter gets the handler, whose what 1 case reads msg.obj as the chosen StoreVO.
		storelistAdapter = new StoreListAdapter(this, null, handler);
		listView.setAdapter(storelistAdapter);
		getStoreList();
		// Orders and totals are requested only when a store is known; the loading dialog opened
		// here is closed by update.
		if (BaseApplication.STORE != null) {
			setDialog("正在加载...");
			loadOrderVoList(null, state);
			loadOrderVoSum();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// 移除列表首位的“全部店铺”
		boolean orderPageJump = getIntent().getBooleanExtra("orderPageJump", false);
		// Undoes the placeholder insertion from updateStoreList: for example [全部店铺, A] becomes [A]
		// and STORE becomes A. With one entry or fewer nothing is removed.
		if (!orderPageJump) {
			if (BaseApplication.StoreList != null
					&& BaseApplication.StoreList.size() > 1) {
				BaseApplication.StoreList.remove(0);
				BaseApplication.STORE = BaseApplication.StoreList.get(0);
			}
		}
		
	}

	// 点击事件
	private void addLitener() {
		tv_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		type_list.setOnClickListener(this);
		bt_choose_category.setOnClickListener(this);
		// 刷新加载
		lv_orderform.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 下拉刷新
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refresh("prev");
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				// 上拉加载更多
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refresh("next");
					}
				}, 1000);
			}
		});

		// 详情
		lv_orderform.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not an order row, so rows are shifted by one: position 1 is
				// listorader.get(0).
				if (position >= 1 && position <= listorader.size()) {
					Intent intent = new Intent(OrderGoodsActivity.this,
							PlacingGoodsInforActivity.class);
					intent.putExtra("orderVo",
							(Serializable) listorader.get(position - 1));
					startActivity(intent);
				}
			}
		});

		// 删除
		lv_orderform.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= 1 && position <= listorader.size()) {

					MyListener myListener = new MyListener(position - 1);

					// 创建AlertDialog对话框
					new AlertDialog.Builder(OrderGoodsActivity.this).setItems(
							new String[] { "删除" }, myListener).create().show();

				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;

		case R.id.btn_add:
			if (BaseApplication.STORE == null) {
				DialogBoxUtils.setDialog(this);
				break;
			}
			// The placeholder store cannot take new orders; it is recognised by its display name.
			if ("全部店铺".equals(BaseApplication.STORE.getName())) {
				DialogBoxUtils.showMsgShort(this, "请选择具体店铺");
				break;
			}
			Intent intent = new Intent(this, AddNewOrderActivity.class);
			startActivity(intent);
			break;

		case R.id.type_list:
			// The popup opens only when there is more than one entry to choose from.
			if (BaseApplication.StoreList.size() > 1) {
				showPopupWindow();
			}
			break;

		case R.id.bt_choose_category:
			if (BaseApplication.STORE == null) {
				DialogBoxUtils.setDialog(this);
				break;
			}
			Intent intent1 = new Intent(this, OrderScreeningActivity.class);
			// Request code 1000; onActivityResult checks only for resultCode 1001.
			startActivityForResult(intent1, 1000);
			break;

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 筛选结果 (onActivityResult) 在 onRestart 之后才送到, 重新加载放在它之后
		handler.post(new Runnable() {
			public void run() {
		// Clearing the rows and resetting tag makes update treat the reply as a first load.
		tv_type_selected.setText(BaseApplication.STORE.getName());
		listorader.clear();
		tag = null;
		loadOrderVoList(null, state);
		loadOrderVoSum();
			}
		});
	}

	/**
	 * Without a store nothing is requested, but the pull indicator is still stopped.
	 */
	private void refresh(String _tag) {
		if (BaseApplication.STORE != null) {
			this.tag = _tag;
			getDate();
			getOrderVo();
		}
		onLoad();
	}

	// 订单列表
	private void getOrderVo() {
		// "prev" pages from the first row's time and "next" from the last row's time; for an empty
		// list getDate sets both to now.
		Date date = starDate;
		if ("next".equals(tag)) {
			date = endDate;
		}
		loadOrderVoList(date, state);
	}

	/**
	 * The state parameter hides the field; every caller passes the field. A null date is used for
	 * first loads.
	 */
	private void loadOrderVoList(Date date, Integer state) {
		OrderVO orderVo = new OrderVO();
		orderVo.setToken(Encrypt.getRandomCipher());// 随机令牌
		orderVo.setTag(tag);
		orderVo.setStoreId(BaseApplication.STORE.getId());// 店铺ID
		orderVo.setUserId(BaseApplication.USER_ID);// 用户ID
		orderVo.setTradeTime(date);
		orderVo.setState(state);// 状态
		orderVo.setTimeType(timeType);// 时间单位
		orderVo.setRole(BaseApplication.STORE.getRole());// 用户角色
		new OrderGoodsParserBiz(this).execute(orderVo);
	}

	// 订单数量
	private void loadOrderVoSum() {
		OrderVO order = new OrderVO();
		order.setUserId(BaseApplication.USER_ID);// 用户ID
		order.setState(state);// 状态
		order.setTimeType(timeType);// 时间单位
		order.setToken(Encrypt.getRandomCipher());// 随机令牌
		order.setStoreId(BaseApplication.STORE.getId());// 店铺ID
		order.setRole(BaseApplication.STORE.getRole());// 用户角色
		new OrderGoodsSumParserBiz(this).execute(order);
	}

	/**
	 * 加载完成
	 */
	private void onLoad() {
		CustomListView.refresh(lv_orderform);
	}

	// 日期
	private void getDate() {
		if (listorader.size() > 0) {
			// 获取时间
			starDate = listorader.get(0).getTradeTime();
			endDate = listorader.get(listorader.size() - 1).getTradeTime();
		} else {
			// 当前时间
			starDate = endDate = new Date();
		}
	}

	// 筛选结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The filter screen answers with 1001; any other code, cancel included, keeps the current
		// filters. An unknown radio value clears timeType. The new filters are applied by the
		// reload queued in onRestart.
		if (resultCode == 1001) {
			Bundle bundle = data.getExtras();
			String RadioButton = bundle.getString("RadioButton");
			Boolean containsubmit = bundle.getBoolean("containsubmit");
			Boolean auditsubmit = bundle.getBoolean("auditsubmit");
			if (RadioButton.equals("lastweek")) {
				timeType = TimeType.WEEK;
			} else if (RadioButton.equals("lastjanuary")) {
				timeType = TimeType.MONTH;
			} else if (RadioButton.equals("thisyear")) {
				timeType = TimeType.YEAR;
			} else if (RadioButton.equals("all")) {
				timeType = TimeType.ALL;
			} else {
				timeType = null;
			}
			state = null;
			if (!containsubmit) {
				state = 0;
			}
		}
	}

	// 获取店铺列表
	private void getStoreList() {

		// Stores are read from local storage only when the shared list is empty, and STORE
		// defaults to its first entry.
		if (BaseApplication.StoreList.size() == 0) {
			StoreService ss = new StoreService(this);// 从本地读取店铺
			CCKJVO<List<StoreVO>> storeLst = ss.getStoreList(
					AccessType.LOCATION, "");
			BaseApplication.StoreList = storeLst.getData();
		}

		if (BaseApplication.STORE == null
				&& BaseApplication.StoreList.size() > 0) {
			BaseApplication.STORE = BaseApplication.StoreList.get(0);
		}
		updateStoreList(BaseApplication.StoreList);

		if (BaseApplication.STORE != null) {
			tv_type_selected.setText(BaseApplication.STORE.getName());
		} else {
			// With no store at all, the label shows 暂无店铺 and DialogBoxUtils.setDialog is shown.
			tv_type_selected.setText("暂无店铺");
			DialogBoxUtils.setDialog(this);
		}
	}

	// 显示店铺弹出框
	public void showPopupWindow() {
		// The first call builds the popup 100px wider than the anchor and shows it 45px to the
		// left. Later calls close it if it is showing, or show it again with the width recomputed.
		// The background drawable and focus let outside touches close it.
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

	// 更新店铺
	public void updateStoreList(List<StoreVO> storeVOs) {
		// 非跳转进入时在首位加入“全部店铺”
		boolean orderPageJump = getIntent().getBooleanExtra("orderPageJump", false);
		// Changes the list passed in (the shared StoreList) by putting a placeholder with id "all"
		// at index 0; STORE stays the chosen store, the placeholder only when there is none.
		if (!orderPageJump) {
			StoreVO storeVo = new StoreVO();
			storeVo.setName("全部店铺");
			storeVo.setId("all");
			storeVOs.add(0, storeVo);
		}
		// When the list was empty before the insertion, this picks the placeholder as STORE.
		if (BaseApplication.STORE == null && !storeVOs.isEmpty())
			BaseApplication.STORE = storeVOs.get(0);
		storelistAdapter.update(storeVOs);
	}

	/*
	 * 扫描添加订单
	 */
	public void scanIntent(CCKJVO<OrderVO> result) {
		dialogDismiss();
		DialogBoxUtils.showMsgShort(this, result.getMsg());
		// Any non-zero state counts as success; a reply with no payload falls back to scanResult
		// for the placing-order id.
		if (result.getState() != 0) {

			Intent intent = new Intent(this, PlacingGooodsListActivity.class);
			try {
				OrderVO order;
				if (result.getData() != null) {
					order = JSONUtil.fromJSON2(JSONUtil.toJSON(result.getData()),
							OrderVO.class);
				} else {
					order = new OrderVO();
					order.setPlacingOrderId(this.scanResult);
				}
				intent.putExtra("order", order);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void update(List<OrderVO> result) {
		if (result != null && result.size() > 0) {
			// 刷新或首次加载
			if ("prev".equals(tag) || "".equals(tag) || tag == null) {
				listorader.addAll(0, result);
			} else {
				listorader.addAll(result);
			}
		}
		dialogDismiss();
		adapter.notifyDataSetChanged();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				updateStore(msg);
				break;
			case 10:
				delOrder(msg);
				break;
			}
		};
	};

	private void updateStore(Message msg) {
		// Switching store resets paging, reloads both totals and list, and clears the saved
		// category keys in the "config" preferences.
		popupWindow.dismiss();
		BaseApplication.STORE = (StoreVO) msg.obj;
		tv_type_selected.setText(BaseApplication.STORE.getName());
		listorader.clear();
		tag = null;
		loadOrderVoSum();
		loadOrderVoList(null, state);
		sp.edit().putString("categoryname", "").putString("twocategoryId", "")
				.commit();
		setDialog("正在加载...");
	}

	private void delOrder(Message msg) {
		@SuppressWarnings("unchecked")
		CCKJVO<Order> result = (CCKJVO<Order>) msg.obj;
		DialogBoxUtils.showMsgShort(this, result.getMsg());
		// Only state 1 removes the row, the order the delete request was sent for.
		if (result.getState() == 1) {
			loadOrderVoSum();
			// arg1 picks the exact order the request was made for, so the right row is removed
			// even if paging has shifted positions since; List.remove(Object) matches it by
			// equals.
			listorader.remove(pendingDeletes.get(msg.arg1));
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * 加载动画框
	 */
	private void setDialog(String text) {
		mDialog = new LoadingDialog(this, text, R.style.loading_dialog);
		mDialog.show();
	}

	/*
	 * 取消动画框
	 */
	private void dialogDismiss() {
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void getSum(OrderVO result) {
		if (result != null) {
			String type = "";
			// Example: with WEEK, 3 items and an amount, the text reads 本周总计 followed by "3件" and
			// the formatted amount with 元.
			if (timeType == TimeType.WEEK) {//lastweek
				type = "本周";
			} else if (timeType == TimeType.MONTH) {
				type = "本月";
			} else if (timeType == TimeType.YEAR) {
				type = "今年";
			} else if (timeType == TimeType.MONTH) {
				type = "";
			}
			tv_count.setText(type + "总计   " + result.getTradeNum() + "件  "
					+ DecimalFormatUtils.getFormat(result.getTradeAmount().doubleValue())
					+ "元");
		}
	}

	/**
	 * Carries the row's index in listorader into the delete confirmation; which is ignored because
	 * the menu holds a single item.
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

	// 删除
	private void showDeleteDiaLog(final int position) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确认删除此订单吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						// Orders in state 2 are refused locally with 该订单已审核, and no request is
						// sent.
						if(listorader.get(position).getState()==2){
							DialogBoxUtils.showMsgShort(OrderGoodsActivity.this, "该订单已审核");
						}else{
							Order order = new Order();
							order.setToken(Encrypt.getRandomCipher());// 随机令牌
							order.setPlacingOrderId(listorader.get(position)
									.getPlacingOrderId());// 订货码
							order.setId(listorader.get(position).getId());// 订单ID
							// The order is added before the request, so its slot is size - 1 (0
							// for the first delete), which delOrder reads back from arg1.
							pendingDeletes.add(listorader.get(position));
							new DeleteOrderGoodsParserBiz(handler, pendingDeletes.size() - 1)
									.execute(order);
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
