/*
 * Lets the user pick a gap from 1 to 9 in a list and saves it to the "page" shared preferences,
 * keeping the stored width and height. The tapped position indexes straight into gaps, and the
 * choice is returned under "gap" with result code 101 before the screen closes.
 */
package com.shop.assistant.views.activity.print.jiabo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.shop.assistant.R;
import com.shop.assistant.common.utils.SharedUtils;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.GapAdapter;
import com.shop.assistant.views.vo.PageSize;

import java.util.ArrayList;
import java.util.List;

/***
 *@description:页边距大小
 ***/
public class GapDialog extends BaseActivity{
	/**
	 * Equal to PageSizeDialog's result code; the two screens differ in the extra they return,
	 * "gap" or "pageSize".
	 */
	private static final int GAP=101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.gap);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		ListView lvGap=(ListView) findViewById(R.id.lvGap);
		final List<Integer> gaps=new ArrayList<>();
		gaps.add(1);
		gaps.add(2);
		gaps.add(3);
		gaps.add(4);
		gaps.add(5);
		gaps.add(6);
		gaps.add(7);
		gaps.add(8);
		gaps.add(9);
		GapAdapter adapter=new GapAdapter(this, gaps);
		lvGap.setAdapter(adapter);
		lvGap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Integer gap = gaps.get(position);
				SharedPreferences share = getSharedPreferences("page", Context.MODE_PRIVATE);
				
				PageSize pageSize= SharedUtils.getPageSize(share);
				// Read-modify-write: only the gap changes, and width and height are copied from
				// the saved PageSize.
				SharedUtils.savePageSize(share,pageSize.getWidth(),pageSize.getHeight(),gap);
				
				Intent intent=new Intent();
				intent.putExtra("gap", gap);
				setResult(GAP, intent);
				finish();
			}
		});
		
	}
}
