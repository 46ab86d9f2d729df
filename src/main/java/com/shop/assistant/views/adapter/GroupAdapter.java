/*
 * Lists first-level categories by name. In mode 0 it colors the row at selectedPosition white with
 * blue text and all other rows grey; other modes leave the colors as they are.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * 一级商品分类列表。mode 0：分类选择页的左栏，选中的一级分类以白底标出；
 * mode 1：一级分类管理列表，不标选中
 */
public class GroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CatalogM> catalogMs;
	private int mode;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public GroupAdapter(Context context, List<CatalogM> catalogMs, int mode) {
		this.inflater = LayoutInflater.from(context);
		this.catalogMs = catalogMs == null ? new ArrayList<CatalogM>() : catalogMs;
		this.mode = mode;
	}

	public void setSelectedPosition(int position) {
		// Only stores the index; the highlight moves on the next getView pass, for example after
		// notifyDataSetChanged.
		this.selectedPosition = position;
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
			convertView = inflater.inflate(R.layout.group_item_layout, null);
			holder = new ViewHolder();
			holder.group_textView = (TextView) convertView.findViewById(R.id.group_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.group_textView.setText(catalogMs.get(position).getName());
		// In mode 0 both branches set the background and the text color, because a recycled row
		// may still carry the highlight from another position.
		if (mode == 0 && position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			holder.group_textView.setTextColor(Color.parseColor("#3E8BD8"));
		} else if (mode == 0) {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			holder.group_textView.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView group_textView;
	}
}
