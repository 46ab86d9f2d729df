/*
 * Shows Commodity stock rows with name, code, color, size, price and balance quantity. Rows reuse
 * their views through a ViewHolder kept in each view's tag. The list is fixed once constructed,
 * and a null list becomes an empty one.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.po.store.Commodity;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class TabInventoryAdapter extends BaseAdapter {
	private List<Commodity> commoditys;
	private LayoutInflater flater;
	
	public TabInventoryAdapter(Context context, List<Commodity> commoditys){
		if(commoditys==null){
			this.commoditys = new ArrayList<Commodity>();
		}else{
			this.commoditys = commoditys;
		}
		flater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return commoditys.size();
	}

	/**
	 * Returns the position itself as an Integer, not the Commodity at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row looks up its six text views once and stores them in the tag; a recycled row
		// reads them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.tab_inventory_item, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			holder.tvCode = (TextView)convertView
					.findViewById(R.id.tvCode);
			holder.tvColor = (TextView) convertView
					.findViewById(R.id.tvColor);
			holder.tvSize = (TextView) convertView
					.findViewById(R.id.tvSize);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.tvMoney);
			holder.tvNum = (TextView) convertView
					.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Commodity commodity = commoditys.get(position);
		holder.tvName.setText(commodity.getName());
		holder.tvCode.setText(commodity.getCode());
		holder.tvColor.setText(commodity.getColor());
		holder.tvSize.setText(commodity.getSpecSize());
		// The price shown is getDisPrice, formatted with getFormat and prefixed with the yuan
		// sign.
		String disPrice = DecimalFormatUtils.getFormat(commodity.getDisPrice());
		holder.tvMoney.setText("￥"+disPrice);
		// The balance quantity goes through notKeepDecimal rather than getFormat, and then gets
		// the 件 piece suffix.
		String num = DecimalFormatUtils.notKeepDecimal(commodity.getBalanceNum());
		holder.tvNum.setText(num+"件");
		
		return convertView;
	}
	
	class ViewHolder{
		private TextView tvName;
		private TextView tvCode;
		private TextView tvColor;
		private TextView tvSize;
		private TextView tvMoney;
		private TextView tvNum;
	}
}
