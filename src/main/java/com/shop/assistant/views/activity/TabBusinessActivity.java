/*
 * Business tab screen: a grid of feature tiles opens other screens, a "+" button toggles a
 * drop-down menu of quick actions, and one tile starts a data sync. onCreate builds the grid and
 * routes both click paths to this activity. It also makes sure BaseApplication holds a store list
 * and a current store before any tile is used. The sync runs on a background thread that calls
 * DataSynchService in a fixed order. That thread posts progress, failure or completion messages to
 * mHandler, which updates the shared progress bar and clears the global Constant.isProceed flag
 * that keeps a second sync from starting.
 */
package com.shop.assistant.views.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.datasynch.SynchData;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.Constant;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.ShowProgressBarUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.datasynch.DataSynchService;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.about.AboutUSActivity;
import com.shop.assistant.views.activity.about.ContactWayActivity;
import com.shop.assistant.views.activity.alipay.RechargeActivity;
import com.shop.assistant.views.activity.goods.AddGoodsActivity;
import com.shop.assistant.views.activity.goods.TabGoodsActivity;
import com.shop.assistant.views.activity.goods.TabInventoryActivity;
import com.shop.assistant.views.activity.info.AddSMSActivity;
import com.shop.assistant.views.activity.member.AddMemberInforActivity;
import com.shop.assistant.views.activity.ordergoods.OrderGoodsActivity;
import com.shop.assistant.views.activity.trade.AddSaleActivity;
import com.shop.assistant.views.activity.trade.TabStorageActivity;
import com.shop.assistant.views.adapter.TabBusinessAdapter;

import java.util.List;

/**
 * 生意
 *
 */
public class TabBusinessActivity extends Activity implements AdapterView.OnItemClickListener ,View.OnClickListener{
	
	private GridView gv_business;
	
	/**
	 * Built anew each time the menu opens. It is set to null after a touch dismissal or in
	 * onRestart, so the next "+" click builds a fresh one.
	 */
	private PopupWindow popupwindow;
	private RelativeLayout add_g;//添加按钮
	
	/**
	 * Last finished loop step, from 1 to 99. The sync thread writes it and mHandler reads it when
	 * it redraws the progress bar.
	 */
	private int iCount = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.tab_business);
		 //严格模式
		 StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	      .detectDiskReads().detectDiskWrites().detectNetwork()   // or .detectAll() for all detectable problems
	      .penaltyLog().build());
	      // Both policies only log violations, so disk or network work on the main thread is
	      // reported but not blocked.
	      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	      .detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog()
	      .build());
		 
		 gv_business=(GridView) findViewById(R.id.gv_business);
		 // TabBusinessAdapter supplies the tiles. onItemClick dispatches on each tile view's id,
		 // not on its position.
		 gv_business.setAdapter(new TabBusinessAdapter(this));
		 gv_business.setOnItemClickListener(this);
		 
		 add_g=(RelativeLayout) findViewById(R.id.add_g);
		 add_g.setOnClickListener(this);
		 //获取店铺列表
		 getStoreList();
	}
	//获取店铺列表
	private void getStoreList(){
		// StoreService loads stores (AccessType.LOCATION) only when the shared list is missing or
		// empty, so a list already filled elsewhere is kept.
		if(BaseApplication.StoreList==null||BaseApplication.StoreList.size()==0){
			StoreService ss=new StoreService(this);
			CCKJVO<List<StoreVO>> storeLst=ss.getStoreList(AccessType.LOCATION,"");
			BaseApplication.StoreList=storeLst.getData();
		}
		// Falls back to the first store only when no current store is set. A store already
		// restored by TabMainActivity from preferences is kept.
		if(BaseApplication.STORE==null&&BaseApplication.StoreList.size()>0){
			BaseApplication.STORE=BaseApplication.StoreList.get(0);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The case labels are drawable resource ids. A branch runs only when the clicked tile
		// view's id equals one of them; any other id does nothing.
		switch (view.getId()) {
		case R.drawable.g_cz://充值
			Intent i = new Intent(TabBusinessActivity.this,
					RechargeActivity.class);
			startActivity(i);
			break;
		case R.drawable.g_kc://库存
			// With no stores loaded, the inventory screen is not opened and a dialog is shown
			// instead.
			if(BaseApplication.StoreList==null||BaseApplication.StoreList.size()<1){
				DialogBoxUtils.setDialog(this);	
				return;
			}
			i = new Intent(TabBusinessActivity.this,
					TabInventoryActivity.class);
			startActivity(i);
			break;
		case R.drawable.g_dh://兑换
			i=new Intent(TabBusinessActivity.this,OrderGoodsActivity.class);
			startActivity(i);
			break;
		case R.drawable.g_dx://短信
			i = new Intent(TabBusinessActivity.this,
					AddSMSActivity.class);
			startActivity(i);
			break;
		case R.drawable.g_fx://经营分析
			 i = new Intent(TabBusinessActivity.this,
					WebViewActivity.class);
			//跳转至店铺简报界面
			i.putExtra("url", GlobalParameters.STOREBRIEFINGMOBILE+"?userId="+BaseApplication.USER_ID);
			startActivity(i);
			break;
		case R.drawable.g_hb: //分享
			// With no current store, the share link uses "0" as the store id. The user id is
			// appended as a query parameter.
			String storeId=BaseApplication.STORE==null?"0":BaseApplication.STORE.getId();
			String url=GlobalParameters.ADMINSTORE+storeId+"&userId="+BaseApplication.USER_ID;
			i = new Intent(TabBusinessActivity.this,
					ShareViewActivity.class);
			i.putExtra("url", url);
			startActivity(i);
			break;
		case R.drawable.g_help://帮助
			i=new Intent(TabBusinessActivity.this,AboutUSActivity.class);
			startActivity(i);
			break;
		case R.drawable.g_lx: //联系
			i = new Intent(TabBusinessActivity.this,
					ContactWayActivity.class);
			startActivity(i);
			break;
		case R.drawable.g_rk: //入库
			i=new Intent(TabBusinessActivity.this,TabStorageActivity.class);
			startActivity(i);
			break;
		case R.drawable.g_sp: //商品
			i=new Intent(TabBusinessActivity.this,TabGoodsActivity.class);
			startActivity(i);
			break;
		case R.drawable.g_tb: //同步
			// Offline, the flag is cleared and a warning is shown. Online, a sync starts only if
			// none is running; otherwise a toast says one is in progress. The flag is set before
			// the thread starts, so a quick second tap is turned away.
			if (NetworkUtil.isNetworkAvailable(this)) {
				if(!Constant.isProceed){
					Constant.isProceed=true;
					showProgressBar();
				}else{
					DialogBoxUtils.showMsgShort(this,"数据正在同步中...");
				}
			} else {
				Constant.isProceed=false;
				DialogBoxUtils.showMsgShort(this,"网络未连接，请检查网络！");        			
			}
			break;

		}
	}
	/**
	 * 点击按钮事件处理
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// Handles the "+" button and the three menu entries, whose listeners initmPopupWindowView
		// points at this activity.
		switch (v.getId()) {
		// 快速收银
		case R.id.tCashier:
			intent = new Intent(this,AddSaleActivity.class);
			startActivity(intent);
			break;

		// 新会员
		case R.id.tNewMember:
			intent = new Intent(this,AddMemberInforActivity.class);
			startActivity(intent);
			break;

		// 新商品
		case R.id.tNewCommodity:
			intent = new Intent(this,AddGoodsActivity.class);
			startActivity(intent);
			break;
		case R.id.add_g:
			// Works as a toggle: a menu that is showing is closed, otherwise a new one is built
			// and anchored under the button with no offset.
			if(popupwindow!=null&&popupwindow.isShowing()){
				popupwindow.dismiss();
			}else{
				initmPopupWindowView();
				// 相对于 + 号正下面，同时可以设置偏移量
				popupwindow.showAsDropDown(add_g, 0, 0);
			}
			break;

		default:
			break;
		}
	}
	// popupwindow
			@SuppressLint("RtlHardcoded")
			private void initmPopupWindowView() {

				// Inflated with no parent, since the PopupWindow holds this view rather than the
				// activity layout.
				View customView = getLayoutInflater().inflate(
						R.layout.popview_gj_item, null, false);
				// 创建PopupWindow实例
				popupwindow = new PopupWindow(customView,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// 动画效果
				popupwindow.setAnimationStyle(R.style.AnimationFade);
				// 其他属性设置...
				popupwindow.setFocusable(true);
				//点击外部消失  
				customView.setOnTouchListener(new View.OnTouchListener() {   
				        @Override
				        public boolean onTouch(View v, MotionEvent event) {
		            // Any touch on the menu's own view closes the menu and drops the reference.
		            // Returning false leaves the event unconsumed.
		            if (popupwindow != null && popupwindow.isShowing()) {
		            	popupwindow.dismiss();
		            	//必须加 popupwindow=null;否则再次点击会有弹出着
		            	popupwindow=null;
		            }
		            return false;
		        }});
				// 各个按钮点击事件
				TextView tCashier = (TextView) customView
						.findViewById(R.id.tCashier);
				TextView tNewCommodity = (TextView) customView
						.findViewById(R.id.tNewCommodity);
				TextView tNewMember = (TextView) customView
						.findViewById(R.id.tNewMember);
				
				// Picking an item starts its screen while the menu stays open. onRestart closes it
				// when this activity comes back.
				tCashier.setOnClickListener(this);
				tNewCommodity.setOnClickListener(this);
				tNewMember.setOnClickListener(this);

			}
			
	
	/**
	 * 创建一个handler用来进行界面更新处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// mHandler is created as a field while the activity is built on the main thread, so
			// handleMessage runs there and may update views. The sync thread only posts messages
			// to it.
			switch (msg.what) {
			case 65537:   //同步进度
				if (!Thread.currentThread().isInterrupted()) {
					// Scales the percent to 0-360. iCount 50 gives (int)(50/100.0*360.0) = 180;
					// the last step, 99, gives 356.
					ShowProgressBarUtils.pb.setProgress((int) (iCount / 100.0 * 360.0));
					ShowProgressBarUtils.pb.setText("数据同步中" + iCount + "%");
				}
				break;
			case 65538:   //同步失败
				// With no exception message, the toast shows only the first text. Otherwise it
				// shows that message followed by the retry hint. Either way the running flag is
				// cleared so a sync can be started again.
				DialogBoxUtils.showMsgShort(TabBusinessActivity.this,msg.obj == null ? "同步失败，" : msg.obj.toString()+" 请稍后重试。");
				Constant.isProceed=false;
				break;
			case 65539:  //同步完成
				Constant.isProceed=false;
				DialogBoxUtils.showMsgShort(TabBusinessActivity.this, "数据同步完成。");
				break;
			}
		}
	};
	/**
	 * 数据同步
	 */
	private void showProgressBar() {
		//同步进度条
		 new ShowProgressBarUtils(this);
		 // The progress bar is created first, on the main thread. The worker thread then runs the
		 // whole sync and dismisses the bar in finally, whether the sync completed or threw.
		 new Thread() {
				public void run() {
					 try {
							DataSynchService dataSynchService = new DataSynchService(TabBusinessActivity.this);
							
							// 获取商品、门店、交易、收支、会员信息 版本
							SynchData synchData = dataSynchService.getSynchData();
							
							// Steps 1, 2, 20 and 35 do the real work: stores, goods, trades and
							// members, in that order. The other 95 steps each sleep 60 ms, about
							// 5.7 s in total, so the percent climbs visibly. An exception skips
							// the rest, including the version update, and sends the failure
							// message.
							for (int i = 1; i < 100; i++) {
								 
								 //数据同步
								 if(i==1){
									 //门店数据同步
									 dataSynchService.synchStore(synchData);
								 }else if(i==2){
									 //商品数据同步
									 dataSynchService.synchCommodity(synchData);
								 }else if(i==20){
									//交易数据同步
									 dataSynchService.synchTrade(synchData);
								 }else if(i==35){
									// 会员数据同步
									 dataSynchService.synchMembership(synchData);
								 }
								 
						        //赋予进度条标记后刷新界面 ，用于提示用户
								iCount = i;
								// One progress message per step, 99 in all. handleMessage reads
								// iCount when it runs, so it may show a later step than the one
								// that posted the message.
								Message msg = new Message();
								msg.what = 65537;
								mHandler.sendMessage(msg);
								
								 if(i!=1&&i!=2&&i!=20&&i!=35){
									//休眠0.06s，显示同步过程
									try {
										sleep(60);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								 }
				        }
							/**
							 * 更新同步的版本
							 * 门店数据最新版本
							 * 商品数据最新版本
							 * 会员数据最新版本
							 * 交易数据最新版本
							 */
							dataSynchService.updateSynchDataVersion(synchData);
							// 数据同步完成
							Message msg = new Message();
							msg.what = 65539;
							mHandler.sendMessage(msg);
							
					} catch (Exception e) {
							// 同步失败
							Message msg = new Message();
							msg.what = 65538;
							// Only the exception's message is passed on. It may be null, and
							// handleMessage handles that case.
							msg.obj = e.getMessage();
							mHandler.sendMessage(msg);
					}finally{
						//同步完成自动销毁进度条
						ShowProgressBarUtils.pbDismiss();
					}
				}
			}.start();
	}
	
	// 隐藏 PopupWindow
		@Override
		protected void onRestart() {
				
				//结束侧栏
				if (popupwindow != null&&popupwindow.isShowing()) {
					// Closes a menu left open when one of its items launched another screen,
					// before this activity is shown again.
					popupwindow.dismiss();
					popupwindow=null;
				}
				super.onRestart();
			}
}
