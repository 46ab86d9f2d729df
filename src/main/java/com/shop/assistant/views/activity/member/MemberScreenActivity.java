/*
 * Lets the user pick members from a paged list and returns the picks to the calling screen.
 * Members load in one of three modes, kept by the all and group flags: a local lookup by the
 * search text, a request filtered by how recently members bought, or a request for one member
 * group. The last two are handed to parser objects. The filter popup switches modes and clears the
 * list and selection first. Pull-to-refresh and load-more rerun the current mode, anchored on the
 * first or last row's time. Checked rows are mirrored in checkShips and in the adapter's shared
 * selection map, and the confirm button returns them under result code 1001.
 */
package com.shop.assistant.views.activity.member;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavan.model.po.store.MemberGroup;
import com.brivavan.model.po.store.MemberGroupDetail;
import com.brivavan.model.vo.store.StoreMemberShipVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.service.member.MemberService;
import com.shop.assistant.service.parser.member.MemberGroupDetailParserBiz;
import com.shop.assistant.service.parser.member.MemberGroupParserBiz;
import com.shop.assistant.service.parser.member.MemberShipParserBiz;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.MemberScreenAdapter;
import com.shop.assistant.views.adapter.MemberScreenWindowAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.vo.member.MemberShipVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MemberScreenActivity extends BaseActivity implements View.OnClickListener{
	private MemberService service;
	private TextView btBack;
	private CheckBox checkAll;
	private TextView tv_confirm,tv_select;
	private List<MemberShipVO> memberShips;
	private ArrayList<MemberShipVO> checkShips;
	private XListView listMember;
	private MemberScreenAdapter adapter;
	/**
	 * Kept up to date only while isCheckAll is true; it decides whether the select-all box stays
	 * ticked after a single row is toggled.
	 */
	private int checkCount;//记录当前已经被选择的条目
	private boolean isCheckAll;//是不是全选
	private boolean group;
	/**
	 * Mode flags: all true means search-text mode, group true means group mode, and both false
	 * means purchase-recency mode.
	 */
	private boolean all=true;
	private LinearLayout ll_search;//所有筛选下拉框的title
	private ListView lv_memberwhere;//筛选下拉框内容
	private MemberScreenWindowAdapter msadapter;
	private PopupWindow windowSelect;
	private List<MemberGroup> memberGroupList;//筛选下拉会员分组列表
	private EditText et_member;//筛选搜索框
	/**
	 * Replaced in initView by the current store's id when one is set.
	 */
	private String store_id="0";
	
	private Date firstDate;//记录第一条的时间
	private Date endDate;//记录最后一条的时间
	private int time=1;//筛选近几个月有购买的会员
	
	/**
	 * "-1" for all members, "1", "6" or "12" for the purchase filters, or otherwise a group id; it
	 * is returned to the caller on confirm.
	 */
	private String memberShipGroupId="-1";//筛选条件对应的id
	private int startPage=1;//默认加载的页码
	/**
	 * Page size; loadMemberList multiplies it by startPage minus one to get the offset.
	 */
	private int pages=50;//每一页显示多少条记录
	private int page=1;//分组id的页码
	private String tag;//加载数据的标记.next代表下一页.prev代表加载最新的数据.
	/**
	 * Index into memberGroupList of the chosen group, read by getGroupMember.
	 */
	private int position;
	private Handler mHandler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_screening);
		initView();
		addListener();
		// An empty search shows the first page of all members.
		loadMemberList("");
	}
	private void initView() {
		if(BaseApplication.STORE!=null){
			store_id=BaseApplication.STORE.getId();
		}
		service = new MemberService(this);
		btBack = (TextView) findViewById(R.id.btBack);
		checkAll=(CheckBox) findViewById(R.id.checkAll);//筛选中的全选
		tv_confirm=(TextView) findViewById(R.id.tv_confirm);//点击筛选确认
		tv_select=(TextView)findViewById(R.id.tv_select);//点击筛选
		ll_search=(LinearLayout)findViewById(R.id.ll_search);//所有筛选下拉框的title
		et_member=(EditText)findViewById(R.id.et_member);//筛选搜索框
		memberShips = new ArrayList<MemberShipVO>();
		checkShips =new ArrayList<MemberShipVO>();
		listMember = (XListView) findViewById(R.id.listMember);
		CustomListView.setListViewBorder(listMember);
		mHandler=new Handler();
		adapter = new MemberScreenAdapter(MemberScreenActivity.this,
				memberShips);
		listMember.setAdapter(adapter);
	}
	
	
	private void addListener() {
		btBack.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		checkAll.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		listMember.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 刷新
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The tag must be set before refresh, which picks the anchor time and the
						// page reset from it.
						tag="prev";
						refresh(firstDate);
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				// 加载
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tag="next";
						refresh(endDate);
					}
				}, 1000);
			}
		});
		listMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of memberShips, so position 0 is ignored and
				// position 1 maps to index 0.
				if(position>0&&position<=memberShips.size()){
					int pos=position-1;
					MemberShipVO ship=memberShips.get(pos);
					boolean isCheck=ship.isCheck();
					if(isCheck){
						isCheck=false;
					}else{
						isCheck=true;
					}
					// The new state is written to checkShips, to the adapter's shared map and to
					// the row itself, so all three agree.
					updateCheck(isCheck, ship);
					MemberScreenAdapter.getIsSelected().put(pos, isCheck);
					ship.setCheck(isCheck);
					adapter.notifyDataSetChanged();
					// Example: with 10 rows all selected, unticking one drops checkCount from 10
					// to 9, so the select-all box clears.
					if(isCheckAll){
						
						if(isCheck){
							checkCount++;
						}else{
							checkCount--;
						}
						if(checkCount==memberShips.size()){
							checkAll.setChecked(true);
						}else{
							checkAll.setChecked(false);
						}
					}
				}
			}
		});
		et_member.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only search mode reloads on typing. The filter modes set all to false before
				// clearing the text, so their setText("") does not start a reload.
				if(all){
					startPage=1;
					clearMember();
					loadMemberList(et_member.getText().toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	private void loadMemberList(String mobile){
		// Example: startPage 3 with 50 rows per page gives offset 100.
		int start = (startPage - 1) * pages;
		if(startPage==1){
			memberShips.clear();
		}
		List<MemberShipVO> members=service.getMembers(start,pages,mobile,store_id);
		// startPage advances only when rows come back, so an empty page is asked for again on the
		// next load.
		if(members.size()>0){//返回数据不为空
			memberShips.addAll(members);
			// New rows join an active select-all because it is reapplied to the whole list.
			if(checkAll.isChecked()){
				checkCount=memberShips.size();
				onCheckedChanged();
			}
			startPage++;
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 进入页面更新list数据
	 * @param members
	 */
	public void update(List<MemberShipVO> members){
		// A "prev" result replaces the list and any other tag appends. An empty result leaves the
		// list as it is but still reapplies select-all and redraws.
		if (members.size() > 0) {
			if("prev".equals(tag)){//代表加载最新的
				memberShips.clear();
				memberShips.addAll(0, members);
			}else{
				memberShips.addAll(members);
			}
		}
		if(checkAll.isChecked()){
			checkCount=memberShips.size();
			onCheckedChanged();
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:// 返回
			finish();
			break;
		case R.id.checkAll://筛选中全选按钮
			onCheckedChanged();
			break;
		case R.id.tv_confirm://点击筛选确认
			Intent intent=new Intent();
			// The extras carry the picked rows, whether select-all was ticked and the active
			// filter id.
			intent.putExtra("checkShips", checkShips);
			intent.putExtra("isCheckAll", checkAll.isChecked());
			intent.putExtra("memberShipGroupId", memberShipGroupId);
			setResult(1001, intent);
			finish();
			break;
		case R.id.tv_select://点击筛选,弹出筛选框
			// The button toggles the popup, and a fresh popup is built every time it opens.
			if(windowSelect!=null&&windowSelect.isShowing()){
				windowSelect.dismiss();
			}else{
				windowSelect();
				// 显示在ll_search下方，并偏移
				windowSelect.showAsDropDown(ll_search, 30, 0);	
			}
			break;
			
		default:
			break;
		}
	}
	/**
	 * 筛选全部会员
	 */
	private void setAll(){
		// all is set before setText, so the text change reloads the full list through the search
		// watcher.
		all=true;
		group=false;
		et_member.setHint("请输入会员手机号");
		et_member.setFocusableInTouchMode(true);
		et_member.setFocusable(true);
		et_member.setText("");
	}
	/**
	 * 筛选销售情况执行的操作
	 * @param time 近几个月有购买
	 * @param string  筛选框上的显示内容
	 */
	private void selectSales(int time,String string){
		selectDismiss();
		
		all=false;
		group=false;
		et_member.setHint(string);
		et_member.setFocusable(false);//筛选框只作为显示,不可输入
		et_member.setText("");
		// A null tag asks for the first page of the filter, with no anchor time.
		setMemberShipVO(time, null, null);
	}
	/**
	 * 请求按购买时间筛选的会员数据
	 */
	private void setMemberShipVO(int time,String tag,Date tradeTime){
		StoreMemberShipVO vo=new StoreMemberShipVO();
		vo.setId(store_id);
		vo.setToken(Encrypt.getRandomCipher());
		vo.setTime(time);
		if(tag!=null){//代表上拉加载或者下拉刷新
			vo.setTag(tag);
			vo.setOpTime(tradeTime);
		}
		new MemberShipParserBiz(this).execute(vo);
	}
	/**
	 * 筛选加载会员筛选界面
	 */
	private void windowSelect() {
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(R.layout.member_screening_window, null, false);
		lv_memberwhere = (ListView) contentView.findViewById(R.id.lv_memberwhere);
		//1.获得layoutParams对象
		final ViewGroup.LayoutParams layoutParams = lv_memberwhere.getLayoutParams();
		// Once the list lays out taller than half the display height, it is capped at that height,
		// so long group lists scroll inside the popup.
		lv_memberwhere.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// 2.判断lv高度是否超过窗口的一半
				if (v.getHeight() > getWindowManager().getDefaultDisplay().getHeight() / 2) {
					// 3.修改LayoutParams的高度
					layoutParams.height = getWindowManager().getDefaultDisplay().getHeight() / 2;
					// 4.设置layoutParams
					v.setLayoutParams(layoutParams);
				}
			}
		});
		//查询分组信息
		MemberGroup params = new MemberGroup();
		params.setStoreId(BaseApplication.STORE.getId());
		params.setToken(Encrypt.getRandomCipher());
		// The first four entries are fixed filters at positions 0 to 3. Groups are appended after
		// them by updateMember, which is why the item handler maps positions 4 and up to groups.
		memberGroupList =new ArrayList<MemberGroup>();
		MemberGroup mgro1 = new MemberGroup();
		MemberGroup mgro2 = new MemberGroup();
		MemberGroup mgro3 = new MemberGroup();
		MemberGroup mgro4 = new MemberGroup();
		mgro1.setName("全部");
		mgro2.setName("近一个月有购买");
		mgro3.setName("近半年有购买");
		mgro4.setName("近一年有购买");
		memberGroupList.add(mgro1);
		memberGroupList.add(mgro2);
		memberGroupList.add(mgro3);
		memberGroupList.add(mgro4);
		msadapter = new MemberScreenWindowAdapter(this, memberGroupList);
		lv_memberwhere.setAdapter(msadapter);
		//发送连接请求.加载数据
		MemberGroupParserBiz groupParserBiz=new MemberGroupParserBiz(this);
		groupParserBiz.execute(params);;

		// The width comes from ll_search, so the popup is 120 pixels narrower than the search bar
		// once that bar has been laid out.
		windowSelect = new PopupWindow(contentView, ll_search.getWidth()-120, ViewGroup.LayoutParams.WRAP_CONTENT);
		windowSelect.setAnimationStyle(R.style.anim_record);
		windowSelect.setFocusable(true);
		// 触摸窗口时关闭窗口
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the popup content dismisses it and drops the reference, so the next tap
				// builds a new popup.
				if (windowSelect != null && windowSelect.isShowing()) {
					windowSelect.dismiss();
					windowSelect = null;
				}
				return false;
			}
		});
	
		// 对下拉框内的item进行监听
		lv_memberwhere.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				// Position 0 returns to all members, with the selection and search text cleared.
				case 0:
					selectDismiss();
					setAll();
					startPage=1;
					memberShipGroupId="-1";
					loadMemberList("");
					break;
				case 1://筛选下拉框选择销售情况执行的操作
					time=1;
					memberShipGroupId="1";
					selectSales(time, "近一个月有购买");
					break;
				case 2:
					time=6;
					memberShipGroupId="6";
					selectSales(time, "近半年有购买");
					break;
				case 3:
					time=12;
					memberShipGroupId="12";
					selectSales(time, "近一年有购买");
					break;
				default://筛选下拉框选择分组执行的操作
					selectDismiss();
					all=false;
					group=true;
					// The popup index doubles as the index into memberGroupList; it is stored in
					// position for later paging.
					memberShipGroupId=memberGroupList.get(position).getId();
					et_member.setHint(memberGroupList.get(position).getName());
					et_member.setFocusable(false);//筛选框只作为显示,不可输入
					et_member.setText("");
					clearMember();
					MemberScreenActivity.this.position=position;
					getGroupMember("", null);
					break;
				}
			}
		});
	}
	
	/**
	 * 执行全选操作,并执行相应的操作
	 */
	private void onCheckedChanged() {
		// Copies the select-all box state onto every loaded row, the adapter map and checkShips.
		boolean check=false;
		check=checkAll.isChecked();
		isCheckAll=check;
		if(isCheckAll){//全选
			checkCount=memberShips.size();
		}
		for(int i=0;i<memberShips.size();i++){
			MemberScreenAdapter.getIsSelected().put(i, check);
			MemberShipVO ship=memberShips.get(i);
			ship.setCheck(check);
			updateCheck(check, ship);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * 更新已加载会员号
	 */
	private void updateCheck(boolean check,MemberShipVO ship){
		// checkShips holds each selected row once; membership is tested with contains, so it
		// depends on how MemberShipVO compares.
		if(check){//选中
			if(!checkShips.contains(ship)){
				checkShips.add(ship);
			}
		}
		if(!check){//取消选中
			if(checkShips.contains(ship)){
				checkShips.remove(ship);
			}
		}
	}
	
	
	/**
	 * 清空列表及选中状态,并关闭筛选框
	 */
	private void selectDismiss() {
		clearMember();
		if (windowSelect != null && windowSelect.isShowing()) {
			windowSelect.dismiss();
		}
	}
	
	/**
	 * 清空列表及选中状态
	 */
	private void clearMember(){
		checkAll.setChecked(false);
		isCheckAll=false;
		checkCount=0;
		// Selection entries are reset before memberShips is cleared, because the loop bound is the
		// old row count.
		for(int i=0;i<memberShips.size();i++){
			MemberScreenAdapter.getIsSelected().put(i, false);
		}
		checkShips.clear();
		memberShips.clear();
		adapter.notifyDataSetChanged();
	}
	private void getTime() {
		//初始化上拉加载 下拉刷新的时间
		if(memberShips.size()>0){
			// With no rows, the previous anchor times stay in place.
			firstDate=memberShips.get(0).getOpTime();
			endDate=memberShips.get(memberShips.size()-1).getOpTime();
		}
	}
	/**
	 * 上拉加载或下拉刷新
	 * @param date
	 */
	private void refresh(Date date){
		getTime();
		// The anchor is chosen from tag: "prev" uses the first row's time and restarts at page 1,
		// and any other tag uses the last row's time.
		date=("prev").equals(tag)?firstDate:endDate;
		if(("prev").equals(tag)){
			startPage=1;
		}
		// Search mode pages locally with the current text, group mode requests the next group
		// page, and otherwise the purchase filter is requested again with the anchor.
		if(all){
			loadMemberList(et_member.getText().toString());
		}else if(group){
			getGroupMember(tag, date);
		}else{
			setMemberShipVO(time,tag,date);
		}
		onLoad();
	}
	private void onLoad() {
		CustomListView.refresh(listMember);
	}
	/**
	 * 更新会员分组信息
	 */
	public void updateMember(List<MemberGroup> members){
		// Groups are added after the four fixed filters.
		memberGroupList.addAll(members);
		msadapter.notifyDataSetChanged();
	}
	/**
	 * 根据会员分组信息,更新会员表信息
	 */
	private void getGroupMember(String tag,Date time) {
		//查询分组会员信息
		MemberGroupDetail mgd=new MemberGroupDetail();
		mgd.setToken(Encrypt.getRandomCipher());
		// The group id and store id come from the entry picked in the popup.
		mgd.setsGroupId(memberGroupList.get(position).getId());
		mgd.setId(memberGroupList.get(position).getStoreId());
		// An empty tag marks the first load after picking a group. Both it and "prev" restart at
		// page 1, and the empty tag is not sent.
		if(("prev").equals(tag)||"".equals(tag)){
			page=1;
		}
		mgd.setPageNum(page);
		if(!"".equals(tag)){
			mgd.setTag(tag);
			mgd.setOpTime(time);
		}
		// page advances after each request: the first load sends 1 and leaves 2, and the next
		// load-more sends 2.
		page++;
		MemberGroupDetailParserBiz detailParserBiz=new MemberGroupDetailParserBiz(this);
		detailParserBiz.execute(mgd);;
	}
}
