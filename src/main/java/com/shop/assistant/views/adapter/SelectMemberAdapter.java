/*
 * Shows member candidates as rows of name and mobile number, and reports a tapped row to a Handler
 * supplied by the caller. The list is held by reference and replaced through update, which also
 * asks the list view to redraw. Rows are recycled through a ViewHolder tag.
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

import com.shop.assistant.R;
import com.shop.assistant.views.vo.member.MemberShipVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银时输入会员的下拉候选列表。点击一行，向handler发送MSG_SELECT_MEMBER（what 2），obj为该会员
 */
public class SelectMemberAdapter extends BaseAdapter {

	/** 选中会员；0、1由收银页面的商品列表占用 */
	private static final int MSG_SELECT_MEMBER = 2;

	private LayoutInflater inflater;
	private List<MemberShipVO> members;
	private Handler handler;

	public SelectMemberAdapter(Context context, List<MemberShipVO> members, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		// Going through setMembers turns a null list into an empty one, so getCount returns 0
		// instead of failing.
		setMembers(members);
	}

	private void setMembers(List<MemberShipVO> members) {
		this.members = members == null ? new ArrayList<MemberShipVO>() : members;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, then asks the attached list view to
	 * rebind its rows.
	 */
	public void update(List<MemberShipVO> members) {
		setMembers(members);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public MemberShipVO getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.auto_complete_text_view_item, null);
			holder = new ViewHolder();
			holder.contactsTextView = (TextView) convertView.findViewById(R.id.contactsTextView);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MemberShipVO member = members.get(position);
		holder.contactsTextView.setText(member.getName());
		holder.contentTextView.setText(member.getMemberMobile());
		// The listener is set again on every bind because a recycled row would otherwise still
		// hand out the member it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = MSG_SELECT_MEMBER;
				msg.obj = member;
				// Requires the handler given to the constructor to be non-null; the message is
				// handled on that handler's thread.
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView contactsTextView;
		private TextView contentTextView;
	}
}
