/*
 * Binds a list of SaleDetail lines to editable sale rows and keeps each line's price, quantity and
 * amount in step with what the user types or taps. getView fills each row and writes a default
 * quantity and amount back into the detail. It then attaches a MyWatcher to both fields and a
 * MyListener to the minus and plus buttons, and all of them update that same detail object. Edits
 * post a count message to the handler given to the constructor. A confirmed long press posts a
 * delete message with the row position and leaves the list itself to the handler's owner.
 */
package com.shop.assistant.views.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.MathExtend;
import com.shop.assistant.views.vo.trade.SaleDetail;

import java.util.ArrayList;
import java.util.List;

public class AddSaleAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, not a copy, so the details edited by the rows are the same
	 * objects the owner reads.
	 */
	private List<SaleDetail> details;
	private Context context;
	private LayoutInflater flater;
	private Handler handler;

	/**
	 * A null list is replaced by an empty one, so getCount and getItem can index the field without
	 * a null check.
	 */
	public void setDetails(List<SaleDetail> details) {
		if (details == null) {
			this.details = new ArrayList<SaleDetail>();
		} else {
			this.details = details;
		}
	}

	public AddSaleAdapter(Context context, List<SaleDetail> details,
			Handler handler) {
		this.context = context;
		setDetails(details);
		this.flater = LayoutInflater.from(context);
		this.handler = handler;
	}

	/**
	 * The count message is queued before the list is swapped; when the handler runs on this thread
	 * it is handled after update returns, with the new list already in place.
	 */
	public void update(List<SaleDetail> details) {
		sendMsg(MSG_COUNT, 0);
		setDetails(details);
		notifyDataSetChanged();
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
		// Every row reports id 0; rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so watchers and
		// listeners go onto a new view each time and never pile up on a recycled one.
		ViewHolder holder = new ViewHolder();
		convertView = flater.inflate(R.layout.add_sale_item, null);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
		holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
		holder.tv_price = (EditText) convertView.findViewById(R.id.tv_price);
		holder.bt_jian = (TextView) convertView.findViewById(R.id.bt_jian);
		holder.bt_jia = (TextView) convertView.findViewById(R.id.bt_jia);
		holder.et_num = (EditText) convertView.findViewById(R.id.et_num);

		convertView.setTag(holder);

		final SaleDetail detail = details.get(position);
		holder.tv_name.setText(detail.getName());
		holder.tv_color.setText(detail.getColor());
		holder.tv_size.setText(detail.getSpecSize());
		// Both fields are filled before their watchers are attached below, so this first fill does
		// not fire MyWatcher or send a message.
		holder.tv_price.setText(DecimalFormatUtils.getKeep(
				detail.getTradePrice(), "00"));
		// Drawing a row also writes quantity and amount into the model; getTradePrice() is
		// dereferenced here, so a null price is not expected.
		int num = detail.getTradeNum() == null ? 1 : detail.getTradeNum();
		holder.et_num.setText(num + "");
		detail.setTradeNum(num);
		detail.setTradeAmount(MathExtend.multiply(detail.getTradePrice()
				.doubleValue(), num));
		// Each field gets its own watcher, but both share one detail, and whichever field changes,
		// the watcher rereads both fields.
		holder.tv_price.addTextChangedListener(new MyWatcher(holder, detail));
		// 限制只能输入两位小数
		MathExtend.lengthfilter(holder.tv_price, 2);

		holder.et_num.addTextChangedListener(new MyWatcher(holder, detail));

		// The dialog only posts MSG_DEL_ITEM with this row's position in arg1; removing the item
		// is up to the handler. Returning false leaves the long press unconsumed.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(context).setTitle("删除提示")
						.setMessage("确定删除吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sendMsg(MSG_DEL_ITEM, position);
							}
						})
						.setNegativeButton("取消", null).show();
				return false;
			}
		});
		holder.bt_jian.setOnClickListener(new MyListener(holder, detail));
		holder.bt_jia.setOnClickListener(new MyListener(holder, detail));
		return convertView;
	}

	/**
	 * MSG_DEL_ITEM carries the position in arg1, while MSG_COUNT carries no data, so the handler
	 * gets only the message type.
	 */
	private void sendMsg(int what, int position) {
		Message msg = new Message();
		msg.what = what;
		if (what == MSG_DEL_ITEM) {
			msg.arg1 = position;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Holds the views of one row; getView sets it as the row's tag but never reads it back.
	 */
	class ViewHolder {
		private TextView tv_name;
		private TextView tv_color;
		private TextView tv_size;
		private EditText tv_price;
		private TextView bt_jian;
		private TextView bt_jia;
		private EditText et_num;
	}

	/**
	 * Minus and plus buttons. Minus stops at 1, so the buttons never take the quantity below 1.
	 * An empty quantity counts as 1, and an empty price or a lone "." counts as 0.
	 */
	class MyListener implements View.OnClickListener {
		private ViewHolder holder;
		private SaleDetail detail;

		public MyListener(ViewHolder holder, SaleDetail detail) {
			this.holder = holder;
			this.detail = detail;
		}

		@Override
		public void onClick(View v) {
			int jian_num = 0;
			int jia_num = 0;

			String numText = holder.et_num.getText().toString();
			int et_num = Integer.parseInt("".equals(numText) ? "1" : numText); // 输入的数量
			String disprice = holder.tv_price.getText().toString();
			disprice = "".equals(disprice) || ".".equals(disprice) ? "0" : disprice;
			Double d = Double.valueOf(disprice);
			switch (v.getId()) {
			case R.id.bt_jian:
				// With 3 shown, minus writes 2 and plus writes 4; with 1 shown, minus does nothing
				// and the amount is left as it was.
				if (et_num > 1) {
					jian_num = et_num - 1;
					// setText also fires the MyWatcher on et_num (before and count are both above
					// 0), which recomputes the detail and sends MSG_COUNT, so a tap that changes
					// the number sends that message twice.
					holder.et_num.setText(jian_num + "");
					detail.setTradeAmount(MathExtend.multiply(d.doubleValue(),
							jian_num));
				}
				break;
			case R.id.bt_jia:
				jia_num = et_num + 1;
				holder.et_num.setText(jia_num + "");
				detail.setTradeAmount(MathExtend.multiply(d.doubleValue(),
						jia_num));
				break;
			}
			// num is read back from the field and the count is sent here.
			String shownNum = holder.et_num.getText().toString();
			// Reading the field back gives the new number after a tap, or the unchanged one when
			// minus was blocked at 1.
			detail.setTradeNum(Integer.valueOf("".equals(shownNum) ? "1" : shownNum));
			sendMsg(MSG_COUNT, 0);
		}
	}

	/**
	 * Rebuilds price, quantity and amount from both fields after each edit, so the detail follows
	 * whichever field the user changed.
	 */
	class MyWatcher implements TextWatcher {
		private ViewHolder holder;
		private SaleDetail detail;

		public MyWatcher(ViewHolder holder, SaleDetail detail) {
			this.holder = holder;
			this.detail = detail;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any change, including a paste or a replaced selection, updates the detail.
			if (count > 0 || before > 0) {
				String tv_price = holder.tv_price.getText().toString();
				String et_num = holder.et_num.getText().toString();
				// Substituting 1 for an empty quantity and 0 for an empty or lone-dot price keeps
				// Integer.valueOf and Double.valueOf from throwing on a half-typed field; price
				// "12.5" with an empty quantity gives price 12.5 and quantity 1.
				et_num = "".equals(et_num) ? "1" : et_num;
				int etNum = Integer.valueOf(et_num);
				Double d;
				// The single | evaluates both string tests, which gives the same result as ||
				// here.
				tv_price = "".equals(tv_price) |

				".".equals(tv_price) ? "0" : tv_price;

				d = Double.valueOf(tv_price);
				detail.setTradePrice(d);
				detail.setTradeAmount(MathExtend.multiply(d.doubleValue(),
						etNum));
				detail.setTradeNum(etNum);
				sendMsg(MSG_COUNT, 0);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * These are the what values the handler receives: 1 for a count change, 0 for a delete
	 * request.
	 */
	private static final int MSG_COUNT = 1;
	private static final int MSG_DEL_ITEM = 0;
}
