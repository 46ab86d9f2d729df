/*
 * Static helpers for list views. One ends an XListView refresh or load-more and stamps the time,
 * one turns on both pull actions, and one sizes a plain ListView to the full height of its rows.
 */
package com.shop.assistant.views.view.list;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表的常用设置
 */
public class CustomListView {

	/** 刷新或加载完毕：恢复列表原始状态并记下刷新时间 */
	public static void refresh(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Formats month and day plus 24-hour time, which is shown after the header's last-time
		// label.
		listView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	/** 开启下拉刷新、加载更多，去掉分割线 */
	public static void setListViewBorder(XListView listView) {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setDivider(null);
		// A zero cache color hint is transparent, so no solid color shows behind rows while
		// scrolling.
		listView.setCacheColorHint(0);
	}

	/** 按全部行的高度设置列表高度（列表放在ScrollView中时用） */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int listWidth = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		// Before the first layout the width is 0, so rows are then measured without a width limit.
		int width = listWidth > 0 ? View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 40 px, a 2 px divider and 4 px top and bottom padding give 120 +
		// 2×2 + 8 = 132 px.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
