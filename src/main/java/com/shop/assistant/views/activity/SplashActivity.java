/*
 * Picks the first screen after launch. When the stored version name differs from the app's, it
 * saves the new one and shows swipeable splash images with dot indicators and a skip button;
 * otherwise it calls login(true) at once. login reads credentials saved in the "sp" preferences:
 * online it verifies them in LoginNetTask, offline it opens TabMainActivity if a password is saved
 * and LoginActivity if not. A successful remote check saves the user and starts StoreParserBiz,
 * whose reply reaches handler as what 3 and replaces the stored store list and BaseApplication's
 * StoreList and STORE.
 */
package com.shop.assistant.views.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.po.user.User;
import com.brivavan.model.vo.CCKJVO;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.enums.AccessType;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.SDCardFileUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.db.user.UserDao;
import com.shop.assistant.service.parser.store.StoreParserBiz;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseActivity {

	private ViewPagerAdapter adapter;
	private ArrayList<ImageView> images;
	private ViewPager mViewPager;
	private ViewGroup mImageCircleView;

	private ImageView mImageView;
	private ImageView[] mImageCircleViews;

	/**
	 * Page order of the splash pager; mImageCircleViews is sized from this array, so adding an id
	 * adds both a page and a dot.
	 */
	private int[] imageIds = new int[] { R.drawable.splash1,
			R.drawable.splash2, R.drawable.splash3,
			R.drawable.splash4,R.drawable.splash5,R.drawable.splash6};
	/**
	 * Index of the dot now highlighted; onPageSelected reads it to reset the previous dot.
	 */
	private int oldPosition = 0;

	// 获取数据
	private String pwd, mobile;
	private List<StoreVO> storeVos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initView();
	}

	private void initView() {

		// 清除第一级分类名称和分类ID
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// Both category keys in "config" are reset on every launch, so values saved there do not
		// carry into a new session.
		sp.edit().putString("categoryname", "")
				.putString("twocategoryId", "").commit();

		/* 检查程序是否第一次登陆 */
		SharedPreferences firstDevice = getSharedPreferences("device",
				MODE_PRIVATE);
		String version = getVersion();
		ImageView img = (ImageView) findViewById(R.id.img);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
		// With "1.2" stored and "1.3" running, the splash pages are shown and "1.3" is saved; the
		// empty default means a fresh install always sees them.
		if (version.equals(firstDevice.getString("version", ""))) { // 非第一次启动程序
			rl.setVisibility(View.GONE);
			login(true);
		} else {
			/* 设置滑动页面 */
			img.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			// The version is saved before the tour ends, so leaving midway still counts as seen.
			firstDevice.edit().putString("version", version).commit();

			mViewPager = (ViewPager) findViewById(R.id.image_slide_page);
			mImageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);
			mImageCircleViews = new ImageView[imageIds.length];
			// Must run after mImageCircleViews and mImageCircleView are set, because
			// getCircleImageLayout fills both.
			setImage();

			adapter = new ViewPagerAdapter(this, images);
			mViewPager.setAdapter(adapter);
			addListener();

			// 点击跳过
			TextView tvJump = (TextView) findViewById(R.id.tvJump);
			tvJump.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// false makes a user without a saved login go to LoginActivity at once,
					// skipping the three-second wait.
					SplashActivity.this.login(false);
				}
			});
		}

	}

	/** 登录 */
	public void login(boolean flag) {
		SharedPreferences mSharedPreferences = getSharedPreferences("sp",MODE_PRIVATE);
		boolean log = mSharedPreferences.getBoolean("isLogin", false);
		if (log) {

			mobile = mSharedPreferences.getString("loginNum", "");
			pwd = mSharedPreferences.getString("loginPassword", "");
			
			// 有网络，直接查询；无网络，跳转主界面，提示状态。
			if (NetworkUtil.isNetworkAvailable(SplashActivity.this)) {

				new LoginNetTask().execute();
			} else {
				// Offline, an empty saved password leads to LoginActivity, while any saved
				// password enters TabMainActivity without being checked.
				if("".equals(pwd)){
					loginMain();
				}else{
					startActivity(new Intent(this, TabMainActivity.class));
					finish();
				}
			}
		} else {
			if (flag) {
				startSleep();
			} else {
				loginMain();
			}
		}
	}

	/** 休眠三秒，后跳入登录页面 */
	private void startSleep() {
		new Thread() {
			public void run() {
				try {
					// The wait runs on a separate thread so the splash image stays on screen for
					// 3000 ms before loginMain.
					Thread.sleep(3000);
					loginMain();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void loginMain() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void setImage() {
		images = new ArrayList<ImageView>();
		for (int i = 0; i < imageIds.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(imageIds[i]);
			images.add(imageView);
			getCircleImageLayout(i);
		}
	}

	/** 添加小圆圈 */
	@SuppressWarnings("deprecation")
	private void getCircleImageLayout(int position) {
		mImageView = new ImageView(this);
		// Each dot is 10 by 10 px; the wrapping layout adds 10 px of padding on each side.
		mImageView.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageCircleViews[position] = mImageView;
		// 选中图片
		if (position == 0) {
			mImageCircleViews[position]
					.setBackgroundResource(R.drawable.dot_selected);
		} else {
			mImageCircleViews[position]
					.setBackgroundResource(R.drawable.dot_none);
		}
		LinearLayout linerLayout = new LinearLayout(this);
		LinearLayout.LayoutParams linerLayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		linerLayout.setPadding(10, 0, 10, 0);
		linerLayout.addView(mImageCircleViews[position], linerLayoutParames);

		mImageCircleView.addView(linerLayout);
	}

	/** 为ViewPager添加监听事件 改变小圆圈 */
	private void addListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 参数一：当前页面 参数二：偏移量百分比 参数三：偏移的像素
			}

			@Override
			public void onPageSelected(int position) {
				// 参数：当前页面的索引
				mImageCircleViews[oldPosition]
						.setBackgroundResource(R.drawable.dot_none);
				// Swiping from page 0 to 1 resets dot 0, highlights dot 1 and sets oldPosition to
				// 1.
				mImageCircleViews[position]
						.setBackgroundResource(R.drawable.dot_selected);
				oldPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			// If the package lookup fails, "1" is compared with the stored version instead.
			return "1";
		}
	}
	// 获取数据进行账号验证
	class LoginNetTask extends AsyncTask<String, Integer, CCKJVO<User>> {

		@Override
		protected CCKJVO<User> doInBackground(String... params) {
			CCKJVO<User> cckjvo = new CCKJVO<User>();
			try {
				UserService userService = new UserService(SplashActivity.this);
				cckjvo = userService.isloginSuccess(AccessType.REMOTE, mobile,
						pwd);

			} catch (Exception e) {
				// Any exception becomes null, which onPostExecute reports as a failed connection,
				// leaving the user on this screen.
				cckjvo = null;
			}

			return cckjvo;
		}

		@Override
		protected void onPostExecute(CCKJVO<User> userVO) {

			if (userVO != null) {

				User user = userVO.getData();

				SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);

				String userId = sp.getString("userId", "");
				// 更新当前登陆用户幸信息
				if (user != null && SDCardFileUtils.getSDFreeSize() != 0) {
					BaseApplication.saveUser(mobile, pwd, user.getId());

					UserDao userDao = new UserDao(SplashActivity.this);
					userDao.insert(user);

					// 店铺列表异步更新
					new StoreParserBiz(handler).execute(new String[] {
							GlobalParameters.BASE_GET_STORELIST, user.getId() });
				}

				// Navigation depends on the state alone: 1 enters the main tabs, any other value
				// clears the saved user name and returns to login.
				if (1 == userVO.getState()) {

					startActivity(new Intent(SplashActivity.this,
							TabMainActivity.class));
					finish();

				} else {
					BaseApplication.clearUserName();
					loginMain();
				}

			} else {
				DialogBoxUtils.showMsgShort(SplashActivity.this, "未能连接服务器！");
			}

		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 3:
				setStore(msg);
				break;
			}
		}

		private void setStore(Message msg) {
			// A null list means the fetch failed; the early return keeps the stores already saved
			// on this device.
			storeVos = (List<StoreVO>) msg.obj;
			// 获取失败: 本机已有的店铺保留
			if (storeVos == null) {
				DialogBoxUtils.showMsgShort(SplashActivity.this, "获取店铺列表失败！");
				return;
			}

			StoreService storeService = new StoreService(SplashActivity.this);

			// 删除原有店铺数据
			storeService.delete();

			// 查询到店铺信息
			if (storeVos != null && storeVos.size() > 0) {

				// The table was emptied first, so after saving only the server's list remains; an
				// empty server list also clears STORE.
				storeService.saveStoreList(storeVos, SplashActivity.this);
				storeService.saveStoreListA(storeVos, SplashActivity.this);
				// 设置店铺列表和当前设置店铺
				BaseApplication.StoreList = storeVos;
				// The first store becomes the current one, as getStoreList in ShareViewActivity
				// also does when none is set.
				BaseApplication.STORE = storeVos.get(0);

			} else {
				BaseApplication.StoreList = null;
				BaseApplication.STORE = null;

			}

		}
	};
}
