/*
 * Shows each label size as width×height in millimetres, one text row per size.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.views.vo.PageSize;

import java.util.List;

/**
 * 标签纸尺寸列表
 */
public class PageSizeAdapter extends BaseAdapter {
	private LayoutInflater flater;
	private List<PageSize> sizes;

	public PageSizeAdapter(Context context, List<PageSize> sizes) {
		this.flater = LayoutInflater.from(context);
		this.sizes = sizes;
	}

	@Override
	public int getCount() {
		return sizes.size();
	}

	@Override
	public Object getItem(int position) {
		return sizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == view) {
			holder = new ViewHolder();
			view = flater.inflate(R.layout.pagesize_item, null);
			holder.tvSize = (TextView) view.findViewById(R.id.tvSize);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		PageSize size = sizes.get(position);
		// A size of width 40 and height 30 shows as "40×30mm".
		holder.tvSize.setText(size.getWidth() + "×" + size.getHeight() + "mm");
		return view;
	}

	class ViewHolder {
		private TextView tvSize;
	}
}
