/*
 * Main screen: a TabHost with five tabs, each hosting another activity, switched by a row of radio
 * buttons instead of the TabHost's own indicators. onCreate first restores the user id and current
 * store into BaseApplication from two preference files. It then finds the buttons, adds the tabs
 * and checks the start button, whose change listener switches the TabHost. The back key returns to
 * the first tab. On the first tab, two presses within two seconds save the current store and exit.
 */
package com.shop.assistant.views.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.SharedUtils;
import com.shop.assistant.views.activity.base.TabBaseActivity;
import com.shop.assistant.views.activity.info.TabMessageActivity;
import com.shop.assistant.views.activity.member.TabMemberActivity;
import com.shop.assistant.views.activity.store.StoreInforActivity;
import com.shop.assistant.views.activity.trade.TabSaleActivity;

@SuppressLint("HandlerLeak")
public class TabMainActivity extends TabBaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	/** 用作判断当前tab */
	private String whichTab = "";

	private TabHost mTabHost;

	/** 底部tab */
	private RadioButton mRbMessage, mRbSale, mRbBusiness, mRbMember, mRbmy;

	private RadioGroup mRadioGroup;

	/**
	 * Static, so the unread-count badge can be reached without a reference to this activity.
	 */
	public static TextView not_read_number;

	/**
	 * After onCreate this points at the "Store" preference file, which is where the exit path
	 * saves the current store.
	 */
	private SharedPreferences mSharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);

		// The user id becomes an empty string when none has been saved.
		mSharedPreferences = getSharedPreferences("sp", MODE_PRIVATE);
		BaseApplication.USER_ID = mSharedPreferences.getString("userId", "");


		// 获取保存的当前店铺信息 门店主键id
		mSharedPreferences = getSharedPreferences("Store", MODE_PRIVATE);
		// The field is reassigned here so that dispatchKeyEvent later saves the store to the same
		// file it is read from. If no store was saved, BaseApplication.STORE is left unchanged.
		StoreVO vo = SharedUtils.getStore(mSharedPreferences);
		if (null != vo) {
			BaseApplication.STORE = vo;
		}
		whichTab = "message";

		// The order matters. The buttons must exist before initialSelectedTab checks one. The tabs
		// must exist before that check fires onCheckedChanged, which calls setCurrentTabByTag.
		initialRadios();

		initialTab();

		initialSelectedTab();
	}

	/**
	 * 查找底部tab按钮
	 */
	private void initialRadios() {

		mRbMessage = (RadioButton) findViewById(R.id.rb_message);
		mRbMessage.setOnCheckedChangeListener(this);

		mRbSale = (RadioButton) findViewById(R.id.rb_sale);
		mRbSale.setOnCheckedChangeListener(this);

		mRbBusiness = (RadioButton) findViewById(R.id.rb_business);
		mRbBusiness.setOnCheckedChangeListener(this);

		mRbMember = (RadioButton) findViewById(R.id.rb_member);
		mRbMember.setOnCheckedChangeListener(this);

		mRbmy = (RadioButton) findViewById(R.id.rb_my);
		mRbmy.setOnCheckedChangeListener(this);

		not_read_number = (TextView) findViewById(R.id.tv_not_read_number);
		return;
	}

	/**
	 * 加入5个tab
	 */
	private void initialTab() {

		mRadioGroup = (RadioGroup) findViewById(R.id.rg);

		// 关联Activity
		Intent mIntentTabMessage = new Intent(this, TabMessageActivity.class);
		Intent mIntentTabSale = new Intent(this, TabSaleActivity.class);
		Intent mIntentTabbusiness = new Intent(this, TabBusinessActivity.class);
		Intent mIntentTabMember = new Intent(this, TabMemberActivity.class);
		Intent mIntentTabmy = new Intent(this, StoreInforActivity.class);

		mTabHost = getTabHost();

		// 创建TabSpec并且加入TabHost
		mTabHost.addTab(buildTabSpec("message", "消息",
				R.drawable.main_message, mIntentTabMessage));

		mTabHost.addTab(buildTabSpec("sale", "收银", R.drawable.main_sale,
				mIntentTabSale));

		// The business tab is registered under the tag "goods", the same tag that onCheckedChanged
		// and initialSelectedTab use.
		mTabHost.addTab(buildTabSpec("goods", "生意",
				R.drawable.main_goods, mIntentTabbusiness));

		mTabHost.addTab(buildTabSpec("member", "会员",
				R.drawable.main_member, mIntentTabMember));

		mTabHost.addTab(buildTabSpec("my", "我的", R.drawable.main_my,
				mIntentTabmy));

	}

	/**
	 * 初始化选中
	 */
	private void initialSelectedTab() {

		if (whichTab.equals("message")) {
			mRbMessage.setChecked(true);

		} else if (whichTab.equals("sale")) {
			mRbSale.setChecked(true);

		} else if (whichTab.equals("goods")) {
			mRbBusiness.setChecked(true);

		} else if (whichTab.equals("member")) {
			mRbMember.setChecked(true);

		}else if (whichTab.equals("my")) {
			mRbmy.setChecked(true);

		} 

		return;
	}

	// 以参数形式创建并且配置TabSpec. 
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon, final Intent content) {
		// The Intent is the tab's content, so the TabHost starts that activity inside the tab.
		return mTabHost.newTabSpec(tag).setIndicator(resLabel, getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * 当5个tab中有一个切换时会调用这个方法，来切换TabHost中相应的TabSpec
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts. The button being unchecked also fires, with
		// isChecked false, and is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			// 首页
			case R.id.rb_message:
				whichTab = "message";
				mTabHost.setCurrentTabByTag("message");
				break;

			// 收银
			case R.id.rb_sale:
				whichTab = "sale";
				mTabHost.setCurrentTabByTag("sale");
				break;
			// 生意
			case R.id.rb_business:
				whichTab = "goods";
				mTabHost.setCurrentTabByTag("goods");
				break;

			// 会员
			case R.id.rb_member:
				whichTab = "member";
				mTabHost.setCurrentTabByTag("member");
				break;

			// 我的
			case R.id.rb_my:
				whichTab = "my";
				mTabHost.setCurrentTabByTag("my");
				break;
			}
		}
	}

	private long exitTime = 0;

	/**
	 * 按两下返回键退出应用程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bRet = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// On any tab other than index 0, back checks the message button through the
			// RadioGroup. That fires onCheckedChanged, which switches the tab.
			if (mTabHost.getCurrentTab() != 0) {// 回到首页
				whichTab = "message";
				mRadioGroup.check(R.id.rb_message);
			} else {
				// The double-press window is 2000 ms. A first press at t shows the hint and
				// records t. A second press at t+1500 exits; one at t+2500 shows the hint again
				// and restarts the window.
				if (System.currentTimeMillis() - exitTime > 2000) {
					DialogBoxUtils.showMsgShort(this, "再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					//存储门店信息
					SharedUtils.saveStore(mSharedPreferences,BaseApplication.STORE);
					BaseApplication app = new BaseApplication();
					app.exit();
				}
			}
		} else {
			// Every other key, and every back release, goes to the default dispatch. A back press
			// handled above returns true, so it is consumed.
			bRet = super.dispatchKeyEvent(event);
		}
		return bRet;
	}
	
}
