/*
 * Shows stores as checkbox rows for AddShopforActivity and tracks the selection in two ways. The
 * static isSelected map gives each position's checked state, so recycled rows are drawn correctly.
 * The checks list holds the selected StoreVO objects and is handed to updateCheck on every toggle.
 * update swaps the list and clears both, so every row starts unchecked.
 */
package com.shop.assistant.views.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.views.activity.info.AddShopforActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class MessageStoreAdapter extends BaseAdapter {

	private LayoutInflater flater;
	private AddShopforActivity context;
	private List<StoreVO> storeVOs;
	/**
	 * Static, so all instances share one map, and each constructor replaces it with an empty one.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * The selected stores in the order they were checked, cleared by update.
	 */
	private List<StoreVO> checks = new ArrayList<StoreVO>();

	public void setStoreVOs(List<StoreVO> storeVOs) {
		if (storeVOs == null) {
			this.storeVOs = new ArrayList<StoreVO>();
		} else {
			this.storeVOs = storeVOs;
		}
	}

	public MessageStoreAdapter(AddShopforActivity context,
			List<StoreVO> storeVOs) {
		this.context = context;
		setStoreVOs(storeVOs);
		flater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	// 初始化isSelected的数据
	private void initDate() {
		// Entries exist only for positions present when this runs; update() runs it again.
		for (int i = 0; i < getCount(); i++) {
			// Every position is given an entry, so the unboxing lookup in getView always finds a
			// value.
			getIsSelected().put(i, false);
		}
	}

	/**
	 * The selections are cleared before initDate runs, so selections made on the old list never
	 * carry over to a new one.
	 */
	public void update(List<StoreVO> storeVOs) {
		setStoreVOs(storeVOs);
		checks.clear();
		getIsSelected().clear();
		initDate();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return storeVOs.size();
	}

	@Override
	public StoreVO getItem(int position) {
		return storeVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int location = position;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater
					.inflate(R.layout.add_message_storevo_item, null);
			holder.checkStore = (CheckBox) convertView
					.findViewById(R.id.checkStore);
			holder.tvStore = (TextView) convertView.findViewById(R.id.tvStore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StoreVO storeVo = storeVOs.get(position);
		holder.tvStore.setText(storeVo.getName());
		// 复用的视图不应触发上一个条目的监听
		holder.checkStore.setOnCheckedChangeListener(null);
		// Reads the saved state, so a recycled CheckBox shows this position's value and not the
		// previous row's.
		holder.checkStore.setChecked(getIsSelected().get(position));
		holder.checkStore
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Unchecking removes the store by equals from the selected list;
							// checking appends it.
							checks.add(storeVo);
						} else {
							checks.remove(storeVo);
						}
						// location is a final copy of position, so the listener records the state
						// for the row it was bound to.
						getIsSelected().put(location, isChecked);
						context.updateCheck(checks);
					}
				});
		return convertView;
	}

	/**
	 * Static accessors for the shared map, so code outside the adapter can read or replace the
	 * selection state.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MessageStoreAdapter.isSelected = isSelected;
	}

	class ViewHolder {
		private CheckBox checkStore;
		private TextView tvStore;
	}
}
