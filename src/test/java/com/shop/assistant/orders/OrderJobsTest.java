/*
 * Drives the supplier ordering screens end to end under Robolectric against an in-process backend,
 * checking list texts, toasts and the stored rows the app changes. Each test seeds rows into
 * server.data through supplier, order and row, then walks the screens from the app's start.
 * Screens are opened by taking the next started intent and building that activity (open), and each
 * UI step ends with TestBackend.settle so backend replies land before anything is asserted. Call
 * order matters: signIn provides mobile and store before each test, and supplier must run before
 * order, which reads the supplier and its goods.
 */
package com.shop.assistant.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.po.trade.Order;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.shop.assistant.AppStartTest;
import com.shop.assistant.R;
import com.shop.assistant.Screens;
import com.shop.assistant.TestBackend;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.views.activity.orderplacing.OrderPlacingActivity;
import com.shop.assistant.views.activity.orderplacing.PlacingCommodityInforActivity;
import com.shop.assistant.views.view.zxing.CaptureActivity;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Supplier order jobs from the app's start (生意 -> 订货): the order list with its totals, paging, store switch and
 * filter, deleting an order, finding a supplier by name or joining its order meeting by QR code, browsing its goods,
 * ordering an item by size, the order detail (lines, totals, removing an item, submit) and the orders view from the
 * item screen. A supplier is another owner's store on the stand-in, with its goods 款式01.. (sizes S, M, L).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/**
	 * Milliseconds in a day: 24 * 3600 * 1000 = 86,400,000, a long so that multiples such as 400 *
	 * DAY do not overflow int.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Shared by every test in the class; its data holds the tables that row writes to and that the
	 * assertions read back.
	 */
	private static BackendServer server;
	/**
	 * Static, so it keeps counting across tests in one run and each supplier id stays distinct
	 * even though the test instance is rebuilt per test.
	 */
	private static int suppliers;
	private String mobile;
	private Map<String, Object> store;
	private Map<String, Object> supplier;
	/**
	 * Indexed by the goods number minus one, and order lines refer to goods by this index;
	 * refilled for each test because JUnit makes a new instance per test.
	 */
	private final List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();

	@BeforeClass
	public static void start() throws Exception {
		// Starts the backend once for the class; the same instance is used by each test.
		server = TestBackend.start();
	}

	@Before
	public void signIn() throws Exception {
		// The saved login's mobile is needed later to look up the user row that each seeded order
		// belongs to.
		mobile = AppStartTest.savedLogin();
		// 东门店 is the store the order screens show by default, so the list title checks expect this
		// name.
		store = TestBackend.ownStore(mobile, "东门店");
	}

	@Test
	public void orderListPagesAndShowsItsTotals() throws Exception {
		// One good, 款式01 priced 90.00 (1 * 7 % 12 * 10 + 20).
		supplier(1);
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 12; i++) {
			// Order i holds i pieces of good 0, so the total is 1+..+12 = 78 pieces and 78 * 90 =
			// 7020.00; odd i gives state 1 (已提交) and even i state 0 (未提交), and older orders get
			// earlier times.
			order(store, i % 2, now - i * 60000L, 0, "M", i);
		}
		Activity list = orders().get();
		assertEquals("东门店", text(list, R.id.tv_type_selected));
		assertEquals("总计   78件  7020.00元", text(list, R.id.tv_count));
		List<String> rows = rows(list, R.id.lv_orderform);
		assertEquals(10, rows.size());
		// Row 0 is the newest order, i = 1: submitted, 1 piece, 90.00.
		assertTrue(rows.get(0), rows.get(0).matches(supplier.get("name") + " 已提交 \\S+ 共计:1件 金额:90.00元"));

		loadMore(list, R.id.lv_orderform);
		rows = rows(list, R.id.lv_orderform);
		assertEquals(12, rows.size());
		// The last row is the oldest, i = 12: unsubmitted, 12 * 90 = 1080.00.
		assertTrue(rows.get(11), rows.get(11).matches(".* 未提交 .* 共计:12件 金额:1080.00元"));

		// Added after the list loaded, so it shows only once the list refreshes.
		order(store, 0, System.currentTimeMillis(), 0, "L", 2);
		ListView view = (ListView) list.findViewById(R.id.lv_orderform);
		// A drag down from y 10 to y 600 pulls the list's header to refresh; wait then lets the
		// delayed reload run, and the new order (2 * 90 = 180.00) comes first.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
		wait(list);
		rows = rows(list, R.id.lv_orderform);
		assertEquals(13, rows.size());
		assertTrue(rows.get(0), rows.get(0).matches(".* 未提交 .* 共计:2件 金额:180.00元"));
	}

	@Test
	public void switchingStoreListsItsOrders() throws Exception {
		Map<String, Object> west = TestBackend.ownStore(mobile, "西门店");
		supplier(1);
		long now = System.currentTimeMillis();
		order(store, 0, now - 1000, 0, "S", 1);
		order(store, 1, now - 2000, 0, "S", 2);
		order(west, 0, now - 3000, 0, "S", 3);
		Activity list = orders().get();
		// Only 东门店's two orders show at first; the west store's order appears once all stores are
		// chosen.
		assertEquals(2, rows(list, R.id.lv_orderform).size());

		switchStore(list, "全部店铺");
		assertEquals(3, rows(list, R.id.lv_orderform).size());
		// 1 + 2 + 3 = 6 pieces at 90.00 each gives 540.00.
		assertEquals("总计   6件  540.00元", text(list, R.id.tv_count));
		switchStore(list, "西门店");
		assertEquals("西门店", text(list, R.id.tv_type_selected));
		assertEquals(1, rows(list, R.id.lv_orderform).size());
		assertEquals("总计   3件  270.00元", text(list, R.id.tv_count));
		// Choosing a store also changes the app-wide current store.
		assertEquals(west.get("id"), BaseApplication.STORE.getId());
	}

	@Test
	public void filterShowsThisMonthsUnsubmittedOrders() throws Exception {
		supplier(1);
		long now = System.currentTimeMillis();
		order(store, 0, now - 1000, 0, "S", 1);
		order(store, 1, now - 2000, 0, "S", 2);
		// Placed 400 days ago, so it falls outside this month.
		order(store, 0, now - 400 * DAY, 0, "S", 4);
		ActivityController<?> list = orders();
		assertEquals(3, rows(list.get(), R.id.lv_orderform).size());

		click(list.get(), R.id.bt_choose_category);
		// The filter screen is opened by the category button; back then delivers its result to the
		// list and resumes it.
		Activity filter = open(list.get()).get();
		((RadioButton) filter.findViewById(R.id.rb_lastjanuary)).setChecked(true);
		((CheckBox) filter.findViewById(R.id.cb_containsubmit)).setChecked(false);
		click(filter, R.id.btn_confirm);
		back(list, filter);
		List<String> rows = rows(list.get(), R.id.lv_orderform);
		// Only the order of now - 1000 is both this month's and unsubmitted, with 1 piece at
		// 90.00.
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).matches(".* 未提交 .* 共计:1件 金额:90.00元"));
		assertEquals("本月总计   1件  90.00元", text(list.get(), R.id.tv_count));
	}

	@Test
	public void deletingAnOrderRemovesIt() throws Exception {
		supplier(1);
		Map<String, Object> older = order(store, 0, System.currentTimeMillis() - 1000, 0, "S", 1);
		Map<String, Object> newer = order(store, 0, System.currentTimeMillis(), 0, "M", 2);
		Activity list = orders().get();

		// Rows are newest first, so row 0 is the newer order; the app marks its stored row with
		// opType D and leaves the older one untouched.
		delete(list, 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(list, R.id.lv_orderform).size());
		assertEquals("D", newer.get("opType"));
		assertEquals("A", older.get("opType"));
		// What remains is the older order: 1 piece at 90.00.
		assertEquals("总计   1件  90.00元", text(list, R.id.tv_count));
	}

	@Test
	public void anAuditedOrderIsNotDeleted() throws Exception {
		supplier(1);
		// State 2 shows as 已审核 in the list; deleting it only shows a toast and leaves opType as A.
		Map<String, Object> audited = order(store, 2, System.currentTimeMillis(), 0, "S", 1);
		Activity list = orders().get();

		delete(list, 0);
		assertEquals("该订单已审核", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(list, R.id.lv_orderform).get(0).contains("已审核"));
		assertEquals("A", audited.get("opType"));
	}

	@Test
	public void findingASupplierByNameBrowsesItsGoods() throws Exception {
		// Twelve goods priced 90, 40, 110, 60, 130, 80, 30, 100, 50, 120, 70 and 20 for 款式01 to
		// 款式12.
		supplier(12);
		Activity goodsList = supplierGoods(orders().get());
		assertEquals(10, rows(goodsList, R.id.lv_ordergoods_list).size());
		// The first page lists ten rows from the cheapest, 款式12 at 20.00.
		assertTrue(first(goodsList).matches("款式12 编号:HN12 颜色:白色 价格:￥20.00 库存:0件"));
		loadMore(goodsList, R.id.lv_ordergoods_list);
		List<String> rows = rows(goodsList, R.id.lv_ordergoods_list);
		assertEquals(12, rows.size());
		// After loading more, the last of the twelve rows is the dearest, 款式05 at 130.00.
		assertTrue(rows.get(11), rows.get(11).matches("款式05 .* 价格:￥130.00 .*"));

		click(goodsList, R.id.tv_pricesort);
		assertEquals(10, rows(goodsList, R.id.lv_ordergoods_list).size());
		// Sorting by price now puts 款式05 first, so the order runs from the dearest; the name sort
		// then starts at 款式01.
		assertTrue(first(goodsList).startsWith("款式05"));
		click(goodsList, R.id.tv_namesort);
		assertTrue(first(goodsList).startsWith("款式01"));

		type(goodsList, R.id.goods_search_editText, "款式03");
		click(goodsList, R.id.btn_confirm);
		rows = rows(goodsList, R.id.lv_ordergoods_list);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).contains("编号:HN03"));

		type(goodsList, R.id.goods_search_editText, "");
		// Clearing the search text brings back the first page of ten rows.
		assertEquals(10, rows(goodsList, R.id.lv_ordergoods_list).size());
		click(goodsList, R.id.btn_barcode);
		// Scanning a code HN07 opens the item screen of that good directly, carrying it as the
		// commodity extra.
		scan(goodsList, "HN07");
		Intent item = shadowOf(goodsList).getNextStartedActivity();
		assertEquals(PlacingCommodityInforActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("款式07", ((Commodity) item.getSerializableExtra("commodity")).getName());
	}

	@Test
	public void orderingBySizeMakesAnOrderThenAddsToIt() throws Exception {
		supplier(2);
		Activity goodsList = supplierGoods(orders().get());
		// With two goods, 款式02 at 40.00 is listed before 款式01 at 90.00, so row 1 is 款式01.
		assertTrue(first(goodsList).startsWith("款式02"));

		Activity item = item(goodsList, 1);
		assertEquals("款式01\n编号:HN01\n颜色:白色\n价格:￥90.00", Screens.text(item).split("\n库存")[0]
				.replaceFirst("(?s).*?款式01", "款式01"));
		// Two taps on size 1 (M) give M = 2; btAdd then adds one to each size, giving S 1, M 3, L
		// 1.
		plus(item, 1);
		plus(item, 1);
		click(item, R.id.btAdd);
		assertEquals("S - [1] + M - [3] + L - [1] +", String.join(" ", rows(item, R.id.lv_ordergoods_list)));
		click(item, R.id.btn_add);
		assertEquals("加入订单成功！", ShadowToast.getTextOfLatestToast());
		// The item screen finishes with result code 2001 and the new order as an extra.
		assertEquals(2001, shadowOf(item).getResultCode());
		String id = ((Order) shadowOf(item).getResultIntent().getSerializableExtra("order")).getId();
		Map<String, Object> order = server.data.get("order", id);
		assertEquals(store.get("id"), order.get("storeId"));
		assertEquals(supplier.get("name"), order.get("placingOrderName"));
		assertEquals(5, order.get("tradeNum"));
		// 5 pieces at 90.00 give 450.00.
		assertEquals(new BigDecimal("450.00"), order.get("tradeAmount"));
		// Handing the result back gives the goods list the new order, so a reopened item screen
		// shows its quantities already ordered.
		shadowOf(goodsList).receiveResult(item.getIntent(), 2001, shadowOf(item).getResultIntent());
		assertEquals("S - [1] + M - [3] + L - [1] +",
				String.join(" ", rows(item(goodsList, 1), R.id.lv_ordergoods_list)));

		Activity second = item(goodsList, 0);
		plus(second, 2);
		click(second, R.id.btn_add);
		assertEquals("加入订单成功！", ShadowToast.getTextOfLatestToast());
		// One L of 款式02 at 40.00 goes into the same order: 6 pieces, 450.00 + 40.00 = 490.00.
		assertEquals(6, order.get("tradeNum"));
		assertEquals(new BigDecimal("490.00"), order.get("tradeAmount"));
	}

	@Test
	public void scanningAMeetingsCodeJoinsItsOpenOrder() throws Exception {
		supplier(2);
		// An unsubmitted order already at this supplier, 1 piece of 款式01 at 90.00.
		Map<String, Object> open = order(store, 0, System.currentTimeMillis(), 0, "S", 1);
		Activity list = orders().get();
		click(list, R.id.btn_add);
		Activity add = open(list).get();
		click(add, R.id.btn_barcode);
		// The supplier's QR code holds its store id; scanning it joins this supplier's meeting.
		scan(add, (String) supplier.get("id"));
		assertEquals("欢迎进入" + supplier.get("name") + "订货会", ShadowToast.getTextOfLatestToast());
		Activity goodsList = open(add).get();
		assertEquals(2, rows(goodsList, R.id.lv_ordergoods_list).size());

		Activity item = item(goodsList, 0);
		plus(item, 0);
		click(item, R.id.btn_add);
		assertEquals("加入订单成功！", ShadowToast.getTextOfLatestToast());
		// The open order gets one 款式02 at 40.00: 2 pieces and 90.00 + 40.00 = 130.00.
		assertEquals(2, open.get("tradeNum"));
		assertEquals(new BigDecimal("130.00"), open.get("tradeAmount"));
	}

	@Test
	public void orderDetailShowsLinesRemovesAnItemAndSubmits() throws Exception {
		supplier(2);
		// Lines are 1 S and 2 M of 款式01 at 90.00 plus 1 L of 款式02 at 40.00: 4 pieces, 310.00, two
		// styles.
		Map<String, Object> placed = order(store, 0, System.currentTimeMillis(), 0, "S", 1, 0, "M", 2, 1, "L", 1);
		ActivityController<?> list = orders();
		// Position 1 is the first order row, because position 0 is the list's header.
		tapRow(list.get(), R.id.lv_orderform, 1);
		ActivityController<?> detail = open(list.get());
		assertEquals(supplier.get("name") + "|共计:4件|金额:310.00元|共2款|合计:￥310.00", text(detail.get(), R.id.tv_brand)
				+ "|" + text(detail.get(), R.id.tv_number) + "|" + text(detail.get(), R.id.tv_money) + "|"
				+ text(detail.get(), R.id.tv_countNumber) + "|" + text(detail.get(), R.id.tv_countMoney));
		List<String> lines = rows(detail.get(), R.id.lv_ordergoods_list);
		assertEquals(3, lines.size());
		assertTrue(lines.get(2), lines.get(2).matches("款式02 编码:HN02 颜色:白色 L 单价:￥40.00 已订购:1件 总价:￥40.00"));

		// Position 2 is the third line, the L of 款式02, which opens its item screen with 删除.
		tapRow(detail.get(), R.id.lv_ordergoods_list, 2);
		Activity item = open(detail.get()).get();
		assertTrue(Screens.text(item).contains("删除"));
		assertEquals("S - [0] + M - [0] + L - [1] +", String.join(" ", rows(item, R.id.lv_ordergoods_list)));
		click(item, R.id.tvDel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(item.isFinishing());
		back(detail, null);
		assertEquals(2, rows(detail.get(), R.id.lv_ordergoods_list).size());
		// With the 40.00 line removed: 3 pieces, 270.00, one style.
		assertEquals("共计:3件 金额:270.00元 共1款", text(detail.get(), R.id.tv_number) + " "
				+ text(detail.get(), R.id.tv_money) + " " + text(detail.get(), R.id.tv_countNumber));

		click(detail.get(), R.id.tv_commit_ordergooods);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已提交", text(detail.get(), R.id.tv_commit_ordergooods));
		// Submitting sets the stored order's state to 1, and the order list shows it as 已提交 after
		// back.
		assertEquals(1, placed.get("state"));
		back(list, null);
		assertTrue(rows(list.get(), R.id.lv_orderform).get(0).matches(".* 已提交 .* 共计:3件 .*"));
	}

	@Test
	public void anOrderWithNoQuantityIsNotPlaced() throws Exception {
		supplier(1);
		order(store, 0, System.currentTimeMillis(), 0, "S", 1);
		// An order with no lines keeps tradeNum 0 and tradeAmount 0.
		Map<String, Object> empty = order(store, 0, System.currentTimeMillis() - 1000);
		ActivityController<?> list = orders();
		// Orders come newest first, so position 2 (after the header) is the empty order placed a
		// second earlier.
		tapRow(list.get(), R.id.lv_orderform, 2);
		Activity detail = open(list.get()).get();
		click(detail, R.id.tv_commit_ordergooods);
		assertEquals("订单中还没有商品", ShadowToast.getTextOfLatestToast());
		assertEquals(0, empty.get("state"));

		Activity item = item(supplierGoods(list.get()), 0);
		// The add button stays unclickable until a quantity is above zero; pressing minus at zero
		// does not change that.
		assertFalse(item.findViewById(R.id.btn_add).isClickable());
		click(item, R.id.btSubtract);
		assertFalse(item.findViewById(R.id.btn_add).isClickable());
		plus(item, 0);
		assertTrue(item.findViewById(R.id.btn_add).isClickable());
	}

	@Test
	public void itemScreenShowsTheStoresOrders() throws Exception {
		supplier(1);
		Map<String, Object> open = order(store, 0, System.currentTimeMillis(), 0, "S", 1);
		Activity item = item(supplierGoods(orders().get()), 0);
		// The view-orders button opens OrderPlacingActivity listing this store's orders.
		click(item, R.id.tv_vieworders);
		Activity view = open(item).get();
		assertEquals(OrderPlacingActivity.class, view.getClass());
		assertEquals("东门店", text(view, R.id.tv_type_selected));
		assertEquals(1, rows(view, R.id.lv_orderform).size());
		assertEquals("总计   1件  90.00元", text(view, R.id.tv_count));

		click(view, R.id.btn_add);
		scan(view, (String) supplier.get("id"));
		Intent goodsList = shadowOf(view).getNextStartedActivity();
		// Scanning the supplier's code from there passes its existing open order to the goods
		// list.
		assertEquals(open.get("id"), ((Order) goodsList.getSerializableExtra("order")).getId());
	}

	// ---- the stand-in's data ----

	/**
	 * A supplier: another owner's store with n goods 款式01.., code HN01.., prices not in name order. Its id, what its
	 * QR code holds, is one that zxing reads back from a clean 240 px image (a few random ids it cannot find).
	 */
	private void supplier(int n) {
		// The name takes System.nanoTime() % 100000 as five digits, so a name search can match
		// this supplier alone; ownerId x keeps it from being the signed-in owner's store.
		supplier = row("store", "id", "supplier" + (++suppliers), "name",
				String.format("华南服装厂%05d", System.nanoTime() % 100000), "ownerId", "x", "status", 1);
		for (int i = 1; i <= n; i++) {
			// Price is i * 7 % 12 * 10 + 20, for example i = 2 gives 14 % 12 = 2, so 40.0, which
			// keeps prices out of name order.
			goods.add(row("commodity", "storeId", supplier.get("id"), "catalogId", "cat" + i, "code",
					String.format("HN%02d", i), "name", String.format("款式%02d", i), "disPrice", i * 7 % 12 * 10 + 20.0,
					"specSize", "S,M,L", "color", "白色", "isUse", 1));
		}
	}

	/** An order the store placed earlier at the supplier's meeting, lines given as (goods index, size, quantity). */
	private Map<String, Object> order(Map<String, Object> shop, int state, long time, Object... lines) {
		// The user id is looked up by the saved mobile, so signIn must have run first.
		Map<String, Object> order = row("order", "storeId", shop.get("id"), "userId",
				server.data.first("user", "mobile", mobile).get("id"), "placingOrderId", supplier.get("id"),
				"placingOrderName", supplier.get("name"), "state", state, "tradeTime", time);
		int tradeNum = 0;
		BigDecimal tradeAmount = BigDecimal.ZERO;
		// Lines come in triples (goods index, size, quantity); each adds an orderDetail row and
		// sums into the order, such as (0, "M", 2) giving 2 * 90 = 180.
		for (int i = 0; i < lines.length; i += 3) {
			Map<String, Object> item = goods.get((Integer) lines[i]);
			BigDecimal price = new BigDecimal(String.valueOf(item.get("disPrice")));
			BigDecimal amount = price.multiply(BigDecimal.valueOf((Integer) lines[i + 2]));
			row("orderDetail", "orderId", order.get("id"), "placingOrderId", supplier.get("id"), "storeId",
					shop.get("id"), "commodityId", item.get("id"), "catalogId", item.get("catalogId"), "specSize",
					lines[i + 1], "tradePrice", price, "tradeNum", lines[i + 2], "tradeAmount", amount);
			tradeNum += (Integer) lines[i + 2];
			tradeAmount = tradeAmount.add(amount);
		}
		// Totals are written after the row is stored, which works because the tests use this map
		// as the stored row, whose changes by the app they later assert.
		order.put("tradeNum", tradeNum);
		order.put("tradeAmount", tradeAmount);
		return order;
	}

	/**
	 * Pairs of key and value become one row; odd-length input fails on keysAndValues[i + 1].
	 */
	private static Map<String, Object> row(String table, Object... keysAndValues) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		// Each seeded row is marked as added (A) with its time, the same fields the app changes on
		// delete.
		row.put("opType", "A");
		row.put("opTime", System.currentTimeMillis());
		// Locks server.data while writing, as other code here also does before writing to it.
		synchronized (server.data) {
			return server.data.put(table, row);
		}
	}

	// ---- driving the screens ----

	/** 生意 -> 订货 from the app's start with the saved login. */
	private static ActivityController<?> orders() throws Exception {
		// Position 6 of the business grid opens the order list.
		Activity business = AppStartTest.tab(AppStartTest.startSignedIn(), R.id.rb_business);
		AdapterView<?> grid = (AdapterView<?>) business.findViewById(R.id.gv_business);
		grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
		return open(business);
	}

	/** 新增 -> the supplier found by its name -> its goods list. */
	private Activity supplierGoods(Activity list) throws Exception {
		click(list, R.id.btn_add);
		Activity add = open(list).get();
		type(add, R.id.store_search_editText, (String) supplier.get("name"));
		click(add, R.id.btn_query);
		// The search must list exactly one store with this name before its row is tapped.
		assertEquals(supplier.get("name"), String.join("", rows(add, R.id.list_store)));
		tapRow(add, R.id.list_store, 0);
		return open(add).get();
	}

	/** Taps the goods list's row (from 0) and returns the item screen it opens. */
	private static Activity item(Activity goodsList, int row) throws Exception {
		// row + 1 skips the list's header row.
		tapRow(goodsList, R.id.lv_ordergoods_list, row + 1);
		return open(goodsList).get();
	}

	/** Taps + on a size row of the item screen. */
	private static void plus(Activity item, int size) throws Exception {
		ListView sizes = (ListView) item.findViewById(R.id.lv_ordergoods_list);
		// Builds the size row with getView and clicks its + button, which then changes the
		// screen's shared quantities.
		sizes.getAdapter().getView(size, null, sizes).findViewById(R.id.bt_jia).performClick();
		TestBackend.settle();
	}

	private static void switchStore(Activity list, String name) throws Exception {
		click(list, R.id.type_list);
		ListView stores = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		// Clicks each row whose name equals the given one; if none matches, nothing is clicked.
		for (int i = 0; i < stores.getAdapter().getCount(); i++) {
			View row = stores.getAdapter().getView(i, null, stores);
			if (name.equals(text(row, R.id.tv_type_name))) {
				row.findViewById(R.id.tv_type_name).performClick();
			}
		}
		TestBackend.settle();
	}

	/** Long-presses an order row (from 0), picks 删除 and confirms. */
	private static void delete(Activity list, int row) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.lv_orderform);
		// Calls the long-press listener directly with row + 1 to skip the header, then picks the
		// first item of the menu and confirms.
		view.getOnItemLongClickListener().onItemLongClick(view, null, row + 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
	}

	/** Scans a QR code holding text with the camera screen the activity opened, and hands its result back. */
	private static void scan(Activity from, String text) throws Exception {
		Intent request = shadowOf(from).getNextStartedActivity();
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		// The text becomes a 240 x 240 QR matrix, then one byte per pixel row by row (x = i % 240,
		// y = i / 240), dark modules 0 and light ones 255.
		BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		byte[] frame = new byte[240 * 240];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = (byte) (code.get(i % 240, i / 240) ? 0 : 255);
		}
		// The camera screen must read the same text back before its result is handed to the
		// opener.
		assertEquals(text, camera.decodeFrame(frame, 240, 240));
		shadowOf(from).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		TestBackend.settle();
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> open(Activity from) throws Exception {
		// Takes the intent the screen last started and builds that activity class through create,
		// start and resume.
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<?> screen = Robolectric
				.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent).setup();
		TestBackend.settle();
		return (ActivityController<Activity>) screen;
	}

	/** Comes back to a screen (restart, then the result of the one it started, as Android hands them, then resume). */
	private static void back(ActivityController<?> to, Activity from) throws Exception {
		// Result delivery comes after restart and before resume, as the comment above gives.
		to.pause().stop().restart();
		if (from != null) {
			shadowOf(to.get()).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
					shadowOf(from).getResultIntent());
		}
		to.resume();
		TestBackend.settle();
	}

	/** Taps the list's footer (load more) and waits out the list's one-second delay. */
	private static void loadMore(Activity screen, int list) throws Exception {
		// The footer sits inside the list view, so it is searched from the list.
		screen.findViewById(list).findViewById(R.id.xlistview_footer_content).performClick();
		wait(screen);
	}

	private static void wait(Activity screen) throws Exception {
		// Runs the main looper 1100 ms forward, past the list's one-second delay, before settling
		// backend calls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		TestBackend.settle();
	}

	private static void click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		TestBackend.settle();
	}

	private static void type(Activity screen, int id, String text) throws Exception {
		((EditText) screen.findViewById(id)).setText(text);
		TestBackend.settle();
	}

	private static void tapRow(Activity screen, int list, int position) throws Exception {
		ListView view = (ListView) screen.findViewById(list);
		// Passes no view and position as given, so callers add one to skip the header.
		view.performItemClick(null, position, 0);
		TestBackend.settle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String first(Activity screen) {
		return rows(screen, R.id.lv_ordergoods_list).get(0);
	}

	/** The texts of a list's rows (without an XListView's header and footer), one line each. */
	private static List<String> rows(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		// An XListView wraps its adapter with the header and footer; taking the wrapped one counts
		// only the data rows.
		ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row's text is trimmed and its line breaks turned into spaces so one regular
			// expression can match it.
			rows.add(Screens.text(adapter.getView(i, null, list)).trim().replace('\n', ' '));
		}
		return rows;
	}
}
