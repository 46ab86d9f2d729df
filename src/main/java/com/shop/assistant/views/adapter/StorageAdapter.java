/*
 * Flattens a list of Storage groups into one ListView sequence in which each group gives a header
 * row followed by its detail rows, with group sizes taken from getItemCount. getCount, getItem and
 * getItemViewType each walk the groups in order with a running start index to map a flat position
 * onto a group and an offset, where offset 0 is that group's header. Header rows carry a
 * comma-separated summary string that getView splits into date, piece count, amount and id.
 * Tapping a header opens TabStorageDetailActivity, and a long press offers deletion through the
 * owning TabStorageActivity, while detail rows show an InventoryInDetailVO.
 */
package com.shop.assistant.views.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.vo.trade.InventoryInDetailVO;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.views.activity.trade.TabStorageActivity;
import com.shop.assistant.views.activity.trade.TabStorageDetailActivity;
import com.shop.assistant.views.vo.trade.Storage;

import java.util.ArrayList;
import java.util.List;

public class StorageAdapter extends BaseAdapter {
	/**
	 * View type codes; getViewTypeCount returns 2 so ListView keeps a separate recycle pool for
	 * each type and never hands a header view to a detail row or the reverse.
	 */
	private final static int TYPE_CATEGORY_ITEM = 0;
	private final static int TYPE_ITEM = 1;
	
	/**
	 * Typed as TabStorageActivity rather than a plain Context because header rows call its
	 * deleteDetail method and start activities from it.
	 */
	private TabStorageActivity context;
	private List<Storage> records;
	private LayoutInflater flater;
	
	public StorageAdapter(TabStorageActivity context, List<Storage> records){
		setRecords(records);
		flater = LayoutInflater.from(context);
		this.context = context;
	}
	/**
	 * A null list is replaced with an empty one so the counting and lookup loops never see null; a
	 * non-null list is kept by reference.
	 */
	public void setRecords(List<Storage> records) {
		if(records == null){
			this.records = new ArrayList<Storage>();
		}else{
			this.records = records;
		}
	}
	
	public void update(List<Storage> records){
		setRecords(records);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Each group's getItemCount includes its header row, so the sum is the total number of
		// flat rows; for groups of sizes 3 and 2 this gives 5.
		int count = 0;
		if(records!=null){
			for (Storage record : records) { 
				count += record.getItemCount();
		    }  
		}
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		Object result = null;
		// The running start index moves past each group until the position falls inside one; with
		// sizes 3 and 2, position 3 gives offset 3 in the first group (not below 3), then offset 0
		// in the second, so the second group's header is returned.
		if(records!=null && position>=0 && position<=getCount()){
			int categroyFirstIndex = 0;  
			for (Storage record : records) { 
				int size = record.getItemCount();
				int categoryIndex = position - categroyFirstIndex;  
				if (categoryIndex < size) {  
					result = record.getItem(categoryIndex);  
					break;
				}
				categroyFirstIndex += size;
			}
		}
		return result;
	}

	public int getItemViewType(int position) {
		int result = TYPE_ITEM;
		if(records!=null && position>=0 && position<=getCount()){
			int categroyFirstIndex = 0;  
			for (Storage record : records) { 
				int size = record.getItemCount();
				int categoryIndex = position - categroyFirstIndex;  
				// A row is a header exactly when it is the first row of some group; every other
				// position keeps TYPE_ITEM.
				if (categoryIndex == 0) { 
					result = TYPE_CATEGORY_ITEM;
					break;
				}
				categroyFirstIndex += size;
			}
		}
		return result;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_ITEM:
			ViewHolder viewHolder;
			if (convertView == null){
				convertView = flater.inflate(R.layout.list_record_item, null);
				viewHolder = new ViewHolder();
				viewHolder.t_name = (TextView) convertView.findViewById(R.id.t_name);
				viewHolder.t_num = (TextView) convertView.findViewById(R.id.t_num);
				viewHolder.t_price = (TextView) convertView.findViewById(R.id.t_price);
				viewHolder.v1 = convertView.findViewById(R.id.v1);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Detail rows are cast to InventoryInDetailVO, and num and amount are read without
			// null checks.
			InventoryInDetailVO detail = (InventoryInDetailVO) getItem(position);
			viewHolder.t_name.setText(detail.getName());
			viewHolder.t_num.setText(detail.getNum().intValue()+"件");
			viewHolder.t_price.setText("￥"+DecimalFormatUtils.getFormat(Double.valueOf(detail.getAmount().doubleValue())));
			// The v1 view is shown only on the last flat row, so it appears once at the bottom of
			// the whole list.
			if(getCount()-1==position){
				viewHolder.v1.setVisibility(View.VISIBLE);
			}else{
				viewHolder.v1.setVisibility(View.GONE);
			}
			break;
		case TYPE_CATEGORY_ITEM:
			// Header views keep no holder, so their child views are looked up again on every bind.
			if(convertView==null){
				convertView = flater.inflate(R.layout.list_record_item_header, null);
			}
			TextView t_date = (TextView) convertView.findViewById(R.id.tv_date);
			TextView t_num = (TextView) convertView.findViewById(R.id.tv_num);
			TextView t_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			TextView t_favorable = (TextView) convertView.findViewById(R.id.tv_favorable);
			View v_h = convertView.findViewById(R.id.v_h);
			
			// The v_h view is hidden for the first header only, so it shows between groups but not
			// above the first one.
			if(position==0){
				v_h.setVisibility(View.GONE);
			}else{
				v_h.setVisibility(View.VISIBLE);
			}
			
			// The header item is read as date, piece count, amount and id in that order; fewer
			// than four fields or a non-numeric third field throws here.
			String[] arrValue = ((String)getItem(position)).split(",");
			final Double amount = Double.parseDouble(arrValue[2]);
			final String id = arrValue[3];
			String date = arrValue[0];
			String num = arrValue[1];
			
			t_date.setText(date);
			t_num.setText("共"+num+"件");
			t_amount.setText("入库：￥"+DecimalFormatUtils.getFormat(amount));
			t_favorable.setVisibility(View.GONE);
			
			// Listeners are attached again on every bind so a recycled header view acts on the
			// group it now shows, not on one it showed before.
			final String ident = date;
			final String num1 = num;
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The dialog offers a single choice, so any selection deletes the group by its
					// id through the activity.
					new AlertDialog.Builder(context).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.deleteDetail(id);
						}
					}).create().show();
					return true;
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen receives the same four values the header shows, with
					// amount passed as a Double extra and the others as strings.
					Intent intent = new Intent(context, TabStorageDetailActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("date", ident);
					intent.putExtra("amount", amount);
					intent.putExtra("num", num1);
					context.startActivity(intent);
				}
			});
			break;
		}
		return convertView;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Headers report as disabled so the ListView's own item click and selection skip them; their
	 * taps go to the listeners set in getView instead.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !(getItemViewType(position)==TYPE_CATEGORY_ITEM);
	}
	
	private class ViewHolder {
		private TextView t_name;
		private TextView t_num;
		private TextView t_price;
		private View v1;
	}
}
