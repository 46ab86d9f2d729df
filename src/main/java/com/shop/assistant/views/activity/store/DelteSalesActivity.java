/*
 * Shows a short summary of one sale. It reads a SaleDetail from the "detail" extra, loads its Sale
 * through SaleService by the inventory-out id, and displays the trade number, the amount and the
 * first line item's name.
 */
package com.shop.assistant.views.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.shop.assistant.R;
import com.shop.assistant.service.trade.SaleService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.vo.trade.Sale;
import com.shop.assistant.views.vo.trade.SaleDetail;

public class DelteSalesActivity extends BaseActivity {

	private TextView tvDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deltesales);
		initView();
	}

	private void initView() {
		tvDetail = (TextView) findViewById(R.id.tvDetail);
		Intent intent = getIntent();
		SaleDetail detail = (SaleDetail) intent.getSerializableExtra("detail");
		SaleService service = new SaleService(this);

		Sale s = service.getRecord(detail.getInventoryOutId());
		// Assumes the sale has at least one line item. The amount and the name are joined with no
		// separator, in the form "num,amountName".
		tvDetail.setText(s.getTradeNum()+","+s.getTradeAmount()+((InventoryOutDetailVO)s.getList().get(0)).getName());

	}
}
