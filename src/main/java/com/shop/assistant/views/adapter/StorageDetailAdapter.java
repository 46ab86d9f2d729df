/*
 * Shows a flat list of InventoryInDetailVO lines, one row each, with name, color, size, inbound
 * unit price and piece count. The list is set through setDetails, called from the constructor or
 * from update, which also redraws; rows are recycled through a ViewHolder stored in each view's
 * tag.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.vo.trade.InventoryInDetailVO;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class StorageDetailAdapter extends BaseAdapter {
	private List<InventoryInDetailVO> details;
	private LayoutInflater flater;
	
	public StorageDetailAdapter(Context context, List<InventoryInDetailVO> details){
		setDetails(details);
		flater = LayoutInflater.from(context);
	}
	
	public void update(List<InventoryInDetailVO> details){
		setDetails(details);
		notifyDataSetChanged();
	}
	
	/**
	 * Null becomes an empty list so getCount can call size without a check; a non-null list is
	 * held by reference.
	 */
	public void setDetails(List<InventoryInDetailVO> details) {
		if(details==null){
			this.details = new ArrayList<InventoryInDetailVO>();
		}else{
			this.details = details;
		}
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public InventoryInDetailVO getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row looks up its five text views once and keeps them in the tag; a recycled row
		// gets them back from that tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.tab_sale_detail_item, null);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_color = (TextView) convertView
					.findViewById(R.id.tv_color);
			holder.tv_size = (TextView) convertView
					.findViewById(R.id.tv_size);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.et_num = (TextView) convertView
					.findViewById(R.id.et_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InventoryInDetailVO detail = details.get(position);
		holder.tv_name.setText(detail.getName());
		holder.tv_color.setText(detail.getColor());
		holder.tv_size.setText(detail.getSpecSize());
		// Shows getInPrice, the per-piece inbound price, rather than a line total.
		holder.tv_price.setText("￥"+DecimalFormatUtils.getFormat(detail.getInPrice()));
		// A missing quantity is shown as one piece instead of failing, so a null num renders as
		// "1件".
		int numValue = detail.getNum()==null?1:detail.getNum().intValue(); 
		holder.et_num.setText(numValue+"件");

		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_color;
		private TextView tv_size;
		private TextView tv_price;
		private TextView et_num;
	}
}
