/*
 * Feeds a grid of SMS packages from two parallel constant arrays. Each cell is inflated once,
 * recycled through a ViewHolder tag, and filled with the message count and price for its position.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shop.assistant.R;

/**
 * 短信套餐网格，顺序与RechargeActivity点击时的套餐一致
 */
public class RechargeAdapter extends BaseAdapter {

	/**
	 * Message counts per package, paired by index with SMS_AMOUNTS. Both arrays must keep the same
	 * length and order; for example, position 2 shows 2200条 and 200元.
	 */
	private static final int[] SMS_NUMS = { 500, 1050, 2200, 5800, 12500 };
	private static final int[] SMS_AMOUNTS = { 50, 100, 200, 500, 1000 };

	private LayoutInflater inflater;

	public RechargeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return SMS_NUMS.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed message count for the position, not its price.
		return SMS_NUMS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sms_package_item, null);
			holder = new ViewHolder();
			holder.smsNum = (TextView) convertView.findViewById(R.id.smsNum);
			holder.smsPrice = (TextView) convertView.findViewById(R.id.smsPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.smsNum.setText(SMS_NUMS[position] + "条");
		holder.smsPrice.setText(SMS_AMOUNTS[position] + "元");
		return convertView;
	}

	class ViewHolder {
		private TextView smsNum;
		private TextView smsPrice;
	}
}
