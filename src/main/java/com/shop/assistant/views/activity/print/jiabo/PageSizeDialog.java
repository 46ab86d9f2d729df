/*
 * Offers eight fixed paper sizes in a list and saves the chosen one to the "page" shared
 * preferences, keeping the gap already stored there. The tapped PageSize is returned under
 * "pageSize" with result code 101 and the screen closes. GapDialog writes to the same preferences
 * file in the opposite way, changing the gap and keeping the size.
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
import com.shop.assistant.views.adapter.PageSizeAdapter;
import com.shop.assistant.views.vo.PageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:纸张大小
 **/
public class PageSizeDialog extends BaseActivity{
	private static final int PAGE_SIZE=101;
	private ListView lvSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.pagesize);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		lvSize=(ListView) findViewById(R.id.lvSize);
		final List<PageSize> sizes=new ArrayList<>();
		PageSize size=new PageSize(40,30);
		PageSize size2=new PageSize(40,40);
		PageSize size3=new PageSize(40,50);
		PageSize size4=new PageSize(40,60);
		PageSize size5=new PageSize(40,70);
		PageSize size6=new PageSize(50,40);
		PageSize size7=new PageSize(50,50);
		PageSize size8=new PageSize(60,50);
		sizes.add(size);
		sizes.add(size2);
		sizes.add(size3);
		sizes.add(size4);
		sizes.add(size5);
		sizes.add(size6);
		sizes.add(size7);
		sizes.add(size8);
		PageSizeAdapter adapter=new PageSizeAdapter(this, sizes);
		lvSize.setAdapter(adapter);
		lvSize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PageSize size = sizes.get(position);
				SharedPreferences share = getSharedPreferences("page", Context.MODE_PRIVATE);
				
				PageSize pageSize= SharedUtils.getPageSize(share);
				// Width and height come from the tapped entry and the gap from the saved settings,
				// so picking a size never resets the gap.
				SharedUtils.savePageSize(share,size.getWidth(),size.getHeight(),pageSize.getGap());
				
				Intent intent=new Intent();
				// This putExtra call compiles only because PageSize is Serializable or Parcelable,
				// so that must stay true.
				intent.putExtra("pageSize", size);
				setResult(PAGE_SIZE, intent);
				finish();
			}
		});
		
	}
}
