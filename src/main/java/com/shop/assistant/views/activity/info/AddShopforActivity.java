/*
 * Lets the user compose a text message with up to nine pictures and send it to one or more
 * selected stores. Pictures come from a gallery screen or the camera through onActivityResult, and
 * setBitmapr appends them to three parallel lists: bitmaps for the grid, files for upload and
 * paths for local storage. Store choices live in the static flag map of MessageStoreAdapter, and
 * dataChanged copies the ticked stores into checks. On submit, sendMessage validates the input and
 * either uploads through UploadService, whose reply arrives on handler, or, with no network, saves
 * the message through MessageService. Both routes return a result code and close the screen.
 */
package com.shop.assistant.views.activity.info;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.info.MessageAddVO;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.BitmapUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.SDCardFileUtils;
import com.shop.assistant.common.utils.UploadService;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.info.MessageService;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.MessageImgAdapter;
import com.shop.assistant.views.adapter.MessageStoreAdapter;
import com.shop.assistant.views.view.list.CustomListView;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.shop.assistant.views.vo.info.MessageListVO;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "SdCardPath" })
public class AddShopforActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	// Character limit for the message text, enforced by myWatcher.
	private static final int MAXLEN = 140;
	// isAdd is true while the last grid cell is the add placeholder; isDel lets DelListener
	// restore the placeholder only once after the count drops from nine to eight.
	private boolean isAdd = true;

	private boolean isDel = true;
	private GridView gridView;
	private MessageImgAdapter iAdapter;
	private MessageStoreAdapter mAdapter;
	private TextView btBack;
	private TextView addSubmit;
	private EditText etBrief;
	private CheckBox checkAll;
	private ListView checkStoreVO;
	private Bitmap bmp;//默认图片
	private ArrayList<Bitmap> bmps;//已添加的图片
	private ArrayList<String> paths;//图库选择的路径
	private  String picturePath;//拍照存储路径
	// files and strs hold one entry per picture in the same order as bmps, which carries the
	// placeholder last when present, so a grid position indexes all three lists.
	private ArrayList<File> files;
	private ArrayList<String> strs;//已添加图片的路径
	// Reused for every send; fileTypes and storeIds are overwritten each time.
	private Map<String, String> params;//上传参数
	private Dialog mDialog;
	// Selected stores in StoreList order, always rebuilt in place by dataChanged from the
	// adapter's flags.
	private List<StoreVO> checks;

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_message);
		initView();
		// Set after initView because setBitmap, called inside it, is what assigns gridView.
		gridView.setOnItemClickListener(myListener);
	}
	
	private void initView(){
		strs = new ArrayList<String>();
		etBrief = (EditText) findViewById(R.id.etBrief);
		btBack = (TextView) findViewById(R.id.btBack);
		addSubmit = (TextView) findViewById(R.id.addSubmit);
		checkAll = (CheckBox) findViewById(R.id.checkAll);
		checkStoreVO = (ListView) findViewById(R.id.checkStoreVO);
		paths = new ArrayList<String>();
		files = new ArrayList<File>();
		params = new HashMap<String, String>();
		addListener();
		setBitmap();
		checks = new ArrayList<StoreVO>();
		getStoreList();
	}
	
	//获取店铺列表
	private void getStoreList(){
		// StoreList is a static cache; it is read from local storage only when empty, so later
		// visits reuse the loaded list.
		if(BaseApplication.StoreList == null){
			BaseApplication.StoreList = new ArrayList<StoreVO>();
		}
		if(BaseApplication.StoreList.size() <1){
			StoreService ss  = new StoreService(this);
			CCKJVO<List<StoreVO>> storeLst = ss.getStoreList(AccessType.LOCATION,"");
			BaseApplication.StoreList = storeLst.getData();
		}
		mAdapter = new MessageStoreAdapter(this, BaseApplication.StoreList);
		checkStoreVO.setAdapter(mAdapter);
		checkStoreVO.setDividerHeight(0);
		// With a single store there is nothing to choose, so it is preselected.
		if(BaseApplication.StoreList.size() == 1){
			checkAll.setChecked(true);
			MessageStoreAdapter.getIsSelected().put(0, true);
			checks.add(BaseApplication.StoreList.get(0));
			dataChanged();
		}
		CustomListView.setListViewHeight(checkStoreVO);
	}
	
	private void addListener(){
		btBack.setOnClickListener(this);
		addSubmit.setOnClickListener(this);
		checkAll.setOnCheckedChangeListener(this);
		etBrief.addTextChangedListener(myWatcher);
		checkStoreVO.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Toggles the shared selection flag for this row; dataChanged rebuilds checks.
				boolean isCheck = MessageStoreAdapter.getIsSelected().get(position);
				if(isCheck){
					isCheck =false;
				}else{
					isCheck =true;
				}
				MessageStoreAdapter.getIsSelected().put(position,isCheck);
				dataChanged();
			}
		});
	}
	
	private void setBitmap(){
		gridView = (GridView) findViewById(R.id.grid);
		bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_addpic_unfocused);
		bmps = new ArrayList<Bitmap>();
		bmps.add(bmp);
		iAdapter = new MessageImgAdapter(this, bmps);
		gridView.setAdapter(iAdapter);
	}
	
	// Returns the extension including its dot, e.g. photo.jpg gives .jpg; the name is expected to
	// contain a dot.
	private String getFileType(String fileName){
		return fileName.substring(fileName.lastIndexOf("."),fileName.length());
	}
	
	// Adds gallery picks first, then a pending camera photo, each scaled through
	// BitmapUtils.setBitmapSize with 800 and 480.
	private void setBitmapr(){
		if (!paths.isEmpty() && paths.size() > 0) {
			for (int i = 0; i < paths.size(); i++) {
				Bitmap addbmp;
				strs.add(paths.get(i));
				files.add(new File(paths.get(i)));
				addbmp = BitmapUtils.setBitmapSize(paths.get(i),
						800.0F, 480.0F);
				bmps.add(addbmp);
			}
			// The placeholder is moved to the end and kept only while fewer than nine pictures
			// exist: with one placeholder and three picks, [p,a,b,c] becomes [a,b,c,p].
			bmps.remove(bmp);
			if (bmps.size() < 9)
				bmps.add(bmp);
			iAdapter.setDate(bmps);
			iAdapter.notifyDataSetChanged();
			// Cleared so a later result without gallery data does not add these paths again.
			paths = new ArrayList<String>();
		}
		if(!TextUtils.isEmpty(picturePath)){
			Bitmap addbmp = BitmapUtils.setBitmapSize(picturePath,
					800.0F, 480.0F);
			if (addbmp != null) {
				bmps.add(addbmp);
				files.add(new File(picturePath));
				bmps.remove(bmp);
				if (bmps.size() < 9)
					bmps.add(bmp);
				strs.add(picturePath);
				iAdapter.setDate(bmps);
				iAdapter.notifyDataSetChanged();
				MediaScannerConnection.scanFile(this, new String[] {picturePath}, null , null);
				// Reset only after a successful decode, so a failed decode leaves the path set.
				picturePath = null;
			}
		}
		// Nine pictures and no placeholder means the grid is full: adding stops and the next
		// delete may bring the placeholder back.
		if (!bmps.contains(bmp) && bmps.size() == 9) {
			isAdd = false;
			isDel = true;
		}
	}
	
	
	private void sendMessage(){
		String brief = etBrief.getText().toString().trim();
		// The title is the trimmed text cut to its first 40 characters, while the content keeps
		// the whole text.
		String title = brief;
		if ("".equals(brief)) {
			DialogBoxUtils.showMsgShort(this, "输入内容不能为空！");
		}else if(checks.size() <=0){
			DialogBoxUtils.showMsgShort(this, "请选择店铺");
		}
		else{
			if(title.length() > 40){
				title = title.substring(0, 40);
			}
			// Shown before either route; the online route closes it in handler, the offline route
			// only on failure.
			setDialog("正在发送...");
			if (NetworkUtil.isNetworkAvailable(this)) {
				sendMsgOnLine(brief, title);
			}else{
				sendMsgOffLine(brief, title);
			}
		}
	}
	
	private void sendMsgOnLine(String brief, String title){
		// Extensions are concatenated with no separator, e.g. a.jpg and b.png give ".jpg.png", in
		// the same order as files.
		StringBuffer sbFileTypes = new StringBuffer();
		for(File tempFile :files){
			String fileName = tempFile.getName();
			sbFileTypes.append(getFileType(fileName));
		}
		params.put("fileTypes",sbFileTypes.toString());
		params.put("method","post");
		MessageAddVO vo = new MessageAddVO();
		vo.setList(files);
		vo.setTitle(title);
		vo.setContent(brief);
		vo.setSendId(BaseApplication.USER_ID);
		vo.setType(2);
		StringBuilder sb = new StringBuilder();
		for(StoreVO s : checks){
			sb.append(s.getId()).append(",");
		}
		// Drops the trailing comma; checks is non-empty here because sendMessage rejects an empty
		// selection.
		sb.deleteCharAt(sb.length() - 1);
		params.put("storeIds", sb.toString());
		// The upload reports back through handler with what 0 for failure and 1 for success.
		UploadService uploadService = new UploadService(handler,GlobalParameters.MESSAGE_ADD);
		uploadService.uploadFileToServer(params, vo);
	}
	
	//无网络时将消息保存到本地
	private void sendMsgOffLine(String brief, String title){
		// The sender's id, name and head image come from the locally stored user record.
		UserService service = new UserService(this);
		CCKJVO<User> userVO = service.getEntityById(AccessType.LOCATION,BaseApplication.USER_ID);
		User user = userVO.getData();
		MessageListVO message = new MessageListVO();
		message.setTitle(title);
		message.setContent(brief);
		StringBuilder images = new StringBuilder();
		// Local picture paths are joined with commas; with no pictures the field is an empty
		// string.
		if(strs.size() > 0){
			for(String str :strs){
				images.append(str).append(",");
			}
			images.deleteCharAt(images.length() -1);
		}
		message.setImages(images.toString());
		message.setSendId(user.getId());
		message.setType(2);
		message.setSendTime(new Date());
		message.setUserName(user.getUserName());//UserName
		message.setHeadImg(user.getHeadImg());
		StringBuilder storeIds = new StringBuilder();
		for(StoreVO s : checks){
			storeIds.append(s.getId()).append(",");
		}
		storeIds.deleteCharAt(storeIds.length() - 1);
		MessageService msgService = new MessageService(this);
		// -1 means the local insert failed; otherwise the saved message is returned to the caller
		// with result code 1002.
		if(msgService.addMessage(message, storeIds.toString(), "") != -1){
			uploadSuccess(1002,message);
		}else{
			dialogDismiss();
			uploadError();
		}
	}
	
	// Captures the grid position when the dialog is built, so the confirm button deletes that
	// cell.
	class DelListener implements DialogInterface.OnClickListener{
       private int position;
        
        public DelListener(int position){
            this.position=position;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which){
            case Dialog.BUTTON_POSITIVE:
            	// One index serves all three lists because the placeholder, when present, is
            	// always last and is never selectable for deletion.
            	bmps.remove(position);
            	files.remove(position);
            	strs.remove(position);
            	// After a delete from a full grid of nine, eight pictures remain, so the
            	// placeholder is appended and adding is enabled again.
            	if(!bmps.contains(bmp) && bmps.size() == 8){
					if(isDel){
						bmps.add(bmp);
						isAdd = true;
						isDel = false;
					}
				}
            	iAdapter.setDate(bmps);
				iAdapter.notifyDataSetChanged();
                break;
            case Dialog.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            default:
                break;
            }
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.addSubmit:
			sendMessage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Sets every row to the box's state; dataChanged rebuilds checks.
		for(int i =0 ;i<BaseApplication.StoreList.size();i++){
			MessageStoreAdapter.getIsSelected().put(i, isChecked);
		}
		dataChanged();
	}
	
	
	//消息发送成功
	private void uploadSuccess(int resultCode,MessageListVO message){
		DialogBoxUtils.showMsgLong(this, "发送成功");
		Intent intent = new Intent();
		if(message != null){
			intent.putExtra("messages", message) ;
		}
		// Online success uses 1001 with no extra; offline success uses 1002 with the saved
		// message.
		setResult(resultCode,intent);
		finish();
	}
	
	private void uploadError(){
		DialogBoxUtils.showMsgLong(this, "发送失败");
	}
	
	private void setDialog(String text) {
		mDialog = new LoadingDialog(this, text, R.style.loading_dialog);
		mDialog.show();//显示对话框
		mDialog.setCanceledOnTouchOutside(false);//在此界面屏蔽除对话框以外的事件
		mDialog.setCancelable(false);//不能通过BACK关闭
	}
	
	private void dialogDismiss(){
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	// The given list becomes checks, but its contents are then replaced with the stores whose
	// flags are set.
	public void updateCheck(List<StoreVO> checks){
		this.checks = checks;
		dataChanged();
	}
	
	//通知数据改变, 已选店铺按勾选状态重建 (就地修改, 与 adapter 交来的列表保持一致)
	private void dataChanged(){
		checks.clear();
		for(int i = 0; i < BaseApplication.StoreList.size(); i++){
			// Flags are keyed by StoreList position, e.g. flags {0:false, 1:true} select only the
			// second store.
			if(MessageStoreAdapter.getIsSelected().get(i)) checks.add(BaseApplication.StoreList.get(i));
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery and camera both use request code 100; only a gallery reply with code 101 sets
		// paths, while a camera shot is picked up from picturePath, which was set before the
		// camera opened.
		if(requestCode == 100 && resultCode == 101 && data != null) paths = data.getStringArrayListExtra("paths");
		setBitmapr();
	}
	
	// what 0 means failure and 1 success; other codes only close the loading dialog.
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				uploadError();
				break;
			case 1:
				uploadSuccess(1001,null);
				break;
			default:
				break;
			}
			// Runs after either outcome, so the dialog opened by sendMessage is closed here.
			dialogDismiss();
		}
	};
	
	private TextWatcher myWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = etBrief.getText();
			int len = editable.length();
			// Text longer than 140 is cut back, e.g. pasting to 150 characters with the cursor at
			// 150 leaves 140 characters and the cursor at 140.
			if (len > MAXLEN) {
				DialogBoxUtils.showMsgLong(AddShopforActivity.this, "最多输入140个字");
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, MAXLEN);
				etBrief.setText(newStr);
				editable = etBrief.getText();
				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	// 添加选择图片、拍照按钮
	private AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The last cell is the add placeholder only while isAdd is true; any other cell, or
			// the last one when the grid is full, asks to delete.
			if (position == bmps.size() - 1 && isAdd) {
				// 添加图片
				new AlertDialog.Builder(AddShopforActivity.this)
						.setItems(new String[] { "图库添加", "拍照添加" }, picListener)
						.create().show();
			} else {
				new AlertDialog.Builder(AddShopforActivity.this).setTitle("提示")
						.setMessage("确定删除吗？")
						.setPositiveButton("确定", new DelListener(position))
						.setNegativeButton("取消", new DelListener(position)).create()
						.show();
			}
		}
	};
	
	private DialogInterface.OnClickListener picListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// Remaining slots are nine minus the real pictures: five entries including the
				// placeholder give 9 - 4 = 5.
				int addCount = bmps.size();
				if (bmps.contains(bmp))
					addCount = addCount - 1;
				addCount = 9 - addCount;
				Intent intent = new Intent(AddShopforActivity.this,ImageGridActivity.class);
				intent.putExtra("addCount", addCount);
				startActivityForResult(intent, 100);
				break;
			case 1:
				// 拍照后直接保存到sdcard中
				Intent intentCamera = new Intent();
				intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intentCamera.addCategory(Intent.CATEGORY_DEFAULT);
				// The file name is built from the current hours, minutes and seconds under
				// DCIM/Camera, and setBitmapr reads it back after the camera returns.
				picturePath = SDCardFileUtils.getSDCardPath()+"DCIM/Camera/" + DateFormat.format("kkmmss", new Date()).toString() + ".jpg";
				File filde = new File(picturePath);
				Uri uri = Uri.fromFile(filde);
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 指定照片保存位置
				startActivityForResult(intentCamera, 100);// 打开相机
				break;
			default:
				break;
			}
		}
	};
}
