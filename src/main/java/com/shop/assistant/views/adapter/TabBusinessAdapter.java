/*
 * Builds the business feature grid from two parallel arrays, icon drawables and labels, with one
 * cell per position. Each cell's view id and item id are set to its icon's drawable id, so clicks
 * are told apart by drawable rather than by position.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.shop.assistant.R;

/**
 * 生意页面的功能网格。每个格子的view id就是它图标的drawable id，
 * TabBusinessActivity按view.getId()区分点击的功能
 */
public class TabBusinessAdapter extends BaseAdapter {

	/**
	 * getCount reads this array's length while getView also indexes NAMES, so both arrays must
	 * hold the same number of entries in the same order. For example, position 5 pairs g_cz with
	 * 充值.
	 */
	private static final int[] ICONS = { R.drawable.g_sp, R.drawable.g_rk,
			R.drawable.g_kc, R.drawable.g_fx, R.drawable.g_dx, R.drawable.g_cz,
			R.drawable.g_dh, R.drawable.g_hb, R.drawable.g_tb, R.drawable.g_lx,
			R.drawable.g_help };

	private static final String[] NAMES = { "商品", "入库", "库存", "经营分析", "短信",
			"充值", "订货", "分享", "同步", "联系", "帮助" };

	private LayoutInflater inflater;

	public TabBusinessAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ICONS.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		// The item id is the same drawable id that getView gives the cell's view, so it stays tied
		// to the feature even if cells are reordered.
		return ICONS[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_business_item, null);
			holder = new ViewHolder();
			holder.iv_main_icon = (ImageView) convertView.findViewById(R.id.iv_main_icon);
			holder.tv_main_name = (TextView) convertView.findViewById(R.id.tv_main_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_main_icon.setImageResource(ICONS[position]);
		holder.tv_main_name.setText(NAMES[position]);
		// 点击时按此id区分功能
		convertView.setId(ICONS[position]);
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_main_icon;
		private TextView tv_main_name;
	}
}
