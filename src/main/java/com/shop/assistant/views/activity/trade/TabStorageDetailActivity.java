/*
 * Shows the detail of one stock-in record. The title and total line come from intent extras (id,
 * date, amount, num). The item rows come from the local StorageService when it holds any;
 * otherwise a StorageRecordDetailBiz task is started for the record id. onCreate must run initView
 * before setData, because setData writes to the views and update feeds the adapter built in
 * initView. The back button only finishes the activity.
 */
package com.shop.assistant.views.activity.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.vo.trade.InventoryInDetailVO;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.service.parser.trade.StorageRecordDetailBiz;
import com.shop.assistant.service.trade.StorageService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.StorageDetailAdapter;

import java.util.List;

public class TabStorageDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView list_record;
	private List<InventoryInDetailVO> details;
	private TextView btBack, tv_title, t_total;
	private TextView tv_favorable;
	private StorageDetailAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the sale-detail layout, so the member row, print row and favorable text that do
		// not apply here are hidden.
		this.setContentView(R.layout.tab_sale_detail);
		initView();
		setData();
		addListener();
	}

	private void initView() {
		list_record = (ListView) this.findViewById(R.id.list_record);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		t_total = (TextView) this.findViewById(R.id.t_total);
		btBack = (TextView) this.findViewById(R.id.btBack);
		TextView tv_member = (TextView) findViewById(R.id.tv_member);
		tv_member.setVisibility(View.GONE);
		RelativeLayout rlPrint = (RelativeLayout) findViewById(R.id.rlPrint);
		rlPrint.setVisibility(View.GONE);
		tv_favorable = (TextView) findViewById(R.id.tv_favorable);
		// details is still unset at this point, so the adapter starts without rows; they reach it
		// later through update.
		adapter = new StorageDetailAdapter(this, details);
		list_record.setAdapter(adapter);
	}

	private void setData() {
		String id = getIntent().getStringExtra("id");
		String date = getIntent().getStringExtra("date");
		// A missing amount extra shows as 0.00, and num is inserted as its raw string: num "3"
		// gives 共计3件，合计<formatted amount>元.
		Double amount = getIntent().getDoubleExtra("amount", 0.00);
		String num = getIntent().getStringExtra("num");
		tv_title.setText(date);
		t_total.setText("共计" + num + "件，合计"
				+ DecimalFormatUtils.getFormat(amount) + "元");
		tv_favorable.setVisibility(View.GONE);
		

		StorageService service=new StorageService(this);
		details=service.getDetails(id);
		
		// Show locally stored details, otherwise load them remotely
		if (details.size()>0) {
		    update(details);
		}else {
			// The task is given this activity and the record id as its only execute parameter.
			new StorageRecordDetailBiz(TabStorageDetailActivity.this)
		        .execute(new String[] { id });
		}
		
		

	}

	private void addListener() {
		btBack.setOnClickListener(this);
	}

	/**
	 * Public so rows loaded outside this class can replace what the adapter lists.
	 */
	public void update(List<InventoryInDetailVO> details) {
		adapter.update(details);
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}
}
