/*
 * Lists brand names in popup rows. Tapping a name posts a message with what 1 and the brand string
 * as obj to the handler given in the constructor. Rows are reused through a ViewHolder that stores
 * itself as the view's tag.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shop.assistant.R;

import java.util.List;

public class GoodsBrandAdapter extends BaseAdapter {

	private Context context;
	private List<String> brands;
	private Handler handler;

	public GoodsBrandAdapter(Context context, List<String> brands,
			Handler handler) {
		this.context = context;
		this.brands = brands;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == view) {
			view = View.inflate(context, R.layout.tab_sale_type_list_popup,
					null);
			holder = new ViewHolder(view);
		}
		// This works for new rows too, since the ViewHolder constructor tags the view.
		holder = (ViewHolder) view.getTag();

		final String brand = brands.get(position);
		holder.tv_type_name.setText(brand);
		// The listener is replaced on every bind, so a recycled row sends the brand it shows now,
		// not the one it was created for.
		holder.tv_type_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMsg(brand);
			}
		});
		return view;
	}

	class ViewHolder {
		public TextView tv_type_name;

		ViewHolder(View view) {
			this.tv_type_name = (TextView) view
					.findViewById(R.id.tv_type_name);
			view.setTag(this);
		}
	}

	private void sendMsg(String brand) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = brand;
		handler.sendMessage(msg);
	}
}
