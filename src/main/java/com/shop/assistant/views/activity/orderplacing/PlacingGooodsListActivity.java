/*
 * Shows the goods that can be added to the order passed in the starting intent. Pages are fetched
 * using the order's placing-order id as store id, a sort column and direction, and an optional
 * code-or-name filter. Loads start in loadOrderVoList or the confirm button, which build a
 * Commodity request and hand it to OrderPlacingGoodsListParserBiz; update merges a returned page
 * into commodityList, which the adapter shares. pageIndex, tag, orderColumn and ascDesc hold the
 * query state, and each trigger (search, scan, sort tap, pull-down, load-more) resets or advances
 * them before loading. Tapping a row, or a search that returns a single hit, opens a detail screen
 * whose result may replace the held order.
 */
package com.shop.assistant.views.activity.orderplacing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.po.trade.Order;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.service.parser.orderplacing.OrderPlacingGoodsListParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.OrderGoodsListAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.shop.assistant.views.view.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description:下单商品列表
 */
@SuppressLint("HandlerLeak")
public class PlacingGooodsListActivity extends BaseActivity implements View.OnClickListener{
	/**xlistview刷新**/
	private Handler handler=new Handler();
	private XListView lv_ordergoods_list;//下单订单
	private Button btn_barcode;//扫描条码
	private Button btn_confirm;//确认
	private TextView imageLeft;//返回键
	private EditText goods_search_editText;//查询编辑框
	private TextView tv_pricesort;//价格排序
	private TextView tv_namesort;//商品名称排序
	private Order order;//传过来的订单
	/**
	 * Starts at 1 and is set back to 1 by every fresh load; only load-more advances it, and update
	 * checks it to decide whether a page is prepended.
	 */
	private int pageIndex;//当前页数
	/**
	 * Set by getDate from the first and last listed rows; a pull-down sends starDate and a
	 * load-more sends endDate as the request's opTime.
	 */
	private Date starDate;//最近开始时间
	private Date endDate;//最早的时间
	private String tag;//刷新标志 prev刷新前一页数据，next刷新后一页数据
	/**
	 * The adapter holds this same instance, so it is only changed in place (clear, addAll) and
	 * followed by notifyDataSetChanged.
	 */
	private List<Commodity>commodityList;//获取数据列表
	private String orderColumn;//orderColumn 排序列名,价格：dis_Price，名称：name
	private String ascDesc;//价格排序标示,倒序为：“desc”，顺序：“asc”
	private OrderGoodsListAdapter adapter;
	/**
	 * Replaced on every setDialog call and cleared by dialogDismiss, which update calls at the end
	 * of every load.
	 */
	private Dialog mDialog;//提示框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordergoods_list);
		init();
		addlitener();
	}
	
	/**
	 * @description:视图初始化
	 */
	private void init(){
		setDialog("正在加载...");
		// Initial query is page 1, price column, ascending, with no tag, so the first tap on the
		// price header switches to descending.
		pageIndex=1;
		orderColumn="dis_Price";
		ascDesc="asc";
		imageLeft= (TextView) findViewById(R.id.imageLeft);
		tv_pricesort=(TextView) findViewById(R.id.tv_pricesort);
		tv_namesort=(TextView) findViewById(R.id.tv_namesort);
		btn_barcode= (Button) findViewById(R.id.btn_barcode);
		btn_confirm= (Button) findViewById(R.id.btn_confirm);
		goods_search_editText= (EditText) findViewById(R.id.goods_search_editText);
		lv_ordergoods_list=(XListView) findViewById(R.id.lv_ordergoods_list);
		CustomListView.setListViewBorder(lv_ordergoods_list);
		// loadOrderVoList dereferences order, so the intent must carry an "order" extra.
		order=(Order) getIntent().getSerializableExtra("order");
		commodityList=new ArrayList<Commodity>();
		adapter=new OrderGoodsListAdapter(this,commodityList);
		lv_ordergoods_list.setAdapter(adapter);
		loadOrderVoList(null,null);
	}
	
	/**
	 * @description:获取数据列表
	 */
	private void loadOrderVoList(Date date,String codeOrName){
		Commodity commodity=new Commodity();
		commodity.setToken(Encrypt.getRandomCipher());
		commodity.setTag(tag);
		commodity.setOpTime(date);
		commodity.setStoreId(order.getPlacingOrderId());
		commodity.setPageIndex(pageIndex);
		commodity.setOrderColumn(orderColumn);
		commodity.setAscDesc(ascDesc);
		commodity.setCodeOrName(codeOrName);
		new OrderPlacingGoodsListParserBiz(this,codeOrName).execute(commodity);
	}
   
	/**
	 * 添加监听
	 */
	private void addlitener(){
		imageLeft.setOnClickListener(this);
		tv_namesort.setOnClickListener(this);
		tv_pricesort.setOnClickListener(this);
		btn_barcode.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		goods_search_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Any edit hides the scan button and shows confirm; afterTextChanged swaps them
				// back only when the box ends up empty.
				btn_barcode.setVisibility(View.GONE);
				btn_confirm.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box restores the barcode button and reloads the unfiltered list. It
				// restarts at page 1 and keeps the current sort.
				if("".equals(goods_search_editText.getText().toString())){
					btn_barcode.setVisibility(View.VISIBLE);
					btn_confirm.setVisibility(View.GONE);
					loadDataRef();
					pageIndex = 1;
					tag = null;
					loadOrderVoList(null, null);
				}
			}
		});
		
		/**
		 * @description:下拉刷新的监听
		 */
		lv_ordergoods_list.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// The one-second delay keeps the pull-down indicator visible before reloading;
				// refresh then calls onLoad to reset the list view.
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
						// Advancing first makes the request ask for the next page, and update
						// appends it because pageIndex is above 1 and tag is "next".
						pageIndex = pageIndex + 1;
						refresh("next");
					}
				}, 1000);
				
			}
		});
		
		lv_ordergoods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 是列表头
				if(position>0&&position<=commodityList.size()){
					Intent intent=new Intent(PlacingGooodsListActivity.this,PlacingCommodityInforActivity.class);
					intent.putExtra("commodity", commodityList.get(position-1));
					intent.putExtra("order", order);
					// Request code 2000 links the detail screen to onActivityResult, where result
					// code 2001 replaces order.
					startActivityForResult(intent, 2000);
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.imageLeft:
			finish();
			break;
		case R.id.tv_pricesort:
			// Example: the column is name and the direction is either one; this sets desc, which
			// setJudgeSort flips to asc, so changing column always loads ascending, while a repeat
			// tap on price only toggles the direction.
			tag = null;
			if("name".equals(orderColumn))
				ascDesc = "desc";
			setJudgeSort("dis_Price");
			break;
		case R.id.tv_namesort:
			tag = null;
			// Same rule as for price: coming from the price column sets desc, which setJudgeSort
			// turns into asc.
			if("dis_Price".equals(orderColumn))
				ascDesc = "desc";
			setJudgeSort("name");
			break;
		case R.id.btn_barcode:
			Intent intent=new Intent(this,CaptureActivity.class);
			startActivityForResult(intent, 0);	
			break;
		case R.id.btn_confirm://确认

			// Unlike loadOrderVoList, this request sets no tag, time, sort column or direction and
			// uses the one-argument parser constructor; pageIndex goes back to 1, so update
			// prepends onto the cleared list.
			setDialog("正在加载...");
			//获取输入框中的编号或者名字
			Commodity commodity=new Commodity();
			commodity.setToken(Encrypt.getRandomCipher());
			commodity.setStoreId(order.getPlacingOrderId());
			pageIndex = 1;
			commodity.setPageIndex(pageIndex);
			commodity.setCodeOrName(goods_search_editText.getText().toString().trim());
			loadDataRef();
			new OrderPlacingGoodsListParserBiz(this).execute(commodity);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from any request is treated as a scan: its "result" text fills the search
		// box and starts a filtered page-1 load. Setting the text fires the watcher, which shows
		// confirm but does not reload, because the box is not empty.
		if(resultCode==RESULT_OK){
			String scanResult=data.getExtras().getString("result");
			goods_search_editText.setText(scanResult);
			loadDataRef();
			pageIndex = 1;
			tag = null;
			loadOrderVoList(null, scanResult);
		}else if(requestCode == 2000 && resultCode ==2001){
			if(data !=null){
				// Later detail screens get this returned order.
				order=(Order) data.getSerializableExtra("order");
			}
		
		}
	}
	
	
	
	/**
	 * 获取最后时间和最开始的时间
	 */
	private void getDate() {
		// Anchors come from the rows in their listed order; pull-down prepends change the first
		// row and load-more appends change the last.
		if (commodityList.size() > 0) {
			starDate = commodityList.get(0).getOpTime();
			endDate = commodityList.get(commodityList.size() - 1).getOpTime();
		}else {
			starDate =endDate= new Date();
		}
	}
	
	/**
	 * 刷新数据
	 */
	private void refresh(String tag){
		// tag must be set before getOrderVo reads it, and the anchors must be taken before the
		// request is built.
		this.tag =tag;
		getDate();
		getOrderVo();
		onLoad();
	}
	
	private void getOrderVo(){
		// Example: tag "prev" sends starDate and tag "next" sends endDate; a box that is empty
		// after trimming sends no filter.
		Date date = starDate;
		if ("next".equals(tag))
			date = endDate;
		if("".equals(goods_search_editText.getText().toString().trim()))
			loadOrderVoList(date,null);
		else
			loadOrderVoList(date, goods_search_editText.getText().toString().trim());
	}
	
	/**
	 * 设置排序信息，点击后加载
	 * @param type
	 */
	public void setJudgeSort(String type) {
		// Clears the list first because the new sort restarts at page 1, and update would
		// otherwise prepend onto the old rows.
		loadDataRef();
		setDialog("正在加载...");
		Drawable drawable1 = getResources().getDrawable(R.drawable.undertheblue);// 排序箭头
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		Drawable drawable2 = getResources().getDrawable(R.drawable.triangleontheblue);// 排序箭头
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		Drawable drawable3 = getResources().getDrawable(R.drawable.trianghui);// 排序箭头
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());

		pageIndex = 1;
		orderColumn = type;
		// ascDesc flips here. The active header gets text_lan and drawable1 (now desc) or
		// drawable2 (now asc), and the other header gets drawable3 and tab_text_color.
		if ("asc".equals(ascDesc)) {
			ascDesc = "desc";
			if ("dis_Price".equals(orderColumn))
				setStyle(drawable1, drawable3, R.color.text_lan,R.color.tab_text_color);
			else
				setStyle(drawable3, drawable1, R.color.tab_text_color,R.color.text_lan);
		} else {
			ascDesc = "asc";
			if ("dis_Price".equals(orderColumn))
				setStyle(drawable2, drawable3, R.color.text_lan,R.color.tab_text_color);
			else
				setStyle(drawable3, drawable2, R.color.tab_text_color,R.color.text_lan);
		}
		// The current search text is kept, so sorting also applies to a filtered list; an empty
		// box sends an empty string, not null.
		loadOrderVoList(null, goods_search_editText.getText().toString().trim());
	}
	

	/**
	 * 设置排序样式
	 * @param drawable1
	 * @param drawable2
	 * @param textColor1
	 * @param textColor2
	 */
	private void setStyle(Drawable drawable1, Drawable drawable2,int textColor1, int textColor2) {
		// The colour arguments are resource ids resolved here; the drawables must already have
		// bounds, because setCompoundDrawables uses them.
		int color1 = getResources().getColor(textColor1);
		int color2 = getResources().getColor(textColor2);
		tv_pricesort.setCompoundDrawables(null, null, drawable1, null);
		tv_namesort.setCompoundDrawables(null, null, drawable2, null);
		tv_pricesort.setTextColor(color1);
		tv_namesort.setTextColor(color2);
	}
	
	/**
	 * 清空列表数据
	 */
	private void loadDataRef() {
		lv_ordergoods_list.requestLayout();
		commodityList.clear();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * xListView跟新
	 */
	private void onLoad() {
		CustomListView.refresh(lv_ordergoods_list);
	}
	
	/**
	 * 更新数据
	 */
	public void update(List<Commodity> t,String codeOrName) {
		
		// A null or empty page leaves the list unchanged, but the adapter is still notified and
		// the loading dialog closed.
		if(t!=null&&t.size()>0){
			// A single hit of a scanned or typed code opens its detail screen instead of being listed.
			if(codeOrName!=null&&!"".equals(codeOrName)&&t.size()==1){
				Intent intent=new Intent(this,PlacingCommodityInforActivity.class);
				intent.putExtra("commodity", t.get(0));
				intent.putExtra("order", order);
				startActivityForResult(intent, 2000);
				
				
			}else{
				// Page 1 and pull-down results go in front. Later pages are appended.
				if (1 == pageIndex || "prev".equals(tag))
					commodityList.addAll(0, t);
				else
					commodityList.addAll(t);
			}
			
		}
		adapter.notifyDataSetChanged();
		dialogDismiss();
	}
	
	/**
	 * @description:加载框的初始化
	 */
	private void setDialog(String message){
		mDialog = new LoadingDialog(this,message,R.style.loading_dialog);
		mDialog.show();
	}
	
	/**
	 * @description:销毁
	 */
	private void dialogDismiss(){
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog=null;
		}
	}
}
