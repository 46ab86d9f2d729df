/*
 * Fills a member list with one row per MemberShipVO, showing mobile number, name, points and
 * birthday under fixed labels. The list is held by reference and replaced through update, which
 * redraws the view. Rows are reused through a static ViewHolder stored in each row's tag.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.R;
import com.shop.assistant.views.vo.member.MemberShipVO;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {
	private Context context;
	private List<MemberShipVO> members;
	public MemberAdapter(Context context, List<MemberShipVO> members){
		this.context = context;
		setMessages(members);
	}
	/**
	 * Keeps the caller's list without copying; null is stored as an empty list.
	 */
	public void setMessages(List<MemberShipVO> members){
		if(members == null){
			this.members = new ArrayList<MemberShipVO>();
		}else{
			this.members = members;
		}
	}
	public void update(List<MemberShipVO> members){
		setMessages(members);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Replaces a null list with an empty one before counting, so 0 is returned instead of
		// failing.
		if(members == null)members = new ArrayList<MemberShipVO>();
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
        // Ids are positions, not member keys.
        return position;  
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.tab_member_item, null);
			// The constructor stores the holder as the tag, which getTag reads next.
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		MemberShipVO member = members.get(position);
		// Only an empty string skips the line, and then the view's text is cleared. A null
		// value is joined as "null".
		if(!"".equals(member.getMemberMobile()))
			holder.Membermobile.setText("手机号: "+member.getMemberMobile());
		else
			holder.Membermobile.setText("");
		if(!"".equals(member.getName()))
			holder.MemberName.setText("姓名: "+member.getName());
		else
			holder.MemberName.setText("");
		// A null getTotalIntegral shows no value after the label.
		holder.MemberRank.setText("积分:"+(member.getTotalIntegral() == null ? "" : member.getTotalIntegral().toString()));
		// The birthday goes through the one-argument dateToString, so its format is whatever
		// DateUtils uses by default.
		holder.MemberBirthday.setText("生日: "+DateUtils.dateToString(member.getBirthday()));
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; iv_Right is looked up but not written in
	 * getView.
	 */
	private static class ViewHolder {
		public TextView Membermobile, MemberName, MemberRank;
		public TextView MemberBirthday;
		public ImageView iv_Right;
		ViewHolder(View view) {
			Membermobile = (TextView) view.findViewById(R.id.tv_associater_info_id);
			MemberName = (TextView) view.findViewById(R.id.tv_associater_info_name);
			MemberRank = (TextView) view.findViewById(R.id.tv_associater_info_rank);
			MemberBirthday = (TextView) view.findViewById(R.id.MemberBirthday);
			iv_Right = (ImageView) view.findViewById(R.id.iv_Right);
			view.setTag(this);
		}
	}
}
