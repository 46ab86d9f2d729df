/*
 * Lists the goods of the selected store ten at a time in a pull-to-refresh list, filtered by
 * search text and a chosen category, and lets the user switch store, scan a code into the search
 * box, add goods or open one. The store list and the selected store live in static fields of
 * BaseApplication that other screens share, and init fills them if they are empty before the first
 * load. Every reload path resets startPage to 1 and calls loadGoodsList, which fetches one page
 * with the current Editvalue and mCatlogID and appends it to goodsLists. Results from the
 * category, scan and add screens come back through onActivityResult.
 */
package com.shop.assistant.views.activity.goods;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.CommodityVO;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.Call_backType;
import com.shop.assistant.common.enums.FliterType;
import com.shop.assistant.common.enums.RefreshStatus;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.goods.GoodsService;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.GoodsListAdapter;
import com.shop.assistant.views.adapter.StoreListAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.view.zxing.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TabGoodsActivity extends BaseActivity implements View.OnClickListener {
	private TextView imageLeft; // 返回按钮
	private RelativeLayout tv_add_goods;
	private TextView bt_choose_category;
	private EditText goods_search_editText;// 搜索框
	private List<CommodityVO> goodsLists;
	private XListView list_add_goods;
	private GoodsListAdapter goodsListAdapter;// 商品列表适配器
	private GoodsService goodsService; // 加载商品业务接口
	/**
	 * This is the 1-based page of the next fetch; loadGoodsList turns it into the offset
	 * (startPage - 1) * 10 and advances it only after a non-empty page.
	 */
	private int startPage = 1; // 页码
	public boolean isFirstFlush = true;
	private SharedPreferences sp;
	private CheckBox tv_goods_list_state;

	private Dialog mDialog;
	private Button btn_barcode;// 跳转到二维码识别界面的按钮

	/**
	 * 店铺选择菜单
	 */
	private RelativeLayout mRlTypeList;
	private TextView mTvTypeSelected;
	private ListView listView;
	private StoreListAdapter storelistAdapter;
	private PopupWindow popupWindow;
	/**
	 * This category id is passed to every getGoodsList call; it starts empty and only the category
	 * screen's result replaces it.
	 */
	private String mCatlogID = "";
	/**
	 * This holds the current search box text, which is passed to every getGoodsList call and
	 * updated on each keystroke.
	 */
	private String Editvalue = "";
	public static boolean flag;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.goods_list);
		init();

	}

	/**
	 * 界面初始化
	 */
	private void init() {
		// StoreList must be non-null before GetStoreList reads its size.
		if (BaseApplication.StoreList == null) {
			BaseApplication.StoreList = new ArrayList<StoreVO>();
		}
		goodsService = new GoodsService(TabGoodsActivity.this);
		sp = getSharedPreferences("config", 0);
		imageLeft = (TextView) findViewById(R.id.imageLeft);
		tv_add_goods = (RelativeLayout) findViewById(R.id.tv_add_goods);
		bt_choose_category = (TextView) findViewById(R.id.bt_choose_category);
		btn_barcode = (Button) findViewById(R.id.btn_barcode);
		goods_search_editText = (EditText) findViewById(R.id.goods_search_editText);
		list_add_goods = (XListView) findViewById(R.id.list_add_goods);

		mRlTypeList = (RelativeLayout) findViewById(R.id.rl_type_list);
		mTvTypeSelected = (TextView) findViewById(R.id.tv_type_selected);
		listView = new ListView(TabGoodsActivity.this);
		listView.setDivider(null);
		// The handler field is already set when onCreate runs, so the adapter receives a live
		// handler whose what-1 messages switch the store.
		storelistAdapter = new StoreListAdapter(TabGoodsActivity.this, null,
				handler);
		listView.setAdapter(storelistAdapter);
		// GetStoreList may set BaseApplication.STORE, so it must run before the check at the end
		// of init that decides whether to load the first page.
		GetStoreList();

		// 初始化商品列表信息
		goodsLists = new ArrayList<CommodityVO>();
		list_add_goods.setPullLoadEnable(true);
		list_add_goods.setPullRefreshEnable(true);
		list_add_goods.setDivider(null);
		list_add_goods.setCacheColorHint(0);
		goodsListAdapter = new GoodsListAdapter(TabGoodsActivity.this,
				goodsLists);
		list_add_goods.setAdapter(goodsListAdapter);
		initSearchText();
		addListener();
		//如果有店铺
		if (BaseApplication.STORE != null) {
			loadGoodsList();
		}
	}

	/**
	 * This holds only the most recent page returned by the service; goodsLists keeps the
	 * accumulated rows.
	 */
	public List<CommodityVO> TenGoodsMsg = new ArrayList<CommodityVO>();// 存放加载到的商品信息

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 监听 包括点击和下拉刷新
	 */
	private void addListener() {
		imageLeft.setOnClickListener(this);
		tv_add_goods.setOnClickListener(this);
		bt_choose_category.setOnClickListener(this);
		mRlTypeList.setOnClickListener(this);
		btn_barcode.setOnClickListener(this);
		list_add_goods.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Both callbacks post to the activity's handler with a one-second delay, so the
				// reload runs on the main thread.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refresh();
					}
				}, 1000);

			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Without a store nothing is fetched, but onLoad is still called either
						// way.
						if (BaseApplication.STORE != null) {
							loadGoodsList();
						}

						onLoad();
					}
				}, 1000);
			}
		});
		//商品列表选项点击事件
		list_add_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > 0 && position <= goodsLists.size()) {
					Intent intent = new Intent(TabGoodsActivity.this,
							GoodsInforActivity.class);
					// The row position is one ahead of the goodsLists index (row 0 is the header), so
					// row 1 opens goodsLists.get(0); the check above keeps position - 1 in the list.
					intent.putExtra("commodityVo", (Serializable) goodsLists
							.get(position - 1));

					startActivityForResult(intent, 2000);
				}

			}
		});
	}

	/**
	 * 加载商品列表
	 */
	private void loadGoodsList() {

		// A first-page load replaces the list instead of appending to it.
		if (startPage == 1) {
			goodsLists.clear();
		}
		// For example, startPage 3 gives start 20, so rows 20 to 29 (counting from 0) are
		// requested.
		int start = (startPage - 1) * 10;
		int length = 10;
		TenGoodsMsg = goodsService.getGoodsList(start, length,
				BaseApplication.STORE.getId(), Editvalue, mCatlogID);
		// An empty or null page leaves startPage unchanged, so the next load-more asks for the
		// same offset again.
		if (TenGoodsMsg != null && TenGoodsMsg.size() > 0) {
			goodsLists.addAll(TenGoodsMsg);
			startPage++;
		}
		goodsListAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载
	 */
	private void onLoad() {
		CustomListView.refresh(list_add_goods);

	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// Resetting to page one makes loadGoodsList clear the list before it fetches.
		startPage = 1;

		if (BaseApplication.STORE != null) {
			loadGoodsList();
		}
		onLoad();
	}

	/**
	 * 显示店铺列表
	 */
	public void showPopupWindow() {

		if (popupWindow == null) {
			// The popup is built on first use so it can take the width of mRlTypeList after
			// layout. Later calls only toggle it.
			popupWindow = new PopupWindow(listView, mRlTypeList.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
			// 设置popupWindow显示的位置，参数为：参照物，x轴的偏移量，y轴的偏移量
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAsDropDown(mRlTypeList, 0, 0);
		} else if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(mRlTypeList, 0, 0);
		}
	}

	/**
	 * 获取店铺列表
	 */
	private void GetStoreList() {
		// Stores are fetched only when the shared list is empty, so they load once and later
		// visits reuse them.
		if (BaseApplication.StoreList.size() == 0) {
			StoreService ss = new StoreService(TabGoodsActivity.this);
			CCKJVO<List<StoreVO>> storeLst = ss.getStoreList(
					AccessType.LOCATION, "");
			
			BaseApplication.StoreList = storeLst.getData();
		}
		// If no store is selected yet, the first store in the list becomes the default.
		if(BaseApplication.STORE==null&&BaseApplication.StoreList.size()>0){
			BaseApplication.STORE= BaseApplication.StoreList.get(0);
		}
		updateStoreList(BaseApplication.StoreList);
		if (BaseApplication.STORE != null) {
			mTvTypeSelected.setText(BaseApplication.STORE.getName());
		} else {// 没有店铺时提醒创建店铺
			mTvTypeSelected.setText("暂无店铺");
			DialogBoxUtils.setDialog(TabGoodsActivity.this);
		}
	}

	/**
	 * 从新刷新店铺列表
	 */
	public void updateStoreList(List<StoreVO> storeVO) {
		storelistAdapter.update(storeVO);
	}

	/**
	 * listView选项点击事件的处理
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// A what-1 message carries the chosen StoreVO in obj, and the popup must already
				// exist because it is dismissed first.
				popupWindow.dismiss();
				BaseApplication.STORE = (StoreVO) msg.obj;
				mTvTypeSelected.setText(BaseApplication.STORE.getName());
				sp.edit().putString("categoryname", "")
						.putString("twocategoryId", "").commit();
				// This reloads from page one for the new store and keeps the current search text
				// and mCatlogID.
				startPage = 1;
				goodsLists.clear();
				loadGoodsList();
				goodsListAdapter.notifyDataSetChanged();
				break;
			}
		}

	};

	/**
	 * 初始化搜索文本框
	 */
	private void initSearchText() {
		goods_search_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke re-runs the first-page query with the whole box text; with no
				// store, the text is only remembered for later loads.
				Editvalue = goods_search_editText.getText().toString();
				if (BaseApplication.STORE != null) {
					startPage = 1;
					goodsLists.clear();
					loadGoodsList();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			};
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 扫描二维码
		case R.id.btn_barcode:
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 0);
			break;
		// 返回上一界面
		case R.id.imageLeft:
			finish();
			break;
		// 店铺选项菜单
		case R.id.rl_type_list:
			// The store menu opens only when there is more than one store to choose from.
			if (BaseApplication.StoreList.size() > 1) {
				showPopupWindow();
			}
			break;
		// 选择类别
		case R.id.bt_choose_category:
			// startPage is reset here so that the load triggered by the category result starts
			// from page one.
			startPage = 1;
			list_add_goods.load_full = RefreshStatus.LOADMORE.value();
			if (BaseApplication.STORE != null) {
				Intent intent_category = new Intent(TabGoodsActivity.this,
						GoodsCategoryActivty.class);
				intent_category.putExtra("cata", FliterType.HASFLITER.value());
				intent_category.putExtra("store_Id",
						BaseApplication.STORE.getId());
				this.startActivityForResult(intent_category,
						Call_backType.ONCLICK_GOODS_REQUEST.value());
			} else {
				DialogBoxUtils.showMsgShort(this, "您还没加入或添加店铺！");
			}

			break;

		// 添加商品
		case R.id.tv_add_goods:
			
			if (BaseApplication.STORE != null) {
				Intent intent_add = new Intent(TabGoodsActivity.this,
						AddGoodsActivity.class);
				// This shares request code 2000 with the goods detail screen, and either screen
				// returning 2001 reloads the list.
				this.startActivityForResult(intent_add, 2000);
			} else {

				DialogBoxUtils.showMsgShort(this, "您还未加入或创建店铺！");

			}

			break;
		}
	}
   //回调结果监听
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择完分类后
		if (requestCode == Call_backType.ONCLICK_GOODS_REQUEST.value()
				&& resultCode == Call_backType.ONCLICK_GOODS_RESULT.value()
				&& null != data) {
			// A null id leaves the list as it is; STORE is non-null here because the category
			// screen opens only when a store is set.
			mCatlogID = data.getStringExtra("twocategoryId");

			if (mCatlogID != null && BaseApplication.STORE.getId() != null) {
				goodsLists.clear();
				loadGoodsList();
			}
		}
		// 扫描二维码完成后
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			goods_search_editText.setText(scanResult);

		}
		// 添加商品后
		if (requestCode == 2000 && resultCode == 2001) {
			startPage = 1;
			goodsLists.clear();
			loadGoodsList();

		}

	}

	}
