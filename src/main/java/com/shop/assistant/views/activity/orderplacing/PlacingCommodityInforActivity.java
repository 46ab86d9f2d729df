/*
 * Shows one commodity's price, code, name, colour, stock and image, loads its per-size rows into a
 * list, and either saves the quantities entered there into an order or deletes the commodity from
 * the order. The commodity and an optional existing order arrive as intent extras. When there is
 * no order, the placing-order id comes from its own extra. A loading dialog opened during setup
 * stays up until updateOrderSpecSize gets the size list, and save opens another one that
 * saveSuccess closes. A Handler is given to both the adapter and the delete request: it shows
 * delete results for what 1 and re-checks the add button for any other message.
 */
package com.shop.assistant.views.activity.orderplacing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.po.trade.Order;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.CharacterValueVO;
import com.brivavan.model.vo.trade.OrderDetailVO;
import com.brivavan.model.vo.trade.OrderVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.MathExtend;
import com.shop.assistant.service.parser.orderplacing.DeleteGoodsParserBiz;
import com.shop.assistant.service.parser.orderplacing.OrderAddParserBiz;
import com.shop.assistant.service.parser.orderplacing.OrderAdditionalParserBiz;
import com.shop.assistant.service.parser.orderplacing.OrderSpecSizeParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.CommodityIforAdapter;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息
 * 
 */
@SuppressLint("HandlerLeak")
public class PlacingCommodityInforActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_add;
	private ListView lv_ordergoods_list;
	private Commodity commodity;
	/**
	 * Existing order from the intent, or null; save creates one when it is absent, and saveSuccess
	 * hands it back to the caller.
	 */
	private Order orderVO;
	private CommodityIforAdapter adapter;
	/**
	 * The loading dialog currently showing, or null once dismissed.
	 */
	private Dialog mDialog;
	private Button btAdd,btSubtract;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CCKJVO<Order> result = (CCKJVO<Order>) msg.obj;
			// A what of 1 carries a delete result; state 1 means it succeeded, so the message is
			// shown and the screen closes.
			if (1 == msg.what) {
				DialogBoxUtils.showMsgShort(PlacingCommodityInforActivity.this, result.getMsg());
				if (result.getState() == 1) {
					finish();
				}
			} else { 
				// Every other message recomputes whether any size has a non-zero quantity.
				updateAdd();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_infor);
		// initView must come first, because it reads the commodity and order extras and creates
		// the adapter that the later steps use.
		initView();
		addlitener();
		setData();
		getOrderSpecSize();
	}

	private void initView() {
		btn_add = (Button) findViewById(R.id.btn_add);
		btAdd =(Button) findViewById(R.id.btAdd);
		btSubtract =(Button) findViewById(R.id.btSubtract);
		lv_ordergoods_list = (ListView) findViewById(R.id.lv_ordergoods_list);
		orderVO = (Order) getIntent().getSerializableExtra("order");
		commodity = (Commodity) getIntent().getSerializableExtra("commodity");
		// The adapter starts with no rows until the size list arrives, and is given the handler.
		adapter = new CommodityIforAdapter(PlacingCommodityInforActivity.this, null, handler);
		lv_ordergoods_list.setAdapter(adapter);
		// This dialog is dismissed only in updateOrderSpecSize.
		setDialog("正在加载...");
	}

	private void setData() {
		TextView tv_price = (TextView) findViewById(R.id.tv_price); 
		TextView tvgoodsnumber = (TextView) findViewById(R.id.tvgoodsnumber);
		TextView tv_goodsstyle = (TextView) findViewById(R.id.tv_goodsstyle);
		ImageView iv_goodsimg = (ImageView) findViewById(R.id.iv_goodsimg);
		TextView tvColor = (TextView) findViewById(R.id.tvColor);
		TextView tv_goodsnumber = (TextView) findViewById(R.id.tv_goodsnumber);
		// The same getDisPrice value is used as the unit price in save.
		tv_price.setText("价格:￥" + DecimalFormatUtils.getFormat(commodity.getDisPrice()));
		tvgoodsnumber.setText("编号:" + commodity.getCode());
		tv_goodsstyle.setText(commodity.getName());
		tvColor.setText("颜色:" + commodity.getColor()); 
		tv_goodsnumber.setText("库存:" + DecimalFormatUtils.notKeepDecimal(commodity.getBalanceNum()) + "件");

		String imgPath = GlobalParameters.BASE_URL + commodity.getImg();
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and the placeholder shows both
		// while loading and on failure.
		DisplayImageOptions avatar = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.huigood).showImageOnFail(R.drawable.huigood)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imgPath, iv_goodsimg, avatar);
	}

	private void addlitener() {
		TextView tv_vieworders = (TextView) findViewById(R.id.tv_vieworders);
		TextView imageLeft = (TextView) findViewById(R.id.imageLeft);
		TextView tvDel = (TextView) findViewById(R.id.tvDel);

		// The extra defaults to false, which hides delete and right-aligns the view-orders link so
		// the layout doesn't keep the gap.
		boolean compile = getIntent().getBooleanExtra("compile", false);
		if (!compile) {
			tvDel.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_vieworders.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tv_vieworders.setLayoutParams(params);
		}

		imageLeft.setOnClickListener(this);
		tv_vieworders.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btAdd.setOnClickListener(this);
		btSubtract.setOnClickListener(this);
		tvDel.setOnClickListener(this);
	}

	private void getOrderSpecSize() {
		OrderDetailVO orderDetailVO = new OrderDetailVO();
		orderDetailVO.setToken(commodity.getToken());
		// Without an order, the store of the current session is used.
		orderDetailVO.setStoreId(orderVO != null ? orderVO.getStoreId() : BaseApplication.STORE.getId());
		orderDetailVO.setCommodityId(commodity.getId());
		String placingOrderId;
		if (orderVO != null) {
			placingOrderId = orderVO.getPlacingOrderId();
		} else {
			placingOrderId = getIntent().getStringExtra("placingOrderId");
		}
		orderDetailVO.setPlacingOrderId(placingOrderId);
		orderDetailVO.setCatalogId(commodity.getCatalogId());

		// The request reuses the commodity's token, while save and delete generate a random one.
		new OrderSpecSizeParserBiz(this).execute(new OrderDetailVO[] { orderDetailVO });
	}
	
	/**
	 * 判断添加按钮是否可用
	 */
	private void updateAdd(){
		// Sums quantities over all rows; for example, rows 0, 2 and 1 give 3, which enables add,
		// while all zeros disable it.
		int num = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			CharacterValueVO cv =  adapter.getItem(i);
			num+=cv.getTradeNum().intValue();
		}
		notEditable(btn_add, num>0);
	}
	/**
	 * 获取尺码信息后,更新adapter
	 * @param values
	 */
	public void updateOrderSpecSize(List<CharacterValueVO> values){
		//当尺码信息为空的时候,3个按钮不可用
		if(values.size()==0){
			TextView tvNo = (TextView) findViewById(R.id.tvNo);
			tvNo.setVisibility(View.VISIBLE);
			notEditable(btn_add, false);
			notEditable(btAdd, false);
			notEditable(btSubtract, false);
		}else{
			// Only a non-empty list reaches the adapter, and the add button isn't re-evaluated
			// here.
			adapter.update(values);
		}
		// Runs in both branches, so the initial loading dialog closes even when there are no
		// sizes.
		dialogDismiss();
	}
	
	/**
	 * 设置按钮是否可点击   和 背景颜色
	 * @param btn 
	 * @param flag false 为不可点击
	 */
	private void notEditable(Button btn, boolean flag){
		if(flag){
			btn.setBackground(getResources().getDrawable(R.drawable.add_bootom_selector));
			btn.setTextColor(getResources().getColor(R.color.white));
		}else{
			btn.setBackgroundColor(getResources().getColor(R.color.bttj));
			btn.setTextColor(getResources().getColor(R.color.txtj));
		}
		// setOnClickListener makes a view clickable again, so this only holds if it runs after
		// addlitener, which onCreate guarantees.
		btn.setClickable(flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;
		case R.id.tv_vieworders:// 查看订单
			Intent intent = new Intent(this, OrderPlacingActivity.class);
			intent.putExtra("orderPageJump", true);
			startActivity(intent);
			break;
		case R.id.tvDel:// 删除
			delProduct();
			break;
		case R.id.btAdd:
			// The adapter decides which rows the add and subtract strings change.
			adapter.addNum("add");
			break;
		case R.id.btSubtract:
			adapter.addNum("subtract");
			break;
		case R.id.btn_add:
			save();
			break;
		}
	}

	/**
	 * 保存商品
	 */
	private void save() {
		// saveSuccess dismisses this dialog.
		setDialog("正在保存...");
		String placingOrderId;
		if (orderVO != null) {
			placingOrderId = orderVO.getPlacingOrderId();
		} else {
			placingOrderId = getIntent().getStringExtra("placingOrderId");
		}
		OrderVO order = new OrderVO();
		// Each save sends a freshly generated cipher as its token.
		order.setToken(Encrypt.getRandomCipher());
		boolean isNewOrder = false;
		if (orderVO == null) {
			orderVO = new Order();
		}
		// A missing or empty id means the order is new. The fresh id and the store are stored on orderVO itself,
		// so the Order that saveSuccess returns carries them.
		if (orderVO.getId() == null || orderVO.getId().equals("")) {
			orderVO.setId(UUIDGenerator.newGuid());
			orderVO.setStoreId(BaseApplication.STORE.getId());
			isNewOrder = true;
		}
		order.setId(orderVO.getId());
		// The request always carries the current store's id, even for an existing order.
		order.setStoreId(BaseApplication.STORE.getId());
		order.setPlacingOrderId(placingOrderId);
		order.setUserId(BaseApplication.USER_ID);
		int tradeNum = 0;
		Double tradeAmount = 0D;
		List<OrderDetailVO> orderDetails = new ArrayList<OrderDetailVO>();
		// Builds one detail per size with a non-zero quantity. With a price of 12.5 and quantities
		// 3 and 2, the details hold 37.5 and 25, and the order holds 5 and 62.5.
		for (int i = 0; i < adapter.getCount(); i++) {
			CharacterValueVO value = adapter.getItem(i);
			int num = value.getTradeNum();
			// Rows left at zero produce no detail, so an order whose rows are all zero is sent
			// with no details and a total of zero.
			if (num != 0) {
				OrderDetailVO detail = new OrderDetailVO();
				// Each detail gets its own new GUID, so saving again sends new detail ids rather
				// than reusing earlier ones.
				detail.setId(UUIDGenerator.newGuid());
				detail.setOrderId(orderVO.getId());
				detail.setCatalogId(commodity.getCatalogId());
				detail.setCommodityId(commodity.getId());
				detail.setTradePrice(BigDecimal.valueOf(commodity.getDisPrice()));
				detail.setSpecSize(value.getCharacterValue());
				detail.setTradeNum(num);
				Double amount = MathExtend.multiply(commodity.getDisPrice(), num);
				// BigDecimal.valueOf(double) uses the double's shortest decimal form, not its exact
				// binary value.
				detail.setTradeAmount(BigDecimal.valueOf(amount));
				tradeNum = tradeNum + num;
				// Totals are accumulated through MathExtend rather than plain double arithmetic.
				tradeAmount = MathExtend.add(amount, tradeAmount);
				orderDetails.add(detail);
			}
		}
		order.setTradeNum(tradeNum);
		order.setTradeAmount(BigDecimal.valueOf(tradeAmount));
		order.setOrderDetails(orderDetails);
		// A new order id selects the add request, and an existing one selects the additional
		// request.
		if (!isNewOrder) {
			new OrderAdditionalParserBiz(this).execute(new OrderVO[] { order });
		} else {
			new OrderAddParserBiz(this).execute(new OrderVO[] { order });
		}
	}

	public void saveSuccess(Integer result) {
		dialogDismiss();
		// Zero means failure and keeps the screen open, while any other value counts as success.
		if (result == 0) {
			DialogBoxUtils.showMsgShort(PlacingCommodityInforActivity.this, "加入订单失败，请重新加入！");
		} else {
			DialogBoxUtils.showMsgShort(PlacingCommodityInforActivity.this, "加入订单成功！");
			Intent intent = new Intent();
			intent.putExtra("order", orderVO);
			// Result code 2001 returns orderVO, including the id and store assigned during save.
			setResult(2001, intent);
			finish();
		}
	}

	// 删除商品
	private void delProduct() {

		new AlertDialog.Builder(this).setTitle("提示").setMessage("确认删除此商品吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// An order in state 2 is reported as already reviewed and is not deleted.
						if (orderVO.getState() == 2) {
							DialogBoxUtils.showMsgShort(PlacingCommodityInforActivity.this, "该订单已审核");
						} else {
							OrderDetailVO order = new OrderDetailVO();
							order.setToken(Encrypt.getRandomCipher());
							order.setPlacingOrderId(orderVO.getPlacingOrderId());
							order.setOrderId(orderVO.getId());
							order.setCommodityId(commodity.getId());
							// The result comes back through the handler's what 1 branch, which
							// closes the screen on success.
							new DeleteGoodsParserBiz(handler, 0).execute(new OrderDetailVO[] { order });
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * 
	 * @Description: 加载对话框
	 */
	private void setDialog(String text) {
		// Each call replaces mDialog with a new dialog.
		mDialog = new LoadingDialog(this, text, R.style.loading_dialog);
		mDialog.show();
	}

	/**
	 * 
	 * @Description: 关闭dialog
	 */
	private void dialogDismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			// Clearing the field makes a second dismiss call do nothing.
			mDialog = null;
		}
	}
}
