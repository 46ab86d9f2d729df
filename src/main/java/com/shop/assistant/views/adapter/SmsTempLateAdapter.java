/*
 * Lists message templates by their type title: each template's int type is looked up in
 * MsgTemplateType and that entry's title is shown. setsmsList keeps the list non-null, and update
 * replaces it and redraws.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.enums.MsgTemplateType;
import com.brivavan.model.po.info.MsgTemplate;
import com.shop.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class SmsTempLateAdapter extends BaseAdapter {

	private List<MsgTemplate> smsList;  //短信模板数据
	private LayoutInflater inflater;
	
	public void setsmsList(List<MsgTemplate> smsList) {
		// A null list is replaced by an empty one, so getCount returns 0.
		if(smsList == null) {
			this.smsList = new ArrayList<MsgTemplate>();
		}else {
			this.smsList = smsList;
		}
		
	}
	public SmsTempLateAdapter(Context context, List<MsgTemplate> smsList) {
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
		// Each call inflates a new row and does not use convertView, so the holder set as the tag
		// is not read back.
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.smstemp_item, null);
		holder.tv_sms_item = (TextView) view.findViewById(R.id.tv_sms_item);
		view.setTag(holder);
		MsgTemplate msgTemplate = smsList.get(position);
		// The int type must match a MsgTemplateType entry for valueOf to yield a title.
		int number = msgTemplate.getType();
		holder.tv_sms_item.setText(MsgTemplateType.valueOf(number).title());
		return view;
	}
	class ViewHolder {
		private TextView tv_sms_item;
	}
	
}
