/*
 * Lets the user build a stock-in record from rows that come from three places: a row passed in the
 * intent, a typed or scanned code looked up through StorageService, or a list returned by a
 * chooser screen. Rows are merged by commodity id before the list is shown. The list adapter posts
 * messages to the handler: what 0 deletes the row at index arg1, and any other value only
 * recomputes the item and money totals into the record. Saving copies the adapter rows into the
 * record, rejects the save if any row has a dis_price3 of 0, inserts through StorageService and
 * closes the screen.
 */
package com.shop.assistant.views.activity.trade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.InventoryInDetailVO;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.MathExtend;
import com.shop.assistant.service.trade.StorageService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.AddStorageAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.zxing.CaptureActivity;
import com.shop.assistant.views.vo.trade.Storage;
import com.shop.assistant.views.vo.trade.StorageDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：新入库
 */
@SuppressLint("HandlerLeak")
public class AddStorageActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvBack,t_total;
	private ListView list_record;
	private PopupWindow popupwindow;
	private EditText actv_sku_name;
	private Button btSave,bt_shaoyidan;
	/**
	 * Single row passed in by the caller; setCommodity appends it once, and only if it has a name.
	 */
	private StorageDetail detail;
	/**
	 * Working rows. Each dereplication replaces this with a new list, so the adapter must then be
	 * refreshed through setAdapter.
	 */
	private List<StorageDetail> details;
	/**
	 * Header that save inserts. Its num and amount are set only by updatePice, so they stay unset
	 * until the adapter has posted at least one message.
	 */
	private Storage record;
	private AddStorageAdapter adapter;
	/**
	 * Sent with each lookup and stored on the saved record; it stays "0" when BaseApplication has
	 * no current store.
	 */
	private String  store_id="0";
	private Button bt_add_goods;
	private ImageView iv_add_goods;
	/**
	 * initView must run before setCommodity because it creates the details list that setCommodity
	 * appends to. The handler field is built when the object is constructed, so it already exists
	 * when it is passed to the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_storage);
		initView();
		addListener();
		setCommodity();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		tvBack = (TextView)findViewById(R.id.tvBack);
		btSave = (Button)findViewById(R.id.btSave);
		t_total = (TextView)findViewById(R.id.t_total);
		list_record = (ListView)findViewById(R.id.list_record);
		actv_sku_name = (EditText)findViewById(R.id.actv_sku_name);
		bt_shaoyidan = (Button)findViewById(R.id.bt_shaoyidan);
		iv_add_goods=(ImageView)findViewById(R.id.iv_add_goods);
		bt_add_goods=(Button)findViewById(R.id.bt_add_goods);
		record = new Storage();
		detail = (StorageDetail) getIntent().getSerializableExtra("detail");
		details = (List<StorageDetail>) getIntent().getSerializableExtra("details");
		// A missing or empty extra is replaced by a fresh ArrayList, so later add and addAll calls
		// always have a list to work on.
		if(details==null||details.size()==0){
			details = new ArrayList<StorageDetail>();
		}
		if(BaseApplication.STORE!=null)
		{
			store_id=BaseApplication.STORE.getId();
		}
	}
	
	private void setCommodity(){
		if(detail!=null && detail.getName()!=null){
			details.add(detail);
		}
		// The adapter starts with no data and gets its rows through setAdapter; the handler lets
		// it report row changes back to this activity.
		adapter = new AddStorageAdapter(this,null,handler);
		list_record.setAdapter(adapter);
		setAdapter();
	}
	
	private void setAdapter(){
		adapter.update(details);
		CustomListView.setListViewHeight(list_record);
	}
	
	private  Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Because arg1 is an int, remove(int) drops the row by position; the list height and
			// totals are refreshed afterwards.
			if(msg.what==0){
				details.remove(msg.arg1);
				adapter.notifyDataSetChanged();
				CustomListView.setListViewHeight(list_record);
				updatePice(msg);
			}else{
				updatePice(msg);
			}
		};
	};
	
	/**
	 * Sums the adapter's rows rather than details, so the totals match what is shown. Quantities
	 * add as an int and amounts through MathExtend.add as a double. Example: rows with num 2 and 3
	 * and amounts 10.5 and 4 give record num 5, amount 14.5, and a label of 共计5件，合计 followed by
	 * 14.5 as formatted by DecimalFormatUtils.
	 */
	private void updatePice(Message msg){
		int COST = 0;
		double AMOUNT = 0;
		for(int i=0;i<adapter.getCount();i++){
			COST+=adapter.getItem(i).getNum();
			AMOUNT = MathExtend.add(adapter.getItem(i).getAmount(), AMOUNT);
		}
		record.setNum(new BigDecimal(COST));
		record.setAmount(BigDecimal.valueOf(AMOUNT));
		t_total.setText("共计"+COST+"件"+"，合计"+DecimalFormatUtils.getFormat(AMOUNT)+"元");
	}

	
    private void addGood(String sku_name)
    {

		// Only the exact empty string is refused; input made of spaces is still looked up.
		if("".equals(sku_name)){
			actv_sku_name.setError("输入不能为空！");
		}
		else{
			// The field is cleared before the lookup, so a failed lookup also empties it, and
			// MyWatcher switches back to the popup icon.
			actv_sku_name.setText("");
			StorageService service = new StorageService(this);
			CCKJVO<StorageDetail> charge_ver = service.getCommodity(sku_name,store_id);
			// A miss is detected by a null name on the returned data, not by a null data object.
			if(charge_ver.getData().getName() ==null)
				DialogBoxUtils.showMsgShort(this, "商品不存在，请重新输入！");
			else
			{
				List<StorageDetail> details = new ArrayList<StorageDetail>();
				details.add(charge_ver.getData());
				// The new row goes to the front before merging, so for a repeated commodity the
				// new row is met first and the existing row second.
				this.details.add(0, charge_ver.getData());
				dereplication();
				setAdapter();
			}
		}
    }
    
    /**
     * Takes rows returned by the chooser; they are put at the front and merged the same way as a
     * single added row.
     */
    private void addGoods(ArrayList<StorageDetail> d){
    	details.addAll(0,d);
    	dereplication();
    	setAdapter();
    }
    
    /**
     * Merges rows that share a commodity id. Each time an id is seen again, the later row's num
     * rises by one and that row replaces the earlier one in the map, so the earlier row's own num
     * is dropped. Example: [A num 1 (new), A num 3 (old)] leaves one A with num 4. The rebuilt
     * list follows HashMap iteration order, so the earlier row order is not kept.
     */
    private void dereplication (){
	   	Map<String,StorageDetail> maps = new HashMap<String,StorageDetail>();
	   	for(StorageDetail detail : details){
	   		if(maps.containsKey(detail.getCommodityId())){
	   			int num = detail.getNum();
	   			detail.setNum(++num);
	   		}
	   		maps.put(detail.getCommodityId(), detail);
	   	}
	   	List<StorageDetail> list = new ArrayList<StorageDetail>();
	   	for(String key:maps.keySet()){
	   		StorageDetail dl = maps.get(key);
	   		list.add(dl);
	   	}
	   	details = list;
    }
	
	private void addListener() {
		bt_shaoyidan.setOnClickListener(this);
		bt_add_goods.setOnClickListener(this);
		iv_add_goods.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		btSave.setOnClickListener(this);
		actv_sku_name.addTextChangedListener(new MyWatcher());
	}

	@Override
	public void onClick(View v) {
		String sku_name = actv_sku_name.getText().toString();
		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			break;
		case R.id.btSave:
			save();
			break;
		case R.id.bt_shaoyidan:
			// Request code 0 opens the scanner; onActivityResult handles its answer in the
			// RESULT_OK branch.
			Intent intent = new Intent(this,CaptureActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.iv_add_goods:
			if(popupwindow!=null&&popupwindow.isShowing()){
				popupwindow.dismiss();
			}else{
				initmPopupWindowView();
				popupwindow.showAsDropDown(v, 0, 15);
			}
			break;		
		case R.id.bt_add_goods:
			addGood(sku_name);
			break;	
		// This id belongs to the popup layout; initmPopupWindowView registers this activity as its
		// click listener.
		case R.id.choose_product:
			Intent in = new Intent(this,ChooseStorageGoodsActivity.class);
			startActivityForResult(in, 2);
			break;
		default:
			break;
		}
	}

	private void save() {
		StorageService service = new StorageService(this);
		// With an empty list a message is shown and nothing is inserted.
		if(details.size()!=0){
			record.setStoreId(store_id);
			record.setUserId(BaseApplication.USER_ID);
			record.setTime(new Date());
			// Day, week, month and year all come from one Date so they agree with each other; the
			// time field is taken from a separate instant.
			Date d = new Date();
			record.setDay(DateUtils.getDay(d));
			record.setWeek(DateUtils.getWeek(d));
			record.setMonth(DateUtils.getMonth(d));
			record.setYear(DateUtils.getYear(d));
			List<InventoryInDetailVO> recordDetails = new ArrayList<InventoryInDetailVO>();
			for(int i=0;i<adapter.getCount();i++){
				// One zero-price row stops the whole save before insert. Rows already collected
				// are discarded and the screen stays open.
				if(0D==adapter.getItem(i).getDis_price3())
				{
					
					DialogBoxUtils.showMsgShort(this, "价格输入不能为0");
					return;
				}
				recordDetails.add(adapter.getItem(i));
			}
			record.setList(recordDetails);
			service.insert(record);
			DialogBoxUtils.showMsgShort(this, "保存成功！");
			finish();
		}else{
			DialogBoxUtils.showMsgShort(this, "您还没有添加任何记录！");
		}
	}
	
	/**
	 * A new popup is built each time it opens. Touching its content dismisses it and sets the
	 * field to null, and returning false leaves the touch unconsumed.
	 */
	private void initmPopupWindowView() {
		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.record_item_window, null,false);
		// 创建PopupWindow实例,MATCH_PARENT,WRAP_CONTENT分别是宽度和高度
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置动画效果
		popupwindow.setAnimationStyle(R.style.anim_record);
		popupwindow.setFocusable(true);
		// 自定义view添加触摸事件
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});

		LinearLayout bt_choose_product = (LinearLayout) customView
				.findViewById(R.id.choose_product);
		bt_choose_product.setOnClickListener(this);
	
	}
	
	private void goodsBarCode(String str){
		
			addGood(str);
	}
	 //接收Activity返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Any OK result is treated as a scan, whatever the request code, and its "result" extra is
    	// looked up like typed input.
    	if (resultCode == RESULT_OK) {
			String scanResult = data.getExtras().getString("result");
			goodsBarCode(scanResult);
			
		}
    	// The chooser reports a selection with result code 3 and a "details" list; an empty list
    	// is ignored.
    	if (requestCode == 2) {
           if(resultCode==3){
        	   ArrayList<StorageDetail> details = (ArrayList<StorageDetail>) data.getSerializableExtra("details");
        	   if(details.size() > 0){
        		   addGoods(details);
        	   }
           }
        }
        // Closes the add-goods popup if it is still open when the chooser returns.
        if(popupwindow!=null&&popupwindow.isShowing())
        {
        	popupwindow.dismiss();
        }
    } 
	
    /**
     * Shows the popup icon when the field is empty and the add button otherwise, so only one of
     * the two is visible. It also closes any open popup on each edit.
     */
    class MyWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
        	if(popupwindow!=null&&popupwindow.isShowing()){
    			popupwindow.dismiss();
    		}
        	if("".equals(actv_sku_name.getText().toString()))
        	{
        		iv_add_goods.setVisibility(View.VISIBLE);
        		bt_add_goods.setVisibility(View.GONE);
        	}
        	else
        	{
        		iv_add_goods.setVisibility(View.GONE);
        		bt_add_goods.setVisibility(View.VISIBLE);
        	}
        }  
    }
}
