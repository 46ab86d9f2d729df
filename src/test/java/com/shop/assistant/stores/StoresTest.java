/*
 * Drives the store-owner screens end to end under Robolectric. A user is signed in through the
 * app's start and given stores on the test backend, then the test taps through the business grid,
 * the 我的 store list, the staff screens, and the share and poster pages. Helpers act on views and
 * then call TestBackend.settle(), so toasts, started intents and backend.data rows are checked
 * only after pending backend work finishes. The kept store row and mobile tie what the screens
 * show to what the backend holds.
 */
package com.shop.assistant.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brivavan.model.po.info.Message;
import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.AppStartTest;
import com.shop.assistant.R;
import com.shop.assistant.Screens;
import com.shop.assistant.TestBackend;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.ShareViewActivity;
import com.shop.assistant.views.activity.TabBusinessActivity;
import com.shop.assistant.views.activity.WebViewActivity;
import com.shop.assistant.views.activity.about.AboutUSActivity;
import com.shop.assistant.views.activity.about.ContactWayActivity;
import com.shop.assistant.views.activity.alipay.RechargeActivity;
import com.shop.assistant.views.activity.employee.AddEmployeeInfoActivity;
import com.shop.assistant.views.activity.employee.InvitingStaffActivity;
import com.shop.assistant.views.activity.employee.UpdateEmployeeInfoActivity;
import com.shop.assistant.views.activity.goods.AddGoodsActivity;
import com.shop.assistant.views.activity.goods.TabGoodsActivity;
import com.shop.assistant.views.activity.goods.TabInventoryActivity;
import com.shop.assistant.views.activity.info.AddSMSActivity;
import com.shop.assistant.views.activity.member.AddMemberInforActivity;
import com.shop.assistant.views.activity.ordergoods.OrderGoodsActivity;
import com.shop.assistant.views.activity.store.AddStoreInfoActivity;
import com.shop.assistant.views.activity.store.PosterActivity;
import com.shop.assistant.views.activity.store.StoreInforActivity;
import com.shop.assistant.views.activity.store.UpdataStoreInfoActivity;
import com.shop.assistant.views.activity.trade.AddSaleActivity;
import com.shop.assistant.views.activity.trade.TabStorageActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Stores, employees, the business tab, the store page and posters, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	/**
	 * Started once and shared by every test. Its data tables are read directly to check what the
	 * screens saved.
	 */
	private static BackendServer backend;
	private String mobile;
	/**
	 * The backend row of the first store given to signedIn, or null until then. JUnit builds a new
	 * instance for each test method, so it starts null every time.
	 */
	private Map<String, Object> store;

	@BeforeClass
	public static void start() throws Exception {
		backend = TestBackend.start();
	}

	@Before
	public void noStoresYet() {
		// StoreList and STORE are static, so without clearing them a store chosen in one test
		// would carry into the next.
		BaseApplication.StoreList = null;
		BaseApplication.STORE = null;
	}

	/** Signs in a new user who owns the given stores on the stand-in (the first one is kept in store). */
	private TabActivity signedIn(String... stores) throws Exception {
		mobile = AppStartTest.savedLogin();
		for (String name : stores) {
			Map<String, Object> row = TestBackend.ownStore(mobile, name);
			// Only the first row is kept; later stores still exist on the backend. For example,
			// signedIn("一店", "二店") keeps 一店.
			store = store == null ? row : store;
		}
		return AppStartTest.startSignedIn();
	}

	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Checks that the last action started exactly the expected screen. It then builds that
		// screen from the same intent and runs setup, so the screen receives the caller's extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private Activity myTab(TabActivity main) throws Exception {
		Activity my = AppStartTest.tab(main, R.id.rb_my);
		// Switching tabs starts backend loads, and settling waits for them so the list is filled
		// before the caller reads it.
		TestBackend.settle();
		return my;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) throws Exception {
		// Settling after the click lets saves and reloads finish before toasts or backend rows are
		// checked.
		activity.findViewById(id).performClick();
		TestBackend.settle();
	}

	/** The position of the list row that shows the text. */
	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's view is built from the adapter and its whole text is searched, so a match
			// anywhere in the row counts and the first match wins.
			if (Screens.text(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Picks an item of the long-press menu of a list row. */
	private static void longPress(Activity activity, ListView list, String text, int itemId) throws Exception {
		final int position = row(list, text);
		// Calls the activity's context-menu handler directly with menu info carrying the row's
		// position, as a long-press menu would; no target view or row id is given.
		activity.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		});
		TestBackend.settle();
	}

	private static String http(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// With a form, the request writes a URL-encoded body, which makes it a POST; without one
		// it stays a GET.
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private Map<String, Object> userStoreOf(String userMobile) {
		// Finds the user by mobile, then scans that user's userStore links for the one pointing at
		// the kept store. Null means there is no such link.
		Object userId = backend.data.first("user", "mobile", userMobile).get("id");
		for (Map<String, Object> userStore : backend.data.where("userStore", "userId", userId)) {
			if (store.get("id").equals(userStore.get("storeId"))) {
				return userStore;
			}
		}
		return null;
	}

	@Test
	public void businessGridOpensEachScreenAndThePlusPopup() throws Exception {
		Activity business = AppStartTest.tab(signedIn("格子店"), R.id.rb_business);
		// Insertion-ordered map from each cell's id to the screen it must open. Cells are matched
		// by id, which the grid's views carry as their drawable resource.
		Map<Integer, Class<?>> screens = new LinkedHashMap<Integer, Class<?>>();
		screens.put(R.drawable.g_sp, TabGoodsActivity.class);
		screens.put(R.drawable.g_rk, TabStorageActivity.class);
		screens.put(R.drawable.g_kc, TabInventoryActivity.class);
		screens.put(R.drawable.g_fx, WebViewActivity.class);
		screens.put(R.drawable.g_dx, AddSMSActivity.class);
		screens.put(R.drawable.g_cz, RechargeActivity.class);
		screens.put(R.drawable.g_dh, OrderGoodsActivity.class);
		screens.put(R.drawable.g_hb, ShareViewActivity.class);
		screens.put(R.drawable.g_lx, ContactWayActivity.class);
		screens.put(R.drawable.g_help, AboutUSActivity.class);
		GridView grid = (GridView) business.findViewById(R.id.gv_business);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.getId() == R.drawable.g_tb) {
				continue; // 同步: the synch area's
			}
			grid.performItemClick(cell, i, grid.getAdapter().getItemId(i));
			Intent started = shadowOf(business).getNextStartedActivity();
			// Removing the entry both checks the target and marks the cell as seen; a second cell
			// with the same id would find no entry. The cell text serves as the failure message.
			assertEquals(Screens.text(cell), screens.remove(cell.getId()).getName(),
					started.getComponent().getClassName());
			if (cell.getId() == R.drawable.g_hb) {
				// The share cell must pass the admin page URL for the kept store and the signed-in
				// user.
				assertEquals(GlobalParameters.ADMINSTORE + store.get("id") + "&userId=" + BaseApplication.USER_ID,
						started.getStringExtra("url"));
			}
		}
		// An empty map proves that all ten expected cells were present and clicked.
		assertTrue(screens.isEmpty());

		business.findViewById(R.id.add_g).performClick();
		// The plus button shows a popup window, whose content is taken from the shadow
		// application's latest popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int[] items = { R.id.tCashier, R.id.tNewMember, R.id.tNewCommodity };
		// Parallel to items, so the item at index i must open the screen at index i; for example,
		// tCashier opens AddSaleActivity.
		Class<?>[] opened = { AddSaleActivity.class, AddMemberInforActivity.class, AddGoodsActivity.class };
		for (int i = 0; i < items.length; i++) {
			popup.findViewById(items[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(business).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void businessAnalysisPageSumsTheStoresSales() throws Exception {
		TabActivity main = signedIn("分析店");
		long now = System.currentTimeMillis();
		// Two sales: 30.5 at now, and 20.0 at now minus 2 × 24 × 3600 × 1000 = 172,800,000 ms, two
		// days earlier. The page must show 30.50 and 1 in one column and 30.5 + 20.0 = 50.50 and 2
		// in the other, so only the first column leaves out the older sale.
		for (Object[] sale : new Object[][] { { 30.5, now }, { 20.0, now - 2 * 24 * 3600 * 1000L } }) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("storeId", store.get("id"));
			row.put("tradeAmount", sale[0]);
			row.put("tradeTime", sale[1]);
			row.put("opType", "A");
			// Rows go straight into the backend's inventoryOut table with opType A, bypassing the
			// app.
			backend.data.put("inventoryOut", row);
		}
		Activity business = AppStartTest.tab(main, R.id.rb_business);
		GridView grid = (GridView) business.findViewById(R.id.gv_business);
		// Position 3 is the analysis cell, and its drawable id is passed as the item id.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, R.drawable.g_fx);
		String url = shadowOf(business).getNextStartedActivity().getStringExtra("url");
		assertEquals(GlobalParameters.STOREBRIEFINGMOBILE + "?userId=" + BaseApplication.USER_ID, url);
		// The URL from the intent is really fetched from the backend to check the rendered report.
		String page = http(url, null);
		assertTrue(page, page.contains("分析店") && page.contains("<td>销售金额</td><td>30.50</td><td>50.50</td>")
				&& page.contains("<td>销售笔数</td><td>1</td><td>2</td>"));
	}

	@Test
	public void storeListShowsTheUserAndTheirStores() throws Exception {
		// Two stores are given so the list must show more than the kept one.
		Activity my = myTab(signedIn("一店", "二店"));
		String shown = Screens.text(my);
		assertTrue(shown, shown.contains(mobile) && shown.contains("一店") && shown.contains("二店"));
	}

	@Test
	public void addStoreNeedsANameThenSavesOnTheBackendAndLocally() throws Exception {
		TabActivity main = signedIn();
		Activity my = myTab(main);
		assertEquals("暂无店铺", ShadowToast.getTextOfLatestToast());
		click(my, R.id.bt_add_store);
		AddStoreInfoActivity add = next(my, AddStoreInfoActivity.class).get();
		// Only the phone is filled, so the save must still be refused for the missing name.
		type(add, R.id.et_add_info_telephonenumber, "13812345678");
		click(add, R.id.bt_storeInfo_save);
		assertEquals("店铺名不能为空", ShadowToast.getTextOfLatestToast());

		type(add, R.id.et_store_info_name, "新开的店");
		type(add, R.id.et_add_info_address, "解放路8号");
		type(add, R.id.et_remark, "周一休息");
		click(add, R.id.bt_storeInfo_save);
		assertEquals("添加店铺成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		Map<String, Object> added = backend.data.first("store", "name", "新开的店");
		assertEquals("解放路8号", added.get("address"));
		assertEquals(1, backend.data.first("userStore", "storeId", added.get("id")).get("role"));
		// Remarks are read through StoreService rather than backend.data, which checks the app's
		// own copy as well.
		assertEquals("周一休息", new StoreService(add).getById((String) added.get("id")).getRemarks());
		assertTrue(Screens.text(myTab(main)).contains("新开的店"));
	}

	@Test
	public void editStoreByLongPress() throws Exception {
		StoreInforActivity my = (StoreInforActivity) myTab(signedIn("旧名字店"));
		longPress(my, (ListView) my.findViewById(R.id.list_store_info), "旧名字店", R.id.item_store_update);
		UpdataStoreInfoActivity edit = next(my, UpdataStoreInfoActivity.class).get();
		// The edit form opens filled with the store's current address, 人民路1号.
		assertEquals("人民路1号", ((EditText) edit.findViewById(R.id.et_add_info_address)).getText().toString());
		type(edit, R.id.et_store_info_name, "新名字店");
		click(edit, R.id.bt_storeInfo_save);
		assertEquals("店铺信息修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("新名字店", backend.data.get("store", store.get("id")).get("name"));
		// The edit lands on the same row, keyed by the kept id, marked opType U.
		assertEquals("U", backend.data.get("store", store.get("id")).get("opType"));
		assertEquals("新名字店", new StoreService(edit).getById((String) store.get("id")).getName());
	}

	@Test
	public void deleteStoreByLongPress() throws Exception {
		TabActivity main = signedIn("留下的店", "要关的店", "在用的店");
		// Makes 在用的店 the current store; for any other name the loop leaves STORE unchanged.
		for (StoreVO other : BaseApplication.StoreList) {
			BaseApplication.STORE = "在用的店".equals(other.getName()) ? other : BaseApplication.STORE;
		}
		StoreInforActivity my = (StoreInforActivity) myTab(main);
		ListView list = (ListView) my.findViewById(R.id.list_store_info);
		longPress(my, list, "要关的店", R.id.item_store_delete);
		assertEquals("店铺删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.text(list).contains("要关的店"));
		// Deleting keeps the row and marks it opType D.
		assertEquals("D", backend.data.first("store", "name", "要关的店").get("opType"));
		// The deleted store was not the current one, so the current selection must stay.
		assertEquals("在用的店", BaseApplication.STORE.getName());
	}

	/** The owner taps the store in 我的 and sees its staff. */
	private ActivityController<InvitingStaffActivity> staff(String... employees) throws Exception {
		// Two stores, so the tap on 员工店 below must find the right row; 员工店 is the kept store.
		TabActivity main = signedIn("员工店", "分店");
		for (String name : employees) {
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("mobile", "136" + String.valueOf(System.nanoTime()).substring(0, 8));
			user.put("userName", name);
			backend.data.put("user", user);
			Map<String, Object> userStore = new LinkedHashMap<String, Object>();
			userStore.put("storeId", store.get("id"));
			// Uses the id the user row carries after being put, linking the employee to the kept
			// store with role 4.
			userStore.put("userId", user.get("id"));
			userStore.put("role", 4);
			backend.data.put("userStore", userStore);
		}
		Activity my = myTab(main);
		ListView list = (ListView) my.findViewById(R.id.list_store_info);
		// Tapping the store row opens its staff screen; settling after setup lets the staff list
		// load.
		shadowOf(list).performItemClick(row(list, "员工店"));
		ActivityController<InvitingStaffActivity> staff = next(my, InvitingStaffActivity.class);
		TestBackend.settle();
		return staff;
	}

	@Test
	public void employeeListShowsTheStaff() throws Exception {
		String shown = Screens.text(staff("小李", "小张").get());
		assertTrue(shown, shown.contains("员工店") && shown.contains(mobile) && shown.contains("小李")
				&& shown.contains("小张"));
	}

	@Test
	public void inviteEmployeeNeedsANameThenAddsTheRole() throws Exception {
		ActivityController<InvitingStaffActivity> staff = staff();
		click(staff.get(), R.id.bt_store_employee_info);
		AddEmployeeInfoActivity add = next(staff.get(), AddEmployeeInfoActivity.class).get();
		assertEquals(store.get("id"), add.getIntent().getStringExtra("store_id"));
		click(add, R.id.bt_employee_info_save);
		assertEquals("员工姓名不能为空!", ShadowToast.getTextOfLatestToast());

		String employee = "135" + String.valueOf(System.nanoTime()).substring(0, 8);
		type(add, R.id.et_employee_telephonenumber, employee);
		// Lets any backend work started by changing the number finish before the name is typed and
		// saved.
		TestBackend.settle();
		type(add, R.id.et_employee_info_name, "小王");
		click(add, R.id.ck_employee_two);
		click(add, R.id.bt_employee_info_save);
		assertEquals("邀请员工成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertEquals(4, userStoreOf(employee).get("role"));
		// Pausing and resuming the staff screen must reload its list so the new employee appears.
		staff.pause().resume();
		TestBackend.settle();
		assertTrue(Screens.text(staff.get()).contains("小王"));
	}

	@Test
	public void editEmployeeKeepsTheOwnerRole() throws Exception {
		InvitingStaffActivity staff = staff("小赵").get();
		longPress(staff, (ListView) staff.findViewById(R.id.list_employee_info), mobile, R.id.item_employee_update);
		UpdateEmployeeInfoActivity edit = next(staff, UpdateEmployeeInfoActivity.class).get();
		type(edit, R.id.et_employee_info_name, "老板");
		// Ticking ck_employee_one on the owner's own row ends in role 3 on the owner's link.
		click(edit, R.id.ck_employee_one);
		click(edit, R.id.bt_employee_info_save);
		assertEquals("员工角色修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, userStoreOf(mobile).get("role"));
		assertEquals("老板", backend.data.first("user", "mobile", mobile).get("userName"));
	}

	@Test
	public void deleteEmployeeByLongPress() throws Exception {
		InvitingStaffActivity staff = staff("小钱", "小孙").get();
		ListView list = (ListView) staff.findViewById(R.id.list_employee_info);
		longPress(staff, list, "小钱", R.id.item_employee_delete);
		String shown = Screens.text(list);
		assertTrue(shown, !shown.contains("小钱") && shown.contains("小孙"));
		Object userId = backend.data.first("user", "userName", "小钱").get("id");
		// The link is found through the user row because a userStore row holds no name; deletion
		// marks it opType D.
		assertEquals("D", backend.data.first("userStore", "userId", userId).get("opType"));
	}

	@Test
	public void storePageSharesTheStoreSpaceToWeChat() throws Exception {
		InvitingStaffActivity staff = staff().get();
		for (StoreVO other : BaseApplication.StoreList) {
			// Makes 分店 the current store, yet the URLs below use 员工店's id, so the share page
			// follows the store opened from the list rather than the current store.
			BaseApplication.STORE = "分店".equals(other.getName()) ? other : BaseApplication.STORE;
		}
		click(staff, R.id.tv_storespance);
		ShareViewActivity share = next(staff, ShareViewActivity.class).get();
		String url = shadowOf((WebView) share.findViewById(R.id.webview_newpage)).getLastLoadedUrl();
		assertEquals(GlobalParameters.ADMINSTORE + store.get("id") + "&userId=" + BaseApplication.USER_ID, url);
		assertTrue(http(url, null).contains("员工店"));

		// a picture for the page, taken with the camera: the photo's file is handed to the page
		WebChromeClient chrome = shadowOf((WebView) share.findViewById(R.id.webview_newpage)).getWebChromeClient();
		// openFileChooser taking one ValueCallback is looked up on the chrome client's own class
		// and made accessible so the test can call it directly.
		Method choose = chrome.getClass().getDeclaredMethod("openFileChooser", ValueCallback.class);
		choose.setAccessible(true);
		Uri[] picked = new Uri[1];
		choose.invoke(chrome, (ValueCallback<Uri>) uri -> picked[0] = uri);
		// Item 1 of the chooser dialog takes a photo, and the camera intent must carry an output
		// uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(share).getNextStartedActivity();
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(photo);
		// The camera result has no data intent, so the uri given to the callback must be the one
		// passed as EXTRA_OUTPUT.
		shadowOf(share).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(photo, picked[0]);

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing this package on the shadow package manager makes it present when the share
		// button looks for it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		click(share, R.id.addShare);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		// The text is the store's public space URL, and the subject names 员工店.
		assertEquals(GlobalParameters.STORESPACEVIEW + store.get("id"), sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("来自员工店店铺的消息", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		String space = http(sent.getStringExtra(Intent.EXTRA_TEXT), null);
		assertTrue(space, space.contains("员工店") && space.contains("人民路1号"));
	}

	@Test
	public void posterPickedForAnSmsInsertsItsShortLink() throws Exception {
		TabActivity main = signedIn("海报店");
		// Title and content are URL-encoded as UTF-8 and posted to the store's admin page, which
		// creates the poster the SMS screen will list.
		String form = "title=" + URLEncoder.encode("春季上新", "UTF-8") + "&content=" + URLEncoder.encode("全场八折", "UTF-8");
		http(GlobalParameters.ADMINSTORE + store.get("id") + "&userId=" + BaseApplication.USER_ID, form);
		TabBusinessActivity business = (TabBusinessActivity) AppStartTest.tab(main, R.id.rb_business);
		GridView grid = (GridView) business.findViewById(R.id.gv_business);
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, R.drawable.g_dx);
		AddSMSActivity sms = next(business, AddSMSActivity.class).get();
		TestBackend.settle();
		click(sms, R.id.imPoster);
		// The poster screen was requested for a result, and it is built from that same intent so
		// its result can be fed back.
		Intent request = shadowOf(sms).getNextStartedActivityForResult().intent;
		PosterActivity posters = Robolectric.buildActivity(PosterActivity.class, request).setup().get();
		TestBackend.settle();
		ListView list = (ListView) posters.findViewById(R.id.listMessage);
		assertTrue(Screens.text(list).contains("春季上新"));
		// Clicking position 1 answers with result code 2001 and the chosen message as a
		// serializable extra.
		shadowOf(list).performItemClick(1);
		assertEquals(2001, shadowOf(posters).getResultCode());
		Intent picked = shadowOf(posters).getResultIntent();
		assertEquals("春季上新", ((Message) picked.getSerializableExtra("message")).getTitle());

		// Hands the poster result back to the SMS screen with the original request intent and code
		// 2001.
		shadowOf(sms).receiveResult(request, 2001, picked);
		TestBackend.settle();
		String brief = ((EditText) sms.findViewById(R.id.etBrief)).getText().toString().trim();
		// The brief gets a link served by the test backend, and fetching that link must return the
		// poster's content.
		assertTrue(brief, brief.startsWith(backend.baseUrl()));
		assertTrue(http(brief, null).contains("全场八折"));
	}
}
