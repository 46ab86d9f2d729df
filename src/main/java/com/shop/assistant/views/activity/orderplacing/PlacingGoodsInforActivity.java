/*
 * Shows one order's goods and totals and lets the user submit, delete or add to the order
 * depending on its state: 0 (or null) is unsubmitted, 1 submitted, anything else is shown as
 * reviewed. load() starts two background requests, one for the line items and one for the order
 * summary; update, SingleOrderVoSum and commitOrder are the public entry points taking a goods
 * list, a summary and a submit result, while deletion reports through the handler. load runs on
 * create and again on every restart, so changes made in the goods list or item screens show up on
 * return.
 */
package com.shop.assistant.views.activity.orderplacing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.po.trade.Order;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.trade.OrderDetailVO;
import com.brivavan.model.vo.trade.OrderVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.parser.orderplacing.CommitOrderGoodsParserBiz;
import com.shop.assistant.service.parser.orderplacing.DeleteOrderGoodsParserBiz;
import com.shop.assistant.service.parser.orderplacing.GetSingleOrderGoodsSumParserBiz;
import com.shop.assistant.service.parser.orderplacing.OrderGoodsInforParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.OrderGoodsInforAdapter;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 订单详情: "orderVo" 为订单列表中点击的订单。显示订单的商品, 可提交 (仅未提交的)、删除、加货 (已审核的不可),
 * 点击商品可修改或删除它。回到本页时重新加载。
 */
@SuppressLint("HandlerLeak")
public class PlacingGoodsInforActivity extends BaseActivity implements View.OnClickListener {

	private OrderVO orderVo;
	private List<OrderDetailVO> details;
	private OrderGoodsInforAdapter adapter;
	private TextView tv_brand, tv_number, tv_money, tv_countNumber, tv_countMoney;
	private TextView tv_commit_ordergooods;
	private Dialog mDialog;

	// what = 10: DeleteOrderGoodsParserBiz 的结果
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// A null result means the request failed; state 1 means the order was deleted, so this
			// screen closes.
			if (msg.what == 10) {
				dialogDismiss();
				CCKJVO<Order> result = (CCKJVO<Order>) msg.obj;
				if (result == null) {
					DialogBoxUtils.showMsgShort(PlacingGoodsInforActivity.this, "网络异常，请重试！");
				} else {
					DialogBoxUtils.showMsgShort(PlacingGoodsInforActivity.this, result.getMsg());
					if (result.getState() == 1) {
						finish();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordergoods_infor);
		// Required: every load, header redraw and action dereferences orderVo.
		orderVo = (OrderVO) getIntent().getSerializableExtra("orderVo");

		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_countNumber = (TextView) findViewById(R.id.tv_countNumber);
		tv_countMoney = (TextView) findViewById(R.id.tv_countMoney);
		tv_commit_ordergooods = (TextView) findViewById(R.id.tv_commit_ordergooods);
		findViewById(R.id.imageLeft).setOnClickListener(this);
		findViewById(R.id.tv_order_delete).setOnClickListener(this);
		findViewById(R.id.tv_addgoods).setOnClickListener(this);
		tv_commit_ordergooods.setOnClickListener(this);

		// The same list backs the adapter and the click listener, so row positions map directly to
		// entries.
		details = new ArrayList<OrderDetailVO>();
		adapter = new OrderGoodsInforAdapter(this, details);
		ListView lv_ordergoods_list = (ListView) findViewById(R.id.lv_ordergoods_list);
		lv_ordergoods_list.setAdapter(adapter);
		lv_ordergoods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				editGoods(details.get(position));
			}
		});

		showOrder();
		// The header first shows the values passed from the order list, then load refreshes them.
		load();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		load();
	}

	/**
	 * 加载订单的商品和订单本身 (件数、金额、状态)
	 */
	private void load() {
		// Only update dismisses this dialog, so it closes when the goods list arrives, whether or
		// not the summary has come back.
		setDialog("正在加载...");
		OrderDetailVO detail = new OrderDetailVO();
		// Each request gets a fresh token from Encrypt.getRandomCipher.
		detail.setToken(Encrypt.getRandomCipher());
		detail.setOrderId(orderVo.getId());
		detail.setPlacingOrderId(orderVo.getPlacingOrderId());
		new OrderGoodsInforParserBiz(this).execute(detail);

		new GetSingleOrderGoodsSumParserBiz(this).execute(newOrder());
	}

	/** 只带 token, id, placingOrderId 的订单参数 */
	private Order newOrder() {
		Order order = new Order();
		order.setToken(Encrypt.getRandomCipher());
		order.setId(orderVo.getId());
		order.setPlacingOrderId(orderVo.getPlacingOrderId());
		return order;
	}

	public void update(List<OrderDetailVO> result) {
		dialogDismiss();
		// On a null result the list is emptied, so the totals drop to 0 styles and a zero amount.
		details.clear();
		if (result == null) {
			DialogBoxUtils.showMsgShort(this, "加载失败，请重试！");
		} else {
			details.addAll(result);
		}
		adapter.update(details);
		double amount = 0;
		// Counts distinct commodity ids, e.g. rows A-size-S, A-size-M and B give "共2款"; amounts of
		// all rows are summed, skipping null ones.
		Set<String> styles = new HashSet<String>();// 一款商品的各尺码各占一行
		for (OrderDetailVO detail : details) {
			styles.add(detail.getCommodityId());
			if (detail.getTradeAmount() != null)
				amount += detail.getTradeAmount().doubleValue();
		}
		tv_countNumber.setText("共" + styles.size() + "款");
		tv_countMoney.setText("合计:￥" + DecimalFormatUtils.getFormat(amount));
	}

	public void SingleOrderVoSum(Order result) {
		// A null summary is ignored and the header keeps its previous values.
		if (result != null) {
			if (result.getPlacingOrderName() != null)
				orderVo.setPlacingOrderName(result.getPlacingOrderName());
			if (result.getState() != null)
				orderVo.setState(result.getState());
			// Unlike name and state, count and amount are overwritten even when null; a null count
			// is shown as 0.
			orderVo.setTradeNum(result.getTradeNum());
			orderVo.setTradeAmount(result.getTradeAmount());
			showOrder();
		}
	}

	public void commitOrder(CCKJVO<Order> result) {
		dialogDismiss();
		if (result == null) {
			DialogBoxUtils.showMsgShort(this, "网络异常，请重试！");
			return;
		}
		DialogBoxUtils.showMsgShort(this, result.getMsg());
		// On success the state is set locally to 1 without reloading, so the button reads "已提交".
		if (result.getState() == 1) {
			orderVo.setState(1);
			showOrder();
		}
	}

	private void showOrder() {
		tv_brand.setText(orderVo.getPlacingOrderName());
		tv_number.setText("共计:" + (orderVo.getTradeNum() == null ? 0 : orderVo.getTradeNum()) + "件");
		tv_money.setText("金额:" + DecimalFormatUtils.getFormat(orderVo.getTradeAmount()) + "元");
		int state = getState();
		tv_commit_ordergooods.setText(state == 0 ? "提交订单" : (state == 1 ? "已提交" : "已审核"));
	}

	private int getState() {
		return orderVo.getState() == null ? 0 : orderVo.getState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;
		case R.id.tv_commit_ordergooods:
			// Submitting needs state 0 and at least one line item.
			if (getState() != 0) {
				DialogBoxUtils.showMsgShort(this, "该订单已提交");
			} else if (details.isEmpty()) {
				DialogBoxUtils.showMsgShort(this, "订单中还没有商品");
			} else {
				confirm("确认提交此订单吗？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setDialog("正在提交...");
						new CommitOrderGoodsParserBiz(PlacingGoodsInforActivity.this).execute(newOrder());
					}
				});
			}
			break;
		case R.id.tv_order_delete:
			// Only state 2 blocks deletion; states 0 and 1 are allowed.
			if (getState() == 2) {
				DialogBoxUtils.showMsgShort(this, "该订单已审核");
			} else {
				confirm("确认删除此订单吗？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setDialog("正在删除...");
						new DeleteOrderGoodsParserBiz(handler).execute(newOrder());
					}
				});
			}
			break;
		case R.id.tv_addgoods:
			// Adding goods is likewise blocked only for state 2.
			if (getState() == 2) {
				DialogBoxUtils.showMsgShort(this, "该订单已审核");
			} else {
				Intent intent = new Intent(this, PlacingGooodsListActivity.class);
				intent.putExtra("order", orderVo);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 修改或删除订单中的一件商品 (PlacingCommodityInforActivity, "compile" 显示删除)
	 */
	private void editGoods(OrderDetailVO detail) {
		// Builds a commodity from the row, with a fresh token; disPrice is set only when the row
		// has a trade price.
		Commodity commodity = new Commodity();
		commodity.setId(detail.getCommodityId());
		commodity.setToken(Encrypt.getRandomCipher());
		commodity.setCatalogId(detail.getCatalogId());
		commodity.setCode(detail.getCommodityCode());
		commodity.setName(detail.getCommodityName());
		commodity.setImg(detail.getCommodityImg());
		commodity.setColor(detail.getColor());
		if (detail.getTradePrice() != null)
			commodity.setDisPrice(detail.getTradePrice().doubleValue());
		Intent intent = new Intent(this, PlacingCommodityInforActivity.class);
		intent.putExtra("commodity", commodity);
		intent.putExtra("order", orderVo);
		intent.putExtra("compile", true);
		startActivity(intent);
	}

	private void confirm(String message, DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", ok).setNegativeButton("取消", null).create().show();
	}

	private void setDialog(String text) {
		// Any open dialog is closed first, so at most one loading dialog is shown at a time.
		dialogDismiss();
		mDialog = new LoadingDialog(this, text, R.style.loading_dialog);
		mDialog.show();
	}

	private void dialogDismiss() {
		// Clearing the reference makes a second dismiss a no-op.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
