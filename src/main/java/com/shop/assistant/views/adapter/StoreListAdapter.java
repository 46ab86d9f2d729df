/*
 * Renders StoreVO names as a one-line list and reports a tapped store to the Handler given at
 * construction. Each tap builds a Message with what and arg1 both set to 1 and the StoreVO as obj,
 * so the receiving handler can tell it apart by those codes. setStoreVOs replaces the list, and
 * update also redraws it.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter {
	private LayoutInflater flater;
	private List<StoreVO> storeVOs;
	private Handler handler;
	
	public StoreListAdapter(Context context, List<StoreVO> storeVos, Handler handler) {
		setStoreVOs(storeVos);
		flater = LayoutInflater.from(context);
		this.handler = handler;
	}

	/**
	 * Null becomes an empty list so getCount and getItem work on an empty adapter.
	 */
	public void setStoreVOs(List<StoreVO> storeVOs) {
		if (storeVOs == null) {
			this.storeVOs = new ArrayList<StoreVO>();
		} else {
			this.storeVOs = storeVOs;
		}
	}

	public void update(List<StoreVO> storeVOs) {
		setStoreVOs(storeVOs);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return storeVOs.size();
	}

	@Override
	public Object getItem(int position) {
		return storeVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.tab_sale_type_list_popup, null);
			holder.tvTypeName = (TextView) convertView.findViewById(R.id.tv_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the click listener can capture it; the listener is set again on each
		// bind so a recycled row reports the store it now shows.
		final StoreVO storeVO = storeVOs.get(position);
		holder.tvTypeName.setText(storeVO.getName());
		
		// The listener sits on the text view, not the whole row, so only taps on the name send the
		// message.
		holder.tvTypeName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMsg(storeVO);
			}
		});
		return convertView;
	}
	
	/**
	 * sendMessage queues the message on the handler's thread, so the receiver runs after the click
	 * returns rather than inside it.
	 */
	private void sendMsg(StoreVO storeVO) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = 1;
		msg.obj = storeVO;
		handler.sendMessage(msg);
	}

	class ViewHolder{
		private TextView tvTypeName;
	}

}
