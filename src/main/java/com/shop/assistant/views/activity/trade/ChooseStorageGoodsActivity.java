/*
 * Android screen that lists the current store's commodities ten at a time and lets the user tick
 * rows, then returns the ticked rows to the caller. onCreate builds the views, resolves the
 * current store from shared BaseApplication state, and loads the first page. Typing a search,
 * picking another store from the popup or returning from the category screen resets paging and
 * clears selections before reloading. A ticked row is recorded in three places kept in step: the
 * checkDetails list, the row's own check flag, and the adapter's static position-keyed selection
 * map.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.FliterType;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.service.trade.StorageService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.goods.GoodsCategoryActivty;
import com.shop.assistant.views.adapter.ChooseStorageGoodsAdapter;
import com.shop.assistant.views.adapter.StoreListAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.view.list.XListView.IXListViewListener;
import com.shop.assistant.views.vo.trade.StorageDetail;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ChooseStorageGoodsActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
	/**
	 * Page size. The fetch offset is (startPage - 1) * PAGES, so page 3 starts at row 20.
	 */
	private static final int PAGES = 10;
	private TextView btBack;
	private Button bt_confirm;
	private EditText et_search_goods;
	private TextView tv_sai;
	private XListView list_choose_product;
	private CheckBox checkAll;
	
	private Handler mHandler;
	private ChooseStorageGoodsAdapter adapter;
	/**
	 * Rows the user has ticked, sent back on confirm. updateCheck keeps entries unique.
	 */
	private ArrayList<StorageDetail> checkDetails;
	/**
	 * All rows loaded so far. The adapter is built over this same list, so clearing or appending
	 * to it shows up after notifyDataSetChanged.
	 */
	private List<StorageDetail> details;
	private LinearLayout type_list;
	private TextView mTvTypeSelected;
	private PopupWindow popupTopWindow;
	private ListView listView;
	private StoreListAdapter typeAdapter;
	private String categoryId = "";
	/**
	 * Next page to fetch, counting from 1. It only moves forward when a fetch returns rows.
	 */
	private int startPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_product);
		initView();
		// Runs before setListView because the first fetch needs BaseApplication.STORE and the
		// store adapter reads BaseApplication.StoreList.
		getStoreList();
		setListView();
		addListener();
	}


	private void initView() {
		// Used only to delay the pull-to-refresh and load-more work.
		mHandler = new Handler();
		btBack = (TextView) findViewById(R.id.btBack);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		et_search_goods = (EditText) findViewById(R.id.et_search_goods);
		tv_sai = (TextView) findViewById(R.id.tv_sai);
		checkAll = (CheckBox) findViewById(R.id.checkAll);
		
		type_list = (LinearLayout) findViewById(R.id.type_list);
		mTvTypeSelected = (TextView) findViewById(R.id.tv_type_selected);
		
		checkDetails = new ArrayList<StorageDetail>();
		details = new ArrayList<StorageDetail>();
	}

	private void setListView() {
		list_choose_product = (XListView) findViewById(R.id.list_choose_product);
		CustomListView.setListViewBorder(list_choose_product);
		adapter = new ChooseStorageGoodsAdapter(this, details);
		list_choose_product.setAdapter(adapter);
		getCommodity();
		listView = new ListView(this);
		listView.setDivider(null);
		// The store adapter receives handler, which treats a what == 1 message carrying a StoreVO
		// as a store switch.
		typeAdapter = new StoreListAdapter(this, BaseApplication.StoreList,handler);
		listView.setAdapter(typeAdapter);
	}

	/**
	 * 获取商品数据，并更新界面
	 */
	private void getCommodity() {
		// Page 1 means a fresh load, so old rows are dropped instead of appended to.
		if (startPage == 1){
			details.clear();
		}
		// This local list shadows the field, so the field is reached through this.details.
		List<StorageDetail> details = getDetails(); 
		// A null result (no store) or an empty page leaves startPage unchanged, so the next
		// load-more asks for the same offset again.
		if (details != null && details.size() > 0) {
			this.details.addAll(details);
			startPage++;
		}
		adapter.notifyDataSetChanged();
	}

	private List<StorageDetail> getDetails() {
		int start = (startPage - 1) * PAGES;
		StorageService service = new StorageService(this);
		String search_goods = et_search_goods.getText().toString();
		if (BaseApplication.STORE == null) {
			return null;
		}
		return service.getCommoditys(BaseApplication.STORE.getId(),categoryId,search_goods,start, PAGES);
	}

	private void addListener() {
		btBack.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		checkAll.setOnCheckedChangeListener(this);
		type_list.setOnClickListener(this);
		tv_sai.setOnClickListener(this);
		
		list_choose_product.setXListViewListener(new IXListViewListener() {

            @Override
        	public void onRefresh() {
                // Refresh runs one second after the pull, then ends the list's refresh state via
                // onLoad.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                },1000);
            }
            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
            			getCommodity();
                        onLoad();
                    }
                }, 1000);
            }
         });
		
		et_search_goods.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change restarts at page 1, unticks everything and refetches with the
				// new search text.
				startPage = 1;
				clearDetails();
				getCommodity();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		list_choose_product.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of indices in details, so position 1 maps to index
				// 0. Positions outside 1..size are ignored.
				if (position >= 1 && position <= details.size()) {
					int i = position - 1;
					StorageDetail detail = details.get(i);
					boolean isCheck = detail.isCheck();
					if (isCheck) {
						isCheck = false;
					} else {
						isCheck = true;
					}
					// Updates the map, checkDetails and the row flag together so the three
					// selection records agree.
					ChooseStorageGoodsAdapter.getIsSelected().put(i, isCheck);
					updateCheck(isCheck, detail);
					detail.setCheck(isCheck);
					dataChanged();
				}
			}
		});
	}
	
	private void getStoreList() {
		if (BaseApplication.StoreList == null) {
			BaseApplication.StoreList = new ArrayList<StoreVO>();
		}
		// Only fetches when no stores are cached. The list is then replaced by whatever getData
		// returns.
		if (BaseApplication.StoreList.size() < 1) {
			StoreService ss = new StoreService(this);
			CCKJVO<List<StoreVO>> storeLst = ss.getStoreList(AccessType.LOCATION, "");
			BaseApplication.StoreList = storeLst.getData();
		}
		// With no store chosen yet, the first listed store becomes current.
		if (BaseApplication.STORE == null && BaseApplication.StoreList.size() > 0) {
			BaseApplication.STORE = BaseApplication.StoreList.get(0);
		}
		if (BaseApplication.STORE != null) {
			mTvTypeSelected.setText(BaseApplication.STORE.getName());
		}
	}
	
	private void changeStore(Message msg) {
		// Closes the popup that hosts the store list before switching.
		popupTopWindow.dismiss();
		// Selections are cleared even when the message carries no store.
		clearDetails();
		StoreVO store = (StoreVO) msg.obj;
		if (store != null) {
			BaseApplication.STORE = store;
			mTvTypeSelected.setText(store.getName());
			startPage = 1;
			getCommodity();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				changeStore(msg);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.type_list:
			// The store picker only opens when there is more than one store to choose from.
			if (BaseApplication.StoreList.size() > 1) {
				showPopupWindow();
			}
			break;
		case R.id.tv_sai:
			Intent intent = new Intent(this, GoodsCategoryActivty.class);
			intent.putExtra("cata", FliterType.HASFLITER.value());
			intent.putExtra("store_Id", BaseApplication.STORE.getId());
			// Opens the category screen for the current store. onActivityResult does not check
			// this request code.
			this.startActivityForResult(intent, 12);
			break;
		case R.id.bt_confirm:
			Intent i = new Intent();
			i.putExtra("details", checkDetails);
			// Returns the ticked rows under "details" with result code 3.
			this.setResult(3, i);
			finish();
			break;
		}
	}

	/**
	 * Adds on tick and removes on untick. contains and remove match by equals, so ticking an item
	 * twice never duplicates it.
	 */
	private void updateCheck(boolean isChecked, StorageDetail checkDetail) {
		if (isChecked && !checkDetails.contains(checkDetail)) {
			checkDetails.add(checkDetail);
		}
		if (!isChecked && checkDetails.contains(checkDetail)) {
			checkDetails.remove(checkDetail);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Select-all applies only to rows already loaded. Rows appended later keep whatever flag
		// they arrived with.
		if(details != null) {
			for (int i = 0; i < details.size(); i++) {
				ChooseStorageGoodsAdapter.getIsSelected().put(i, isChecked);
				StorageDetail detail = details.get(i);
				updateCheck(isChecked, detail);
				detail.setCheck(isChecked);
			}
			dataChanged();
		}
	}

	private void dataChanged() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The popup is created on first use and afterwards toggled by whether it shows. Its width is
	 * re-read from type_list each time it is shown.
	 */
	private void showPopupWindow() {
		if (popupTopWindow == null) {
			popupTopWindow = new PopupWindow(listView,
					type_list.getWidth() + 100, LayoutParams.WRAP_CONTENT);
			popupTopWindow.setBackgroundDrawable(new BitmapDrawable());
			popupTopWindow.setOutsideTouchable(true);
			popupTopWindow.setFocusable(true);
			// Anchors the popup under type_list, shifted 45 pixels left.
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
	
	private void onLoad() {
		CustomListView.refresh(list_choose_product);
	}
	
	private void refresh() {
        startPage = 1;
		getCommodity();
        onLoad();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned Intent counts as a category choice, whatever the request or result code.
		if (data != null) {
			startPage = 1;
			clearDetails();
			// categoryId becomes null if the returned Intent lacks "twocategoryId".
			categoryId = data.getStringExtra("twocategoryId");
			getCommodity();
		}
	}


	private void clearDetails() {
		// If the box was checked, this fires onCheckedChanged(false), which also clears every
		// row's flag. Otherwise the row flags are left untouched.
		checkAll.setChecked(false);
		for (int i = 0; i < details.size(); i++) {
        	// Clears the map entry for each index of the rows currently in details.
        	ChooseStorageGoodsAdapter.getIsSelected().put(i, false);
        }
		checkDetails.clear();
	}
	
}
