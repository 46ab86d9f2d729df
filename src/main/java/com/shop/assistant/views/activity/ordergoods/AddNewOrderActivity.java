/*
 * Lets the user choose the store an order is started for, either by searching stores by name and
 * tapping one, or by scanning a code that is sent to the server in an order-placing login request.
 * The name search waits on OrderStoreLstParserBiz inline and refills the adapter built in
 * initView. The scan path runs through CaptureActivity, onActivityResult, an
 * OrderPlacingLoginParserBiz request and the handler, which calls scanIntent. Both paths open
 * PlacingGooodsListActivity with an OrderVO under "order".
 */
package com.shop.assistant.views.activity.ordergoods;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.model.po.store.Store;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.model.vo.trade.OrderVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.json.JSONUtil;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.parser.orderplacing.OrderPlacingLoginParserBiz;
import com.shop.assistant.service.parser.orderplacing.OrderStoreLstParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.orderplacing.PlacingGooodsListActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.shop.assistant.views.view.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AddNewOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Scanned code, kept so scanIntent can still fill the placing-order id when the reply carries
	 * no data.
	 */
	private String scanResult;
	private ListView storeLstView;
	/**
	 * Tapped positions index straight into this list, because the adapter is always filled from it
	 * in the same order.
	 */
	private List<Store> storeLst = new ArrayList<Store>();
	ArrayAdapter<String> storeViewArrayAdapter = null;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addneworder);

		initView();
		addListener();
	}

	private void initView() {
		storeLstView = (ListView) findViewById(R.id.list_store);
		// storeLst is still empty at creation, so the list view starts with no rows until a query
		// fills it.
		List<String> stores = new ArrayList<String>();
		for (Store store : storeLst) {
			stores.add(store.getName());
		}
		storeViewArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, stores);
		storeLstView.setAdapter(storeViewArrayAdapter);
	}

	private void addListener() {

		TextView tvBack = (TextView) findViewById(R.id.tvBack);
		Button btn_add = (Button) findViewById(R.id.btn_barcode);
		Button btn_query = (Button) findViewById(R.id.btn_query);
		tvBack.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_query.setOnClickListener(this);
		
		// 监听事件
		storeLstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				startActivity(arg2);
			}
		});
	}

	// 转向下一页

	private void startActivity(int index) {
		// A null list comes from a search whose reply data was null, so taps on an empty result do
		// nothing.
		if (null==storeLst||0==storeLst.size()) {
			return;
		}

		Store store = storeLst.get(index);
		Intent intent = new Intent(this, PlacingGooodsListActivity.class);

		try {
			OrderVO order = new OrderVO();
			// The store id goes into the placing-order id, the same field the scan path fills with
			// the scanned code.
			order.setPlacingOrderId(store.getId());
			intent.putExtra("order", order);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBack:
			// 返回键
			finish();
			break;

		case R.id.btn_barcode:
			// 跳到二维码扫描界面
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtra("title", "获取身份验证码");
			// onActivityResult ignores the request code and reacts to any RESULT_OK.
			startActivityForResult(intent, 0);
			break;
			
		case R.id.btn_query:
			// 清除Listview
			storeViewArrayAdapter.clear();
			
			// 查询
			storeLst = getStoreLst();
			// The adapter was cleared before the query, so a null result leaves the list empty.
			if (null != storeLst) {
				List<String> stores = new ArrayList<String>();
				for (Store s : storeLst) {
					stores.add(s.getName());
				}
				// 更新listview
				storeViewArrayAdapter.addAll(stores);
				storeViewArrayAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	// 按名称查询店铺列表

	private List<Store> getStoreLst() {
		CCKJVO<List<Store>> storeLst;
		StoreVO store = new StoreVO();
		EditText storeName = (EditText) this
				.findViewById(R.id.store_search_editText);
		store.setName(storeName.getText().toString());
		store.setType(1);

		// get() blocks this thread until the task finishes; an exception or a null reply gives an
		// empty list, but a reply whose data is null returns null.
		try {
			OrderStoreLstParserBiz osl = new OrderStoreLstParserBiz(this);
			storeLst = osl.execute(store).get();
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Store>();
		}
		return storeLst == null ? new ArrayList<Store>() : storeLst.getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setDialog("正在加载...");
			// Extras are read without a null check, so a RESULT_OK reply must carry a "result"
			// string.
			Bundle bundle = data.getExtras();
			scanResult = bundle.getString("result");
			OrderVO params = new OrderVO();
			params.setToken(Encrypt.getRandomCipher());
			// 二维码值
			params.setPlacingOrderId(scanResult);
			// 店铺id
			params.setStoreId(BaseApplication.STORE.getId());
			// 用户ID
			params.setUserId(BaseApplication.USER_ID);
			// 用户角色
			params.setRole(BaseApplication.STORE.getRole());

			// The reply comes back through handler, whose msg.obj is the CCKJVO result.
			new OrderPlacingLoginParserBiz(handler).execute(params);
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings({"unchecked"})
		public void handleMessage(Message msg) {
			scanIntent((CCKJVO<OrderVO>) msg.obj);
		}
	};

	private void scanIntent(CCKJVO<OrderVO> result) {
		dialogDismiss();
		DialogBoxUtils.showMsgShort(this, result.getMsg());
		// Any non-zero state is handled as success; the payload is turned into an OrderVO by a
		// JSON round trip, and if there is no payload only the scanned code is used.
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
		// Nulling the field makes a second dismissal do nothing.
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
