/*
 * Lists the lines of one sale, showing each line's name, colour, size, price and quantity.
 * setDetails keeps the backing list non-null for both the constructor and update, and update also
 * triggers a redraw. getView reuses a recycled row and its tagged ViewHolder when one is supplied,
 * and otherwise inflates a new row and tags it.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 清货详情适配器
 * 
 */
public class SaleDetailAdapter extends BaseAdapter {
	private LayoutInflater flater;
	private List<InventoryOutDetailVO> details;
	
	public void setDetails(List<InventoryOutDetailVO> details) {
		// A null list is replaced by an empty one, so getCount and getItem never see null.
		if(details == null) {
			this.details = new ArrayList<InventoryOutDetailVO>();
		}else {
			this.details = details;
		}
	}
	public SaleDetailAdapter(Context context, List<InventoryOutDetailVO> details) {
		setDetails(details);
		this.flater = LayoutInflater.from(context);
	}
	public void update(List<InventoryOutDetailVO> details) {
		setDetails(details);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public InventoryOutDetailVO getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null) {
			holder = new ViewHolder();
			view = flater.inflate(R.layout.tab_sale_detail_item, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_color = (TextView) view.findViewById(R.id.tv_color);
			holder.tv_size = (TextView) view.findViewById(R.id.tv_size);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.et_num = (TextView) view.findViewById(R.id.et_num);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
		InventoryOutDetailVO detail = details.get(position);
		holder.tv_name.setText(detail.getName());
		holder.tv_color.setText(detail.getColor());
		holder.tv_size.setText(detail.getSpecSize());
        holder.tv_price.setText("￥" + DecimalFormatUtils.getFormat(detail.getTradeAmount()));
        // A missing quantity is shown as 1 piece.
        int tradeNum = detail.getTradeNum() == null ? 1 : detail.getTradeNum().intValue();
		holder.et_num.setText(tradeNum + "件");
		
		return view;
	}
	
	/**
	 * Cached in the row's tag so each inflated row looks up its views only once.
	 */
	class ViewHolder {
		private TextView tv_name, tv_color, tv_size, tv_price;
		private TextView et_num;
	}
}
