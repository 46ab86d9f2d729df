/*
 * Lists StoreVO entries with the store name and up to three role labels per row. The role code
 * acts as a set of flags: 1 shows store_employee_job4, 2 shows store_employee_job3 and 4 shows
 * store_employee_job2, and the sums 3, 5, 6 and 7 show the matching combinations. Each new view
 * gets a ViewHolder that stores itself in the view's tag, and getView reads it back for both new
 * and recycled views. The list is fixed at construction, since the class has no update method.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoAdapter extends BaseAdapter{
	
	private Context context;
	private List<StoreVO> storeVOs;
	private LayoutInflater mInflater;

	/**
	 * Null is replaced by an empty list; otherwise the caller's list is used directly, so later
	 * changes to it show only after notifyDataSetChanged.
	 */
	public StoreInfoAdapter(Context context,List<StoreVO> storeVO) {
		this.context = context;
		if(storeVO == null){
			this.storeVOs = new ArrayList<StoreVO>();
		}else{
			this.storeVOs = storeVO;
		}
		
	}
	
	@Override
	public int getCount() {
		return storeVOs.size();
	}

	@Override
	public Object getItem(int position) {
		return storeVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		View v;
		if (contentview == null) {
			v = View.inflate(context, R.layout.store_item, null);
			// The holder registers itself as the view's tag in its constructor, so the result need
			// not be kept here; the getTag call below relies on that.
			new ViewHolder(v);
		} else {// 获取页面缓存的view对象
			v = contentview;
		}
		// 获取缓存到view对象中的控件数据
		ViewHolder holder = (ViewHolder) v.getTag();
		StoreVO storeVO = storeVOs.get(position);
		String storeName = storeVO.getName();
		// Names longer than 20 characters are cut to their first 20 with no ellipsis; a
		// 25-character name shows characters 0 to 19.
		if(storeName.length()>20){
			storeName = storeName.substring(0, 20);
		}
		holder.customer_store_name.setText(storeName);
		// All three labels are hidden first because a recycled view may still show the labels of
		// its previous store.
		holder.store_employee_job2.setVisibility(View.GONE);
		holder.store_employee_job3.setVisibility(View.GONE);
		holder.store_employee_job4.setVisibility(View.GONE);
		// Example: role 6 is 4 plus 2, so job2 and job3 show and job4 stays hidden; any code
		// outside 1 to 7 leaves all three hidden.
		switch (storeVO.getRole()) {
		case 1:
			holder.store_employee_job4.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.store_employee_job3.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.store_employee_job4.setVisibility(View.VISIBLE);
			holder.store_employee_job3.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.store_employee_job2.setVisibility(View.VISIBLE);
			break;
		case 5:
			holder.store_employee_job4.setVisibility(View.VISIBLE);
			holder.store_employee_job2.setVisibility(View.VISIBLE);
			break;
		case 6:
			holder.store_employee_job3.setVisibility(View.VISIBLE);
			holder.store_employee_job2.setVisibility(View.VISIBLE);
			break;
		case 7:
			holder.store_employee_job4.setVisibility(View.VISIBLE);
			holder.store_employee_job3.setVisibility(View.VISIBLE);
			holder.store_employee_job2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return v;
}
	
	private class ViewHolder {
		public TextView customer_store_name;
		public TextView store_employee_job2;
		public TextView store_employee_job3;
		public TextView store_employee_job4;

		/** 创建contentView中的对象 */
		public ViewHolder(View v) {
			customer_store_name = (TextView) v.findViewById(R.id.customer_store_name);
			store_employee_job2 = (TextView) v
					.findViewById(R.id.store_employee_job2);
			store_employee_job3 = (TextView) v
					.findViewById(R.id.store_employee_job3);
			store_employee_job4 = (TextView) v
					.findViewById(R.id.store_employee_job4);
			v.setTag(this);
		}
	}
}
