/*
 * Drives the account flows through the app's real screens under Robolectric, against the
 * in-process backend from TestBackend. The flows covered are start, sign-in, register, password
 * reset, tabs, profile edits, the about and web pages, and logout. A click that sends a request is
 * followed by TestBackend.settle, so background requests and main-looper posts finish before any
 * assertion. Tests check agreement across three places: the backend's data rows, the phone's user
 * table through UserDao, and the "sp", "device" and "Store" preference files. The static store
 * fields on BaseApplication are cleared before each test so no store from an earlier test is seen.
 */
package com.shop.assistant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.po.user.User;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.AppStartTest;
import com.shop.assistant.R;
import com.shop.assistant.Screens;
import com.shop.assistant.TestBackend;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.db.user.UserDao;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.service.user.UserService;
import com.shop.assistant.views.activity.LoginActivity;
import com.shop.assistant.views.activity.RegisterActivity;
import com.shop.assistant.views.activity.SplashActivity;
import com.shop.assistant.views.activity.TabMainActivity;
import com.shop.assistant.views.activity.WebViewActivity;
import com.shop.assistant.views.activity.about.AboutUSActivity;
import com.shop.assistant.views.activity.about.ContactWayActivity;
import com.shop.assistant.views.activity.user.UserInforActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The account jobs, driven through the screens from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Read only under a lock on backend.data, since threads of the server and the app may change
	 * it while a test reads.
	 */
	private BackendServer backend;

	@Before
	public void start() throws Exception {
		// TestBackend.start returns the same server on every call, so calling it before each test
		// starts it only once.
		backend = TestBackend.start();
		BaseApplication.StoreList = null;
		BaseApplication.STORE = null;
	}

	// ---- helpers

	private Map<String, Object> row(String mobile) {
		// Gives null when no user row has that mobile; profileChangesMobileWithSmsCode relies on
		// this to prove the old mobile is gone.
		synchronized (backend.data) {
			return backend.data.first("user", "mobile", mobile);
		}
	}

	private String captcha(String mobile) {
		synchronized (backend.data) {
			// The code sent for a mobile sits in the backend's "captcha" rows keyed by that
			// mobile; reading it here replaces receiving the text message.
			return (String) backend.data.get("captcha", mobile).get("code");
		}
	}

	/** A mobile registered on the stand-in with password abc123, nothing saved on the phone. */
	private static String newUser() {
		// The first 8 digits of System.nanoTime make an 11-digit number that changes as the clock
		// runs, e.g. 1234567890123 gives 13512345678.
		String mobile = "135" + String.valueOf(System.nanoTime()).substring(0, 8);
		UserService users = new UserService(RuntimeEnvironment.getApplication());
		users.getMobileCaptcha(mobile);
		User user = new User();
		user.setMobile(mobile);
		user.setPwd("abc123");
		user.setOpType(OperationType.ADD.value());
		// The second argument is the register screen's title, the same text registerWithSmsCode
		// reads from title_name.
		users.register(user, "注　册");
		return mobile;
	}

	private static SharedPreferences prefs(String name) {
		// In these tests "sp" holds the login state, "device" the version of a previous start and
		// "Store" the current store id.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** First start: the guide, then its skip link leads to the login screen. */
	private static Activity loginScreen() {
		// With no version in the "device" preferences the splash shows its guide, whose tvJump
		// link is clicked next.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.tvJump).performClick();
		return AppStartTest.next(splash);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) throws InterruptedException {
		// The settle after the click lets the request it starts, the reply and the UI updates it
		// posts all finish; clicks that only open a screen use performClick alone.
		activity.findViewById(id).performClick();
		TestBackend.settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the dialog's positive button; the dialog hands the tap on through the main looper. */
	private static void press(AlertDialog dialog) throws InterruptedException {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
	}

	private static void offline() {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network the app sees no connection: sign-in then asks to go offline, and
		// auto login goes straight to the tabs.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	private static Activity startForResult(IntentForResult next) {
		// The screen is built with the captured intent itself, so the extras the profile screen
		// put into it reach the edit screen.
		return Robolectric.buildActivity(shadowOf(next.intent).getIntentClass().asSubclass(Activity.class), next.intent)
				.setup().get();
	}

	/** Hands the result of a closed screen back to the one that started it. */
	private static void giveBack(Activity to, IntentForResult request, Activity closed) {
		// Delivers under the original request intent, so onActivityResult sees the request code it
		// asked with, along with what the closed screen passed to setResult.
		shadowOf(to).receiveResult(request.intent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	private static UserInforActivity profile() throws Exception {
		// Every caller runs AppStartTest.savedLogin first, so the start lands on the tabs.
		TabActivity main = AppStartTest.startSignedIn();
		Activity my = AppStartTest.tab(main, R.id.rb_my);
		// Lets the My tab finish its loading before its user-info row is tapped.
		TestBackend.settle();
		my.findViewById(R.id.my_user_info).performClick();
		return (UserInforActivity) AppStartTest.next(my);
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Asserts a 200 answer first, so a page the backend lacks fails here and not as an empty
		// string; the body is read as UTF-8.
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	private static int smsReceivers() {
		int count = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Counts receivers whose filter has the incoming-SMS action, so registerWithSmsCode
			// can see when the register screen drops its receiver.
			count += wrapper.getIntentFilter().hasAction("android.provider.Telephony.SMS_RECEIVED") ? 1 : 0;
		}
		return count;
	}

	// ---- 1, 2: start

	@Test
	public void laterStartShowsSplashThenLogin() throws Exception {
		// A stored version marks a later start, so the splash shows its image and the guide layout
		// stays gone.
		prefs("device").edit().putString("version", "1.0").commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.img).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.rl).getVisibility());
		// The splash moves on only after a wait of about three seconds; sleeping past it and
		// settling lets that move happen.
		Thread.sleep(3300);
		TestBackend.settle();
		assertEquals(LoginActivity.class, AppStartTest.next(splash).getClass());
	}

	@Test
	public void autoLoginRefreshesUserAndStoresOfTheSameUser() throws Exception {
		String mobile = AppStartTest.savedLogin();
		TestBackend.ownStore(mobile, "一号店");
		// the same user signed in before on this phone
		prefs("sp").edit().putString("userId", (String) row(mobile).get("id")).commit();
		// Auto login must fetch the user and the store list again, since the store was made on the
		// backend after the login was saved.
		TabActivity main = AppStartTest.startSignedIn();
		assertEquals(TabMainActivity.class, main.getClass());
		assertEquals("一号店", BaseApplication.StoreList.get(0).getName());
		// The phone's user row keeps the backend's id, the same one saved as userId in "sp".
		assertEquals(row(mobile).get("id"), new UserDao(main).getUserByUserPhonenum(mobile).getId());
	}

	@Test
	public void autoLoginRefusedOrOffline() throws Exception {
		String mobile = AppStartTest.savedLogin();
		// the password was changed on another phone
		prefs("sp").edit().putString("loginPassword", "changed1").commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestBackend.settle();
		Activity login = AppStartTest.next(splash);
		assertEquals(LoginActivity.class, login.getClass());
		// The defaults, true and the mobile, make these checks fail if auto login left the keys
		// untouched: a refused login clears isLogin and blanks loginNum.
		assertFalse(prefs("sp").getBoolean("isLogin", true));
		assertEquals("", prefs("sp").getString("loginNum", mobile));
		assertEquals("", text(login, R.id.et_username));

		// Saves a good login again; offline the splash signs in from what is saved, without asking
		// the server.
		AppStartTest.savedLogin();
		offline();
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(TabMainActivity.class, AppStartTest.next(splash).getClass());
	}

	// ---- 3, 4: sign in

	@Test
	public void signInOnlineThenOffline() throws Exception {
		String mobile = newUser();
		TestBackend.ownStore(mobile, "二号店");
		Activity login = loginScreen();
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.bt_login);
		assertEquals(TabMainActivity.class, AppStartTest.next(login).getClass());
		assertTrue(prefs("sp").getBoolean("isLogin", false));
		assertEquals("二号店", BaseApplication.STORE.getName());
		// The phone keeps the password as Encrypt.encryptToMD5ByBase64 of the plain text; offline
		// sign-in is checked against this copy.
		assertEquals(Encrypt.encryptToMD5ByBase64("abc123"), new UserDao(login).getUserByUserPhonenum(mobile).getPwd());

		offline();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_pwd, "abc124");
		click(login, R.id.bt_login);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接，确定离线登录吗？", shadowOf(confirm).getMessage().toString());
		// Confirming the offline dialog checks abc124 against the phone's copy only, and it is
		// refused.
		press(confirm);
		assertEquals("离线登录失败，密码不正确!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.bt_login);
		// With abc123 the confirmed offline sign-in reaches the tabs.
		press(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(TabMainActivity.class, AppStartTest.next(login).getClass());
	}

	@Test
	public void aStoreListThatCannotBeHadIsShownAndAnAutoLoginKeepsItsStores() throws Exception {
		String mobile = AppStartTest.savedLogin();
		// The id was filled in when ownStore put the row, which is why it is read from the
		// returned row.
		String store = (String) TestBackend.ownStore(mobile, "三号店").get("id");
		// A first online start saves the store list on the phone; the next start, with store/list
		// failing, must keep it.
		AppStartTest.startSignedIn();
		// Closing the handle restores the route even when an assertion fails, so later tests see a
		// working store/list.
		try (AutoCloseable down = TestBackend.down("store/list")) {
			TabActivity main = AppStartTest.startSignedIn();
			assertEquals("获取店铺列表失败！", ShadowToast.getTextOfLatestToast());
			// The store is still found on the phone through StoreService though the list could not
			// be fetched.
			assertEquals("三号店", new StoreService(main).getById(store).getName());

			// Cleared so the next check can't pass on the toast left by the auto login.
			ShadowToast.reset();
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			type(login, R.id.et_username, mobile);
			type(login, R.id.et_pwd, "abc123");
			click(login, R.id.bt_login);
			assertEquals("获取店铺列表失败！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void signInRefusals() throws Exception {
		String mobile = newUser();
		Activity login = loginScreen();
		// With both fields empty, the empty-username check is what answers.
		click(login, R.id.bt_login);
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_pwd, "abc124");
		click(login, R.id.bt_login);
		assertEquals("用户名密码不匹配！", ShadowToast.getTextOfLatestToast());
		// A refused sign-in starts no screen.
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		// not yet activated: the dialog opens the activation page
		row(mobile).put("state", 0);
		// row returns the backend's own row map, so setting state to 0 on it makes the server
		// treat the user as not activated.
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.bt_login);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户未激活，请先激活。", shadowOf(dialog).getMessage().toString());
		press(dialog);
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The activation page comes from the backend; loading it activates the user, which is why
		// the next click reaches the tabs.
		assertTrue(get(page.getDataString()).contains("已激活"));
		click(login, R.id.bt_login);
		assertEquals(TabMainActivity.class, AppStartTest.next(login).getClass());
	}

	// ---- 5, 6: register, reset password

	@Test
	public void registerWithSmsCode() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.tv_register).performClick();
		// Built from the intent the login screen started; the controller is kept so the screen can
		// be destroyed at the end.
		ActivityController<RegisterActivity> screen = Robolectric
				.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		Activity register = screen.get();
		assertEquals("注　册", text(register, R.id.title_name));
		type(register, R.id.et_userphone, "123");
		click(register, R.id.bt_already_validatecode);
		// A malformed mobile is refused with a toast, before any code is requested.
		assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_userphone, newUser());
		click(register, R.id.bt_already_validatecode);
		// For a registered mobile the message replaces the text of the phone field instead of
		// showing a toast.
		assertEquals("当前手机已注册", text(register, R.id.et_userphone));

		// The 136 prefix keeps it apart from newUser's 135 numbers, so this mobile is not
		// registered.
		String mobile = "136" + String.valueOf(System.nanoTime()).substring(0, 8);
		// The screen's SMS receiver is already registered at this point: the count stays the same
		// after registering and drops by one only on destroy.
		int receivers = smsReceivers();
		type(register, R.id.et_userphone, mobile);
		click(register, R.id.bt_already_validatecode);
		type(register, R.id.et_validatecode, captcha(mobile));
		type(register, R.id.et_pwd, "pass_1");
		type(register, R.id.et_Repwd, "pass_1");
		click(register, R.id.bt_register);
		assertTrue(register.isFinishing());
		// The backend stores the same MD5-Base64 form of the password that the phone uses.
		assertEquals(Encrypt.encryptToMD5ByBase64("pass_1"), row(mobile).get("pwd"));
		assertEquals(receivers, smsReceivers());
		screen.destroy();
		assertEquals(receivers - 1, smsReceivers());
	}

	@Test
	public void resetPasswordThenSignIn() throws Exception {
		String mobile = newUser();
		Activity login = loginScreen();
		login.findViewById(R.id.remind_pwd).performClick();
		Activity reset = AppStartTest.next(login);
		// The reset screen uses the register screen's view ids; only its title tells it apart.
		assertEquals("重置密码", text(reset, R.id.title_name));
		type(reset, R.id.et_userphone, mobile);
		click(reset, R.id.bt_already_validatecode);
		type(reset, R.id.et_validatecode, captcha(mobile));
		type(reset, R.id.et_pwd, "newpw8");
		type(reset, R.id.et_Repwd, "newpw8");
		click(reset, R.id.bt_register);
		assertTrue(reset.isFinishing());
		// Back on the same login screen, which stayed under the finished reset screen.
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_pwd, "newpw8");
		click(login, R.id.bt_login);
		assertEquals(TabMainActivity.class, AppStartTest.next(login).getClass());
	}

	// ---- 7: tabs and exit

	@Test
	public void backReturnsToFirstTabThenAsksAgainBeforeExit() throws Exception {
		AppStartTest.savedLogin();
		TabActivity main = AppStartTest.startSignedIn();
		AppStartTest.tab(main, R.id.rb_member);
		// rb_member selects tab index 3.
		assertEquals(3, main.getTabHost().getCurrentTab());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// On another tab, back only returns to tab 0; only the second press, on tab 0, shows the
		// press-again toast.
		assertEquals(0, main.getTabHost().getCurrentTab());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	// ---- 8, 9: profile

	@Test
	public void profileEditsNameEmailAndSex() throws Exception {
		String mobile = AppStartTest.savedLogin();
		UserInforActivity info = profile();
		assertEquals(mobile, text(info, R.id.tv_person_info_mobilePhone));

		click(info, R.id.iv_name);
		IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
		Activity edit = startForResult(request);
		// A single space counts as empty, so the name is trimmed before the check.
		type(edit, R.id.name_edit, " ");
		click(edit, R.id.bt_name_sava);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.name_edit, "张三");
		click(edit, R.id.bt_name_sava);
		// The edit screen's result reaches the profile screen only when handed back here.
		giveBack(info, request, edit);
		assertEquals("张三", text(info, R.id.tv_person_info_name));

		click(info, R.id.iv_info_email);
		request = shadowOf(info).getNextStartedActivityForResult();
		edit = startForResult(request);
		// An address with nothing after the @ is refused.
		type(edit, R.id.email_edit, "zhang@");
		click(edit, R.id.bt_email_sava);
		assertEquals("您输入的邮箱不合法", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.email_edit, "zhang@shop.cn");
		click(edit, R.id.bt_email_sava);
		giveBack(info, request, edit);
		assertEquals("zhang@shop.cn", text(info, R.id.tv_person_info_email));

		click(info, R.id.iv_info_area);
		request = shadowOf(info).getNextStartedActivityForResult();
		edit = startForResult(request);
		// rb_penalty_type_no sets sex 0, which the profile shows as 女.
		click(edit, R.id.rb_penalty_type_no);
		click(edit, R.id.bt_sex_sava);
		giveBack(info, request, edit);
		assertEquals("女", text(info, R.id.tv_person_info_area));

		// Every edit is saved on the backend and in the phone's user table, while the stored
		// password hash stays as it was.
		Map<String, Object> user = row(mobile);
		assertEquals("张三", user.get("userName"));
		assertEquals("zhang@shop.cn", user.get("email"));
		assertEquals(0, user.get("sex"));
		User local = new UserDao(info).getUserByUserPhonenum(mobile);
		assertEquals("张三", local.getUserName());
		assertEquals("zhang@shop.cn", local.getEmail());
		assertEquals(Integer.valueOf(0), local.getSex());
		assertEquals(Encrypt.encryptToMD5ByBase64("abc123"), local.getPwd());
	}

	@Test
	public void profileChangesMobileWithSmsCode() throws Exception {
		String mobile = AppStartTest.savedLogin();
		UserInforActivity info = profile();
		click(info, R.id.iv_info_mobilePhone);
		IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
		Activity edit = startForResult(request);
		// newUser registers another mobile, so the new number already exists and no code is sent.
		type(edit, R.id.edit_newphone, newUser());
		click(edit, R.id.bt_getcode);
		assertEquals("当前手机号已存在，请重新输入新手机号", ShadowToast.getTextOfLatestToast());

		// The 138 prefix gives a mobile that nothing registered.
		String next = "138" + String.valueOf(System.nanoTime()).substring(0, 8);
		type(edit, R.id.edit_newphone, next);
		click(edit, R.id.bt_getcode);
		type(edit, R.id.edit_code, captcha(next));
		click(edit, R.id.bt_save_mobile);
		giveBack(info, request, edit);
		assertEquals(next, text(info, R.id.tv_person_info_mobilePhone));
		// The backend row now lives under the new mobile; the phone's user, found by
		// BaseApplication.USER_ID, gets it too, and the saved loginNum is blanked.
		assertEquals(null, row(mobile));
		assertNotNull(row(next));
		assertEquals(next, new UserDao(info).getById(BaseApplication.USER_ID).getMobile());
		assertEquals("", prefs("sp").getString("loginNum", null));
	}

	@Test
	public void profileChangesPassword() throws Exception {
		String mobile = AppStartTest.savedLogin();
		UserInforActivity info = profile();
		info.findViewById(R.id.iv_arrow_pwd).performClick();
		Activity edit = AppStartTest.next(info);
		// A wrong old password is refused before anything changes.
		type(edit, R.id.old_edit, "abc999");
		type(edit, R.id.password_edit, "new_pw1");
		type(edit, R.id.re_password_edit, "new_pw1");
		click(edit, R.id.bt_pwd_save);
		assertEquals("原密码不正确！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.old_edit, "abc123");
		type(edit, R.id.password_edit, "new_pw1");
		type(edit, R.id.re_password_edit, "new_pw1");
		click(edit, R.id.bt_pwd_save);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		String hash = Encrypt.encryptToMD5ByBase64("new_pw1");
		assertEquals(hash, row(mobile).get("pwd"));
		assertEquals(hash, new UserDao(info).getUserByUserPhonenum(mobile).getPwd());
		// A changed password ends the saved login.
		assertFalse(prefs("sp").getBoolean("isLogin", true));
	}

	@Test
	public void headPhotoFromGalleryIsCroppedUploadedAndKept() throws Exception {
		String mobile = AppStartTest.savedLogin();
		// Installs PhoneMediaStore under the media store authority, so the app's media store calls
		// during the photo flow reach it.
		Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
		UserInforActivity info = profile();
		info.findViewById(R.id.iv_user_head).performClick();
		// The photo choice is a popup window; its bt_picture button picks from the gallery.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_picture)
				.performClick();
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A gallery item handed back makes the screen ask for a crop of it.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop asks for a 150-pixel wide output, so a 150 by 150 bitmap is returned as its
		// data.
		assertEquals(150, crop.intent.getIntExtra("outputX", 0));
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		// The upload runs in the background; settle waits for it to finish.
		TestBackend.settle();

		String headImg = (String) row(mobile).get("headImg");
		// headImg is a path under upload/ relative to BASE_URL, and the file fetched from it must
		// not be empty.
		assertTrue(headImg, headImg.startsWith("upload/"));
		assertEquals(headImg, new UserDao(info).getUserByUserPhonenum(mobile).getHeadImg());
		assertFalse(get(GlobalParameters.BASE_URL + headImg).isEmpty());
	}

	/** A phone's media store, which doesn't list the app's own crop file: deleting it finds no entry. */
	public static class PhoneMediaStore extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * A null cursor: no query finds any row.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// ---- 10, 11: about, web pages

	@Test
	public void aboutChecksVersionOpensPagesAndSharesToWeChat() throws Exception {
		AppStartTest.savedLogin();
		TabActivity main = AppStartTest.startSignedIn();
		Activity business = AppStartTest.tab(main, R.id.rb_business);
		GridView grid = (GridView) business.findViewById(R.id.gv_business);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// The help cell is the one whose view id equals R.drawable.g_help; the freshly built
			// cell is passed to performItemClick.
			if (cell.getId() == R.drawable.g_help) {
				grid.performItemClick(cell, i, i);
			}
		}
		Activity about = AppStartTest.next(business);
		// The version check runs when the about screen starts; settle waits for its answer.
		TestBackend.settle();
		assertEquals(AboutUSActivity.class, about.getClass());
		assertEquals("已是最新版本", text(about, R.id.tv_nonewver));
		assertEquals("V 1.0", text(about, R.id.tv_copyright_infor));
		click(about, R.id.version_update);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		// The backend's android release row is changed in place, and finally puts 1.0 back so
		// later tests see the current version.
		Map<String, Object> release = backend.data.get("appVersion", "android");
		release.put("version", "1.1");
		try {
			// A new screen is needed because the version is checked only as the screen starts.
			about = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
			TestBackend.settle();
			assertEquals("检测到最新版本", text(about, R.id.tv_nonewver));
			click(about, R.id.version_update);
			assertEquals("检测到新版本，立即更新吗？",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			release.put("version", "1.0");
		}

		about.findViewById(R.id.tv_Introduction).performClick();
		Intent intro = shadowOf(about).getNextStartedActivity();
		assertEquals(GlobalParameters.PRODUCT, intro.getStringExtra("url"));
		assertTrue(intro.getBooleanExtra("isShare", false));
		about.findViewById(R.id.tv_help).performClick();
		assertEquals(GlobalParameters.HELP, shadowOf(about).getNextStartedActivity().getStringExtra("url"));
		about.findViewById(R.id.tv_contactway).performClick();
		assertEquals(ContactWayActivity.class, AppStartTest.next(about).getClass());

		about.findViewById(R.id.addShare).performClick();
		// Sharing first looks for the WeChat package; with none installed item 0 only shows a
		// toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing a package named com.tencent.mm is enough for the share to go ahead.
		shadowOf(about.getPackageManager()).installPackage(weChat);
		about.findViewById(R.id.addShare).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent send = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.tencent.mm", send.getPackage());
		assertEquals(GlobalParameters.DOWN, send.getStringExtra(Intent.EXTRA_TEXT));
		// Item 1 sends the download link with scene 1.
		assertEquals(1, send.getIntExtra("scene", -1));
	}

	@Test
	public void webPageLoadsServerPageAndItsScriptClosesIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", GlobalParameters.HELP).putExtra("isCallback", true);
		Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview_newpage);
		assertEquals(GlobalParameters.HELP, shadowOf(web).getLastLoadedUrl());
		// addShare stays hidden because the intent carries no isShare extra.
		assertEquals(View.GONE, page.findViewById(R.id.addShare).getVisibility());
		// a page reaches only the methods marked for JavaScript
		Object bridge = shadowOf(web).getJavascriptInterface("myjs");
		// getMethod finds only public methods; the annotation check shows the page can reach this
		// one.
		Method method = bridge.getClass().getMethod("jsFunction");
		assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
		method.invoke(bridge);
		assertTrue(page.isFinishing());
		// The bridge call finishes the page with result code 2001.
		assertEquals(2001, shadowOf(page).getResultCode());
	}

	// ---- 12: logout

	@Test
	public void logoutClearsLoginAndStoresAndOpensLogin() throws Exception {
		String mobile = AppStartTest.savedLogin();
		TestBackend.ownStore(mobile, "三号店");
		TabActivity main = AppStartTest.startSignedIn();
		Activity my = AppStartTest.tab(main, R.id.rb_my);
		TestBackend.settle();
		// Screens.text reads the My tab's visible views, list rows included, so the store name is
		// found wherever it is listed.
		assertTrue(Screens.text(my).contains("三号店"));
		my.findViewById(R.id.rl_close).performClick();
		Activity login = AppStartTest.next(my);
		assertEquals(LoginActivity.class, login.getClass());
		assertFalse(prefs("sp").getBoolean("isLogin", true));
		// The password is blanked while the mobile is kept, so the login screen opens with the
		// mobile filled in.
		assertEquals("", prefs("sp").getString("loginPassword", null));
		assertEquals(mobile, text(login, R.id.et_username));
		// Logout also empties the store list and blanks the saved StoreId.
		assertTrue(BaseApplication.StoreList.isEmpty());
		assertEquals("", prefs("Store").getString("StoreId", null));
	}
}
