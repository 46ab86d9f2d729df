/*
 * Shows this week's stock-in amount and quantity, and turns a tap on either panel into a sync of
 * pending records plus a web page. On each onResume, getRecord adds locally queried week figures
 * onto the cached week totals in Statistics.storageVo and writes them into two text views. A click
 * hands the records from getNOSYNC and this fragment's handler to SynchStorageBiz, then opens a
 * details or statistics URL for the current store. When handler later gets message 2 with a
 * positive count, those records go to updateSynchState.
 */
package com.shop.assistant.views.activity.trade.tabstorage;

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

import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.parser.trade.SynchStorageBiz;
import com.shop.assistant.service.trade.StorageService;
import com.shop.assistant.views.activity.WebViewActivity;
import com.shop.assistant.views.vo.trade.Statistics;
import com.shop.assistant.views.vo.trade.Storage;

import java.util.Date;
import java.util.List;

/**
 * 
 * 入库统计
 *
 */
@SuppressLint("HandlerLeak")
public class TabStorageWeekFragment extends Fragment implements View.OnClickListener{
	/**
	 * Built with no Looper, so messages run on the thread that created the fragment. Only what 2
	 * is acted on: obj is read as the record list sent for sync and arg1 as a count.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==2){
				List<Storage> storages=(List<Storage>) msg.obj;
				int count=msg.arg1;
				upSynchSale(storages, count);
			}
		}
	};
	private TextView tv_week_amount;
	private TextView tv_week_num;
	private RelativeLayout  rl_statement;
	private RelativeLayout  rl_info;
	private StorageService service;
	private TextView tv_amount;
	private TextView tv_num;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the sale tab layout; initView then relabels its two captions for stock-in.
		View view=inflater.inflate(R.layout.tab_sale_fragment, null);
		initView(view);
		addListener();
		return view;
	}
	private void initView(View view){
		service=new StorageService(getActivity());
		tv_week_amount=(TextView) view.findViewById(R.id.tvAmount);
		tv_week_num=(TextView) view.findViewById(R.id.tvNum);
		rl_statement = (RelativeLayout) view.findViewById(R.id.rl_statement);
		rl_info = (RelativeLayout) view.findViewById(R.id.rl_info);
		tv_amount=(TextView) view.findViewById(R.id.tv_amount);
		tv_num=(TextView) view.findViewById(R.id.tv_num);
		tv_amount.setText("入库额");
		tv_num.setText("入库量");
	}
	private void addListener(){
		rl_statement.setOnClickListener(this);
		rl_info.setOnClickListener(this);
	}
	@Override
	public void  onResume(){
		super.onResume();
		getRecord();
	}
	public void getRecord(){
		if(getActivity()!=null){
			// A null cached total counts as zero, so with no cached data only the local figures
			// are shown.
			Double week_amount=(Statistics.storageVo.getWeekAmount()==null)?0d:Statistics.storageVo.getWeekAmount();
			int week_num=(Statistics.storageVo.getWeekNum()==null)?0:Statistics.storageVo.getWeekNum();
			int synch_state=1;
			if(NetworkUtil.isNetworkAvailable(getActivity())){
				synch_state = 0;
			}
			if(BaseApplication.STORE!=null){
				// Local figures are added only when a current store exists, and the last argument
				// is 0 with a network and 1 without; e.g. cached 300 plus local 12.5 shows 312.5,
				// and cached 9 plus local 1 shows 10.
				Statistics week_saleVo=service.getStatistics(AccessType.LOCATION, BaseApplication.USER_ID, BaseApplication.STORE.getId(), "week",synch_state);
				if(week_saleVo!=null){
					week_amount+=week_saleVo.getTrade_amount();
					week_num+=week_saleVo.getTrade_num();
				}
			}
			setText(DecimalFormatUtils.getFormat(week_amount), DecimalFormatUtils.notKeepDecimal(week_num));
		}
	}
	private void setText(String week_amount,String week_num){
		tv_week_amount.setText(week_amount);
		tv_week_num.setText(week_num);
	}
	@Override
	public void onClick(View v) {
		// With no store list, only a dialog appears and neither a sync nor a page is started.
		if(BaseApplication.StoreList==null||BaseApplication.StoreList.size()==0){
			DialogBoxUtils.setDialog(getActivity());
		}else{
			// The sync starts before the switch, so every click that passes the store check pushes
			// pending records, whichever panel was hit.
			showProgressBar();
			switch (v.getId()) {
			case R.id.rl_statement:
				// With store id 7 this reads
				// DETAILS?storeId=7&userId=…&role=…&dateStr=week&longDate= followed by the current
				// epoch milliseconds.
				String url = GlobalParameters.DETAILS+"?storeId="+ BaseApplication.STORE.getId()+"&userId="
				+BaseApplication.USER_ID+"&role="+BaseApplication.STORE
				.getRole()+"&dateStr=week&longDate="+new Date().getTime();
				openWebView(url);
				break;
			case R.id.rl_info:
				// Carries only the store id and the period, without user, role or timestamp.
				String url1 = GlobalParameters.STATISTICS+"?storeId="+ BaseApplication.STORE.getId()
				+"&dateStr=week";
				openWebView(url1);
				break;
			default:
				break;
			}
		}
	}
	private void openWebView(String url){
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	private void showProgressBar(){
		// No progress view is touched here: it loads the records not yet synchronized for this
		// user and store and gives them to SynchStorageBiz along with handler, so the reply comes
		// back through message 2.
		List<Storage> storages=service.getNOSYNC(BaseApplication.USER_ID, BaseApplication.STORE.getId());
		SynchStorageBiz biz=new SynchStorageBiz(handler,storages);
		biz.execute("");
	}
	private void upSynchSale(List<Storage> storages, int count){
		// A null list or a zero count leaves local sync states as they are; otherwise the whole
		// list is marked, not just count entries.
		if(storages != null && count > 0){
			service.updateSynchState(storages);
		}
	}
}
