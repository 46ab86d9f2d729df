/*
 * Shows one row per CharacterValueVO with its characterValue text and a trade count that the user
 * changes with minus and plus buttons or by editing. MyListener and MyWatcher write the new count
 * into the value object and post MSG_ACCOUNT with no data to the handler, and addNum moves every
 * row's count by one at once. Counts here stop at 0. getView inflates a new row on every call and
 * ignores convertView.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.vo.store.CharacterValueVO;
import com.shop.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class CommodityIforAdapter extends BaseAdapter {

	private List<CharacterValueVO> values;
	private LayoutInflater flater;
	private Handler handler;

	/**
	 * A null list becomes an empty one so indexing never meets null.
	 */
	public void setDetails(List<CharacterValueVO> values) {
		if (values == null) {
			this.values = new ArrayList<CharacterValueVO>();
		} else {
			this.values = values;
		}
	}

	public CommodityIforAdapter(Context context, List<CharacterValueVO> values,
			Handler handler) {
		setDetails(values);
		this.flater = LayoutInflater.from(context);
		this.handler = handler;
	}

	/**
	 * Unlike a button tap, this refreshes the rows first and then sends MSG_ACCOUNT.
	 */
	public void update(List<CharacterValueVO> values) {
		setDetails(values);
		notifyDataSetChanged();
		sendMsg();
	}

	/**
	 * Any operation other than "subtract" adds one, and each count is clamped at 0; counts 0 and 2
	 * with "subtract" become 0 and 1. The model changes first, then notifyDataSetChanged redraws
	 * the rows from it.
	 */
	public void addNum(String operation) {
		for (CharacterValueVO value : values) {
			int num = value.getTradeNum();
			if ("subtract".equals(operation)) {
				num--;
			} else {
				num++;
			}
			num = num < 0 ? 0 : num;
			value.setTradeNum(num);
		}
		sendMsg();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public CharacterValueVO getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		convertView = flater.inflate(R.layout.activity_commodity_infor_item,
				null);
		holder.bt_jian = (TextView) convertView.findViewById(R.id.bt_jian);
		holder.bt_jia = (TextView) convertView.findViewById(R.id.bt_jia);
		holder.et_num = (TextView) convertView.findViewById(R.id.et_num);
		holder.tv_style = (TextView) convertView.findViewById(R.id.tv_style);

		final CharacterValueVO value = values.get(position);
		holder.tv_style.setText(value.getCharacterValue());

		// The count is shown before the watcher is attached, so this fill sends no message.
		int num = value.getTradeNum();
		holder.et_num.setText(String.valueOf(num));
		value.setTradeNum(num);
		holder.et_num.addTextChangedListener(new MyWatcher(holder, value));

		holder.bt_jian.setOnClickListener(new MyListener(holder, value));
		holder.bt_jia.setOnClickListener(new MyListener(holder, value));
		return convertView;
	}

	private void sendMsg() {
		handler.sendEmptyMessage(MSG_ACCOUNT);
	}

	class ViewHolder {
		private TextView bt_jian;
		private TextView bt_jia;
		private TextView et_num;
		private TextView tv_style;
	}

	class MyListener implements View.OnClickListener {
		private ViewHolder holder;
		private CharacterValueVO value;

		public MyListener(ViewHolder holder, CharacterValueVO value) {
			this.holder = holder;
			this.value = value;
		}

		@Override
		public void onClick(View v) {
			int jian_num = 0;
			int jia_num = 0;

			// With 0 shown minus does nothing; with 4 shown minus gives 3 and plus gives 5.
			int et_num = Integer.parseInt(holder.et_num.getText().toString()); // 输入的数量
			switch (v.getId()) {
			case R.id.bt_jian:
				if (et_num > 0) {
					jian_num = et_num - 1;
					// setText replaces the whole text, so the watcher sees before and count both
					// at 1 or more and skips the change; that is why this listener stores the
					// count and sends the message itself.
					holder.et_num.setText(String.valueOf(jian_num));
				}
				break;
			case R.id.bt_jia:
				jia_num = et_num + 1;
				holder.et_num.setText(String.valueOf(jia_num));
				break;
			}
			value.setTradeNum(Integer.parseInt(holder.et_num.getText()
					.toString()));
			sendMsg();
		}
	}

	class MyWatcher implements TextWatcher {
		private ViewHolder holder;
		private CharacterValueVO value;

		public MyWatcher(ViewHolder holder, CharacterValueVO value) {
			this.holder = holder;
			this.value = value;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only single-character typing or deletions are handled. Writing "0" into an empty field
			// re-enters this watcher as one typed character, so MSG_ACCOUNT is sent twice.
			if (count == 1 && before == 0 || count == 0 && before >= 1) {
				String et_num = holder.et_num.getText().toString();
				// Deleting the last digit leaves an empty field, which is refilled with "0" so
				// Integer.valueOf does not throw.
				if ("".equals(et_num)) {
					holder.et_num.setText("0");
					et_num = "0";
				}
				int etNum = Integer.valueOf(et_num);
				value.setTradeNum(etNum);
				sendMsg();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * The what value sent for every count change in this adapter.
	 */
	private static final int MSG_ACCOUNT = 2;
}
