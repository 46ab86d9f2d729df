/*
 * Shows this week's sales amount and count for the current store. Each figure adds local "week"
 * statistics from SaleService to the base kept in the shared Statistics.salesVo, refreshed
 * whenever the fragment resumes. A click on either row triggers a SynchSaleBiz upload of unsynced
 * sales and then opens a WebViewActivity report for dateStr=week. The handler receives the upload
 * result as message 2 and records the sales as synced. service only exists after onCreateView has
 * run initView, which getRecord and onClick rely on.
 */
package com.shop.assistant.views.activity.trade.tabsale;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.vo.trade.InventoryOutVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.parser.trade.SynchSaleBiz;
import com.shop.assistant.service.trade.SaleService;
import com.shop.assistant.views.activity.WebViewActivity;
import com.shop.assistant.views.vo.trade.Statistics;

import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TabSaleWeekFragment extends Fragment implements View.OnClickListener {
	private TextView tv_week_amount, tv_week_num;
	private RelativeLayout rl_statement, rl_info;
	private SaleService service;
	/**
	 * No Looper is given, so the Handler binds to the thread constructing the fragment; messages
	 * other than what == 2 are dropped.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 2: sync result with the synced sales and their count
			if (msg.what == 2) {
				@SuppressWarnings("unchecked")
				List<InventoryOutVO> sales = (List<InventoryOutVO>) msg.obj;
				int count = msg.arg1;
				upSynchSale(sales, count);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_sale_fragment, null);
		initView(view);
		addListener();
		return view;
	}

	private void initView(View view) {
		service=new SaleService(getActivity());
		tv_week_amount = (TextView) view.findViewById(R.id.tvAmount);
		tv_week_num = (TextView) view.findViewById(R.id.tvNum);
		rl_statement = (RelativeLayout) view.findViewById(R.id.rl_statement);
		rl_info = (RelativeLayout) view.findViewById(R.id.rl_info);
	}

	private void addListener() {
		rl_statement.setOnClickListener(this);
		rl_info.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getRecord();
	}

	public void getRecord() {
		// No activity means the fragment is detached; the network check cannot run without that
		// context.
		if(getActivity()==null){
			return;
		}
		// Missing week figures in salesVo count as 0. Example: a base of 0 plus a local
		// trade_amount of 80.0 shows 80.0.
		Double weekAmount = Statistics.salesVo.getWeekAmount() == null ? 0.00
				: Statistics.salesVo.getWeekAmount().doubleValue();
		int num = Statistics.salesVo.getWeekNum() == null ? 0 : Statistics.salesVo
				.getWeekNum();
		// 1 is passed when there is no network and 0 when there is one; getStatistics takes it as
		// its last argument.
		int synch_state = 1;
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			synch_state = 0;
		}
		// Only the salesVo base is shown when no store is selected.
		if (BaseApplication.STORE != null) {
			Statistics sales = service.getStatistics(AccessType.LOCATION, BaseApplication.USER_ID,
					BaseApplication.STORE.getId(), "week", synch_state);
			if (sales != null) {
				weekAmount = weekAmount + sales.getTrade_amount();
				num = num + sales.getTrade_num();
			}
		}
		setText(DecimalFormatUtils.getFormat(weekAmount),
				DecimalFormatUtils.notKeepDecimal(num));
	}

	private void setText(String week_amount, String week_num) {
		tv_week_amount.setText(week_amount);
		tv_week_num.setText(week_num);
	}

	@Override
	public void onClick(View v) {
		// A null or empty store list shows a dialog and performs no sync and no navigation.
		if (BaseApplication.StoreList != null &&BaseApplication.StoreList.size() != 0) {
			// The sync runs ahead of the id check, so any click routed here uploads pending sales.
			showProgressBar();
			switch (v.getId()) {
			case R.id.rl_statement:
				// longDate is the click time in milliseconds; the URL also carries store id, user
				// id, role and dateStr=week.
				openWebView(GlobalParameters.TOSALESDETAILED + "?storeId="
						+ BaseApplication.STORE.getId() + "&userId="
						+ BaseApplication.USER_ID + "&role="
						+ BaseApplication.STORE.getRole()+"&dateStr=week&longDate="
						+ new Date().getTime());
				break;
			case R.id.rl_info:
				openWebView(GlobalParameters.TOCATALOGM + "?storeId="
						+ BaseApplication.STORE.getId() + "&dateStr=week&longDate="
						+ new Date().getTime());
				break;
		}
		} else {
			DialogBoxUtils.setDialog(getActivity());
		}
	}

	private void openWebView(String url) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	private void showProgressBar() {
		// The task receives this user's unsynced sales for the current store and one empty-string
		// execute parameter.
		List<InventoryOutVO> sales = service.getNOSYNC(
				BaseApplication.USER_ID, BaseApplication.STORE.getId());
		new SynchSaleBiz(handler, sales).execute(new String[] { "" });
	}

	private void upSynchSale(List<InventoryOutVO> sales, int count) {
		// The update is skipped for a null list or a count of 0 or less, so those sales stay
		// unsynced until a later upload.
		if (sales != null && count > 0) {
			service.updateSynchState(sales);
		}
	}
}
