/*
 * Binds StorageDetail lines to editable rows with a price field and a quantity field, and keeps
 * each line's prices, quantity and amount in step with them. getView fills a freshly inflated row
 * and writes the default quantity, the amount and inPrice, all taken from dis_price3, into the
 * detail. It then attaches one MyWatcher per field; both write into the same detail and post a
 * count message. A confirmed long press posts a delete message with the row position to the
 * handler passed to the constructor.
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
import com.shop.assistant.views.vo.trade.StorageDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AddStorageAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, so edits made by the rows land in the owner's detail
	 * objects.
	 */
	private List<StorageDetail> details;
	private Context context;
	private LayoutInflater flater;
	private Handler handler;

	/**
	 * A null list becomes an empty one so the other methods can index the field without a null
	 * check.
	 */
	public void setDetails(List<StorageDetail> details) {
		if (details == null) {
			this.details = new ArrayList<StorageDetail>();
		} else {
			this.details = details;
		}
	}

	public AddStorageAdapter(Context context, List<StorageDetail> details,
			Handler handler) {
		this.context = context;
		setDetails(details);
		flater = LayoutInflater.from(context);
		this.handler = handler;
	}

	/**
	 * The count message is queued before the swap, so when it is handled on this thread the new
	 * list is already set.
	 */
	public void update(List<StorageDetail> details) {
		sendMsg(MSG_COUNT, 0);
		setDetails(details);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public StorageDetail getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call and convertView is ignored, so each watcher is
		// attached to a fresh view and none pile up.
		convertView = flater.inflate(R.layout.add_storage_item, null);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
		holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
		holder.tv_price = (EditText) convertView.findViewById(R.id.tv_price);
		holder.et_num = (EditText) convertView.findViewById(R.id.et_num);

		convertView.setTag(holder);

		final StorageDetail detail = details.get(position);
		holder.tv_name.setText(detail.getName());
		holder.tv_color.setText(detail.getColor());
		holder.tv_size.setText(detail.getSpecSize());
		// The price is set before the watchers are attached, so this fill sends no message;
		// dis_price3 is dereferenced below, so it is expected to be non-null.
		String price = DecimalFormatUtils.getKeep(detail.getDis_price3(), "00");
		holder.tv_price.setText(price);
		// 限制只能输入两位小数
		MathExtend.lengthfilter(holder.tv_price, 2);
		// A missing quantity counts as 1. inPrice is the unit price dis_price3 and amount is
		// dis_price3 × num; for example, 8.00 × 3 gives 8.0 and 24.0.
		int num = detail.getNum() == null ? 1 : detail.getNum();
		holder.et_num.setText(num + "");
		detail.setNum(num);
		Double amount = MathExtend.multiply(detail.getDis_price3()
				.doubleValue(), num);
		detail.setAmount(amount);
		detail.setInPrice(detail.getDis_price3());
		// Each field has its own watcher, but both share the detail and reread both fields on any
		// change.
		holder.tv_price.addTextChangedListener(new MyWatcher(holder, detail));
		holder.et_num.addTextChangedListener(new MyWatcher(holder, detail));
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
				// Returning false leaves the long press unconsumed; only the dialog's confirm
				// button posts the delete.
				return false;
			}
		});

		return convertView;
	}

	/**
	 * MSG_DEL_ITEM carries the position in arg1; MSG_COUNT carries nothing.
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
	 * Set as the row tag but never read back, since rows are always inflated anew.
	 */
	class ViewHolder {
		private TextView tv_name;
		private TextView tv_color;
		private TextView tv_size;
		private EditText tv_price;
		private EditText et_num;
	}

	class MyWatcher implements TextWatcher {
		private ViewHolder holder;
		private StorageDetail detail;

		public MyWatcher(ViewHolder holder, StorageDetail detail) {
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
			// Like the sale watcher, this one runs on every change, including pastes and
			// multi-character replacements.
			String tv_price = holder.tv_price.getText().toString();
			String et_num = holder.et_num.getText().toString();
			// An empty quantity counts as 1 and an empty or lone-dot price as 0, so the parsers
			// never see those half-typed values.
			et_num = "".equals(et_num) ? "1" : et_num;
			int etNum = Integer.valueOf(et_num);
			Double d;
			tv_price = "".equals(tv_price) | ".".equals(tv_price) ? "0"
					: tv_price;

			d = Double.valueOf(tv_price);
			// BigDecimal.valueOf(double) uses the decimal string form of d, so 0.1 is stored as
			// 0.1.
			detail.setDisPrice(BigDecimal.valueOf(d));
			// inPrice is the unit price; amount is the product of price and quantity.
			detail.setInPrice(d);
			// dis_price3 is overwritten too, so when getView redraws this row it shows and
			// multiplies the typed price, not the original one.
			detail.setDis_price3(d);
			detail.setAmount(MathExtend.multiply(d.doubleValue(), etNum));
			detail.setNum(etNum);
			sendMsg(MSG_COUNT, 0);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * The what values the handler receives: 1 for a count change, 0 for a delete request.
	 */
	private static final int MSG_COUNT = 1;
	private static final int MSG_DEL_ITEM = 0;
}
