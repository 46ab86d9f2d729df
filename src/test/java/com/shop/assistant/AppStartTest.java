package com.shop.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.user.User;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.LoginActivity;
import com.shop.assistant.views.activity.SplashActivity;
import com.shop.assistant.views.activity.TabMainActivity;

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

	@Test
	public void savedLoginReachesTheFiveTabs() throws Exception {
		String mobile = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
		UserService users = new UserService(RuntimeEnvironment.getApplication());
		users.getMobileCaptcha(mobile);
		User user = new User();
		user.setMobile(mobile);
		user.setPwd("abc123");
		user.setOpType(OperationType.ADD.value());
		users.register(user, "注　册");
		// a login saved by an earlier sign-in, and the guide already seen
		RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).edit().putBoolean("isLogin", true)
				.putString("loginNum", mobile).putString("loginPassword", "abc123").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("device", 0).edit().putString("version", "1.0")
				.commit();

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestBackend.settle();
		Activity main = show("自动登录", next(splash));
		assertEquals(TabMainActivity.class, main.getClass());
		String tabs = Screens.text(main);
		for (String tab : new String[] { "消息", "收银", "生意", "会员", "我的" }) {
			assertTrue(tab, tabs.contains(tab));
		}
	}
}
