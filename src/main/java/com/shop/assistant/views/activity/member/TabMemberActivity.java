/*
 * Shows the members of the currently selected store in a pull-to-refresh list, with a search box
 * and a drop-down for switching stores. Store data lives in the shared BaseApplication.StoreList
 * and BaseApplication.STORE. onResume fills these from the local store service when the list is
 * empty, and picks the first store if none is selected. LoadMemberList fetches members ten per
 * page through MemberService, driven by startPage. Searches, refreshes and store switches reset
 * startPage to 1, while load-more advances it. A store picked from the drop-down comes back as a
 * message with what 1 on the handler, which the store adapter is given when it is built.
 */
package com.shop.assistant.views.activity.member;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.MemeberShipSyncVO;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.RefreshStatus;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.member.MemberService;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.MemberAdapter;
import com.shop.assistant.views.adapter.StoreListAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.vo.member.MemberShipVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员信息Activity
 * 
 */
@SuppressLint({ "HandlerLeak", "CutPasteId" })
public class TabMemberActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static boolean flag;
	private MemberService service;
	private List<MemberShipVO> members;
	private XListView list_vip_info; // 会员信息列表
	private MemeberShipSyncVO memeberShipSyncVO;
	private RelativeLayout tv_add_member;// 增加会员信息
	private EditText search_editText;// 输入信息
	public boolean isFirstFlush = true;// 初始化
	private PopupWindow popupWindow;// 弹出框
	private Intent intent;// Intent
	private RelativeLayout mRlTypeList;// 下拉条
	private TextView mTvTypeSelected;// 下拉条米店名称
	private StoreListAdapter storelistAdapter;
	// Next page to request, counted from 1; LoadMemberList turns it into the offset (startPage -
	// 1) * 10 and raises it only after a non-empty page.
	private int startPage = 1; // 请求数据起始页码
	// Current search text; null or empty means an unfiltered query.
	private String Editvalue;// 输入的用户信息
	private ListView listView;// 下拉菜单
	private MemberAdapter memberAdapter;
	private boolean isLoding;
	// 当前页加载到的会员数据
	public List<MemberShipVO> TenMemeberMsg = new ArrayList<MemberShipVO>();
	private TextView r_add_rank;// 增加会员等级
	private boolean isOnline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_member);
		init();
		addListener();
	}

	// Must run after setContentView because it looks up views; it also makes sure StoreList exists
	// so the size() checks that follow have a list to read.
	public void init() {

		if (BaseApplication.StoreList == null) {
			BaseApplication.StoreList = new ArrayList<StoreVO>();
		}
		mTvTypeSelected = (TextView) findViewById(R.id.tv_type_selected);
		list_vip_info = (XListView) findViewById(R.id.list_vip_info);
		tv_add_member = (RelativeLayout) findViewById(R.id.tv_add_member);
		search_editText = (EditText) findViewById(R.id.search_editText);
		tv_add_member.setOnClickListener(this);// 增加会员
		r_add_rank = (TextView) findViewById(R.id.r_add_rank);// 增加等级Button
		r_add_rank.setOnClickListener(this);

		mRlTypeList = (RelativeLayout) findViewById(R.id.rl_type_list);
		mTvTypeSelected = (TextView) findViewById(R.id.tv_type_selected);
		// The drop-down is a ListView built in code rather than from the layout; its adapter gets
		// the handler so that picking a store can post back to this activity.
		listView = new ListView(this);
		listView.setDivider(null);
		storelistAdapter = new StoreListAdapter(this, null, handler);
		listView.setAdapter(storelistAdapter);
		mRlTypeList.setOnClickListener(this);

		list_vip_info.setPullLoadEnable(true); // 加载
		list_vip_info.setPullRefreshEnable(true); // 刷新
		list_vip_info.setDivider(null);// 没有分割线
		// A transparent cache colour hint keeps the list background from being painted over while
		// scrolling.
		list_vip_info.setCacheColorHint(0);
		memeberShipSyncVO = new MemeberShipSyncVO();
		service = new MemberService(this);
		members = new ArrayList<MemberShipVO>();
		memberAdapter = new MemberAdapter(TabMemberActivity.this, members);
		list_vip_info.setAdapter(memberAdapter);// 数据适配器
		list_vip_info.setOnItemClickListener(this);
		iniSearchText();

	}

	// Runs on every return to this screen, so the list reloads from page 1 after members were
	// added or edited on other screens.
	@Override
	protected void onResume() {
		super.onResume();
		GetStoreList();// 获取所有米店
		if (BaseApplication.STORE != null) {
			startPage = 1;
			LoadMemberList();// 获取会员信息
		}
	}
	
	/**
	 * 获取店铺列表
	 */
	private void GetStoreList() {
		// Only queries local storage while the shared list is empty; once filled, it is reused on
		// later visits.
		if (BaseApplication.StoreList.size() < 1)// 如果没有从数据库队列中获得到信息
		{
			StoreService ss = new StoreService(this);
			CCKJVO<List<StoreVO>> storeLst = ss.getStoreList(
					AccessType.LOCATION, "");
			BaseApplication.StoreList = storeLst.getData();
		}
		// Defaults the selection to the first store; with no stores, STORE stays null and a dialog
		// is shown below.
		if (BaseApplication.STORE == null && BaseApplication.StoreList.size()>0) {
			BaseApplication.STORE = BaseApplication.StoreList.get(0);
		}
		updateStoreList(BaseApplication.StoreList);
		// 如果获得到了米店信息， 设置当前状态
		if (BaseApplication.STORE != null) {
			mTvTypeSelected.setText(BaseApplication.STORE.getName());
		} else {
			mTvTypeSelected.setText("暂无店铺");
			DialogBoxUtils.setDialog(TabMemberActivity.this);// 没有米店时，要到米店管理中创建米店
		}
	}

	// 刷新米店列表
	public void updateStoreList(List<StoreVO> storeVOs) {
		storelistAdapter.update(storeVOs);
	}

	// 米店列表下拉菜单
	public void showPopupWindow() {
		// The popup is created on the first tap, as wide as the bar; later taps toggle it between
		// shown and dismissed. The background drawable together with outside-touchable lets a tap
		// outside close it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(listView, mRlTypeList.getWidth(),
					LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAsDropDown(mRlTypeList, 0, 0);
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(mRlTypeList, 0, 0);
			}

		}
	}

	/**
	 * 加载会员信息的方法
	 */
	private void LoadMemberList() {
		// Page 1 means a fresh query, so old rows are dropped, while later pages append. For
		// example, startPage 3 gives start 20 and asks for rows 20 to 29. Reads
		// BaseApplication.STORE without a null check, so callers guard it.
		if (startPage == 1)
			members.clear();
		int start = (startPage - 1) * 10;
		if (!("".equals(Editvalue)) && Editvalue != null)// 按条件查询
		{
			TenMemeberMsg = service.getMembers(start, 10, Editvalue,
					BaseApplication.STORE.getId());
		} else {
			TenMemeberMsg = service.getMembers(start, 10, null,
					BaseApplication.STORE.getId());
		}
		// A non-empty page switches the footer to load-more and advances startPage. A null or
		// empty page marks everything as loaded and leaves startPage unchanged, so the next
		// attempt asks for the same page.
		if (TenMemeberMsg != null && TenMemeberMsg.size() > 0) {
			list_vip_info.load_full = RefreshStatus.LOADMORE.value();
			members.addAll(TenMemeberMsg);
			// The page's items were already added to members, so clearing this list leaves the
			// adapter's rows intact.
			TenMemeberMsg.clear();
			startPage = startPage + 1;
		} else {
			list_vip_info.load_full = RefreshStatus.LOADALL.value();
		}

		memberAdapter.notifyDataSetChanged();
	}

	/* 搜索框的监听事件 */
	private void iniSearchText() {
		// Every text change reruns the search from page 1 on the UI thread.
		search_editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				Editvalue = search_editText.getText().toString();
				if (BaseApplication.STORE != null) {
					startPage = 1;
					members.clear();
					LoadMemberList();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	// 定义监听事件
	public void addListener() {
		// Both pull actions wait one second through the handler before loading, then onLoad resets
		// the list's header and footer state.
		list_vip_info.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 刷新
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				}, 1000);

			}

			@Override
			public void onLoadMore() {
				// 加载
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (BaseApplication.STORE != null) {
							LoadMemberList();
						}

						onLoad();
					}
				}, 1000);

			}
		});

	}

	/**
	 * 重新加载
	 */
	public void refresh() {
		startPage = 1;
		if (BaseApplication.STORE != null) {
			LoadMemberList();
		}
		onLoad();
	}

	// 加载完毕，恢复原始状态
	private void onLoad() {
		CustomListView.refresh(list_vip_info);
	}

	// Receives the store choice from the drop-down adapter: what 1 carries the chosen StoreVO in
	// obj, which becomes the shared selection before members reload from page 1.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				popupWindow.dismiss();
				BaseApplication.STORE = (StoreVO) msg.obj;
				mTvTypeSelected.setText(BaseApplication.STORE.getName());
				startPage = 1;
				members.clear();
				LoadMemberList();
				memberAdapter.notifyDataSetChanged();
				break;
			
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_type_list:
			// The drop-down opens only when there is more than one store to choose from.
			if (BaseApplication.StoreList.size() > 1) {
				showPopupWindow();
			}

			break;
		case R.id.r_add_rank:
			// 如果没有加入过米店不能添加会员等级
			if (BaseApplication.STORE != null) {
				intent = new Intent(TabMemberActivity.this,
						SetMemberRank.class);// 点击添加会员等级
				startActivity(intent);
			} else {
				DialogBoxUtils.showMsgShort(TabMemberActivity.this, "您还未加入或创建店铺！");
			}
			break;
		case R.id.tv_add_member:
			// 如果没有加入过米店不能添加会员
			if (BaseApplication.STORE != null) {
				intent = new Intent(TabMemberActivity.this,
						AddMemberInforActivity.class);// 点击添加会员
				// Started with request code 10; the member list reloads in onResume when this
				// screen comes back.
				startActivityForResult(intent, 10);// 跳转到添加会员界面
			} else {
				DialogBoxUtils.showMsgShort(TabMemberActivity.this, "您还未加入或创建店铺！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表第0项为下拉刷新头部
		if (position > 0 && position <= members.size()) {
			// Row positions are shifted by one because of the header, so position 1 maps to
			// members.get(0); positions past the last member are ignored.
			MemberShipVO memberShipVO = members.get(position - 1);
			intent = new Intent(this, MemberInforActivty.class);
			intent.putExtra("memberShipVO", memberShipVO);
			intent.putExtra("StoreName", memberShipVO);
			startActivity(intent);// 进入会员详细信息
		}
	}
}
