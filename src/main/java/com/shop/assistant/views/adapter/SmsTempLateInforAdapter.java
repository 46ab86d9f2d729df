/*
 * Lists message templates by their full content text, one row each, using the same row layout as
 * the type-title list. setsmsList keeps the list non-null, and update replaces the list and
 * redraws it.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.po.info.MsgTemplate;
import com.shop.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class SmsTempLateInforAdapter extends BaseAdapter {

	private List<MsgTemplate> smsList;
	private LayoutInflater inflater;
	
	public void setsmsList(List<MsgTemplate> smsList) {
		// A null list is replaced by an empty one, so getCount returns 0.
		if(smsList == null) {
			this.smsList = new ArrayList<MsgTemplate>();
		}else {
			this.smsList = smsList;
		}
		
	}
	public SmsTempLateInforAdapter(Context context, List<MsgTemplate> smsList) {
		setsmsList(smsList);
		inflater = LayoutInflater.from(context);
	}
	public void update(List<MsgTemplate> result) {
		setsmsList(result);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return smsList.size();
	}

	@Override
	public Object getItem(int position) {
		return smsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row without consulting convertView, so every bind performs a
		// fresh view lookup.
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.smstemp_item, null);
		holder.tv_sms_item = (TextView) view.findViewById(R.id.tv_sms_item);
		view.setTag(holder);
		MsgTemplate msgTemplate = smsList.get(position);
		// The template's own content text is shown, not its type.
		holder.tv_sms_item.setText(msgTemplate.getContent());
		return view;
	}
	class ViewHolder {
		private TextView tv_sms_item;
	}
	
}
