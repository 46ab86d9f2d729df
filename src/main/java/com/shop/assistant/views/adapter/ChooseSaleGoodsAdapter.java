/*
 * Lists sale items with name, color, size, price and a check box. getView shows each item's check
 * flag and copies it into the static isSelected map under the row position, so the page toggles
 * the item flag and then reads either the items or getIsSelected.
 */
package com.shop.assistant.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.views.vo.trade.SaleDetail;

import java.util.HashMap;
import java.util.List;

/**
 * 选择销售商品列表，每行一个勾选框。勾选由页面的行点击切换（商品的check标记），
 * isSelected按行号记下同一状态
 */
@SuppressLint("UseSparseArrays")
public class ChooseSaleGoodsAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by every instance, and constructing a new adapter replaces it;
	 * getIsSelected therefore reflects the latest adapter. Entries are written only in getView, so
	 * a row never displayed has no entry.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private LayoutInflater inflater;
	private List<SaleDetail> details;

	public ChooseSaleGoodsAdapter(Context context, List<SaleDetail> details) {
		this.inflater = LayoutInflater.from(context);
		this.details = details;
		isSelected = new HashMap<Integer, Boolean>();
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public SaleDetail getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_product_item, null);
			holder = new ViewHolder();
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.color = (TextView) convertView.findViewById(R.id.color);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SaleDetail detail = details.get(position);
		holder.name.setText(detail.getName());
		holder.color.setText(detail.getColor());
		holder.size.setText(detail.getSpecSize());
		// A null price leaves the label empty instead of showing the currency sign alone.
		holder.price.setText(detail.getTradePrice() == null ? ""
				: "¥" + DecimalFormatUtils.getKeep(detail.getTradePrice(), "00"));
		// The check box mirrors the item's flag and is reset on every bind, so a recycled row
		// never keeps the previous item's tick.
		holder.check.setChecked(detail.isCheck());
		isSelected.put(position, detail.isCheck());
		return convertView;
	}

	class ViewHolder {
		private CheckBox check;
		private TextView name;
		private TextView color;
		private TextView size;
		private TextView price;
	}
}
