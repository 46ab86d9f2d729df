/*
 * Lists second-level categories by name, one text row each, using a view holder so recycled rows
 * skip findViewById.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.po.store.CatalogM;
import com.shop.assistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级商品分类列表；没有数据（null）时为空列表
 */
public class ChildAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CatalogM> catalogMs;

	public ChildAdapter(Context context, List<CatalogM> catalogMs) {
		this.inflater = LayoutInflater.from(context);
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		this.catalogMs = catalogMs == null ? new ArrayList<CatalogM>() : catalogMs;
	}

	@Override
	public int getCount() {
		return catalogMs.size();
	}

	@Override
	public CatalogM getItem(int position) {
		return catalogMs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.child_item_layout, null);
			holder = new ViewHolder();
			holder.child_textView = (TextView) convertView.findViewById(R.id.child_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is set on every call because recycled rows still show the previous item's name.
		holder.child_textView.setText(catalogMs.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView child_textView;
	}
}
