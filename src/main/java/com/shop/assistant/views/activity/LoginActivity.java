/*
 * Drives the login screen: the name and password fields are prefilled from the private "sp"
 * preferences, and the login button checks that both are non-empty before choosing a path. With no
 * network it asks to log in offline against local data; otherwise a background task logs in
 * remotely. A successful remote login stores the session id, saves the credentials and the user,
 * and starts a store-list fetch. That result comes back to the handler as message 3 and is written
 * to the database and to the application-wide store fields. On each resume the stored user's head
 * image is downloaded into the round avatar view.
 */
package com.shop.assistant.views.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.enums.UserState;
import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.enums.StateType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.SDCardFileUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.common.utils.imageLoader.DownloadImage;
import com.shop.assistant.common.utils.imageLoader.DownloadImageMode;
import com.shop.assistant.db.user.UserDao;
import com.shop.assistant.service.parser.store.StoreParserBiz;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.view.loading.LoadingDialog;
import com.shop.assistant.views.view.slide.RoundImageView;

import java.util.List;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEtLoginName, mEtLoginPassword;
	private Button mBtLogin;
	private LoadingDialog mDialog;
	/**
	 * Captured by login() from the input fields before either login path runs; LocalLogin,
	 * LoginNetTask, isLoginLocalSucess and afterLogin all read these fields rather than the views.
	 */
	private String loginNum, loginPassword;
	private TextView mBtRegister, remind_pwd;
	private SharedPreferences mSharedPreferences;
	private RoundImageView iv_head;
	private RelativeLayout rl_head;
	/**
	 * Set in onResume from the local user table and replaced by the remote login result in
	 * onPostExecute.
	 */
	private User user;
	private List<StoreVO> storeVos;
	private Intent intent;

	/**
	 * Receives the store-list result posted by StoreParserBiz; only what == 3 is handled, and any
	 * other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				setStore(msg);
				break;
			}
		}
	};

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViews();
	}

	protected void initViews() {
		// The same file holds loginNum, loginPassword and isLogin; the values read here prefill
		// the fields and are compared again later in isLoginLocalSucess.
		mSharedPreferences = this.getSharedPreferences("sp", this.MODE_PRIVATE); // 文件得私有化，保密性，安全性

		mEtLoginName = (EditText) findViewById(R.id.et_username);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		iv_head = (RoundImageView) findViewById(R.id.iv_head);
		mEtLoginName.setText(mSharedPreferences.getString("loginNum", ""));
		// Returning true for ENTER consumes both its down and up events before the field sees
		// them, so the key has no effect here; every other key passes through.
		mEtLoginName.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				} else {
					return false;
				}
			}
		});
		mEtLoginPassword = (EditText) findViewById(R.id.et_pwd);
		mEtLoginPassword.setText(mSharedPreferences.getString("loginPassword",
				""));

		// Same ENTER handling as the name field.
		mEtLoginPassword.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				} else {
					return false;
				}
			}
		});
		mBtLogin = (Button) findViewById(R.id.bt_login);
		mBtLogin.setOnClickListener(this);
		remind_pwd = (TextView) findViewById(R.id.remind_pwd);
		remind_pwd.setOnClickListener(this);
		mBtRegister = (TextView) findViewById(R.id.tv_register);
		mBtRegister.setOnClickListener(this);
	}
	
	/**
	 * Runs on every return to the screen, so the avatar refreshes after coming back from
	 * RegisterActivity. The stored head-image path is appended to BASE_URL, and a null or empty
	 * path skips the download. A null user makes getHeadImg throw, and that lands in the same
	 * catch as any other failure, which only prints the trace and leaves the avatar unchanged.
	 */
	protected void onResume() {
		super.onResume();
		
		UserDao userDao = new UserDao(LoginActivity.this);
		try {
			user = userDao.gethead();
			if (null != user.getHeadImg() && !"".equals(user.getHeadImg())) {
				DownloadImage downloadImage = new DownloadImage(this);
				downloadImage.addTask(GlobalParameters.BASE_URL+user.getHeadImg(),iv_head, new myImageCallback(iv_head));
				downloadImage.doTask();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Both callback forms set the downloaded bitmap on the target view; a null bitmap leaves the
	 * previous image in place.
	 */
	class myImageCallback implements DownloadImage.ImageCallback {
		private ImageView image;

		public myImageCallback(ImageView image) {
			this.image = image;
		}
		

		@Override
		public void imageLoaded(Bitmap imageBitmap,
				DownloadImageMode callBackTag) {
			if (imageBitmap != null) {
				this.image.setImageBitmap(imageBitmap);
			}
		}


		@Override
		public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
			if (imageBitmap != null) {
				this.image.setImageBitmap(imageBitmap);
			}
		}
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			login();
			break;
		case R.id.tv_register:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			intent.putExtra("type", "注　册");
			startActivity(intent);
			break;
		case R.id.remind_pwd:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			intent.putExtra("type", "重置密码");
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Compares the entered values with those last saved in preferences; with nothing saved both
	 * default to empty, which can never match because login() rejects empty input.
	 */
	private boolean isLoginLocalSucess() {
		String loginNumLocal = mSharedPreferences.getString("loginNum", "");
		String loginPasswordLocal = mSharedPreferences.getString("loginPassword", "");

		if (loginNumLocal.equals(loginNum)
				&& loginPasswordLocal.equals(loginPassword)) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * Called only after a successful remote login. The credentials go to BaseApplication
	 * unconditionally. The user insert and the store request run only when getSDFreeSize() returns
	 * non-zero; otherwise no store list is requested and the handler never fires.
	 */
	private void afterLogin(User u) {
		// 记录密码
		BaseApplication.saveUser(loginNum, loginPassword, u.getId());
		if (SDCardFileUtils.getSDFreeSize() != 0) {
			// 添加用户信息
			UserDao userDao = new UserDao(this);
			userDao.insert(u);
			
			// 获取门店信息
			StoreParserBiz storeParserBiz = new StoreParserBiz(handler);
			// The list comes back later through handler message 3 and setStore, independently of
			// the navigation that follows in onPostExecute.
			storeParserBiz.execute(GlobalParameters.BASE_GET_STORELIST,
					u.getId());
		}
	}
	

	/**
	 * 未激活提示对话框
	 */
	public void isActivate(final String userId) {

		// The dialog cannot be cancelled. "是" opens USER_ACTIVATION with userId appended in an
		// external viewer, while "否" only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setCancelable(false)
				.setMessage("用户未激活，请先激活。")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialoginterface, int i) {

								Uri uri = Uri.parse(GlobalParameters.USER_ACTIVATION	+ userId);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						}).setNegativeButton("否", null).show();
	}


	/**
	 * 登陆方法 <br>
	 * 1、判断用户名和密码都不能为空 2、有网络时在子线程中进行网络登陆，没有网络时提示离线登录并在本地校验
	 * 3、输入与本地SP文件中保存的一致时记录登陆状态 4、网络登陆成功后获取用户的店铺信息
	 */
	private void login() {

		// 1、判断用户名和密码都不能为空
		if (!LoginNameisNull() && !PwdisNUll()) {

			// Only the name is trimmed; the password is used exactly as typed, so a password made
			// only of spaces passes PwdisNUll.
			loginNum = mEtLoginName.getText().toString().trim();// 用户名
			loginPassword = mEtLoginPassword.getText().toString();// 密码

			if (!NetworkUtil.isNetworkAvailable(this)) {
				// 没有网络情况下操作
				LocalLogin();
			} else {
				// 网络可用的情况下操作
				NetWorkLogin();
			}
		}
	}

	// 判断用户名是否为空
	private boolean LoginNameisNull() {
		// Returns true, meaning the input is invalid, when the trimmed name is empty; it also
		// clears any whitespace left in the field.
		if ("".equals(mEtLoginName.getText().toString().trim())) {
			DialogBoxUtils.showMsgShort(this, "用户名不能为空！");
			mEtLoginName.setText("");
			mEtLoginName.setFocusable(true);
			return true;
		} else {
			return false;
		}

	}

	private boolean PwdisNUll() {
		if ("".equals(mEtLoginPassword.getText().toString())) {
			DialogBoxUtils.showMsgShort(this, "密码不能为空！");
			mEtLoginPassword.setFocusable(true);
			
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The local check runs only after the user confirms with "确定". A SUCCESS state alone is enough
	 * to enter TabMainActivity. isLogin is written only when the input also equals the credentials
	 * saved in preferences. An exception only sets the message on the result object, so nothing is
	 * shown.
	 */
	private void LocalLogin() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("网络未连接，确定离线登录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						CCKJVO<User> cckjvo = new CCKJVO<User>();
						try {
							 UserService userService = new UserService(LoginActivity.this);
							 cckjvo = userService.isloginSuccess(AccessType.LOCATION, loginNum, loginPassword);
							if (StateType.SUCCESS.value() == cckjvo.getState()) {
								if (isLoginLocalSucess()) {
									// 记录当前的登录状态
									mSharedPreferences.edit().putBoolean("isLogin", true).commit();
								}
								LoginActivity.this.finish();
								startActivity(new Intent(LoginActivity.this,TabMainActivity.class));
							} else {
								DialogBoxUtils.showMsgShort(LoginActivity.this, cckjvo.getMsg());
							}

						} catch (Exception e) {
							cckjvo.setMsg(e.getMessage());
						}
					}
				}).setNegativeButton("取消", null).create().show();

	}

	private void NetWorkLogin() {
		new LoginNetTask().execute();

	}

	// 网络登陆，注意异步加载
	class LoginNetTask extends AsyncTask<String, Integer, CCKJVO<User>> {
		protected void onPreExecute() {
			mDialog = new LoadingDialog(LoginActivity.this,"数据加载中，请稍后...",R.style.loading_dialog);
			mDialog.show();
			mDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected CCKJVO<User> doInBackground(String... params) {
			CCKJVO<User> cckjvo = new CCKJVO<User>();
			try {
				 UserService userService = new UserService(LoginActivity.this);
				 cckjvo = userService.isloginSuccess(AccessType.REMOTE,loginNum, loginPassword);
			} catch (Exception e) {
				// If the call throws, the exception message is stored on the result created above
				// and that object is returned instead.
				cckjvo.setMsg(e.getMessage());
			}
			return cckjvo;
		}

		@Override
		protected void onPostExecute(CCKJVO<User> userVO) {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			// Branch order matters: SUCCESS is tested first. Only failing results are classified
			// by the user's own state: DISABLE shows the server message, INACTIVE offers
			// activation, and everything else shows the message too.
			if (userVO != null && userVO.getData() != null) {
				if (userVO.getState() == StateType.SUCCESS.value()) {
					user = userVO.getData();
					// The session id is stored application-wide before afterLogin starts the store
					// request.
					BaseApplication.SESSION_ID = user.getSessionId();
					afterLogin(user);
					startActivity(new Intent(LoginActivity.this,TabMainActivity.class));
					LoginActivity.this.finish();
				} else if (userVO.getData().getState().intValue() == UserState.DISABLE.value()) {
					DialogBoxUtils.showMsgShort(LoginActivity.this, userVO.getMsg());
				} else if (userVO.getData().getState().intValue() == UserState.INACTIVE.value()) {
					isActivate(userVO.getData().getId());
				} else {
					DialogBoxUtils.showMsgShort(LoginActivity.this, userVO.getMsg());
				}
			} else {
				DialogBoxUtils.showMsgShort(LoginActivity.this, userVO.getMsg());
			}
		}
	}
	
	// 获取门店信息
		private void setStore(Message msg) {
			// 设置门店信息
			storeVos = (List<StoreVO>) msg.obj;
			// Runs on the main thread through the handler. The store tables are cleared first, so
			// a failed or empty fetch leaves no stale stores behind.
			StoreService storeService = new StoreService(LoginActivity.this);
			storeService.delete();
			if (storeVos != null && storeVos.size() > 0) {
				// 把门店的信息回写数据库
				long flag1 = storeService.saveStoreList(storeVos,
						LoginActivity.this);
				long flag2 = storeService.saveStoreListA(storeVos,
						LoginActivity.this);
				// The retry toast appears only when both saves return a negative value; a single
				// failing save is not reported, and the in-memory fields below are set either way.
				if (flag1 < 0 && flag2 < 0) {
					DialogBoxUtils.showMsgShort(LoginActivity.this, "登陆失败，请重试！");
				}
				BaseApplication.StoreList = storeVos;
				// The first store in the list becomes the current STORE.
				BaseApplication.STORE = storeVos.get(0);
			} else {
				// An empty list clears both application fields without a message, while a null
				// list also shows the failure toast.
				if (storeVos == null) {
					DialogBoxUtils.showMsgShort(LoginActivity.this, "获取店铺列表失败！");
				}
				BaseApplication.StoreList = null;
				BaseApplication.STORE = null;
			}
		}

}
