/*
 * Lists a store's sale commodities ten per page, lets the user tick some, and returns the ticked
 * rows with result code 3 under "details". Queries go through SaleService using the current store
 * in BaseApplication, the category id returned by a category screen, and the search text. A store
 * popup, fed by the shared store list, switches stores through a handler message. A change of
 * store, category or search text resets paging to the first page and clears the selection, which
 * is kept in both checkDetails and the adapter's static per-index map.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.shop.assistant.service.trade.SaleService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.goods.GoodsCategoryActivty;
import com.shop.assistant.views.adapter.ChooseSaleGoodsAdapter;
import com.shop.assistant.views.adapter.StoreListAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.vo.trade.SaleDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:选择销售商品
 */

@SuppressLint("HandlerLeak")
public class ChooseSaleGoodsActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private static final int PAGES = 10;  //每页的显示数量
	private TextView btBack,mTvTypeSelected,tv_sai;
	private PopupWindow popupTopWindow;
	private ListView listView;	
	private XListView list_choose_product;
	private List<SaleDetail> details;
	private Button bt_confirm;
	private ChooseSaleGoodsAdapter adapter;
	/**
	 * Ticked rows in the order they were ticked, returned on confirm; updateCheck keeps it free of
	 * duplicates.
	 */
	private ArrayList<SaleDetail> checkDetails;
	private CheckBox checkAll;
	private StoreListAdapter typeAdapter;
	private EditText et_search_goods;
	private LinearLayout type_list;
	private Handler mHandler;
	/**
	 * Passed unchanged to getCommoditys; set from the category screen's result.
	 */
	private String categoryId = "";
	/**
	 * One-based number of the next page to fetch; it advances only when a fetch returns rows.
	 */
	private int startPage = 1;
	/**
	 * getStoreList runs before setListView so a current store is chosen before the first fetch,
	 * and the shared store list exists when the popup adapter is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_product);
		initView();
		getStoreList();
		setListView();
		addListener();
	}
	
	private void initView() {
		mHandler = new Handler();
		btBack = (TextView)findViewById(R.id.btBack);
		bt_confirm = (Button)findViewById(R.id.bt_confirm);
		et_search_goods = (EditText)findViewById(R.id.et_search_goods);
		tv_sai = (TextView)findViewById(R.id.tv_sai);
		checkAll = (CheckBox)findViewById(R.id.checkAll);
		type_list = (LinearLayout) findViewById(R.id.type_list);
    	mTvTypeSelected = (TextView) findViewById(R.id.tv_type_selected);	
    	checkDetails = new ArrayList<SaleDetail>();
		details = new ArrayList<SaleDetail>();
	}
	
	private void setListView() {
		list_choose_product=(XListView)findViewById(R.id.list_choose_product);
		CustomListView.setListViewBorder(list_choose_product);
		adapter = new ChooseSaleGoodsAdapter(this,details);
		list_choose_product.setAdapter(adapter);
		getCommodity();
		listView = new ListView(this);
		listView.setDivider(null);
		typeAdapter = new StoreListAdapter(this,BaseApplication.StoreList,handler);
		listView.setAdapter(typeAdapter);
	}
	
	private void getCommodity(){
		// Page 1 means a fresh query, so earlier rows are dropped first. When a later page comes
		// back empty, startPage stays the same and the next load-more asks for the same offset
		// again.
		if(startPage==1){
			details.clear();
		}
		List<SaleDetail> d = getDetails();
		if(d!=null&&d.size()>0){
			details.addAll(d);
			startPage++;
		}
		adapter.notifyDataSetChanged();
	}
	
	private List<SaleDetail> getDetails(){
		// Converts the page to a row offset; for example, page 3 gives start 20 with a limit of
		// 10.
		int start = (startPage-1)*PAGES;
		SaleService service = new SaleService(this);
		String search_goods = et_search_goods.getText().toString();
		// Without a current store nothing is fetched, and getCommodity leaves the list as it is,
		// which on page 1 means empty.
		if(BaseApplication.STORE==null)
			return null;
		return service.getCommoditys(BaseApplication.STORE.getId(),categoryId,search_goods, start, PAGES);
	}
	
	private void addListener() {
		btBack.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		checkAll.setOnCheckedChangeListener(this);
		type_list.setOnClickListener(this);
		tv_sai.setOnClickListener(this);
		list_choose_product.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh and load-more both run on the main thread after a 1000 ms delay, and
				// then signal through onLoad that loading has finished.
				mHandler.postDelayed(new Runnable() {
		            public void run() {
		            	refresh();
		            }
		          }, 1000);
				
			}
			
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
		            public void run() {
		            	getCommodity();
		            	onLoad();
		            }
		          }, 1000);
			}
		});
		et_search_goods.addTextChangedListener(new TextWatcher() {
 			@Override
 			public void onTextChanged(CharSequence s, int start, int before,
 					int count) {
 				// Every keystroke restarts from page 1 with the new text and drops all ticks.
 				startPage = 1;
    			clearDetails();
    			getCommodity();
 			}
 			
 			@Override
 			public void beforeTextChanged(CharSequence s, int start, int count,
 					int after) {
 			}
 			
 			@Override
 			public void afterTextChanged(Editable s) {
 			}
 		});
		list_choose_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 位置0是列表头
				if(position>=1&&position<=details.size()){
					 // The position is shifted by one for the header. The tick is flipped in
					 // checkDetails, on the row and in the adapter's map so all three agree.
					 int p = position - 1;
					 SaleDetail detail = details.get(p);
					 boolean isCheck = detail.isCheck();
					 if(isCheck)
						 isCheck = false;
					 else
						 isCheck = true;
					 updateCheck(isCheck, detail);
					 detail.setCheck(isCheck);
					 ChooseSaleGoodsAdapter.getIsSelected().put(p, isCheck);
					 dataChanged();
				 }
				
			}
		});
	}
	
	private void getStoreList()
	{
		
		// The shared store list is fetched through StoreService only when it is missing or empty,
		// and the first store becomes current if none is set.
		if(BaseApplication.StoreList==null)
			BaseApplication.StoreList=new ArrayList<StoreVO>();
		if(BaseApplication.StoreList.size()<1)
		{
			StoreService ss=new StoreService(this);
			 CCKJVO<List<StoreVO>> storeLst=ss.getStoreList(AccessType.LOCATION,"");
			 BaseApplication.StoreList=storeLst.getData();
		}
		if(BaseApplication.STORE==null&&BaseApplication.StoreList.size()>0)
		{
			BaseApplication.STORE=BaseApplication.StoreList.get(0);
		}
		if(BaseApplication.STORE!=null)
		{
			mTvTypeSelected.setText(BaseApplication.STORE.getName());
		}
	
	}
	
	/**
	 * The store popup adapter receives this handler. A message with what 1 carries the chosen
	 * StoreVO in obj; other values are ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				changeStore(msg);
				break;
			}
		};
	};
	
	private void changeStore(Message msg){
		popupTopWindow.dismiss();
		// Ticks are cleared even when obj is null; in that case the store and the rows stay as
		// they were.
		clearDetails();
		StoreVO store = (StoreVO) msg.obj;
		if(store!=null){
			BaseApplication.STORE = store;
			mTvTypeSelected.setText(store.getName());
			startPage=1;
			getCommodity();
		}
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.type_list:
			// The store popup is offered only when there is more than one store to choose from.
			if(BaseApplication.StoreList.size()>1)
				showPopupWindow();
			break;
		case R.id.tv_sai:
			Intent go_go = new Intent(this,GoodsCategoryActivty.class);	
			// Request code 12; onActivityResult treats any non-null data as a category choice.
			go_go.putExtra("cata", FliterType.HASFLITER.value());
			go_go.putExtra("store_Id", BaseApplication.STORE.getId());
			startActivityForResult(go_go,12);
			break;
		case R.id.bt_confirm:
			Intent intent = new Intent();
			intent.putExtra("details", checkDetails);
			// Returns the ticked rows under "details" with result code 3, even when nothing is
			// ticked.
			setResult(3, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The contains checks keep checkDetails free of duplicates and make unticking a row that is
	 * not in the list do nothing.
	 */
	private void updateCheck(boolean isChecked,SaleDetail checkDetail){
		if(isChecked&&!checkDetails.contains(checkDetail))
			checkDetails.add(checkDetail);
		if(!isChecked&&checkDetails.contains(checkDetail)){
			checkDetails.remove(checkDetail);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (details != null) {
			for (int i = 0;i<details.size(); i++) {
				ChooseSaleGoodsAdapter.getIsSelected().put(i, isChecked);
				SaleDetail detail = details.get(i);
				updateCheck(isChecked,detail);
				detail.setCheck(isChecked);
			}
			dataChanged();
			
		}
	}
	
	private void dataChanged() {
		adapter.notifyDataSetChanged();
	}
	
	private void showPopupWindow() {
		// The first call builds and shows the popup. Later calls toggle it by whether it shows. A
		// background is set so outside touches can close it.
		if (popupTopWindow == null) {
			popupTopWindow = new PopupWindow(listView, type_list.getWidth()+100,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupTopWindow
					.setBackgroundDrawable(new BitmapDrawable());
			popupTopWindow.setOutsideTouchable(true);
			popupTopWindow.setFocusable(true);
			popupTopWindow.showAsDropDown(type_list, -45, 0);
		}else{
			if (popupTopWindow.isShowing()) {
				popupTopWindow.dismiss();
			}else{
				popupTopWindow.setWidth(type_list.getWidth()+100);
				popupTopWindow.showAsDropDown(type_list, -45, 0);
			}
		}
	}
	
	private void onLoad(){
		CustomListView.refresh(list_choose_product);
	}
	
	private void refresh(){
    	startPage = 1;
    	getCommodity();
		onLoad();
	}

	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any returned data, whatever the request code, resets paging and ticks and takes
    	// twocategoryId as the new category; getStringExtra gives null when that extra is absent.
    	if(data!=null){
    		startPage = 1;
    		clearDetails();
    		categoryId = data.getStringExtra("twocategoryId");
    		getCommodity();
    	}
    } 
	
	/**
	 * Unticking the box runs onCheckedChanged only if it was ticked. The loop then resets the
	 * adapter map for every loaded index, and the tick list is emptied.
	 */
	private void clearDetails(){
		checkAll.setChecked(false);
    	for (int i = 0;i<details.size(); i++) {
    		ChooseSaleGoodsAdapter.getIsSelected().put(i, false);
    	}
    	checkDetails.clear();
	}

}
