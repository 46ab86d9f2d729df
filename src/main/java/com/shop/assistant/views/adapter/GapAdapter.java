/*
 * Shows a list of integers as text rows and reuses recycled rows through a ViewHolder kept in the
 * row tag.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shop.assistant.R;

import java.util.List;

public class GapAdapter extends BaseAdapter {
	private LayoutInflater flater;
	private List<Integer> gaps;

	public GapAdapter(Context context, List<Integer> gaps) {
		this.flater = LayoutInflater.from(context);
		this.gaps = gaps;
	}

	@Override
	public int getCount() {
		return gaps.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the gap value; the value itself has to be read from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == view) {
			holder = new ViewHolder();
			view = flater.inflate(R.layout.gap_item, null);
			holder.tvGap = (TextView) view.findViewById(R.id.tvGap);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Integer gap = gaps.get(position);
		// String.valueOf is needed because setText(int) would treat the number as a string
		// resource id.
		holder.tvGap.setText(String.valueOf(gap));
		return view;
	}

	class ViewHolder {
		private TextView tvGap;
	}
}
