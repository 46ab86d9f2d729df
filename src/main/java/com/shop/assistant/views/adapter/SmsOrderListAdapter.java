/*
 * Shows purchased SMS packages, one row each, with submit time, a state title, message count and
 * amount. setSmsBuys keeps the list non-null for the constructor and for upload, and upload then
 * redraws the list. Rows reuse recycled views through a tagged ViewHolder.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.enums.TradeType;
import com.brivavan.model.po.trade.SmsBuy;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class SmsOrderListAdapter extends BaseAdapter {

	private List<SmsBuy> smsBuys;
	private LayoutInflater flater;
	private void setSmsBuys(List<SmsBuy> smsBuys){
		// A null list becomes an empty one, so getCount returns 0.
		if(smsBuys == null){
			this.smsBuys = new ArrayList<SmsBuy>();
		}else {
			this.smsBuys = smsBuys;
		}
	}
	public SmsOrderListAdapter(Context context,List<SmsBuy> smsBuys) {
		this.flater = LayoutInflater.from(context);
		setSmsBuys(smsBuys);
	}
	
	// 刷新数据
	public void upload(List<SmsBuy> smsBuys){
		setSmsBuys(smsBuys);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return smsBuys.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the SmsBuy at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null){
			holder = new ViewHolder();
			view = flater.inflate(R.layout.sms_orderlist_item, null);
			holder.tvBuyTime = (TextView) view.findViewById(R.id.tvBuyTime);
			holder.tvState = (TextView) view.findViewById(R.id.tvState);
			holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
			holder.tvAmount = (TextView) view.findViewById(R.id.tvAmount);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		SmsBuy smsBuy = smsBuys.get(position);
		holder.tvBuyTime.setText("提交时间:" + DateUtils.dateToString(smsBuy.getBuyTime(), "yyyy-MM-dd HH:mm:ss"));
		// The stored state code is looked up in TradeType, and that entry's title is shown.
		holder.tvState.setText(TradeType.valueOf(smsBuy.getState()).title());
		holder.tvNum.setText("共计:" + smsBuy.getNum() + "条");
		// The amount is formatted with notKeepDecimal rather than getFormat.
		holder.tvAmount.setText("金额:" + DecimalFormatUtils.notKeepDecimal(smsBuy.getAmount())+"元");
		
		return view;
	}
	
	class ViewHolder {
		private TextView tvBuyTime, tvState, tvNum, tvAmount;
	}

}
