/*
 * Lists employees with name, mobile number and up to three job markers chosen from the role value.
 * Rows are reused: a ViewHolder is built only for a new row and stores itself as the row's tag.
 * getView then reads the holder back from the tag for both new and recycled rows.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivavan.model.vo.user.UserVO;
import com.shop.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class EmployeeInfoAdapter extends BaseAdapter {
	/**
	 * May be null until getCount replaces it with an empty list; getItem and getView index it
	 * without a check.
	 */
	private List<UserVO> employeeinfos;
	private LayoutInflater mInflater;
	private Context context;

	public EmployeeInfoAdapter(Context context, List<UserVO> employeeinfos) {

		this.context = context;
		this.employeeinfos = employeeinfos;

		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (employeeinfos == null) {
			employeeinfos = new ArrayList<UserVO>();
		}
		return employeeinfos.size();
	}

	@Override
	public Object getItem(int position) {

		return employeeinfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.employee_infor_item, null);
			vh = new ViewHolder(convertView);
		}

		// This also works for a freshly inflated row, because the ViewHolder constructor has
		// already set itself as the tag.
		vh = (ViewHolder) convertView.getTag();

		UserVO userVO = employeeinfos.get(position);
		vh.EmployeeName.setText(userVO.getUserName());
		vh.EmployeeTelephone.setText(userVO.getMobile());

		// All markers are hidden first because a recycled row keeps the visibility left by the
		// employee it showed before.
		vh.store_employee_job2.setVisibility(View.GONE);
		vh.store_employee_job3.setVisibility(View.GONE);
		vh.store_employee_job4.setVisibility(View.GONE);

		// The role works as a bit set: 1 shows job4, 2 shows job3 and 4 shows job2, and sums show
		// several; 6 = 4 + 2 shows job2 and job3. Any other value, such as 0, leaves all three
		// hidden.
		switch (userVO.getRole()) {
		case 1:
			vh.store_employee_job4.setVisibility(View.VISIBLE);
			break;
		case 2:
			vh.store_employee_job3.setVisibility(View.VISIBLE);
			break;
		case 3:
			vh.store_employee_job4.setVisibility(View.VISIBLE);
			vh.store_employee_job3.setVisibility(View.VISIBLE);
			break;
		case 4:
			vh.store_employee_job2.setVisibility(View.VISIBLE);
			break;
		case 5:
			vh.store_employee_job4.setVisibility(View.VISIBLE);
			vh.store_employee_job2.setVisibility(View.VISIBLE);
			break;
		case 6:
			vh.store_employee_job3.setVisibility(View.VISIBLE);
			vh.store_employee_job2.setVisibility(View.VISIBLE);
			break;
		case 7:
			vh.store_employee_job4.setVisibility(View.VISIBLE);
			vh.store_employee_job3.setVisibility(View.VISIBLE);
			vh.store_employee_job2.setVisibility(View.VISIBLE);
			break;

		}

		return convertView;
	}

	private class ViewHolder {
		public TextView EmployeeName;
		public TextView EmployeeTelephone;
		public LinearLayout store_employee_job2;
		public LinearLayout store_employee_job3;
		public LinearLayout store_employee_job4;

		public ViewHolder(View view) {
			this.EmployeeName = (TextView) view
					.findViewById(R.id.tv_employee_name);
			this.EmployeeTelephone = (TextView) view
					.findViewById(R.id.tv_employee_phone);
			this.store_employee_job2 = (LinearLayout) view
					.findViewById(R.id.store_employee_job2);
			this.store_employee_job3 = (LinearLayout) view
					.findViewById(R.id.store_employee_job3);
			this.store_employee_job4 = (LinearLayout) view
					.findViewById(R.id.store_employee_job4);
			view.setTag(this);
		}
	}
}
