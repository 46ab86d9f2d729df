/*
 * Exercises the screens of the 会员 tab and the SMS recipient picker under Robolectric, starting
 * from a signed-in app whose stores are registered on an in-process backend. Members and sales are
 * seeded both locally through MemberService and as backend rows. The tests then tap through the
 * list, add, detail, edit, delete and points-rule screens, checking toasts, result codes and
 * backend rows, and for the offline cases the members kept locally for a later sync. Waits go
 * through TestBackend.settle(), called after each step that starts background work, and signIn()
 * must come first since it sets store and main.
 */
package com.shop.assistant.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.model.po.store.MemberShip;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.AppStartTest;
import com.shop.assistant.R;
import com.shop.assistant.Screens;
import com.shop.assistant.TestBackend;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.service.member.MemberService;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.member.MemberInforActivty;

import java.time.Duration;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The member jobs from the app's start (会员 tab), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
	/**
	 * Shared by all tests; member(), sale() and row() hold backend.data's lock while touching it.
	 */
	private static BackendServer backend;
	/**
	 * The store row the backend returned for 一号店; its id is read as an Object and converted with
	 * String.valueOf where a String is needed.
	 */
	private Map<String, Object> store;
	private TabActivity main;
	/**
	 * Starts 100 s in the past and member() adds 1000 ms per member, so each member gets a later
	 * opTime than the one before and all stay before now; 12 members reach only 88 s ago.
	 */
	private long opTime = System.currentTimeMillis() - 100000;

	@BeforeClass
	public static void backend() throws Exception {
		backend = TestBackend.start();
	}

	/** Signs in with a store of the user's own (and the other stores named) on the stand-in. */
	private void signIn(String... otherStores) throws Exception {
		// The mobile of the saved login is the owner the stores are registered to before the app
		// starts.
		String mobile = AppStartTest.savedLogin();
		store = TestBackend.ownStore(mobile, "一号店");
		for (String name : otherStores) {
			TestBackend.ownStore(mobile, name);
		}
		// main is kept for switching tabs and as the context for services later on.
		main = AppStartTest.startSignedIn();
	}

	private Activity memberTab() throws Exception {
		Activity tab = AppStartTest.tab(main, R.id.rb_member);
		// Waits for the tab's loading before anything reads it.
		TestBackend.settle();
		return tab;
	}

	/** A member of the store on the stand-in and in the local db, as an earlier sync leaves it. */
	private MemberShip member(Object storeId, String name, String mobile, int sex) throws Exception {
		MemberShip member = new MemberShip();
		member.setId(UUIDGenerator.newGuid());
		// String.valueOf, because the store id comes from the backend map as an Object.
		member.setStoreId(String.valueOf(storeId));
		member.setName(name);
		member.setMemberMobile(mobile);
		member.setSex(sex);
		member.setBirthday(new Date(0));
		member.setOpType("A");
		// The field is advanced before use, and the backend row below gets the same millisecond
		// value as a long.
		member.setOpTime(new Date(opTime += 1000));
		member.setSynchState(1);
		MemberService service = new MemberService(RuntimeEnvironment.getApplication());
		service.addMemberInfo(member);
		service.addMemberSale(member);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", member.getId());
		row.put("storeId", member.getStoreId());
		row.put("name", name);
		row.put("memberMobile", mobile);
		row.put("sex", sex);
		// birthday 0L matches the Date(0) set on the local object.
		row.put("birthday", 0L);
		row.put("opType", "A");
		row.put("opTime", opTime);
		// Held under backend.data's lock because the backend's own threads use the same data.
		synchronized (backend.data) {
			backend.data.put("memberShip", row);
		}
		return member;
	}

	/** A sale to the member on the stand-in, as made on another device. */
	private void sale(String memberId, double amount, int integral, int daysAgo) {
		Map<String, Object> sale = new LinkedHashMap<String, Object>();
		sale.put("storeId", store.get("id"));
		sale.put("memId", memberId);
		sale.put("tradeNum", 1);
		sale.put("tradeAmount", amount);
		sale.put("discount", 0.0);
		sale.put("integral", integral);
		sale.put("useIntegral", 0);
		// daysAgo * 86400000L is computed in long: for 100 days, 8,640,000,000 ms would overflow
		// an int.
		sale.put("tradeTime", System.currentTimeMillis() - daysAgo * 86400000L);
		sale.put("opType", "A");
		Map<String, Object> line = new LinkedHashMap<String, Object>();
		line.put("name", "牛奶");
		line.put("tradeNum", 1);
		line.put("tradePrice", amount);
		line.put("tradeAmount", amount);
		line.put("opType", "A");
		synchronized (backend.data) {
			// The sale map has no id of its own, so the detail line takes the id from the row put
			// returns; both puts happen under one hold of the lock.
			line.put("inventoryOutId", backend.data.put("inventoryOut", sale).get("id"));
			backend.data.put("inventoryOutDetail", line);
		}
	}

	/**
	 * The first row where key equals value; the offline tests expect null when the backend has
	 * none.
	 */
	private static Map<String, Object> row(String table, String key, Object value) {
		synchronized (backend.data) {
			return backend.data.first(table, key, value);
		}
	}

	/**
	 * With no active network the app takes its offline paths and keeps changes locally.
	 */
	private static void offline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * No waiting here; callers call TestBackend.settle() after clicks that start background work.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Counts occurrences of part, which is used as a regex; the labels passed have no special
	 * characters. The -1 limit keeps trailing empty strings, so a label at the very end still
	 * counts: "a姓名: b姓名: " splits into three pieces and counts 2.
	 */
	private static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	/** Opens the member's detail from the list of the 会员 tab. */
	private Activity detail(Activity tab, String name) throws Exception {
		// Adapter positions include any header, so the adapter's own index goes to
		// performItemClick; every row whose text contains the name is clicked.
		ListView list = (ListView) tab.findViewById(R.id.list_vip_info);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (Screens.text(list.getAdapter().getView(i, null, list)).contains(name)) {
				shadowOf(list).performItemClick(i);
			}
		}
		Activity detail = AppStartTest.next(tab);
		TestBackend.settle();
		return detail;
	}

	@Test
	public void browseTenAPageAndSearchByMobileOrName() throws Exception {
		signIn();
		for (int i = 1; i <= 12; i++) {
			// Members 会员01 to 会员12, with mobiles 13610000001 to 13610000012.
			member(store.get("id"), String.format("会员%02d", i), String.format("136100000%02d", i), 1);
		}
		Activity tab = memberTab();
		// Each member row shows one 姓名: label, so counting labels counts rows: 10 on the first
		// page.
		assertEquals(10, count(Screens.text(tab), "姓名: "));
		tab.findViewById(R.id.xlistview_footer_content).performClick();
		// The next page arrives after a one-second delay on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(12, count(Screens.text(tab), "姓名: "));
		// 0005 occurs only in 13610000005; 会员1 then matches 会员10, 会员11 and 会员12.
		type(tab, R.id.search_editText, "0005");
		assertEquals(1, count(Screens.text(tab), "姓名: "));
		assertTrue(Screens.text(tab).contains("会员05"));
		type(tab, R.id.search_editText, "会员1");
		assertEquals(3, count(Screens.text(tab), "姓名: "));
	}

	@Test
	public void switchStoreShowsItsMembers() throws Exception {
		signIn("二号店");
		member(store.get("id"), "张三", "13600000001", 1);
		Activity tab = memberTab();
		assertTrue(Screens.text(tab).contains("一号店"));
		click(tab, R.id.rl_type_list);
		// The store menu is a popup; its row 1 is 二号店, picked through the row's name view.
		ListView stores = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View other = stores.getAdapter().getView(1, null, stores);
		other.findViewById(R.id.tv_type_name).performClick();
		// Only the main looper is idled; the checks expect the new store's empty list to be shown
		// by then.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.text(tab).contains("二号店"));
		assertFalse(Screens.text(tab).contains("张三"));
	}

	@Test
	public void addMemberOnlineThenSeriesAdd() throws Exception {
		signIn();
		Activity tab = memberTab();
		click(tab, R.id.tv_add_member);
		Activity add = AppStartTest.next(tab);
		type(add, R.id.et_member_name, "李四");
		type(add, R.id.et_member_mobile, "13611112222");
		// rb_sex_man is stored as sex 1 on the backend.
		click(add, R.id.rb_sex_man);
		type(add, R.id.et_member_wxh, "lisi");
		// Series add saves, keeps the screen open and clears the fields for the next member.
		click(add, R.id.bt_series_add);
		TestBackend.settle();
		assertEquals("添加会员成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals("", ((EditText) add.findViewById(R.id.et_member_mobile)).getText().toString());
		Map<String, Object> lisi = row("memberShip", "memberMobile", "13611112222");
		assertEquals("李四", lisi.get("name"));
		assertEquals(1, lisi.get("sex"));
		assertEquals(store.get("id"), lisi.get("storeId"));
		type(add, R.id.et_member_name, "王五");
		type(add, R.id.et_member_mobile, "13611113333");
		click(add, R.id.bt_add_member);
		TestBackend.settle();
		assertTrue(add.isFinishing());
		// A plain add finishes with result code 11, online and offline alike.
		assertEquals(11, shadowOf(add).getResultCode());
		assertEquals("王五", row("memberShip", "memberMobile", "13611113333").get("name"));
		// Reopening the tab reloads the list with both new members.
		String list = Screens.text(memberTab());
		assertTrue(list.contains("李四") && list.contains("王五"));
	}

	@Test
	public void addMemberOfflineIsKeptPending() throws Exception {
		signIn();
		Activity tab = memberTab();
		offline();
		click(tab, R.id.tv_add_member);
		Activity add = AppStartTest.next(tab);
		type(add, R.id.et_member_name, "赵六");
		type(add, R.id.et_member_mobile, "13622223333");
		click(add, R.id.bt_add_member);
		// Offline the same success toast appears, but nothing reaches the backend; the member
		// waits locally as the store's one pending member.
		assertEquals("添加会员成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(11, shadowOf(add).getResultCode());
		assertNull(row("memberShip", "memberMobile", "13622223333"));
		assertEquals(1, new MemberService(add).getISsynchMember(String.valueOf(store.get("id"))).size());
		assertTrue(Screens.text(memberTab()).contains("赵六"));
	}

	@Test
	public void badMobileAndDuplicateMobileAreRefused() throws Exception {
		signIn();
		member(store.get("id"), "张三", "13600000001", 1);
		Activity tab = memberTab();
		click(tab, R.id.tv_add_member);
		Activity add = AppStartTest.next(tab);
		type(add, R.id.et_member_name, "孙七");
		// A seven-digit mobile is refused with a toast.
		type(add, R.id.et_member_mobile, "1360000");
		click(add, R.id.bt_add_member);
		assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
		EditText mobile = (EditText) add.findViewById(R.id.et_member_mobile);
		// The duplicate check runs when the mobile field loses focus: the field is focused, set to
		// 张三's number, and focus moves to the name field, which clears it with a warning.
		mobile.requestFocus();
		mobile.setText("13600000001");
		add.findViewById(R.id.et_member_name).requestFocus();
		assertEquals("该会员已存在！", ShadowToast.getTextOfLatestToast());
		assertEquals("", mobile.getText().toString());
		assertFalse(add.isFinishing());
	}

	@Test
	public void detailShowsVisitsSpendPointsAndPurchaseHistory() throws Exception {
		signIn();
		MemberShip zhang = member(store.get("id"), "张三", "13600000001", 1);
		for (int i = 1; i <= 11; i++) {
			// Eleven sales, 1 to 11 days ago, each of 10.5 and earning 1 point.
			sale(zhang.getId(), 10.5, 1, i);
		}
		Activity detail = detail(memberTab(), "张三");
		String text = Screens.text(detail);
		assertTrue(text.contains("张三\n男\n") && text.contains("13600000001"));
		// 11 visits, 11 × 10.5 = 115.5 spent and 11 points; the history shows 10 sales, one 共1件
		// each, until the next page adds the eleventh.
		assertEquals("11", ((TextView) detail.findViewById(R.id.tv_times)).getText().toString());
		assertEquals("115.5", ((TextView) detail.findViewById(R.id.tv_total_cost)).getText().toString());
		assertEquals("11", ((TextView) detail.findViewById(R.id.tv_Integral)).getText().toString());
		assertEquals(10, count(text, "共1件"));
		assertTrue(text.contains("牛奶"));
		detail.findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestBackend.settle();
		assertEquals(11, count(Screens.text(detail), "共1件"));
	}

	@Test
	public void callTextAndShareToWeChat() throws Exception {
		signIn();
		member(store.get("id"), "张三", "13600000001", 1);
		Activity detail = detail(memberTab(), "张三");
		click(detail, R.id.ll_mobile);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertTrue(call.getData().toString().matches("tel:(//)?13600000001"));
		click(detail, R.id.ll_sms);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13600000001", sms.getData().toString());
		// Sharing targets a package that must be installed, so one is registered with the package
		// manager first; the shared text is STORESPACEVIEW followed by the store id.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(detail.getPackageManager()).installPackage(weChat);
		click(detail, R.id.ll_Wechat);
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.tencent.mm", share.getPackage());
		// The subject carries the store's name, 一号店, from signIn().
		assertEquals(GlobalParameters.STORESPACEVIEW + store.get("id"), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("来自一号店店铺的消息", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private void confirmDelete(Activity detail) throws Exception {
		// Delete asks through an AlertDialog; its positive button confirms, and settle() waits for
		// the delete to finish.
		click(detail, R.id.tv_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
	}

	@Test
	public void deleteMemberOnline() throws Exception {
		signIn();
		MemberShip zhang = member(store.get("id"), "张三", "13600000001", 1);
		Activity detail = detail(memberTab(), "张三");
		confirmDelete(detail);
		assertEquals("删除会员成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		// Deletion marks the backend row with opType D; the detail screen closes and the list
		// drops the member.
		assertEquals("D", row("memberShip", "id", zhang.getId()).get("opType"));
		assertFalse(Screens.text(memberTab()).contains("张三"));
	}

	@Test
	public void deleteMemberOfflineIsKeptPending() throws Exception {
		signIn();
		MemberShip zhang = member(store.get("id"), "张三", "13600000001", 1);
		Activity detail = detail(memberTab(), "张三");
		offline();
		confirmDelete(detail);
		// Offline the toast differs, the backend row stays A, and the local member waits for a
		// sync with opType D.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("A", row("memberShip", "id", zhang.getId()).get("opType"));
		MemberShip pending = new MemberService(detail).getISsynchMember(zhang.getStoreId()).get(0);
		assertEquals("D", pending.getOpType());
		assertFalse(Screens.text(memberTab()).contains("张三"));
	}

	/** Opens 修改会员 from the member's detail and saves a new name, leaving the sex as it was. */
	private Activity edit(String name) throws Exception {
		Activity detail = detail(memberTab(), "张三");
		click(detail, R.id.tv_update);
		Activity edit = AppStartTest.next(detail);
		assertTrue(Screens.text(edit).contains("修改会员"));
		// The callers then read sex 1 from the saved member, which shows the form carries the
		// loaded sex over.
		type(edit, R.id.et_member_name, name);
		click(edit, R.id.bt_update_member);
		TestBackend.settle();
		assertEquals("会员修改成功！", ShadowToast.getTextOfLatestToast());
		return edit;
	}

	@Test
	public void editMemberOnline() throws Exception {
		signIn();
		MemberShip zhang = member(store.get("id"), "张三", "13600000001", 1);
		// Saving starts the member detail screen again, which next() returns.
		Activity reopened = AppStartTest.next(edit("张三丰"));
		assertEquals(MemberInforActivty.class, reopened.getClass());
		assertTrue(Screens.text(reopened).contains("张三丰\n男\n"));
		assertEquals("张三丰", row("memberShip", "id", zhang.getId()).get("name"));
		assertEquals(1, row("memberShip", "id", zhang.getId()).get("sex"));
		assertTrue(Screens.text(memberTab()).contains("张三丰"));
	}

	@Test
	public void editMemberOfflineIsKeptPending() throws Exception {
		signIn();
		MemberShip zhang = member(store.get("id"), "张三", "13600000001", 1);
		offline();
		edit("张三丰");
		// The backend keeps the old name; the new name and the unchanged sex wait in the pending
		// member.
		assertEquals("张三", row("memberShip", "id", zhang.getId()).get("name"));
		MemberShip pending = new MemberService(main).getISsynchMember(zhang.getStoreId()).get(0);
		assertEquals("张三丰", pending.getName());
		assertEquals(1, pending.getSex().intValue());
	}

	@Test
	public void pointsRuleIsSavedOnTheStandInAndLocally() throws Exception {
		signIn();
		Activity tab = memberTab();
		click(tab, R.id.r_add_rank);
		Activity rule = AppStartTest.next(tab);
		// The rule field opens with 10 before any rule is set.
		assertEquals("10", ((EditText) rule.findViewById(R.id.et_Integral_rule)).getText().toString());
		type(rule, R.id.et_Integral_rule, "20");
		type(rule, R.id.etIntegralDeduction, "50");
		click(rule, R.id.bt_add_rank);
		TestBackend.settle();
		assertEquals("积分规则设置成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(rule.isFinishing());
		// The rule reaches the backend's store row as integralRule, and the deduction is saved on
		// the local store row.
		assertEquals(20, ((Number) row("store", "id", store.get("id")).get("integralRule")).intValue());
		assertEquals(50, new StoreService(rule).getById((String) store.get("id")).getIntegralDeduction().intValue());
	}

	/** Opens 选择会员 from 消息 -> 短信 -> 筛选, as a user does; returns {AddSMSActivity, MemberScreenActivity}. */
	private Activity[] screen() throws Exception {
		Activity messages = AppStartTest.tab(main, R.id.rb_message);
		TestBackend.settle();
		// The messages tab's add button opens a popup; tSMS in it starts the SMS screen, whose 筛选
		// button starts the member picker.
		click(messages, R.id.addMessage);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tSMS)
				.performClick();
		Activity sms = AppStartTest.next(messages);
		TestBackend.settle();
		click(sms, R.id.btScreening);
		Activity screen = AppStartTest.next(sms);
		return new Activity[] { sms, screen };
	}

	/** Picks an entry of the 筛选 menu and waits for its members. */
	private static void filter(Activity screen, int position) throws Exception {
		click(screen, R.id.tv_select);
		TestBackend.settle();
		// The 筛选 menu is a popup holding lv_memberwhere; settle() after the tap waits for that
		// entry's members to load.
		ListView where = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_memberwhere);
		shadowOf(where).performItemClick(position);
		TestBackend.settle();
	}

	private static Intent confirm(Activity[] screens) {
		click(screens[1], R.id.tv_confirm);
		// Confirming finishes the picker with result code 1001.
		assertEquals(1001, shadowOf(screens[1]).getResultCode());
		Intent result = shadowOf(screens[1]).getResultIntent();
		// The result is handed to the SMS screen as the answer to the request it recorded when
		// starting the picker, so its onActivityResult runs.
		shadowOf(screens[0]).receiveResult(shadowOf(screens[0]).getNextStartedActivityForResult().intent, 1001, result);
		return result;
	}

	@Test
	public void pickSmsRecipientsFromAllMembersAndRecentBuyers() throws Exception {
		signIn();
		MemberShip zhang = member(store.get("id"), "张三", "13600000001", 1);
		MemberShip li = member(store.get("id"), "李四", "13600000002", 0);
		member(store.get("id"), "王五", "13600000003", 1);
		// 张三 bought 10 days ago and 李四 100 days ago; 王五 has no sales.
		sale(zhang.getId(), 20, 2, 10);
		sale(li.getId(), 30, 3, 100);
		Activity[] screens = screen();
		ListView list = (ListView) screens[1].findViewById(R.id.listMember);
		// This picker labels rows with a full-width colon, 姓名：, unlike the member tab's 姓名: .
		assertEquals(3, count(Screens.text(list), "姓名："));
		type(screens[1], R.id.et_member, "李");
		assertEquals(1, count(Screens.text(list), "姓名："));
		type(screens[1], R.id.et_member, "");
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);
		// A pick from the unfiltered list comes back with group -1, and the SMS screen lists the
		// recipients, here one, 李四.
		Intent result = confirm(screens);
		assertEquals("-1", result.getStringExtra("memberShipGroupId"));
		assertTrue(Screens.text(screens[0]).contains("发给(共计1条)\n[李四]"));
		filter(screens[1], 1);
		// Entry 1 keeps only 张三, whose sale is 10 days old; 李四, with a 100-day-old sale, and 王五,
		// with none, are left out.
		assertEquals(1, count(Screens.text(list), "姓名："));
		assertTrue(Screens.text(list).contains("张三"));
		filter(screens[1], 2);
		assertEquals(2, count(Screens.text(list), "姓名："));
		// A new filter starts with nothing checked, so the earlier picks do not carry over.
		for (int i = 1; i <= 2; i++) {
			assertFalse(((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.item_check)).isChecked());
		}
		// With checkAll the result reports isCheckAll true and this filter's group id, 6.
		click(screens[1], R.id.checkAll);
		result = confirm(screens);
		assertTrue(result.getBooleanExtra("isCheckAll", false));
		assertEquals("6", result.getStringExtra("memberShipGroupId"));
	}

	@Test
	public void pickSmsRecipientsOfAGroup() throws Exception {
		signIn();
		member(store.get("id"), "张三", "13600000001", 1);
		member(store.get("id"), "李四", "13600000002", 0);
		member(store.get("id"), "王五", "13600000003", 1);
		Activity[] screens = screen();
		// Entry 4 shows the two members with sex 1 and not 李四; its group id names a backend
		// memberGroup row, 男会员 of this store.
		filter(screens[1], 4);
		ListView list = (ListView) screens[1].findViewById(R.id.listMember);
		String text = Screens.text(list);
		assertTrue(text.contains("王五") && text.contains("张三") && !text.contains("李四"));
		shadowOf(list).performItemClick(1);
		Intent result = confirm(screens);
		Map<String, Object> men = row("memberGroup", "id", result.getStringExtra("memberShipGroupId"));
		assertEquals("男会员", men.get("name"));
		assertEquals(store.get("id"), men.get("storeId"));
		assertTrue(Screens.text(screens[0]).contains("发给(共计1条)\n[王五]"));
		filter(screens[1], 5);
		// Entry 5 leaves only 李四: the regex keeps the name after the last 姓名： label, which with
		// one row is the only one.
		assertEquals("李四", Screens.text(list).replaceAll("(?s).*姓名：(\\S+).*", "$1"));
	}
}
