/*
 * Drives the app's message feed, favourites, shop notices, SMS sending, SMS templates and SMS
 * package orders through Robolectric screens against a local test backend, and checks both the
 * screen text and the rows the backend holds. Each test signs in afresh, then seeds backend rows
 * through the post, favourite, member and order helpers. It opens screens by tapping tabs, menus
 * and grid cells. Child activities are built by hand: open starts whatever a screen launched last
 * and records its intent, and back or result later hands a result to the launching screen, so
 * calls follow launch order. TestBackend.settle or later runs before assertions that depend on
 * background work.
 */
package com.shop.assistant.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.shop.assistant.AppStartTest;
import com.shop.assistant.R;
import com.shop.assistant.Screens;
import com.shop.assistant.TestBackend;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.views.activity.TabMainActivity;
import com.shop.assistant.views.activity.info.TabMessageActivity;
import com.shop.assistant.views.view.list.XListView;
import com.shop.assistant.views.vo.member.MemberShipVO;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Data;

/** The message and SMS jobs (shared/areas/messages.md) from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
	/**
	 * Bytes that picture writes into every image file the tests create.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	/**
	 * Restarted for each test in signIn; its data object is read and seeded directly by the
	 * helpers.
	 */
	private BackendServer backend;
	private String userId;
	private String storeId;
	/**
	 * The signed-in tab host; feed, favourites and the business grid are all reached by tapping
	 * its tabs.
	 */
	private TabActivity main;
	/**
	 * Maps each activity built by open to the intent that started it, so back can return the
	 * child's result against that same intent.
	 */
	private final Map<Activity, Intent> intents = new HashMap<Activity, Intent>();

	@Before
	public void signIn() throws Exception {
		backend = TestBackend.start();
		String mobile = AppStartTest.savedLogin();
		// The store name given here reappears as the bracketed prefix 【一号店】 on sent SMS text.
		storeId = (String) TestBackend.ownStore(mobile, "一号店").get("id");
		// Resolves the user row from the saved mobile, so messages, favourites and orders can be
		// owned by this user.
		userId = (String) row("user", "mobile", mobile).get("id");
		main = AppStartTest.startSignedIn();
	}

	/** Lets the background work a test started finish before the next test (a task cut off blocks later ones). */
	@After
	public void finishBackgroundWork() throws Exception {
		TestBackend.settle();
	}

	@Test
	public void feedLoadsPullsDownLoadsMoreAndCountsUnread() throws Exception {
		long now = System.currentTimeMillis();
		// Twelve messages A to L, one minute apart, with L the newest at one minute ago.
		for (int i = 0; i < 12; i++) {
			post("公告" + (char) ('A' + i), now - (12 - i) * 60000L, 2, storeId);
		}
		// With twelve posted, the first page holds the ten newest, L back to C, while B and A stay
		// unloaded.
		Activity feed = feed().get();
		// The trailing newline only matches a line that ends with that title.
		assertTrue(Screens.text(feed), Screens.text(feed).contains("公告L\n") && Screens.text(feed).contains("公告C\n"));
		assertFalse(Screens.text(feed).contains("公告B\n"));

		post("新公告", now, 2, storeId);
		// A 600-pixel downward drag from the top, delivered as down, move and up, is the pull that
		// starts a refresh.
		list(feed).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list(feed).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
		list(feed).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
		// The refresh finishes only after the list's one-second delay, so the looper is advanced
		// before reading the text.
		later();
		String shown = Screens.text(feed);
		assertTrue(shown, shown.contains("新公告") && shown.indexOf("新公告") < shown.indexOf("公告L"));

		// Tapping the footer loads the next page, which brings in the two oldest messages, B and
		// A.
		feed.findViewById(R.id.xlistview_footer_content).performClick();
		later();
		assertTrue(Screens.text(feed).contains("公告B\n") && Screens.text(feed).contains("公告A\n"));

		post("未读公告", now + 1000, 2, storeId);
		// Tapping the tab again builds a new feed, and that load counts the one message newer than
		// everything seen so far.
		feed();
		assertEquals(View.VISIBLE, TabMainActivity.not_read_number.getVisibility());
		assertEquals("1", TabMainActivity.not_read_number.getText().toString());
	}

	@Test
	public void picturesOpenThePagerAndSystemMessagesTheirPage() throws Exception {
		// The returned map is the row the backend holds, so adding images afterwards still reaches
		// the app when it loads the feed.
		post("两张图片", System.currentTimeMillis(), 2, storeId).put("images", "message/images/p_0.jpg,message/images/p_1.png");
		// Type 9 with no store is used here as the system message; its url is what the row's tap
		// opens.
		Map<String, Object> system = post("系统升级", System.currentTimeMillis() - 86400000L, 9, null);
		system.put("title", "系统升级");
		system.put("summary", "新版本上线");
		system.put("url", "page/help");
		Activity feed = feed().get();

		GridView grid = (GridView) rowOf(list(feed), "两张图片").findViewById(R.id.grv);
		// Tapping the second picture should open the pager at index 1, which it shows as 2/2.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Activity pager = open(feed);
		assertEquals(GlobalParameters.BASE_URL + "message/images/p_1.png",
				pager.getIntent().getStringArrayListExtra("image_urls").get(1));
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());

		View row = rowOf(list(feed), "新版本上线");
		row.findViewById(R.id.reBusiness).performClick();
		// The system row opens a page whose url is the backend base URL joined with the row's
		// relative url.
		assertEquals(GlobalParameters.BASE_URL + "page/help", shadowOf(feed).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void starFavouritesAMessageOnce() throws Exception {
		Map<String, Object> message = post("值得收藏", System.currentTimeMillis(), 2, storeId);
		Activity feed = feed().get();
		View star = rowOf(list(feed), "值得收藏").findViewById(R.id.tCollect);
		// The first tap stores a favourite, and the second must be refused without adding a row,
		// which leaves exactly one.
		star.performClick();
		TestBackend.settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		star.performClick();
		TestBackend.settle();
		assertEquals("这条消息已经收藏过了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.data.where("messageFavorite", "messageId", message.get("id")).size());
	}

	@Test
	public void favouritesListShowsTheNewestAndLoadsOlder() throws Exception {
		long now = System.currentTimeMillis();
		for (int i = 0; i < 12; i++) {
			// Every message is sent now, but the favourite times step back a minute each, so the
			// favourites list is ordered by favourite time with L newest.
			favourite(post("收藏" + (char) ('A' + i), now, 2, storeId), now - (12 - i) * 60000L);
		}
		Activity favourites = favourites();
		// As in the feed, the first page shows ten entries, L to C, and the footer loads B and A.
		assertTrue(Screens.text(favourites).contains("收藏L") && Screens.text(favourites).contains("收藏C"));
		assertFalse(Screens.text(favourites).contains("收藏B"));
		favourites.findViewById(R.id.xlistview_footer_content).performClick();
		later();
		assertTrue(Screens.text(favourites).contains("收藏A"));
	}

	@Test
	public void removingAFavouriteDropsItsRow() throws Exception {
		long now = System.currentTimeMillis();
		// The kept favourite is a second older, so both rows appear on the first page.
		Map<String, Object> kept = favourite(post("留着的", now, 2, storeId), now - 1000);
		Map<String, Object> removed = favourite(post("不要了", now, 2, storeId), now);
		Activity favourites = favourites();
		rowOf((ListView) favourites.findViewById(R.id.listFavorite), "不要了").findViewById(R.id.tDelte).performClick();
		TestBackend.settle();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.text(favourites).contains("不要了"));
		assertTrue(Screens.text(favourites).contains("留着的"));
		// Removal marks the row's opType D rather than deleting it; the map reflects this because
		// it is the live backend row.
		assertEquals("D", removed.get("opType"));
		assertEquals("A", kept.get("opType"));
	}

	@Test
	public void shopNoticeWithGalleryAndCameraPicturesIsPostedOnline() throws Exception {
		Activity feed = feed().get();
		Activity add = menu(feed, R.id.tShopfor);
		type(add, "本周六店庆，全场八折");
		GridView grid = (GridView) add.findViewById(R.id.grid);
		// Cell 0 is the add cell; its dialog's item 0 is the gallery, which is asked for up to
		// nine pictures.
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(9, shadowOf(add).peekNextStartedActivity().getIntExtra("addCount", 0));
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture("DCIM/a.png"));
		// Result code 101 carries the gallery's chosen file paths back to the add screen.
		result(add, 101, new Intent().putStringArrayListExtra("paths", paths));
		grid.performItemClick(null, 1, 1);
		// After one picture, the add cell sits at position 1; its dialog's item 1 asks the camera
		// to write to a file Uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Uri shot = shadowOf(add).peekNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// picture resolves its name under external storage, so the storage root and the following
		// slash are cut from the camera path; a photo then exists where the screen expects it.
		picture(shot.getPath().substring(android.os.Environment.getExternalStorageDirectory().getPath().length() + 1));
		result(add, Activity.RESULT_OK, null);
		// Two pictures give a grid of three cells.
		assertEquals(3, grid.getAdapter().getCount());

		add.findViewById(R.id.addSubmit).performClick();
		TestBackend.settle();
		// The add screen finishes after the upload; its result makes the feed show the new notice.
		back(feed, add);
		TestBackend.settle();
		Map<String, Object> notice = row("message", "content", "本周六店庆，全场八折");
		assertEquals(storeId, notice.get("storeIds"));
		// Both pictures were uploaded, so the notice's images field lists two comma-separated
		// paths.
		assertEquals(2, String.valueOf(notice.get("images")).split(",").length);
		assertTrue(Screens.text(feed).contains("本周六店庆，全场八折"));
	}

	@Test
	public void offlineNoticeIsKeptAndUploadedOnceBackOnline() throws Exception {
		ActivityController<TabMessageActivity> controller = feed();
		Activity feed = controller.get();
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// With no active network, the notice must be kept locally and shown, but not sent.
		shadowOf(manager).setActiveNetworkInfo(null);
		Activity add = menu(feed, R.id.tShopfor);
		type(add, "断网时写的公告");
		add.findViewById(R.id.addSubmit).performClick();
		back(feed, add);
		assertTrue(Screens.text(feed).contains("断网时写的公告"));
		assertEquals(null, row("message", "content", "断网时写的公告"));

		shadowOf(manager).setActiveNetworkInfo(online);
		// Coming back online is only noticed on resume, so the feed is paused and resumed to start
		// the upload.
		controller.pause().resume();
		TestBackend.settle();
		assertEquals(storeId, row("message", "content", "断网时写的公告").get("storeIds"));
		String shown = Screens.text(feed);
		// indexOf equal to lastIndexOf means the notice appears exactly once, not as both the
		// local copy and the uploaded one.
		assertEquals(shown.indexOf("断网时写的公告"), shown.lastIndexOf("断网时写的公告"));
	}

	@Test
	public void emptyNoticeIsRefused() throws Exception {
		Activity add = menu(feed().get(), R.id.tShopfor);
		add.findViewById(R.id.addSubmit).performClick();
		assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
		// A refused notice leaves the add screen open.
		assertFalse(add.isFinishing());
	}

	@Test
	public void smsToChosenMembersWithTagIsSentAndCharged() throws Exception {
		member("张三", "13900000001", 1);
		member("李四", "13900000002", 0);
		// A paid order of 500 gives the balance the SMS screen shows; state 3 marks it paid.
		order(500, 3);
		Activity feed = feed().get();
		Activity sms = menu(feed, R.id.tSMS);
		TestBackend.settle();
		assertTrue(Screens.text(sms).contains("短信剩余500条"));
		type(sms, "店庆优惠，");
		// The tag menu's address item inserts at the cursor, which type left after the typed text,
		// so the content reads 店庆优惠，地址:人民路1号.
		sms.findViewById(R.id.tvAdd).performClick();
		popup().findViewById(R.id.tvDZ).performClick();
		// member finds the two rows seeded above by mobile, so the recipients carry their real
		// ids.
		choose(sms, false, "-1", member("张三", "13900000001", 1), member("李四", "13900000002", 0));
		assertTrue(Screens.text(sms).contains("发给(共计2条)"));

		sms.findViewById(R.id.addSubmit).performClick();
		// Sending asks for confirmation first; the positive button goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
		assertEquals("发送完成", ShadowToast.getTextOfLatestToast());
		Map<String, Object> sent = row("smsSend", "storeId", storeId);
		String text = String.valueOf(sent.get("content"));
		assertTrue(text, text.startsWith("【一号店】店庆优惠，地址:人民路1号"));
		assertEquals(List.of("13900000001", "13900000002"), sent.get("mobiles"));
		// Text over 70 characters is charged per 67-character part, so a 100-character text gives
		// (100+66)/67 = 2 parts, or 4 for two recipients, leaving 496.
		int parts = text.length() > 70 ? (text.length() + 66) / 67 : 1;
		// A freshly opened SMS screen reloads the balance, which shows the charge.
		Activity again = cell(AppStartTest.tab(main, R.id.rb_business), R.drawable.g_dx);
		TestBackend.settle();
		assertTrue(Screens.text(again).contains("短信剩余" + (500 - 2 * parts) + "条"));
	}

	@Test
	public void smsToAllMembersOrAGroupCountsThemAndSends() throws Exception {
		MemberShipVO first = member("张三", "13900000001", 1);
		member("李四", "13900000002", 0);
		MemberShipVO third = member("王五", "13900000003", 1);
		// 100 paid messages are enough for the group send below.
		order(100, 3);
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("storeId", storeId);
		group.put("name", "老顾客");
		backend.data.put("memberGroup", group);
		for (MemberShipVO member : new MemberShipVO[] { first, third }) {
			Map<String, Object> detail = new LinkedHashMap<String, Object>();
			// The group id is read from the group map after put, which filled it in.
			detail.put("sGroupId", group.get("id"));
			detail.put("memberId", member.getId());
			backend.data.put("memberGroupDetail", detail);
		}
		Activity sms = cell(AppStartTest.tab(main, R.id.rb_business), R.drawable.g_dx);
		TestBackend.settle();
		// isCheckAll with group -1 means every member of the store, so all three count.
		choose(sms, true, "-1");
		assertTrue(Screens.text(sms).contains("发给(共计3条)") && Screens.text(sms).contains("全部会员"));
		// Choosing the group replaces the selection with its two members, first and third.
		choose(sms, true, (String) group.get("id"));
		assertTrue(Screens.text(sms).contains("发给(共计2条)"));
		type(sms, "老顾客回馈");
		sms.findViewById(R.id.addSubmit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
		assertEquals(List.of("13900000001", "13900000003"), row("smsSend", "storeId", storeId).get("mobiles"));
	}

	@Test
	public void smsWithoutRecipientsIsRefused() throws Exception {
		Activity sms = menu(feed().get(), R.id.tSMS);
		type(sms, "没有收信人");
		sms.findViewById(R.id.addSubmit).performClick();
		// The recipient check comes before any confirmation dialog.
		assertEquals("请选择会员！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsBeyondTheBalanceIsRefused() throws Exception {
		// Only an unpaid order (state 1) exists, so the balance is 0 and one message is already
		// too many.
		order(500, 1);
		Activity sms = menu(feed().get(), R.id.tSMS);
		TestBackend.settle();
		type(sms, "余额不够");
		choose(sms, false, "-1", member("张三", "13900000001", 1));
		sms.findViewById(R.id.addSubmit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
		assertEquals("共1条短信，还有0条短信，短信余额不足，请及时充值！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refusal keeps the SMS screen open and stores no sent row.
		assertFalse(sms.isFinishing());
		assertEquals(null, row("smsSend", "storeId", storeId));
	}

	@Test
	public void templatePickedByTypeIsInsertedIntoTheSms() throws Exception {
		Activity sms = menu(feed().get(), R.id.tSMS);
		sms.findViewById(R.id.tv_smsTemplate).performClick();
		Activity types = open(sms);
		TestBackend.settle();
		// The types list comes from the backend; picking index 1, 节日, filters the templates to
		// that type, so no 生日 template appears.
		assertEquals("促销\n节日\n问候\n生日\n道歉\n", Screens.text(types.findViewById(R.id.lv_smsTemplate)));
		shadowOf((ListView) types.findViewById(R.id.lv_smsTemplate)).performItemClick(1);
		Activity templates = open(types);
		TestBackend.settle();
		assertTrue(Screens.text(templates).contains("佳节将至") && !Screens.text(templates).contains("生日"));
		shadowOf((ListView) templates.findViewById(R.id.lv_smsTemplate)).performItemClick(0);
		// Results travel back in launch order, templates to types, then types to the SMS screen,
		// which inserts the template text.
		back(types, templates);
		back(sms, types);
		assertTrue(((EditText) sms.findViewById(R.id.etBrief)).getText().toString().startsWith("佳节将至"));
	}

	@Test
	public void buyingAnSmsPackageLeavesAnUnpaidOrder() throws Exception {
		Activity recharge = cell(AppStartTest.tab(main, R.id.rb_business), R.drawable.g_cz);
		GridView packages = (GridView) recharge.findViewById(R.id.gvSms);
		// The second package offers 1050 messages for 100 yuan.
		packages.performItemClick(packages.getAdapter().getView(1, null, packages), 1, 1);
		Activity pay = open(recharge);
		assertTrue(Screens.text(pay).contains("1050条") && Screens.text(pay).contains("100元"));
		pay.findViewById(R.id.btPay).performClick();
		TestBackend.settle();
		// Payment fails in tests, yet the order row is already written with state 1, unpaid.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		Map<String, Object> order = row("smsBuy", "userid", userId);
		assertEquals(1050, order.get("num"));
		assertEquals(1, order.get("state"));
	}

	@Test
	public void unpaidOrderIsResumedOrCancelledFromTheOrderList() throws Exception {
		Map<String, Object> order = order(500, 1);
		Activity recharge = cell(AppStartTest.tab(main, R.id.rb_business), R.drawable.g_cz);
		recharge.findViewById(R.id.tvOrderList).performClick();
		Activity orders = open(recharge);
		TestBackend.settle();
		assertTrue(Screens.text(orders).contains("未支付") && Screens.text(orders).contains("共计:500条"));
		// The only order is the unpaid one at index 0; tapping it resumes payment for that order.
		shadowOf((ListView) orders.findViewById(R.id.listOrder)).performItemClick(0);
		Activity pay = open(orders);
		pay.findViewById(R.id.btPay).performClick();
		TestBackend.settle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.tvCancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		// Returning from the pay screen refreshes the list, which now labels the order closed
		// (state 9).
		back(orders, pay);
		TestBackend.settle();
		assertEquals(9, order.get("state"));
		assertTrue(Screens.text(orders).contains("交易关闭"));
	}

	// ---- helpers ----

	private Map<String, Object> row(String table, String key, Object value) {
		// Reads under the data object's lock, as post does when it writes.
		synchronized (backend.data) {
			return backend.data.first(table, key, value);
		}
	}

	/** A message on the stand-in, as another device or the operator left it. */
	private Map<String, Object> post(String content, long time, int type, String storeIds) {
		// A message row as another device or the operator left it: title equals content, sent by
		// this user, opType A for added.
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("title", content);
		message.put("content", content);
		message.put("sendId", userId);
		message.put("type", type);
		message.put("storeIds", storeIds);
		message.put("sendTime", time);
		message.put("opType", "A");
		synchronized (backend.data) {
			// The row put returns is the one the backend holds, so later changes to it are visible
			// to the app.
			return backend.data.put("message", message);
		}
	}

	/** The user's star on a message, made earlier. */
	private Map<String, Object> favourite(Map<String, Object> message, long time) {
		// A favourite row of this user for the message, with its own time so list order can differ
		// from message time.
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("userId", userId);
		row.put("messageId", message.get("id"));
		row.put("favoriteTime", time);
		row.put("opType", "A");
		return backend.data.put("messageFavorite", row);
	}

	/** A member of the store on the stand-in (kept once by mobile), returned as the member screen hands it. */
	private MemberShipVO member(String name, String mobile, int sex) {
		Map<String, Object> row = null;
		// Scans the store's members for this mobile, keeping the last match, so calling member
		// twice for one mobile gives the same row.
		for (Map<String, Object> member : backend.data.where("memberShip", "storeId", storeId)) {
			row = mobile.equals(member.get("memberMobile")) ? member : row;
		}
		if (row == null) {
			row = new LinkedHashMap<String, Object>();
			row.put("storeId", storeId);
			row.put("name", name);
			row.put("memberMobile", mobile);
			row.put("sex", sex);
			row.put("opType", "A");
			row.put("opTime", System.currentTimeMillis());
			backend.data.put("memberShip", row);
		}
		MemberShipVO vo = new MemberShipVO();
		// The id comes from the stored row, so it matches what the backend knows even when the row
		// already existed.
		vo.setId((String) row.get("id"));
		vo.setName(name);
		vo.setMemberMobile(mobile);
		return vo;
	}

	/** An SMS order of the user; only a test marks one paid (state 3). */
	private Map<String, Object> order(int num, int state) {
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		// The id is set here, so the returned map is usable at once by tests that read its state
		// later.
		order.put("id", Data.newId());
		order.put("userid", userId);
		order.put("num", num);
		// The price is a tenth of the count, for example 500 messages cost 50.0.
		order.put("amount", num / 10.0);
		order.put("buyTime", System.currentTimeMillis());
		order.put("state", state);
		return backend.data.put("smsBuy", order);
	}

	/** Taps the 消息 tab and starts the feed as TabHost does, keeping its lifecycle. */
	private ActivityController<TabMessageActivity> feed() throws Exception {
		((RadioButton) main.findViewById(R.id.rb_message)).performClick();
		// Uses the intent of the tab the tap selected, so the feed starts the same way TabHost
		// would start it.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<TabMessageActivity> controller = Robolectric.buildActivity(TabMessageActivity.class, intent)
				.setup();
		TestBackend.settle();
		return controller;
	}

	private Activity favourites() throws Exception {
		// The 我的 tab's favourites button launches the favourites screen, which open then builds.
		Activity mine = AppStartTest.tab(main, R.id.rb_my);
		mine.findViewById(R.id.bt_message_favor).performClick();
		Activity favourites = open(mine);
		TestBackend.settle();
		return favourites;
	}

	/** The feed's "+" menu, then one of its items. */
	private Activity menu(Activity feed, int item) {
		// The "+" button shows a popup, and the item tapped in it launches the screen that open
		// builds.
		feed.findViewById(R.id.addMessage).performClick();
		popup().findViewById(item).performClick();
		return open(feed);
	}

	private static View popup() {
		// The content of the most recently shown popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** A cell of the 生意 grid. */
	private Activity cell(Activity business, int icon) {
		GridView grid = (GridView) business.findViewById(R.id.gv_business);
		// Each cell's view id equals its icon's drawable id, so a match picks the grid cell for
		// that icon.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.getId() == icon) {
				grid.performItemClick(cell, i, i);
			}
		}
		return open(business);
	}

	/** The recipients the member screen returns (members.md job 10). */
	private void choose(Activity sms, boolean all, String groupId, MemberShipVO... members) throws Exception {
		// The screening button launches the member screen, whose result is then delivered by hand.
		sms.findViewById(R.id.btScreening).performClick();
		ArrayList<MemberShipVO> ships = new ArrayList<MemberShipVO>(List.of(members));
		// Request code 1001 with the chosen members, the all flag and a group id, where -1 means
		// no group.
		result(sms, 1001, new Intent().putExtra("checkShips", ships).putExtra("isCheckAll", all)
				.putExtra("memberShipGroupId", groupId));
		TestBackend.settle();
	}

	/** Starts what the activity started last, remembering its intent for the result. */
	private Activity open(Activity from) {
		// getNextStartedActivity consumes the launch, so each launch can be opened only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity child = Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent)
				.setup().get();
		intents.put(child, intent);
		return child;
	}

	/** Hands the result the child finished with to the activity that started it. */
	private void back(Activity parent, Activity child) {
		// Only a finished child has a result to hand back.
		assertTrue(child.isFinishing());
		// The result is tied to the recorded launch intent, which carries the request the parent
		// expects.
		shadowOf(parent).receiveResult(intents.get(child), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** The result of an activity outside the app (gallery, camera) or another area's screen. */
	private static void result(Activity parent, int code, Intent data) {
		// Consumes the parent's latest launch and answers it with the given code and data, without
		// building the launched screen.
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivity(), code, data);
	}

	private static String picture(String name) throws Exception {
		File file = new File(android.os.Environment.getExternalStorageDirectory(), name);
		// Creates the folders first, for example DCIM for DCIM/a.png.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(PNG);
		}
		// Returns the full path, as the gallery result hands paths back.
		return file.getPath();
	}

	/** Types into the text box, the cursor ending after the text. */
	private static void type(Activity activity, String text) {
		EditText brief = (EditText) activity.findViewById(R.id.etBrief);
		brief.setText(text);
		// The cursor at the end makes inserted tags or templates follow the typed text.
		brief.setSelection(text.length());
	}

	private static View rowOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds a fresh row view from the adapter, so clicks on it reach the adapter's
			// listeners even when the row is off screen.
			View row = list.getAdapter().getView(i, null, list);
			if (Screens.text(row).contains(text)) {
				return row;
			}
		}
		// No matching row fails the test with the text that was sought.
		throw new AssertionError("no row with " + text);
	}

	private static XListView list(Activity activity) {
		return (XListView) activity.findViewById(R.id.listMessage);
	}

	/** Lets the lists' one-second delay pass, then the work it starts. */
	private static void later() throws Exception {
		// Advancing the main looper one second runs the delayed load, then settle waits for the
		// work it started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestBackend.settle();
	}
}
