/*
 * Shows a filtered list of members with one checkbox per row, keeping each row's checked state in
 * a HashMap from position to Boolean. The map is static and reachable through getIsSelected and
 * setIsSelected, so every instance shares it, and each new adapter replaces it. The constructor
 * and update both fill the map with false for every position. getView only reads the map to set
 * each checkbox.
 */
package com.shop.assistant.views.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.R;
import com.shop.assistant.views.activity.member.MemberScreenActivity;
import com.shop.assistant.views.vo.member.MemberShipVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 筛选后的会员列表
 */
@SuppressLint("UseSparseArrays")
public class MemberScreenAdapter extends BaseAdapter {

	private List<MemberShipVO> memberShips;
	private LayoutInflater flater;
	/**
	 * Keyed by list position, not by member, so an entry describes whichever member sits at that
	 * index in the current list.
	 */
	private static HashMap<Integer, Boolean> isSelected;// 记录checkBox状态

	public void setMemberShipVOs(List<MemberShipVO> memberShips) {
		if (memberShips == null) {
			this.memberShips = new ArrayList<MemberShipVO>();
		} else {
			this.memberShips = memberShips;
		}
	}

	// 初始化isSelected的数据
	public MemberScreenAdapter(MemberScreenActivity context,
			List<MemberShipVO> memberShips) {
		super();
		setMemberShipVOs(memberShips);
		flater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		// Marks every row of the initial list as unselected. update rebuilds the map the same way
		// for the new list.
		initDate();
	}
	// 初始化数据
	private void initDate() {
		// Runs up to getCount(), so the member list must already be set, as it is in both the
		// constructor and update.
		for (int i = 0; i < getCount(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public void update(List<MemberShipVO> memberShips) {
		setMemberShipVOs(memberShips);
		// Clearing first drops keys beyond the new list's size; going from 5 members to 3 leaves
		// only keys 0 to 2, all false.
		getIsSelected().clear();
		initDate();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return memberShips.size();
	}

	@Override
	public MemberShipVO getItem(int position) {
		return memberShips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = flater.inflate(R.layout.member_screening_item, null);
			holder.tv_member_id = (TextView) view.findViewById(R.id.tv_member_id);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_Integral = (TextView) view.findViewById(R.id.tv_Integral);
			holder.tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
			holder.item_check = (CheckBox) view.findViewById(R.id.item_check);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MemberShipVO memberShip = memberShips.get(position);
		holder.tv_member_id.setText("手机号："+memberShip.getMemberMobile());
		holder.tv_name.setText("姓名："+memberShip.getName());
		// A missing birthday displays as blank.
		Date dBirthday = memberShip.getBirthday();
		String birthday = dBirthday == null ? "" : DateUtils.dateToString(dBirthday, "yyyy.MM.dd");
		holder.tv_birthday.setText("生日："+birthday);
		String integral;
		if(memberShip.getTotalIntegral() == null){
			integral = "0";
		}else{
			integral = memberShip.getTotalIntegral().toString();
		}
		holder.tv_Integral.setText("积分："+integral);
		// 根据isSelected来设置checkbox的选中状况
		boolean selected = getIsSelected().get(position) == null ? false : getIsSelected().get(position);
		holder.item_check.setChecked(selected);
		return view;
	}

	public class ViewHolder {
		private TextView tv_member_id;
		private TextView tv_name;
		private TextView tv_Integral;
		private TextView tv_birthday;
		private CheckBox item_check;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the shared map for every instance, and getView reads from the new map on the next
	 * redraw.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MemberScreenAdapter.isSelected = isSelected;
	}
}
