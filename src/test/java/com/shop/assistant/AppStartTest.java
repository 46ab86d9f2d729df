package com.shop.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.RadioButton;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.user.User;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.LoginActivity;
import com.shop.assistant.views.activity.SplashActivity;
import com.shop.assistant.views.activity.TabBusinessActivity;
import com.shop.assistant.views.activity.TabMainActivity;
import com.shop.assistant.views.activity.info.TabMessageActivity;
import com.shop.assistant.views.activity.member.TabMemberActivity;
import com.shop.assistant.views.activity.store.StoreInforActivity;
import com.shop.assistant.views.activity.trade.TabSaleActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README's start command runs this class): the backend stand-in, BaseApplication and the
 * launcher SplashActivity under Robolectric, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@BeforeClass
	public static void backend() throws Exception {
		TestBackend.start();
	}

	/** Starts the activity that the given one started last, as Android would. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Taps a tab of TabMainActivity and starts the activity the tab holds, as TabHost does on a device. */
	public static Activity tab(TabActivity main, int radioId) {
		((RadioButton) main.findViewById(radioId)).performClick();
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent)
				.setup().get();
	}

	static Activity show(String title, Activity activity) {
		System.out.println("==== " + title + ": " + activity.getClass().getSimpleName() + "\n" + Screens.text(activity));
		return activity;
	}

	@Test
	public void firstRunShowsGuideThenSkipReachesLogin() throws Exception {
		Activity splash = show("首次启动", Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertTrue(Screens.text(splash).contains("跳过"));
		splash.findViewById(R.id.tvJump).performClick();
		Activity login = show("登录", next(splash));
		assertEquals(LoginActivity.class, login.getClass());
	}

	/** Registers a new mobile on the stand-in and saves its login, as an earlier sign-in leaves it; returns it. */
	public static String savedLogin() {
		String mobile = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
		UserService users = new UserService(RuntimeEnvironment.getApplication());
		users.getMobileCaptcha(mobile);
		User user = new User();
		user.setMobile(mobile);
		user.setPwd("abc123");
		user.setOpType(OperationType.ADD.value());
		users.register(user, "注　册");
		RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).edit().putBoolean("isLogin", true)
				.putString("loginNum", mobile).putString("loginPassword", "abc123").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("device", 0).edit().putString("version", "1.0")
				.commit();
		return mobile;
	}

	/** Starts the app with a saved login: SplashActivity signs in and opens TabMainActivity. */
	public static TabActivity startSignedIn() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestBackend.settle();
		return (TabActivity) next(splash);
	}

	@Test
	public void savedLoginReachesTheFiveTabs() throws Exception {
		savedLogin();
		TabActivity main = startSignedIn();
		show("自动登录", main);
		assertEquals(TabMainActivity.class, main.getClass());
		int[] tabs = { R.id.rb_message, R.id.rb_sale, R.id.rb_business, R.id.rb_member, R.id.rb_my };
		Class<?>[] screens = { TabMessageActivity.class, TabSaleActivity.class, TabBusinessActivity.class,
				TabMemberActivity.class, StoreInforActivity.class };
		String[] texts = { "消息", "收银", "生意", "添加会员", "退出登录" };
		for (int i = 0; i < tabs.length; i++) {
			Activity screen = show("标签", tab(main, tabs[i]));
			TestBackend.settle();
			assertEquals(screens[i], screen.getClass());
			assertTrue(texts[i], Screens.text(screen).contains(texts[i]));
		}
	}
}
