/*
 * Shows the profile of the User passed in the "user" extra, loads its avatar from the server and
 * sends each tapped row to an editor activity. When an editor returns, onActivityResult uses the
 * returned extras to update the matching label. Tapping the avatar opens a bottom popup to take a
 * photo or pick one. Either image goes through the system crop action, the 150×150 result is saved
 * to cutfile, and sendPicture uploads it in the background and updates the local store. On success
 * it shows the new image and deletes the crop file. onCreate must call init before setUserInfo,
 * getHead and addLister, because they use the views and service it sets up.
 */
package com.shop.assistant.views.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.Call_backType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.BitmapUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.HeadPhotoUtils;
import com.shop.assistant.common.utils.SDCardFileUtils;
import com.shop.assistant.common.utils.imageLoader.DownloadImage;
import com.shop.assistant.common.utils.imageLoader.DownloadImageMode;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class UserInforActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for the camera, gallery and crop steps; onActivityResult matches the camera
	 * and gallery results by the literals 0 and 1.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 0;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 1;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 7;//裁剪
	private RelativeLayout iv_name;
	private RelativeLayout iv_info_email;
	private RelativeLayout iv_arrow_pwd;
	private RelativeLayout iv_info_mobilePhone;
	private RelativeLayout iv_info_area;
	private RelativeLayout iv_user_head;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_email;
	private TextView tv_password;
	private TextView tv_mobilephone;
	private TextView tv_area;

	private TextView imageLeft;

	private PopupWindow menu;
	private LayoutInflater inflater;
	private View layout;
	
	private Button bt_photograph;//拍照
	private Button bt_picture;//从相册获取
	private Button bt_cancle;//取消
	
	private File headFile;
	/**
	 * Static, so the name is computed once when the class loads and every capture reuses this
	 * path; the camera writes its full-size photo here and cropping starts from this file.
	 */
	private static final File tempFile = new File(SDCardFileUtils.getSDCardPath() + "DCIM/Camera/", HeadPhotoUtils.getPhotoFileName());
	/**
	 * Target for the cropped bitmap; it is uploaded, then deleted once the upload succeeds. The
	 * timestamp in its name is fixed at class load.
	 */
	private static final File cutfile = new File(SDCardFileUtils.getSDCardPath() + new Date().getTime() + ".jpg");
	/**
	 * Path of cutfile, set just before upload; onPostExecute uses it to display and then delete
	 * the file.
	 */
	private String picturePath;
	/**
	 * Full avatar URL (BASE_URL plus headImg), used to download the avatar and later to delete its
	 * cached copy before a new upload.
	 */
	private String picpath;
	private User user;
	private UserService userService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_infor);

		init();
		setUserInfo();
		getHead();
		addLister();
		
	}

	private void init() {

		iv_head = (ImageView) findViewById(R.id.iv_person_info_head);
		tv_name = (TextView) findViewById(R.id.tv_person_info_name);
		tv_email = (TextView) findViewById(R.id.tv_person_info_email);
		tv_password = (TextView) findViewById(R.id.tv_person_info_password);
		tv_mobilephone = (TextView) findViewById(R.id.tv_person_info_mobilePhone);
		tv_area = (TextView) findViewById(R.id.tv_person_info_area);

		iv_name = (RelativeLayout) findViewById(R.id.iv_name);
		iv_info_email = (RelativeLayout) findViewById(R.id.iv_info_email);
		iv_arrow_pwd = (RelativeLayout) findViewById(R.id.iv_arrow_pwd);
		iv_info_mobilePhone = (RelativeLayout) findViewById(R.id.iv_info_mobilePhone);
		iv_info_area = (RelativeLayout) findViewById(R.id.iv_info_area);

		imageLeft = (TextView) findViewById(R.id.imageLeft);

		iv_user_head = (RelativeLayout) findViewById(R.id.iv_user_head);
		userService = new UserService(this);
		
	}

	private void addLister() {
		iv_name.setOnClickListener(this);
		iv_info_email.setOnClickListener(this);
		iv_arrow_pwd.setOnClickListener(this);
		iv_info_mobilePhone.setOnClickListener(this);
		iv_info_area.setOnClickListener(this);

		imageLeft.setOnClickListener(this);

		iv_user_head.setOnClickListener(this);
	}
	private void setUserInfo() 
	{

		user = (User)getIntent().getSerializableExtra("user");
		
		tv_name.setText(user.getUserName());
		tv_email.setText(user.getEmail());
		tv_mobilephone.setText(user.getMobile());
		// A missing sex becomes 2, and every value except 1 shows "女"; e.g. null gives 2, which is
		// not 1, so the label reads "女".
		final int sex = user.getSex() == null ? 2 : user.getSex();
		if(1 == sex)
		{
			tv_area.setText("男");
		}
		else
		{
			tv_area.setText("女");
		}
	}
	
	private void getHead()
	{
		// With no head image nothing is downloaded, and iv_head keeps its layout default.
		if(null != user.getHeadImg() && !"".equals(user.getHeadImg()))
		{
			picpath = GlobalParameters.BASE_URL + user.getHeadImg();
			DownloadImage downloadImage = new DownloadImage(this);
			downloadImage.addTask(picpath,iv_head,new myImageCallback(iv_head));
			downloadImage.doTask();
		}
	}
	
	/**
	 * Both callback overloads set the bitmap only when it is non-null, so a failed download leaves
	 * the current image in place.
	 */
	class myImageCallback implements DownloadImage.ImageCallback
	{
        private ImageView image;  
      
        public myImageCallback(ImageView image)  
        {  
            this.image = image;  
        }  
          
		@Override
		public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) 
		{			
			if(imageBitmap != null)
			{
				image.setImageBitmap(imageBitmap);  
			}
		}

		@Override
		public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
			if(imageBitmap != null)
			{
				image.setImageBitmap(imageBitmap);  
			}
		}  
	}
	
	private void initMenu(View view) {
		
		// The popup and its buttons are built once and reused; later calls only reapply the
		// settings and show it again.
		if (menu == null) {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.user_photoedit, null);
			
			bt_photograph = (Button) layout.findViewById(R.id.bt_photograph);//拍照
			bt_picture = (Button) layout.findViewById(R.id.bt_picture);//从相册获取
			bt_cancle = (Button) layout.findViewById(R.id.bt_cancle);//取消
			
			bt_photograph.setOnClickListener(this);
			bt_picture.setOnClickListener(this);
			bt_cancle.setOnClickListener(this);
			menu = new PopupWindow(
					layout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		menu.setFocusable(true);
		menu.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		menu.setBackgroundDrawable(new BitmapDrawable());

		menu.setWidth(LayoutParams.FILL_PARENT);
		menu.setHeight(LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		// Shown full width at the bottom of the R.id.main view.
		menu.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.imageLeft:// 退出用户信息界面
			finish();
			break;

		case R.id.iv_user_head://用户头像
			initMenu(v);
			break;
		case R.id.iv_name:
			// The name editor receives the current label text; its reply is read in
			// onActivityResult.
			Intent intent1 = new Intent(UserInforActivity.this,UserNameEditActivity.class);
			intent1.putExtra("name", tv_name.getText().toString());
			startActivityForResult(intent1, Call_backType.USER_NAME_REQUEST.value());

			break;
		case R.id.iv_arrow_pwd:// 点击修改密码
			Intent intent2 = new Intent(UserInforActivity.this,UserPasswordEditActivity.class);
			// Started without a result because no label on this screen shows the password.
			startActivity(intent2);
			break;
			
		case R.id.iv_info_mobilePhone:// 手机号
			Intent intent3 = new Intent(UserInforActivity.this,UserMobilePhoneEditActivity.class);
			intent3.putExtra("phone", tv_mobilephone.getText().toString().trim());
			startActivityForResult(intent3, Call_backType.USER_PHONE_REQUEST.value());
			break;
		case R.id.iv_info_area:// 性别
			Intent intent4 = new Intent(UserInforActivity.this,UserSexEditActivity.class);
			intent4.putExtra("sex", user.getSex());
			startActivityForResult(intent4, Call_backType.USER_SEX_REQUEST.value());
			break;
		case R.id.iv_info_email:// 邮箱
			Intent intent5 = new Intent(UserInforActivity.this,UserEmailEditActivity.class);
			intent5.putExtra("email", tv_email.getText().toString());
			startActivityForResult(intent5, Call_backType.USER_EMAIL_REQUEST.value());
			break;
		case R.id.bt_photograph://拍照	
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储			
			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			{
				// With EXTRA_OUTPUT the photo goes to tempFile, so the camera branch of
				// onActivityResult crops from tempFile instead of reading data.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO); 
			}else
			{
				DialogBoxUtils.showMsgShort(this, "请插入SD卡");
				return;
			}
			
			break;
			
		case R.id.bt_picture://从相册获取
			Intent intentPick = new Intent(Intent.ACTION_PICK, null);//取得头像
			intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		    //取得图片 img  
			startActivityForResult(intentPick, PHOTO_REQUEST_GALLERY);
			
			break;
			
		case R.id.bt_cancle://取消
			menu.dismiss();
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Dispatches on requestCode alone. The editor cases test only that data is non-null, so
		// they also accept the email editor, which replies with its request value as the result
		// code.
		switch (requestCode) {

		case 0://拍照
			if(resultCode == RESULT_OK)
			{
				// Storage is checked again before cropping, since the photo lives in tempFile on
				// the card.
				if(SDCardFileUtils.sdCardIsExit())
				{
					startPhotoZoom(Uri.fromFile(tempFile));
				}else
				{
					DialogBoxUtils.showMsgShort(this, "未找到存储卡，无法存储照片！");
				}
			}	

			break;
			
		case 1://从相册中选择
			// The gallery returns the picked image's Uri in data, which goes straight to cropping.
			if (resultCode == RESULT_OK && data != null) {  
	            startPhotoZoom(data.getData());  
	        }  
			break;

		case 2://姓名
			
			if(data != null)
			{
				// Each extra key must match what the editor puts back; e.g. "useremail" is the key
				// UserEmailEditActivity sets.
				final String resultname = data.getStringExtra("username");
				tv_name.setText(resultname);
			}
			
			break;
			
		case 3://邮箱
			if(data != null)
			{
				final String resultemail = data.getStringExtra("useremail");
				tv_email.setText(resultemail);
			}
			break;
			
		case 5://手机号码
			if(data != null)
			{
				final String resultmobilephone = data.getStringExtra("usermobilephone");
				tv_mobilephone.setText(resultmobilephone);
			}
			break;
			
		case 6://性别
			if(data != null)
			{
				// A missing extra defaults to 0. The value is stored on user so the next sex edit
				// starts from it; 0 shows "女", any other value "男".
				final int resultsex = data.getIntExtra("sex", 0);
				user.setSex(resultsex);
				if(resultsex == 0)
				{
					tv_area.setText("女");
				}else
				{
					tv_area.setText("男");
				}
			}
			break;
			
		case PHOTO_REQUEST_CUT://裁剪后设置图片
			if(data != null)
			{
				// Because the crop was started with return-data, the cropped bitmap arrives in the
				// extras under "data".
				Bundle bundle = data.getExtras();
				// 获取裁剪返回的数据，并转换为Bitmap图片格式
				if(bundle != null)
				{
					Bitmap photo = bundle.getParcelable("data");
					final String fileName = new Date().getTime() + ".jpg";
					if(photo == null)
					{
						DialogBoxUtils.showMsgShort(this, "头像更新失败！");
						// Leaves the switch without uploading.
						break;
					}
					try 
					{  
						BitmapUtils.save(photo, cutfile); 
						
					}catch (IOException e) 
					{  
						e.printStackTrace();  
						DialogBoxUtils.showMsgShort(this, "头像更新失败！");
						break;
					}
					picturePath = cutfile.toString();//得到绝对路径
					 
					// Only reached once the crop has been written to cutfile.
					sendPicture(cutfile); 
				}
			}
			break;

		default:
			break;
		}
		
	}
	
	private void startPhotoZoom(Uri uri) 
	{ 
	     // Starts the system crop action with a 1:1 frame and 150×150 output, asking for the
	     // bitmap back in the result; the result is handled by the PHOTO_REQUEST_CUT case.
	     Intent intent = new Intent("com.android.camera.action.CROP"); 
	     intent.setDataAndType(uri, "image/*"); 
	     // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪  
	     intent.putExtra("crop", "true"); 	  
	     // aspectX aspectY 是裁剪框宽高的比例  
	     intent.putExtra("aspectX", 1); 
	     intent.putExtra("aspectY", 1); 
	     // outputX,outputY 是剪裁图片的宽高  
	     intent.putExtra("outputX", 150); 
	     intent.putExtra("outputY", 150); 
	     intent.putExtra("return-data", true); 	  
	     startActivityForResult(intent, PHOTO_REQUEST_CUT); 
	}
	
	private void sendPicture(final File pickFile)
	{
		new AsyncTask<String, String, CCKJVO<User>>()
		{
			@Override
			protected CCKJVO<User> doInBackground(String... params)
			{
				// The payload carries only id, operation type and token; the image goes to
				// updateHeadImg as a separate file argument.
				com.brivavan.model.po.user.User userHead = new User();
				userHead.setId(BaseApplication.USER_ID);
				userHead.setOpType(OperationType.UPDATE.value());
				userHead.setToken(com.brivavan.utils.encrypt.Encrypt.getRandomCipher());
		        	       	       
		        if(null != user.getHeadImg() && !"".equals(user.getHeadImg()))
				{
					// When an avatar already exists, its cached copy is removed by URL before the
					// new one is uploaded.
					BitmapUtils.deleteImage(UserInforActivity.this, picpath);
				}
				CCKJVO<User> userVo = userService.updateHeadImg(AccessType.REMOTE, userHead,pickFile);
				if (userVo.getState() == StateType.SUCCESS.value()) {
					// The local update uses the User returned by the server, so the local record
					// holds the values the server sends back.
					userService.updateHeadImg(AccessType.LOCATION, userVo.getData(), pickFile);
				}
				return userVo;
			}

			@Override
			protected void onPostExecute(CCKJVO<User> userVo)
			{
				if(userVo == null)
				{
					DialogBoxUtils.showMsgShort(UserInforActivity.this,"头像更新失败！");
				}
				else
				{
					if (userVo.getState() == StateType.SUCCESS.value()) 
					{	
						// The new avatar is shown from the local crop file rather than downloaded
						// again.
						iv_head.setImageBitmap(BitmapFactory.decodeFile(picturePath));
						// 删除本地的裁剪图片
					    if(null != picturePath)
					    {
					    	try
					    	{
					    		final String[] fileLoc={picturePath};
					    		// Removes MediaStore rows whose DATA column matches the crop path,
					    		// then deletes the file itself.
					    		getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,MediaStore.Images.Media.DATA + " LIKE ?", fileLoc);
					    		BitmapUtils.del(new File(picturePath));
					    	}catch (IOException e) 
					    	{  
					            e.printStackTrace();  
					        } 
					    }
						// The popup is dismissed only on success; on failure it is left as it was
						// and a message is shown.
						if(menu != null)
						{
							menu.dismiss();	
						}		
					} 
					else 
					{
						DialogBoxUtils.showMsgShort(UserInforActivity.this,userVo.getMsg());
					}
				}
			}
		}
		.execute();
	}
}
