/*
 * Shows the logged-in user's profile header and a list of their stores, which is reloaded on every
 * resume from the remote source when a network is up and from the local source otherwise. Loaded
 * stores arrive through updateStore and delete results through deleteStoreItems. Each of these
 * closes the loading dialog held in mDialog. Inviting staff from a row click, and deleting or
 * editing from the long-press menu, each require ISBOSS.isBoss to accept the store's role. The row
 * index and list captured at delete time are checked against storeVOs before the row is removed,
 * and logout clears cached store state before returning to LoginActivity.
 */
package com.shop.assistant.views.activity.store;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.po.store.Store;
import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.ISBOSS;
import com.shop.assistant.common.utils.SharedUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.common.utils.imageLoader.DownloadImage;
import com.shop.assistant.common.utils.imageLoader.DownloadImageMode;
import com.shop.assistant.db.user.UserDao;
import com.shop.assistant.service.parser.store.DeleteStoreParserBiz;
import com.shop.assistant.service.parser.store.StoreInfoListParser;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.LoginActivity;
import com.shop.assistant.views.activity.about.AboutUSActivity;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.employee.InvitingStaffActivity;
import com.shop.assistant.views.activity.info.MessageFavoriteActivity;
import com.shop.assistant.views.activity.user.UserInforActivity;
import com.shop.assistant.views.adapter.StoreInfoAdapter;
import com.shop.assistant.views.view.loading.LoadingDialog;

import java.util.List;

@SuppressLint("HandlerLeak")
public class StoreInforActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView headImg;
	private TextView username;
	private TextView userphone; 
	private ListView list_store_info;
	private RelativeLayout about_us;
	private RelativeLayout my_user_info;	
	private TextView bt_message_favor;
	private Button rl_close;
	private LinearLayout bt_add_store;
	/**
	 * Holds only the most recently shown loading dialog; dismiss() closes it and clears the field.
	 */
	private Dialog mDialog;
	private User user;
	private StoreService storeService;
	private StoreInfoAdapter storeInfoAdapter;
	/**
	 * Set only by updateStore when a non-empty list arrives, and the same list object is also
	 * assigned to BaseApplication.StoreList.
	 */
	private List<StoreVO> storeVOs;
	private int postions;// 所操作的店铺在列表中的位置
	/**
	 * Copy of the storeVOs reference taken when a delete starts, compared by identity in
	 * deleteStoreItems to tell whether a reload replaced the list while the request was running.
	 */
	private List<StoreVO> postionsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_infor);
		init();
		addLister();
	}

	// 初始化
	private void init() {
		headImg=(ImageView) findViewById(R.id.img_main_tab_sliding_user_icon);
		username=(TextView) findViewById(R.id.tv_main_tab_sliding_user_name);
		userphone=(TextView) findViewById(R.id.tv_main_tab_sliding_user_address);
		list_store_info = (ListView) findViewById(R.id.list_store_info);
		about_us=(RelativeLayout) findViewById(R.id.about_us);
		bt_message_favor=(TextView) findViewById(R.id.bt_message_favor);//消息收藏
		rl_close=(Button) findViewById(R.id.rl_close);
		bt_add_store = (LinearLayout) findViewById(R.id.bt_add_store);
		my_user_info=(RelativeLayout) findViewById(R.id.my_user_info);
	}

    //添加监听器
	private void addLister() {
		bt_message_favor.setOnClickListener(this);
	    about_us.setOnClickListener(this);
		rl_close.setOnClickListener(this);
		bt_add_store.setOnClickListener(this);
		my_user_info.setOnClickListener(this);
		storeService=new StoreService(this);
        // The long-press menu for the list is built in onCreateContextMenu and handled in
        // onContextItemSelected.
        registerForContextMenu(list_store_info);
	}
	//当页面获得启动时，请求数据
	@Override
	protected void onResume() {
		super.onResume();
		// Any exception while reading the user, such as no user stored for USER_ID, is printed and
		// the header is left as it was; the store list is still requested below.
		try {
			UserDao userDao = new UserDao(this);
			user = userDao.getById(BaseApplication.USER_ID);
			String head_img = user.getHeadImg();
			String userName = user.getUserName();
			String phone = user.getMobile();
			// The download is skipped only for an empty path; otherwise the server base URL is
			// prefixed, and the callback sets the picture only when a bitmap arrives.
			if (!"".equals(head_img)) {
				DownloadImage downloadImage = new DownloadImage(this);
				downloadImage.addTask(
						GlobalParameters.BASE_URL + head_img, headImg,
						new myImageCallback(headImg));
				downloadImage.doTask();
			}
			username.setText(userName);
			userphone.setText(phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Because this runs on every resume, coming back from the add or edit screens reloads the
		// list.
		getStoreInfoData();
	}

	// 请求数据
	private void getStoreInfoData() {
		
		mDialog = new LoadingDialog(this, "数据加载中，请稍后...", R.style.loading_dialog);
		mDialog.show();
		// Touching outside cannot close the dialog, so it stays until a result handler calls
		// dismiss().
		mDialog.setCanceledOnTouchOutside(false);
		// The access type string tells the parser where to read from: REMOTE when a network is
		// available, LOCATION otherwise, both for the current user id.
		if (NetworkUtil.isNetworkAvailable(StoreInforActivity.this)) {
			new StoreInfoListParser(this).execute(AccessType.REMOTE.toString(),
					BaseApplication.USER_ID);
		} else {
			new StoreInfoListParser(this).execute(
					AccessType.LOCATION.toString(), BaseApplication.USER_ID);
		}
	}

	//更新店铺信息
	public void updateStore(CCKJVO<List<StoreVO>> storeVO2) {
		// The dialog is closed first so it goes away whether or not stores came back.
		dismiss();
		List<StoreVO> stores = storeVO2.getData();
		// With a null or empty list, the previous storeVOs and adapter stay in place and only the
		// result message is shown.
		if (stores != null && stores.size() > 0) {
			BaseApplication.StoreList = stores;
			storeVOs = stores;
			storeInfoAdapter = new StoreInfoAdapter(this, storeVOs);
			list_store_info.setAdapter(storeInfoAdapter);
			storeInfoAdapter.notifyDataSetChanged();
			// The row click listener is attached only once stores exist, since onItemClick indexes
			// into storeVOs.
			list_store_info.setOnItemClickListener(this);
		} else {
			DialogBoxUtils.showMsgShort(this, storeVO2.getMsg());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.about_us://关于我们
			Intent intent = new Intent(this,AboutUSActivity.class);
			startActivity(intent);
			break;
		case R.id.my_user_info://跳转到用户信息
			gotoUserInfoActivity();
			break;
		case R.id.bt_message_favor://跳转到消息与收藏
			Intent intent3 = new Intent(this, MessageFavoriteActivity.class);
			startActivity(intent3);
			break;
		case R.id.bt_add_store: // 添加店铺
			Intent intent_add = new Intent(this, AddStoreInfoActivity.class);
			intent_add.putExtra("userName", username.getText());
			startActivity(intent_add);
			break;
		case R.id.rl_close: // 退出登录
			// Logout clears the shared preferences, empties the cached store list in place, and
			// saves a null store under the "Store" preferences before opening the login screen and
			// finishing this one.
			BaseApplication.clearSharedPreferences();
			if (BaseApplication.StoreList != null) BaseApplication.StoreList.clear();
			SharedUtils.saveStore(getSharedPreferences("Store",
					MODE_PRIVATE), null);
			//重新登录
			Intent intent_close = new Intent(StoreInforActivity.this, LoginActivity.class);

			startActivity(intent_close);
			finish();
			break;
		default:
			break;
		}
	}
	
	//跳转到用户信息
	private void gotoUserInfoActivity(){
		Intent intent=new Intent(this,UserInforActivity.class);
		// Passes whatever user object onResume last read.
		intent.putExtra("user", user);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		//只有店主才能邀请员工
		if (ISBOSS.isBoss(storeVOs.get(position).getRole())) {
			Intent intent = new Intent(this, InvitingStaffActivity.class);
			intent.putExtra("store", storeVOs.get(position));
			startActivity(intent);
		} else {
			DialogBoxUtils.showMsgShort(this, "只有店主才可以邀请员工！");
		}
	}
	
	/**
	 * 长按弹出店铺操作菜单
	 * 
	 * @param menu
	 * @param v
	 * @param menuInfo
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.store_set_menu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * 选择所长按的具体哪一项
	 * 
	 * @param item
	 * @return 始终为 true
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The cast relies on the menu being registered on a ListView, whose long-press menu info
		// carries the row position.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = menuInfo.position;
		switch (item.getItemId()) {
		case R.id.item_store_delete:// 删除店铺
			// Index and list are saved before the asynchronous delete so deleteStoreItems can
			// later remove the same row.
			postions = position;
			postionsList = storeVOs;
			delete(position);
			break;
		case R.id.item_store_update:// 修改店铺信息
			updata(position);
			postions = position;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 删除店铺
	 * 
	 * @param position
	 */
	private void delete(int position) {
		// The role check happens here, before any request is sent, so a non-owner never reaches
		// the server call.
		StoreVO storevo = (StoreVO) list_store_info.getItemAtPosition(position);
		//只有店主才能删除店铺
		if (ISBOSS.isBoss(storevo.getRole())) {
			deleteStoreItem(storevo.getId());
		} else {
			DialogBoxUtils.showMsgShort(this, "只有店主才可以删除店铺！");
		}

	}

	/**
	 * 打开店铺信息修改界面
	 * 
	 * @param position
	 */
	private void updata(int position) {
		StoreVO storevo = (StoreVO) list_store_info.getItemAtPosition(position);
        //只有店主才能修改店铺信息
		if (ISBOSS.isBoss(storevo.getRole())) {
			Intent intent = new Intent(this, UpdataStoreInfoActivity.class);
			// The chosen store goes to the edit screen as the "store" extra, which that screen
			// reads to prefill its fields.
			intent.putExtra("store", storevo);
			startActivity(intent);
		} else {
			DialogBoxUtils.showMsgShort(this, "只有店主才可以修改店铺！");
		}
	}
/**
 * 删除店铺
 * @param storeId
 */
	private void deleteStoreItem(String storeId) {
		
		// Replaces mDialog for the delete request; deleteStoreItems closes it when the result
		// comes back.
		mDialog = new LoadingDialog(this, "连接服务器中...", R.style.loading_dialog);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
        new DeleteStoreParserBiz(this).execute(storeId);
	}
	
	public void deleteStoreItems(CCKJVO<Store> stores) {
		dismiss();
		// A null result means no response was received, which is reported as no network.
		if (stores == null) {// 删除错误
			DialogBoxUtils.showMsgShort(this, "未连接网络");
		} else {
			// Only a success state leads to the local delete, and the row count it returns decides
			// between the success and failure toasts.
			if (stores.getState() == StateType.SUCCESS.value()) {// 删除成功
				// 删除操作
				int flag = storeService.deleteLocalStore(stores.getData()
						.getId());
				if (flag > 0) {
					// The saved index is used only while storeVOs is still the list shown when the
					// delete started. If a reload from onResume replaced it, the list is loaded again.
					if (storeVOs == postionsList) {
						// Example: with three stores listed and postions 1, the middle store is
						// removed and two rows remain.
						storeVOs.remove(postions);
						storeInfoAdapter.notifyDataSetChanged();
					} else {
						getStoreInfoData();
					}
					// A null current store also triggers the fallback, so a delete made while no
					// store is selected picks the first remaining one.
					if (BaseApplication.STORE == null
							|| stores.getData().getId().equals(BaseApplication.STORE.getId())) {
						if (storeVOs.size() > 0) {
							// When the current store is deleted, it falls back to the first store still
							// listed, or to null when none are left.
							BaseApplication.STORE = storeVOs.get(0);
						} else {
							BaseApplication.STORE = null;
						}
					}
					DialogBoxUtils.showMsgShort(this, "店铺删除成功");
				} else {
					DialogBoxUtils.showMsgShort(this, "店铺删除失败");
				}
			} else {
				DialogBoxUtils.showMsgShort(this, stores.getMsg());
			}
		}
	}
	/**
	 * 
	 * 关闭dialog
	 */
	private void dismiss(){
		// A second call does nothing because the field is cleared after the first.
		if(mDialog!=null)
		{
			mDialog.dismiss();
			mDialog=null;
		}
	}
	/**
	 * Both callback overloads act the same way: a null bitmap leaves the current picture
	 * unchanged.
	 */
	class myImageCallback implements DownloadImage.ImageCallback {
		private ImageView image;

		public myImageCallback(ImageView image) {
			super();
			this.image = image;
		}

		@Override
		public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
			if (imageBitmap != null) {
				image.setImageBitmap(imageBitmap);
			}
		}

		@Override
		public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
			if (imageBitmap != null) {
				image.setImageBitmap(imageBitmap);
			}
		}
	}
}
