/*
 * Feeds a list view with one row per TradeListVO record, showing its type, its date as
 * year.month.day, its amount and its count. The list is held by reference and swapped through
 * update, which re-runs the null guard and then redraws the view. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.vo.trade.TradeListVO;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsInforAdapter extends BaseAdapter {
	private Context context;
	private List<TradeListVO> goodInforsList;
	public GoodsInforAdapter(Context context, List<TradeListVO> goodInforsLists){
		this.context = context;
		setMessages(goodInforsLists);
	}
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show up on the next
	 * redraw; null becomes an empty list, so getCount always has a list to size.
	 */
	public void setMessages(List<TradeListVO> goodsLists){
		if(goodsLists == null){
			goodInforsList = new ArrayList<TradeListVO>();
		}else{
			goodInforsList = goodsLists;
		}
	}
	public void update(List<TradeListVO> goodsLists){
		setMessages(goodsLists);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return goodInforsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodInforsList.get(position);
	}

	@Override
	public long getItemId(int position) {
        // The id is just the position, so it does not follow a record when the list is replaced.
        return position;  
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		if(convertview==null){
			convertview  = View.inflate(context, R.layout.goods_infor_item, null); 
			// The holder's constructor stores itself as the row's tag, which the getTag call below
			// depends on.
			new ViewHolder(convertview);
		}
		ViewHolder holder = (ViewHolder)convertview.getTag();
		TradeListVO commodity = goodInforsList.get(position);
		holder.tv_typesale.setText(commodity.getType());
		holder.tv_saletime.setText(DateUtils.dateToString(commodity.getTime(),"yyyy.MM.dd"));
		String salemoney = DecimalFormatUtils.getFormat(commodity.getAmount());
		// A zero amount that formats as "0" is shown as "0.00" instead.
		if("0".equals(salemoney)){
			salemoney = "0.00";
		}
		holder.tv_salemoney.setText(salemoney);
		holder.tv_salenumber.setText(DecimalFormatUtils.notKeepDecimal(commodity.getNum().intValue()));  
		return convertview;
	}
	class ViewHolder{
		public TextView tv_saletime;
		public TextView tv_salemoney;
		public TextView tv_salenumber;
		public TextView tv_typesale;
		ViewHolder(View view){
			this.tv_typesale=(TextView)view.findViewById(R.id.tv_typesale);
			this.tv_salemoney=(TextView)view.findViewById(R.id.tv_salemoney);
			this.tv_salenumber=(TextView)view.findViewById(R.id.tv_salenumber);
			this.tv_saletime=(TextView)view.findViewById(R.id.tv_saletime);
			view.setTag(this);
		}
	}

}
