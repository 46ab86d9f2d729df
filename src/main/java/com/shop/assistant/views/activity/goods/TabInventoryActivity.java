/*
 * Shows a paged, searchable stock list for the store held in BaseApplication.STORE and prints the
 * full list on one of two printer paths. onCreate builds the views, loads the store list, requests
 * page 1 through InventoryParserBiz via setCommodity and sets up the printer path chosen by
 * BaseApplication.PRINTER_TYPE. updateCommoditys merges a returned page into the list shared with
 * the adapter, while upPrintCommoditys prints a complete list. PRINTER_TYPE 1 sends Base64 ESC
 * commands through a bound GpService; any other value writes raw bytes to Constant._socket. Store,
 * printer type, socket and print mode are static state shared with the rest of the app.
 */
package com.shop.assistant.views.activity.goods;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.convert.DateUtils;
import com.brivavan.utils.convert.StringUtil;
import com.brivavan.utils.encrypt.Encrypt;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.service.GpPrintService;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.Constant;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.Call_backType;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.parser.goods.InventoryParserBiz;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.WebViewActivity;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.print.jiabo.PrinterConnectDialog;
import com.shop.assistant.views.activity.print.leyin.BTClient;
import com.shop.assistant.views.adapter.StoreListAdapter;
import com.shop.assistant.views.adapter.TabInventoryAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

/**
 * The anonymous Handler below triggers lint's handler-leak warning, which this annotation
 * silences.
 */
@SuppressLint("HandlerLeak")
public class TabInventoryActivity extends BaseActivity implements View.OnClickListener {
	private TextView storeTypeSelection; // 显示的分店
	private Button btConnect,btPrint;
	private LinearLayout type_list;
	private ListView topListView;
	private TabInventoryAdapter adapter;
	private StoreListAdapter typeAdapter;
	private TextView tv_search,tv_screen, btBack;
	private PopupWindow popupTopWindow;
	
	private EditText etKeyWord;
	private TextView notAvailable;
	
	private XListView  list_inventory;

	/**
	 * Backing list shared by reference with TabInventoryAdapter, so it must be changed in place,
	 * never reassigned; rows build up across pages until a new query clears it.
	 */
	private List<Commodity > commoditys;
	/**
	 * An empty string means no filter, because setCommodity only sends the category and keyword
	 * when they are non-empty.
	 */
	private String categoryId="";
	private String keyWord="";
	
	/**
	 * Next page to request. It starts at 1 and only updateCommoditys moves it forward, and only
	 * when a non-empty page arrives.
	 */
	private int pageIndex = 1;

	/**
	 * StoreListAdapter receives this handler. A message with what == 1 must carry a StoreVO in
	 * obj, which changeStore casts and makes the current store.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (1 == msg.what) {
				changeStore(msg);
			}
		}
	};

	/**
	 * Used only to delay the pull-to-refresh and load-more requests by one second on the main
	 * thread.
	 */
	private Handler mHandler = new Handler();
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_inventory);
		
		initView();
		getStoreList();
		setCommodity(true, false);

		addListener();
		
		BaseApplication.btClientClose();
		
		if (null != conn){
			this.unbindService(conn);
			conn = null;
		}
		
		// Type 1 starts the print service and then binds it; its connection callback runs
		// isConnection to set the buttons. Other types only check whether a socket already exists.
		if(1 == BaseApplication.PRINTER_TYPE){
			startService();
			connection();
		}else{
			isconnected();
		}
	}
	
	
	private void initView(){
		type_list = (LinearLayout) findViewById(R.id.type_list);
		storeTypeSelection = (TextView) findViewById(R.id.tv_type_selected);
		// Built in code rather than from the layout because it becomes the content of the store
		// popup.
		topListView = new ListView(this);
		topListView.setDivider(null);
		// Starts with no stores; getStoreList fills it through update.
		typeAdapter = new StoreListAdapter(this,null,handler);
		topListView.setAdapter(typeAdapter);
		tv_screen = (TextView) findViewById(R.id.tv_screen);
		btBack = (TextView) findViewById(R.id.btBack);
		
		etKeyWord = (EditText) findViewById(R.id.etKeyWord);
		notAvailable = (TextView) findViewById(R.id.notAvailable);
		tv_search = (TextView) findViewById(R.id.tv_search);
		list_inventory = (XListView) findViewById(R.id.list_inventory);
		btConnect = (Button) findViewById(R.id.btConnect);
		btPrint = (Button) findViewById(R.id.btPrint);
		commoditys = new ArrayList<Commodity>();
		adapter = new TabInventoryAdapter(this, commoditys);
		list_inventory.setAdapter(adapter);
		CustomListView.setListViewBorder(list_inventory);
	}
	
	private void addListener(){
		btBack.setOnClickListener(this);
		tv_screen.setOnClickListener(this);
		type_list.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		btConnect.setOnClickListener(this);
		btPrint.setOnClickListener(this);
		
		// Pull-to-refresh restarts at page 1, so updateCommoditys replaces the rows, while
		// load-more keeps pageIndex and appends.
		list_inventory.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pageIndex = 1;
						onLoad("prev");
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onLoad("next");
					}
				}, 1000);
			}
		});
		
		list_inventory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position 0 is the list header, items start at 1
				if (position > 0 && position <= commoditys.size()){
					Intent intent = new Intent(TabInventoryActivity.this,WebViewActivity.class);
					
					// "0" is sent as the store id when no store is selected.
					String s = "0";
					if (null != BaseApplication.STORE) s = BaseApplication.STORE.getId();
					
					// Row positions are shifted by one because of the list header, so position 1
					// maps to commoditys.get(0).
					String url = GlobalParameters.CHECKCOMMODITY + "?userId=" + BaseApplication.USER_ID 
							+"&storeId="+s+"&commodityId=" +commoditys.get(position-1).getId();
									
					intent.putExtra("url",url);
					intent.putExtra("isCallback",true);
					// Request code 2000 together with result code 2001 makes onActivityResult
					// reload the list from page 1.
					startActivityForResult(intent,2000);
				}
			}
		});
	}

	/**
	 * Example: with pageIndex 1 and 20 rows returned, the list is replaced and pageIndex becomes
	 * 2. If the next call returns 0 rows, the list is kept and pageIndex stays 2, so the next
	 * load-more asks for page 2 again. The empty view shows only when the total is 0.
	 */
	public void updateCommoditys(List<Commodity> _commoditys) {
		if (pageIndex == 1) commoditys.clear();
		
		if (_commoditys.size() > 0) {
			commoditys.addAll(_commoditys);
			pageIndex++;
		}
		if (commoditys.size() > 0) {
			notAvailable.setVisibility(View.GONE);
			list_inventory.setVisibility(View.VISIBLE);
		} else{
			notAvailable.setVisibility(View.VISIBLE);
			list_inventory.setVisibility(View.GONE);
		}
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * The parameter shadows the field, so exactly the list passed in is printed, not the rows
	 * shown on screen.
	 */
	public void upPrintCommoditys(final List<Commodity> commoditys){
		 if(1 == BaseApplication.PRINTER_TYPE){
			 printLabelClicked(commoditys);
		 }else{
			 if(null == Constant._socket){
					DialogBoxUtils.showMsgShort(this, "打印失败，请重新连接打印机");
				}else{
					
					// Until PRINT_MODE is 2, the user must confirm the mode dialog first.
					// Confirming prints and sets the mode to 2, so later prints skip the dialog.
					if(2 != Constant.PRINT_MODE){
						new AlertDialog.Builder(this).setTitle("提示信息").setMessage("请确认当前是否为小票模式，如果不是，请将打印机切换为小票模式！如有疑问请联系客服:100000000。").setNegativeButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onSendButtonClicked(commoditys);
								Constant.PRINT_MODE = 2;
							}
						}).show();
					}else{
						onSendButtonClicked(commoditys);
					}
					
				}
		 }
		
	}
	

	/***
	 * 获取分店列表
	 */
	private void getStoreList() {
		// The store list is fetched from StoreService only when the shared list is empty, so it is
		// loaded once for the whole app.
		if (BaseApplication.StoreList.size() < 1) {
			StoreService ss = new StoreService(this);
			CCKJVO<List<StoreVO>> storeLst = ss.getStoreList(AccessType.LOCATION,"");
			BaseApplication.StoreList = storeLst.getData();
		}
		
		// The first store becomes the default only if none has been chosen yet, so a choice made
		// elsewhere is kept.
		if (null == BaseApplication.STORE){
			if(BaseApplication.StoreList.size() > 0)			
				BaseApplication.STORE = BaseApplication.StoreList.get(0);
		} 
		update(BaseApplication.StoreList);
		
		if (null != BaseApplication.STORE){
			storeTypeSelection.setText(BaseApplication.STORE.getName());
			
		}else{
			storeTypeSelection.setText("暂无店铺");
			// With no stores nothing can be loaded, since setCommodity returns early while STORE
			// is null.
			DialogBoxUtils.setDialog(this);
		}
		
	}
	
	/**
	 * 将分店列表 更新到禁忌选择的adapter
	 * @param storeVOs
	 */
	private void update(List<StoreVO> storeVOs) {
		typeAdapter.update(storeVOs);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack: finish(); break;
		case R.id.btPrint:
			// The printed header uses STORE.getName(), so printing is blocked without a named
			// store.
			if(null == BaseApplication.STORE || BaseApplication.STORE.getName()==null){
				DialogBoxUtils.showMsgShort(this, "店铺有误，请重新选择店铺再打印！");
			}else{
				// A print request asks for page -1 instead of a page number; see setCommodity.
				setCommodity(true, true);
			}
			break;
		case R.id.type_list:
			// The picker opens only when there is more than one store to choose from.
			if (BaseApplication.StoreList.size() > 1)
				showPopupWindow();
			break;
		 case R.id.btConnect:  
			 // The positive button arrives in myclickListener as which == -1 and selects printer
			 // type 1; the negative button selects type 2.
			 new AlertDialog.Builder(this)
		     .setTitle("请选择打印机")
		     .setPositiveButton("佳博",myclickListener)
		     .setNegativeButton("乐印",myclickListener)
		     .create()
		     .show();
		      break;
		case R.id.tv_search:
			// A search keeps the current category filter, clears the rows and restarts at page 1.
			keyWord = etKeyWord.getText().toString().trim();
			commoditys.clear();
			pageIndex = 1;
			setCommodity(true, false);
			break;
		case R.id.tv_screen:
			Intent intent = new Intent(this, GoodsCategoryActivty.class);
			// Request code 12. When the category screen returns, onActivityResult reads
			// "twocategoryId" into categoryId and reloads.
			intent.putExtra("store_Id",BaseApplication.STORE.getId());
			intent.putExtra("cata", Call_backType.UPDTATE_GOODS_REQUEST.value());
			startActivityForResult(intent, 12);
			break;
		default: break;
		}
	}
	/**
	 * Paging loads show no blocking dialog; the tag argument does not affect the request.
	 */
	private void onLoad(String tag) {
		setCommodity(false, false);
		CustomListView.refresh(list_inventory);
	}
	
	/***
	 * 
	 * @param msg 更换展示分店 - 分店列表的 点击事件 通知
	 */
	private void changeStore(Message msg) {
		// The popup must already exist here, because the store rows live inside it. Changing store
		// clears both filters and restarts at page 1.
		popupTopWindow.dismiss();
		commoditys.clear();
		categoryId="";
		keyWord="";
		BaseApplication.STORE = (StoreVO) msg.obj;
		storeTypeSelection.setText(BaseApplication.STORE.getName());
		
		pageIndex = 1;
		setCommodity(true, false);
	}
	
	
	/*******************************************************************************
	 * 1.1 点击分店时展示 PopupWindow
	 */

	private void showPopupWindow() {
		// The popup is created on the first tap, 100 px wider than its anchor and shifted 45 px
		// left. Later taps toggle it, and the width is recomputed before each reopen.
		if (popupTopWindow == null) {
			popupTopWindow = new PopupWindow(topListView,type_list.getWidth()+100, LayoutParams.WRAP_CONTENT);
			// PopupWindow needs a background for outside touches to dismiss it.
			popupTopWindow.setBackgroundDrawable(new BitmapDrawable());
			popupTopWindow.setOutsideTouchable(true);
			popupTopWindow.setFocusable(true);
			popupTopWindow.showAsDropDown(type_list, -45, 0);
		}else if (popupTopWindow.isShowing()) {
			popupTopWindow.dismiss();
		} else {
			popupTopWindow.setWidth(type_list.getWidth()+100);
			popupTopWindow.showAsDropDown(type_list, -45, 0);
		}

	}
	
	
	/**
	 * isLoding only decides whether the modal dialog is shown; the dialog is still passed to
	 * InventoryParserBiz either way. Each request carries a fresh random token from
	 * Encrypt.getRandomCipher.
	 */
	private void setCommodity(boolean isLoding,boolean isPrint){
		if (null == BaseApplication.STORE) return;
		Dialog dialog = new LoadingDialog(this, "正在加载数据...", R.style.loading_dialog);
		if (isLoding) {
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		Commodity c = new Commodity();
		c.setStoreId(BaseApplication.STORE.getId());		//店铺id
		c.setToken(Encrypt.getRandomCipher());				//随机数
		if(!"".equals(categoryId))
			c.setCatalogId(categoryId);						//二级分类id
		if(!"".equals(keyWord))
			c.setName(keyWord);								//关键字
		// Page index -1 marks a print request, as opposed to a normal page load.
		if(isPrint){
			c.setPageIndex(-1);
		}else{
			c.setPageIndex(pageIndex);
		}
		
		new InventoryParserBiz(TabInventoryActivity.this,dialog).execute(c);
	}

	
	/***************************佳博打印机*********************************/
	
	private GpService mGpService = null;
	/**
	 * Non-null once a bind to GpPrintService has been requested. onDestroy unbinds it.
	 */
	private PrinterServiceConnection conn = null;
	/**
	 * Printer slot used for every command-type, status and send call.
	 */
	private int mPrinterIndex = 0;
	/**
	 * Intent extra key that carries the per-slot connection flags to PrinterConnectDialog.
	 */
	public static final String CONNECT_STATUS = "connect.status";
	private DialogInterface.OnClickListener myclickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Choosing type 1 binds the print service if needed, closes the socket client and
			// opens the port dialog. The other choice unbinds the service and opens BTClient to
			// connect a socket.
			if(-1 == which){
				BaseApplication.PRINTER_TYPE = 1;
				if (null == conn) {
					connection();
				} 
				
				BaseApplication.btClientClose();
				openPortDialogueClicked();
			}else{
				BaseApplication.PRINTER_TYPE = 2;
				if (null != conn){
					TabInventoryActivity.this.unbindService(conn);
					conn = null;
				}
				
				Intent intent = new Intent(TabInventoryActivity.this, BTClient.class);
				intent.putExtra("isSetting", false);
				startActivity(intent);
			}
		}
	};
	/**
	 * Keeps mGpService in step with the binding and refreshes the print buttons once the service
	 * is available.
	 */
	class PrinterServiceConnection implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mGpService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mGpService = GpService.Stub.asInterface(service);
			
			isConnection();
		}
	}
	
	private void startService(){
		Intent i = new Intent(this, GpPrintService.class);
		// Sleeps one second on the calling thread after starting the service and before onCreate
		// binds it.
		startService(i);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void connection(){
		conn = new PrinterServiceConnection();
		Intent intent = new Intent(this, GpPrintService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Checks three printer slots. A slot is true only when the service is bound and reports status
	 * 3, so with no service the result is [false, false, false]. A RemoteException leaves that
	 * slot false.
	 */
	private boolean[] getConnectState() {
		boolean[] state = new boolean[3];
		for (int i = 0; i < 3; i++) {
			state[i] = false;
		}

		for (int i = 0; i < 3; i++) {
			try {
				// status 3: printer connected
				if (mGpService != null && mGpService.getPrinterConnectStatus(i) == 3) {
					state[i] = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return state;
	}
	
	private void openPortDialogueClicked() {
		try {
			Intent intent = new Intent(this, PrinterConnectDialog.class);
			boolean[] state = getConnectState();
			intent.putExtra("isSetting", false);
			intent.putExtra(CONNECT_STATUS, state);
			// Request code 1000. onActivityResult runs isConnection after any result, so the
			// buttons show the new state.
			startActivityForResult(intent, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends only when command type is 0 and status is 0. Type 0 with a nonzero status keeps the
	 * default message. Another type with status 0 gives the printer-error text. A null service
	 * throws, is caught, and keeps the default. Any outcome other than sending swaps the print
	 * button for the connect button.
	 */
	private void printLabelClicked(List<Commodity> commoditys) {
		String msg = "请打开蓝牙连接设备！";
		try {
			
			int type = mGpService.getPrinterCommandType(mPrinterIndex);
			
			
			int status = mGpService.queryPrinterStatus(mPrinterIndex, 200);
			
			// type 0: ESC command printer, status 0: no error
			if (type == 0) {
				if (status == 0) {
					
					sendLabel(commoditys);
					msg = "已连接";
				}
			} else if (status == 0) {
				msg = "打印机错误！";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(!"已连接".equals(msg)){
			btConnect.setVisibility(View.VISIBLE);
			btPrint.setVisibility(View.GONE);
			
			btConnect.setText("打印(" + msg +")");
			DialogBoxUtils.showMsgShort(getApplicationContext(), msg);
		}
	}
	
	/**
	 * Every 50 rows (j = 50, 100, …) two line feeds end the page and a new header with the next
	 * page number starts. Padding is two spaces plus 25 minus the measured length of name and
	 * quantity, so a measured length of 10 gives 17 spaces and anything from 25 up gives just 2.
	 */
	private void sendLabel(List<Commodity> commoditys) {
		EscCommand esc = new EscCommand();
		
		int page = 1;
		setPage(page,esc);
		for(int j = 0; j < commoditys.size(); j++){
			if (j!=0 && j%(50) == 0) {
				esc.addPrintAndLineFeed();
				esc.addPrintAndLineFeed();
				page += 1;
				setPage(page,esc);
			}

			String name = commoditys.get(j).getName();
			String strNum = DecimalFormatUtils.notKeepDecimal(commoditys.get(j).getBalanceNum());
			int length = 25 - StringUtil.getRegExpLength(name + strNum);
			String s = "  ";
			for (int i = 0; i < length; i++)
				s += " ";
			esc.addText(name + s + strNum  + "\n");
		}

		esc.addPrintAndFeedLines((byte) 7);
		// The command vector is turned into a primitive byte array and Base64 encoded, because
		// sendEscCommand takes a string.
		Vector<Byte> datas = esc.getCommand(); // 发送数据
		Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
		byte[] bytes = ArrayUtils.toPrimitive(Bytes);
		String str = Base64.encodeToString(bytes, Base64.DEFAULT);
		
		int rel;
		try {
			rel = mGpService.sendEscCommand(mPrinterIndex, str);
			// The returned int is used as an index into the ERROR_CODE values; any code other than
			// SUCCESS is shown as its error text.
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				DialogBoxUtils.showMsgShort(this, GpCom.getErrorText(r));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Writes a centred, bold title with the store name and page number, then left-aligned rules,
	 * the current time and column headings.
	 */
	private void setPage(int page,EscCommand esc){
		esc.addPrintAndFeedLines((byte) 1);
		esc.addTurnUpsideDownModeOnOrOff(EscCommand.ENABLE.OFF);
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
				EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
		esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
		esc.addText(BaseApplication.STORE.getName() + "库存清单" + "(" + page + ")");
		esc.addPrintAndLineFeed();
		
		esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		esc.addText("--------------------------------\n");
		esc.addText("时间:" + DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss") + "\n");
		esc.addText("--------------------------------\n");
		esc.addText("商品名称                 库存\n");
	}


	
	
	
	/*******************************乐印打印机********************************/
	private void onSendButtonClicked(List<Commodity> commoditys) {
		// Writes the same 50-rows-per-page layout as sendLabel straight to the socket, with text
		// encoded by Constant.getByte. An IOException at any step shows the connect button and
		// closes the client, so the user has to reconnect.
		try {
			OutputStream os = Constant._socket.getOutputStream();
			byte[] temp  = {0xa} ;			//换行
			os.write(temp);
			byte[] original4 = {0x1d,0x21,0x0};
			byte[] original5 = {0x1d,0x21,0x1};
			byte[] original8 = {0x1b,0x33,0x20 };	//一行的间距
			byte[] center = {0x1b,0x61,0x1};		//居中
			byte[] left = {0x1b,0x61,0x0};		//居左
			
			int page=1;
			setLyPrint(page, os, temp, original4, original5, original8, center, left);
			for(int j=0;j<commoditys.size();j++){
				
				// A page break here writes four line feeds before the next header.
				if (j!=0 && j%(50) == 0) {
					os.write(temp);
					os.write(temp);
					os.write(temp);
					os.write(temp);
					page += 1;
					setLyPrint(page, os, temp, original4, original5, original8, center, left);
					
				}
				
				String name = commoditys.get(j).getName();
				String strNum = DecimalFormatUtils.notKeepDecimal(commoditys.get(j).getBalanceNum());
				
				
				int length = 25 - StringUtil.getRegExpLength(name + strNum);
				String s = "  ";
				for (int i = 0; i < length; i++)
					s += " ";
				
				os.write(Constant.getByte(name + s + strNum));
				os.write(temp);
			}
			
			os.write(temp);			//多个换行
			os.write(temp);
			os.write(temp);
			os.write(temp);
			os.write(temp);
			os.write(temp);
			os.write(Constant.getByte(" "));
			byte[] temp3 = {0xC};
			os.write(temp3);
			
		} catch (IOException e) {
			DialogBoxUtils.showMsgLong(this, "打印失败,请检查打印机！");
			btConnect.setVisibility(View.VISIBLE);
			btPrint.setVisibility(View.GONE);
			
			btConnect.setText("打印(打印失败,请检查打印机！)");
			
			BaseApplication.btClientClose();
		}
		
	}
	
	/**
	 * Writes the page header as raw bytes: centred title, then left alignment, rules, time and
	 * column headings. The time and headings are encoded as GBK directly.
	 */
	private void setLyPrint(int page,OutputStream os,byte[] temp,byte[] original4,byte[] original5,byte[] original8,byte[] center,byte[] left)
	throws IOException, UnsupportedEncodingException {
		os.write(center);					//居中
		os.write(original5);				//设置倍高
		os.write(original8);
		os.write(Constant.getByte(BaseApplication.STORE.getName() + "库存清单" + "(" + page + ")"));
		os.write(temp);
		
		os.write(left);							//居左
		os.write(original4);
		os.write(Constant.getByte("--------------------------------"));
		os.write(temp);
		
		os.write(("时间:" + DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss")).getBytes("GBK"));
		os.write(temp);
		os.write(Constant.getByte("--------------------------------"));
		os.write(temp);
		
		os.write("商品名称                 库存".getBytes("GBK"));
		os.write(temp);
	}
	
	
	/********************** 打印机链接检测提示 *****************************/
	@Override
	protected void onResume() {
		super.onResume();
		// The socket is rechecked on every resume, for example after returning from BTClient.
		if (2 == BaseApplication.PRINTER_TYPE) {
			isconnected();
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 after the category screen (12), or after the commodity page returns
        // 2001 for request 2000. A returned intent replaces categoryId.
        if(requestCode == 12 || (requestCode == 2000 && resultCode == 2001) ){
        	commoditys.clear();
        	adapter.notifyDataSetChanged();
        	if(data!=null){
        		categoryId = data.getStringExtra("twocategoryId");
        	}
        	pageIndex = 1;
        	setCommodity(true, false);
        }
        
        // Runs for every result, including the port dialog's 1000, to refresh the GpService button
        // state.
        isConnection();
    }
	
	/**佳博*/
	private void isConnection(){
		String msg = "未连接,请先连接打印机";
		try {
			
			int type = mGpService.getPrinterCommandType(mPrinterIndex);

			int status = mGpService.queryPrinterStatus(mPrinterIndex, 200);

			// type 0: ESC command printer, status 0: no error
			if (type == 0) {
				if (status == 0) {
					msg = "已连接";
				}
			} else if (status == 0) {
				msg = "打印机错误！";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if("已连接".equals(msg)){
			btPrint.setVisibility(View.VISIBLE);
			btConnect.setVisibility(View.GONE);
			
			btPrint.setText("打印(" + msg +")");
		}else{
			btPrint.setVisibility(View.GONE);
			btConnect.setVisibility(View.VISIBLE);
			
			btConnect.setText("打印(" + msg +")");
		}
	}
		
	
		
		/**乐印*/
	private void isconnected() {
		if (null != Constant._socket) {
			btPrint.setVisibility(View.VISIBLE);
			btConnect.setVisibility(View.GONE);
			
			btPrint.setText("打印(已连接 )");
		} else {
			btPrint.setVisibility(View.GONE);
			btConnect.setVisibility(View.VISIBLE);
			
			btConnect.setText("打印(未连接,请先连接打印机)");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the bind to the print service made by connection.
		if (conn != null) {
			this.unbindService(conn);
		}
	}
}
