/*
 * Supplies the rows of a member group picker, with each row showing one MemberGroup's name.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.po.store.MemberGroup;
import com.shop.assistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选弹框内容适配器
 */
public class MemberScreenWindowAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MemberGroup> memberWhereList;
	
	/**
	 * A null list becomes an empty one, so getCount and getView never see null.
	 */
	public void setsmsList(List<MemberGroup> memberlist) {
		if (memberlist == null) {
			this.memberWhereList = new ArrayList<MemberGroup>();
		} else {
			this.memberWhereList = memberlist;
		}
	}
	public MemberScreenWindowAdapter(Context context, List<MemberGroup> memberlist) {
		setsmsList(memberlist);
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return memberWhereList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberWhereList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the tag set below
		// is never read back here.
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.member_screening_window_item, null);
		holder.tv_wnere = (TextView) convertView.findViewById(R.id.tv_wnere);
		convertView.setTag(holder);
		holder.tv_wnere.setText(memberWhereList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView tv_wnere;
	}

}
