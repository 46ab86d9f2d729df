/*
 * Binds a list of order records to list rows, showing each order's name, trade date, a coloured
 * state label, item count and amount. The constructor and update both pass through setMessages, so
 * the backing list is never null, and update then calls notifyDataSetChanged so the list redraws.
 * getView inflates a row only when no recycled view is given. The ViewHolder constructor stores
 * itself as the view's tag, and getView reads that tag back on every call.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.vo.trade.OrderVO;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 	进销订货会适配器
 *
 */
public class OrderPlacingMeetingAdapter extends BaseAdapter{
	// 上下文
	private Context context;
	// 数据
	private List<OrderVO> listorader;

	public OrderPlacingMeetingAdapter(Context context, List<OrderVO> listorader) {
		this.context = context;
		setMessages(listorader);
	}
	/**
	 * 	填充数据
	 * @param listorader
	 */
	private void setMessages(List<OrderVO> listorader) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if(listorader == null){
			this.listorader = new ArrayList<OrderVO>();
		}else{
			this.listorader = listorader;
		}
	}

	/**
	 * 	刷新
	 */
	public void update(List<OrderVO> listorader) {
		setMessages(listorader);
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return listorader.size();
	}

	@Override
	public Object getItem(int position) {
		return listorader.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.orderplacingmeeting_item, null);
			// The holder is not kept in a variable here; its constructor attaches it to the view
			// through setTag, and the next line reads it back.
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		OrderVO orderVo = this.listorader.get(position);
		holder.placingOrderName.setText(orderVo.getPlacingOrderName());
		// When the order has no trade time, today's date is shown instead.
		if(orderVo.getTradeTime() !=null){
		holder.tv_Time.setText(DateUtils.dateToString((Date)orderVo.getTradeTime(), "yyyy-MM-dd"));
		}else{
		holder.tv_Time.setText(DateUtils.dateToString(new Date(), "yyyy-MM-dd"));
		}
		// States 0, 1 and 2 each set both the colour and the text; any other value leaves the
		// label as the recycled row last showed it.
		if(orderVo.getState() == 0){
			holder.tv_iscommit.setTextColor(context.getResources().getColor(R.color.red));
			holder.tv_iscommit.setText("未提交");
		}else if(orderVo.getState() == 1){
			holder.tv_iscommit.setTextColor(context.getResources().getColor(R.color.black));
			holder.tv_iscommit.setText("已提交");
		}else if(orderVo.getState() == 2){
			holder.tv_iscommit.setTextColor(context.getResources().getColor(R.color.greens));
			holder.tv_iscommit.setText("已审核");
		}
		// The trade number here and the trade amount below are dereferenced directly, so each
		// order needs both set.
		holder.tv_Countnumber.setText("共计:"+ orderVo.getTradeNum().toString() +"件");
		holder.tv_Money.setText("金额:"+ DecimalFormatUtils.getFormat(orderVo.getTradeAmount().doubleValue())+ "元");
		return convertView;
	}
	class ViewHolder{

		ViewHolder(View v) {
			placingOrderName =  (TextView) v.findViewById(R.id.tv_Brand);
			tv_Time = (TextView) v.findViewById(R.id.tv_Time);
			tv_iscommit = (TextView) v.findViewById(R.id.tv_iscommit);
			tv_Countnumber = (TextView) v.findViewById(R.id.tv_Countnumber);
			tv_Money = (TextView) v.findViewById(R.id.tv_Money);
			// Tagging the view is what lets getView recover this holder when the row is recycled.
			v.setTag(this);
		}
		public TextView placingOrderName;
		public TextView tv_Time;
		public TextView tv_iscommit;
		public TextView tv_Countnumber;
		public TextView tv_Money;
	}

}
