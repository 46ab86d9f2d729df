/*
 * Exercises the sale and stock-in screens end to end under Robolectric against the backend started
 * in backend(). Each test signs a fresh user in, then seeds goods or members in the local database
 * or sales in the backend's data. It clicks through tabs, popups and dialogs, and checks screen
 * text, backend rows and the local services. next() records each started intent in lastIntent so a
 * test can pass it back through receiveResult as the request. TestBackend.settle() follows each
 * action that loads or posts. offline() replaces every route and the network state until its
 * Runnable is run in finally.
 */
package com.shop.assistant.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.po.store.MemberShip;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.AppStartTest;
import com.shop.assistant.R;
import com.shop.assistant.Screens;
import com.shop.assistant.TestBackend;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.db.goods.GoodsDao;
import com.shop.assistant.db.member.MemberDao;
import com.shop.assistant.service.goods.GoodsService;
import com.shop.assistant.service.member.MemberService;
import com.shop.assistant.service.trade.SaleService;
import com.shop.assistant.service.trade.StorageService;
import com.shop.assistant.views.activity.goods.AddGoodsActivity;
import com.shop.assistant.views.activity.member.AddMemberInforActivity;
import com.shop.assistant.views.activity.trade.ClearingActivity;
import com.shop.assistant.views.activity.trade.PaymentQRCodeActivity;
import com.shop.assistant.views.activity.trade.ShoppingListActivity;
import com.shop.assistant.views.activity.trade.TabSaleDetailActivity;
import com.shop.assistant.views.activity.trade.TabStorageDetailActivity;
import com.shop.assistant.views.vo.trade.Sale;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Trade jobs from the app's start against the backend stand-in: amount and item sales, checkout, the payment QR,
 * the receipt, sales history, statistics, stock-in, the store switch and offline sales and stock-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {
	/**
	 * Shared by every test of the class. Rows pile up across tests, so lookups go through only()
	 * or filter by an id made in the same test.
	 */
	private static BackendServer server;
	/**
	 * Main tab activity of the latest sign-in, set by signIn(). Every screen helper starts from
	 * it.
	 */
	private TabActivity main;
	/**
	 * Intent of the activity that next() opened last. Tests reuse it as the request intent when
	 * they hand a result back.
	 */
	private Intent lastIntent;

	@BeforeClass
	public static void backend() throws Exception {
		server = TestBackend.start();
	}

	@Test
	public void amountSaleWithEachPaymentTypeAndItsPaymentQr() throws Exception {
		String store = signIn(1);
		Activity tab = AppStartTest.tab(main, R.id.rb_sale);
		// choices and types are indexed in step: cash, POS, WeChat and Alipay are expected to be
		// stored with paymentType 1, 9, 3 and 2.
		int[] choices = { R.id.payment_cash, R.id.payment_pos, R.id.payment_wechat, R.id.payment_alipay };
		int[] types = { 1, 9, 3, 2 };
		for (int i = 0; i < choices.length; i++) {
			// Produces 10.5, 11.5, 12.5 and 13.5, one amount per payment type, so each backend row
			// can be matched to its type.
			type(tab, R.id.actv_sku_name, (10 + i) + ".5");
			assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_add_goods).getVisibility());
			tab.findViewById(R.id.iv_add_goods).performClick();
			popup().getContentView().findViewById(choices[i]).performClick();
			TestBackend.settle();
			// only() expects exactly one row of this store with that payment type. That holds
			// because each type is used once in this test.
			Map<String, Object> row = only(server.data.where("inventoryOut", "paymentType", types[i]), store);
			assertEquals(10.5 + i, ((Number) row.get("tradeAmount")).doubleValue(), 0.001);
			// The local record of an amount sale counts one item.
			assertEquals(1, new SaleService(tab).getRecord((String) row.get("id")).getTradeNum().intValue());
		}
		// 微信、支付宝: 二维码页显示金额和付款地址的二维码; 未付款时留在本页, 付款后 (测试在替身上标记) 关闭
		for (int i = 0; i < 2; i++) {
			// The check below expects ￥ 13.5 on the first pass and ￥ 12.5 on the second. So the
			// payment screen of the later sale comes up first.
			Activity pay = next(tab);
			assertEquals(PaymentQRCodeActivity.class, pay.getClass());
			Sale sale = (Sale) lastIntent.getSerializableExtra("record");
			assertTrue(sale.getPaymentUrl(), sale.getPaymentUrl().startsWith(server.baseUrl() + "pay/trade?id="));
			assertTrue(Screens.text(pay).contains("￥ 1" + (3 - i) + ".5"));
			assertNotNull(((ImageView) pay.findViewById(R.id.qrcode)).getDrawable());
			assertTrue(page(sale.getPaymentUrl()).contains("未支付"));
			// With getById down, the status check fails. Closing the try ends the outage before
			// the next click.
			try (AutoCloseable down = TestBackend.down("inventoryOut/getById")) {
				pay.findViewById(R.id.btSave).performClick();
			}
			assertEquals("付款状态更新失败,请确认付款成功，或稍后再试。", ShadowToast.getTextOfLatestToast());
			// With the route back but the trade not yet paid, the same toast is expected and the
			// screen must stay open.
			pay.findViewById(R.id.btSave).performClick();
			assertEquals("付款状态更新失败,请确认付款成功，或稍后再试。", ShadowToast.getTextOfLatestToast());
			assertFalse(pay.isFinishing());
			// Setting tradeState 2 on the backend row is what lets the next check succeed and
			// finish the screen.
			server.data.get("inventoryOut", sale.getId()).put("tradeState", 2);
			pay.findViewById(R.id.btSave).performClick();
			assertTrue(pay.isFinishing());
		}
	}

	@Test
	public void itemSaleCheckoutAndReceipt() throws Exception {
		// Payment mode 2 is used by the tests that sell goods through the cart. Mode 1 is used by
		// the ones that type an amount.
		String store = signIn(2);
		// Arguments are sale price, member price, wholesale price and cost, in that order.
		goods("6901", "苹果", 10, 8, 7, 5);
		goods("6902", "香蕉", 4, 3, 2.5, 2);
		goods("6903", "梨", 6, 5, 4, 3);
		String memberId = member("张三", "13800001111", 500);
		Activity tab = AppStartTest.tab(main, R.id.rb_sale);
		// 菜单: 新商品、新会员
		int[] menu = { R.id.add_product, R.id.add_member };
		Class<?>[] screens = { AddGoodsActivity.class, AddMemberInforActivity.class };
		// Each menu entry is expected to start its add screen. getNextStartedActivity consumes the
		// intent, so it does not reach later next() calls.
		for (int i = 0; i < 2; i++) {
			tab.findViewById(R.id.iv_add_goods).performClick();
			popup().getContentView().findViewById(menu[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		}
		// 输入编码 -> 零售记录; 扫码; 选择商品
		type(tab, R.id.actv_sku_name, "6901");
		tab.findViewById(R.id.bt_add_goods).performClick();
		Activity add = next(tab);
		add.findViewById(R.id.bt_shaoyidan).performClick();
		// Returns 6902 as the scanner's result, which adds the second goods to the cart.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", "6902"));
		add.findViewById(R.id.iv_add_goods).performClick();
		popup().getContentView().findViewById(R.id.choose_product).performClick();
		Activity choose = next(add);
		Intent chooseIntent = lastIntent;
		type(choose, R.id.et_search_goods, "梨");
		((AdapterView<?>) choose.findViewById(R.id.list_choose_product)).performItemClick(null, 1, 0);
		choose.findViewById(R.id.bt_confirm).performClick();
		// Result code 3 with the chooser's result intent hands the picked goods back to the cart
		// screen.
		shadowOf(add).receiveResult(chooseIntent, 3, shadowOf(choose).getResultIntent());
		TestBackend.settle();
		// 修改: 苹果加一件, 香蕉改价 5, 长按删除梨
		ListView cart = (ListView) add.findViewById(R.id.list_record);
		// bt_jia raises the apple count from 1 to 2.
		row(cart, "苹果").findViewById(R.id.bt_jia).performClick();
		EditText price = (EditText) row(cart, "香蕉").findViewById(R.id.tv_price);
		price.getText().clear();
		price.append("5");
		// A long press and then the dialog's positive button remove the pear, leaving two cart
		// rows.
		row(cart, "梨").performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
		assertEquals(2, cart.getAdapter().getCount());
		// 会员: 输入手机号, 选下拉中的会员
		type(add, R.id.actv_member_name, "1380");
		// Typing opens a suggestion popup whose content view is itself the ListView. Its first row
		// is the matching member.
		ListView members = (ListView) popup().getContentView();
		members.getAdapter().getView(0, null, members).performClick();
		TestBackend.settle();
		assertEquals("张三,13800001111", text(add, R.id.actv_member_name));
		add.findViewById(R.id.btClearing).performClick();
		Activity clearing = next(add);
		Intent clearingIntent = lastIntent;
		assertEquals(ClearingActivity.class, clearing.getClass());
		// Cart total: 2 × 10 for the apples plus the banana at its new price of 5 gives 25.00.
		assertEquals("25.00", text(clearing, R.id.etRealprice));
		// 价格模式: 会员价, 批发价, 折扣 8 折, 一口价 22
		int[] modes = { R.id.tvMemberprice, R.id.tvWholesaleprice, R.id.tvDiscountprice, R.id.tvFixedprice };
		// Expected values are member price 2 × 8 + 3 = 19.00, wholesale 2 × 7 + 2.5 = 16.50, 25.00
		// × 0.8 = 20.00, and a fixed 22.00. Each row holds the value shown after picking the mode,
		// the input typed (if any) and the value after typing.
		String[][] prices = { { "19.00", null, "19.00" }, { "16.50", null, "16.50" }, { "25.00", "8", "20.00" },
				{ "25.00", "22", "22.00" } };
		for (int i = 0; i < modes.length; i++) {
			clearing.findViewById(R.id.tvSettlementprice).performClick();
			popup().getContentView().findViewById(modes[i]).performClick();
			assertEquals(prices[i][0], text(clearing, R.id.etRealprice));
			if (prices[i][1] != null) {
				type(clearing, R.id.etPriceMode, prices[i][1]);
			}
			assertEquals(prices[i][2], text(clearing, R.id.etRealprice));
		}
		// 减免 2, 积分抵扣 300 (每 100 积分抵 1 元), 现金 20 找零 3; 少付时找零为负
		type(clearing, R.id.etPrivilege, "2");
		// The deduction applies to the last mode chosen: 22 − 2 leaves 20.00. The 300 points then
		// take 3 more off, giving 17.00.
		assertEquals("20.00", text(clearing, R.id.etRealprice));
		assertTrue(Screens.text(clearing).contains("可用500"));
		type(clearing, R.id.etPointsdeduction, "300");
		assertEquals("17.00", text(clearing, R.id.etRealprice));
		type(clearing, R.id.etPayg, "10");
		// Change is the amount paid minus the amount due: 10 − 17 = −7.00 and 20 − 17 = 3.00.
		assertEquals("-7.00", text(clearing, R.id.etChange));
		type(clearing, R.id.etPayg, "20");
		assertEquals("3.00", text(clearing, R.id.etChange));
		clearing.findViewById(R.id.tvClearingform).performClick();
		popup().getContentView().findViewById(R.id.tvCash).performClick();
		// 打印: 保存后打开购物小票
		clearing.findViewById(R.id.btPrint).performClick();
		TestBackend.settle();
		// Printing first saves the sale and closes checkout; the receipt screen is checked
		// afterwards.
		assertTrue(clearing.isFinishing());
		Map<String, Object> sale = only(server.data.where("inventoryOut", "memId", memberId), store);
		assertEquals(17.0, ((Number) sale.get("tradeAmount")).doubleValue(), 0.001);
		assertEquals(2.0, ((Number) sale.get("discount")).doubleValue(), 0.001);
		assertEquals(300, sale.get("useIntegral"));
		assertEquals(1, sale.get("integral"));
		double lines = 0;
		for (Map<String, Object> line : server.data.where("inventoryOutDetail", "inventoryOutId", sale.get("id"))) {
			lines += ((Number) line.get("tradeAmount")).doubleValue();
		}
		// The detail lines hold the 22 before the deduction and points. It is split 17.60 and 4.40
		// in the ratio 20 : 5, as the receipt below also shows.
		assertEquals(22.0, lines, 0.001);
		// Member points: 500 − 300 used + 1 earned = 201.
		assertEquals(201, new MemberDao(add).getById(memberId).getIntegral().intValue());
		Activity receipt = next(clearing);
		assertEquals(ShoppingListActivity.class, receipt.getClass());
		String shown = Screens.text(receipt);
		for (String expected : new String[] { "苹果", "x2", "17.60", "香蕉", "4.40", "合计:17.00元", "减免:2.00元",
				"使用300积分，抵扣3.00元", "本次积分:1", "支付方式:现金" }) {
			assertTrue(expected + " in " + shown, shown.contains(expected));
		}
		// Result code 101 for the checkout request is expected to close the cart screen as well.
		shadowOf(add).receiveResult(clearingIntent, 101, null);
		assertTrue(add.isFinishing());
	}

	@Test
	public void checkoutOfAnEmptyCartIsRefused() throws Exception {
		signIn(2);
		goods("6901", "苹果", 10, 8, 7, 5);
		Activity tab = AppStartTest.tab(main, R.id.rb_sale);
		type(tab, R.id.actv_sku_name, "苹果");
		tab.findViewById(R.id.bt_add_goods).performClick();
		Activity add = next(tab);
		// Deleting the only row leaves the cart empty. Checkout must then toast and start no
		// screen.
		row((ListView) add.findViewById(R.id.list_record), "苹果").performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
		add.findViewById(R.id.btClearing).performClick();
		assertEquals("您还没有添加任何记录！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void salesHistoryDetailAndDelete() throws Exception {
		String store = signIn(1);
		// 在另一台设备上的销售: 本机没有, 列表从后台取
		String remote = saleOnServer(store, 20, "苹果");
		Activity tab = AppStartTest.tab(main, R.id.rb_sale);
		TestBackend.settle();
		ListView list = (ListView) tab.findViewById(R.id.list_record);
		String shown = Screens.text(list);
		// 2件 matches the tradeNum of 2 that saleOnServer sets.
		assertTrue(shown, shown.contains("实收：￥20.00") && shown.contains("苹果") && shown.contains("2件"));
		row(list, 0).performClick();
		Activity detail = next(tab);
		assertEquals(TabSaleDetailActivity.class, detail.getClass());
		TestBackend.settle();
		assertTrue(Screens.text(detail).contains("苹果"));
		assertTrue(Screens.text(detail).contains("共计2件，合计20.00元"));
		// 本机的销售: 列表从本机取; 长按删除
		type(tab, R.id.actv_sku_name, "30");
		tab.findViewById(R.id.iv_add_goods).performClick();
		popup().getContentView().findViewById(R.id.payment_cash).performClick();
		TestBackend.settle();
		// The tab is fetched again so the list is rebuilt with the new local sale.
		tab = AppStartTest.tab(main, R.id.rb_sale);
		TestBackend.settle();
		list = (ListView) tab.findViewById(R.id.list_record);
		assertTrue(Screens.text(list).contains("实收：￥30.00"));
		// Once a local sale exists, the list is expected to come from the local db, so the remote
		// 20.00 sale is absent.
		assertFalse(Screens.text(list).contains("实收：￥20.00"));
		String local = (String) only(server.data.where("inventoryOut", "tradeAmount", 30.0), store).get("id");
		row(list, 0).performLongClick();
		// Picks the first item of the long-press dialog, then confirms in the dialog that follows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.text(list).contains("实收：￥30.00"));
		// The backend row is expected to stay, with its opType set to D.
		assertEquals("D", server.data.get("inventoryOut", local).get("opType"));
		assertNull(new SaleService(tab).exists(local));
		// 同步 (点统计) 后仍为已删除
		fragment(tab, 0).getView().findViewById(R.id.rl_statement).performClick();
		TestBackend.settle();
		assertNull(new SaleService(tab).getNOSYNC(BaseApplication.USER_ID, store));
		assertNull(new SaleService(tab).exists(local));
		assertEquals("A", server.data.get("inventoryOut", remote).get("opType"));
	}

	@Test
	public void dayWeekAndMonthSalesStatisticsAndTheirPages() throws Exception {
		String store = signIn(1);
		Activity tab = AppStartTest.tab(main, R.id.rb_sale);
		for (String amount : new String[] { "10", "5.5" }) {
			type(tab, R.id.actv_sku_name, amount);
			tab.findViewById(R.id.iv_add_goods).performClick();
			popup().getContentView().findViewById(R.id.payment_cash).performClick();
			TestBackend.settle();
		}
		saleOnServer(store, 20, "苹果");
		tab = AppStartTest.tab(main, R.id.rb_sale);
		TestBackend.settle();
		int[] tabs = { R.id.tv_day, R.id.tv_week, R.id.tv_month };
		String[] periods = { "day", "week", "month" };
		for (int i = 0; i < 3; i++) {
			tab.findViewById(tabs[i]).performClick();
			TestBackend.settle();
			View page = fragment(tab, i).getView();
			// 10 + 5.5 + 20 = 35.50. One item for each amount sale plus two for the remote sale
			// make 4, and all three sales count in the day, week and month.
			assertEquals("35.50", ((TextView) page.findViewById(R.id.tvAmount)).getText().toString());
			assertEquals("4", ((TextView) page.findViewById(R.id.tvNum)).getText().toString());
			page.findViewById(R.id.rl_statement).performClick();
			TestBackend.settle();
			String url = shadowOf(tab).getNextStartedActivity().getStringExtra("url");
			// The statement URL must name this store and the selected period.
			assertTrue(url, url.contains("salesDetailed?storeId=" + store) && url.contains("dateStr=" + periods[i]));
			assertTrue(page(url).contains("合计: 35.50元"));
			page.findViewById(R.id.rl_info).performClick();
			url = shadowOf(tab).getNextStartedActivity().getStringExtra("url");
			assertTrue(url, url.contains("catalogM?storeId=" + store));
			// The category page is expected to show a row for goods without a category, with the
			// remote sale's 2 items at 20.00.
			assertTrue(page(url).contains("<td>未分类</td><td>2</td><td>20.00</td>"));
		}
	}

	@Test
	public void stockInWithHistoryDetailStatisticsAndDelete() throws Exception {
		String store = signIn(1);
		goods("6901", "苹果", 10, 8, 7, 5);
		Activity storage = storageScreen();
		storage.findViewById(R.id.iv_add_goods).performClick();
		popup().getContentView().findViewById(R.id.choose_product).performClick();
		Activity choose = next(storage);
		Intent chooseIntent = lastIntent;
		AdapterView<?> goods = (AdapterView<?>) choose.findViewById(R.id.list_choose_product);
		goods.performItemClick(null, 0, 0);
		goods.performItemClick(null, 1, 0);
		choose.findViewById(R.id.bt_confirm).performClick();
		shadowOf(storage).receiveResult(chooseIntent, 3, shadowOf(choose).getResultIntent());
		Activity add = next(storage);
		Intent addIntent = lastIntent;
		ListView lines = (ListView) add.findViewById(R.id.list_record);
		// The stock-in price starts from the goods' cost, the 5 given to goods().
		assertEquals("5.00", ((EditText) row(lines, "苹果").findViewById(R.id.tv_price)).getText().toString());
		((EditText) row(lines, "苹果").findViewById(R.id.tv_price)).setText("6.5");
		((EditText) row(lines, "苹果").findViewById(R.id.et_num)).setText("4");
		TestBackend.settle();
		// 6.5 × 4 = 26.00.
		assertEquals("共计4件，合计26.00元", text(add, R.id.t_total));
		add.findViewById(R.id.btSave).performClick();
		TestBackend.settle();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> in = only(server.data.where("inventoryIn", "userId", BaseApplication.USER_ID), store);
		assertEquals(26.0, ((Number) in.get("amount")).doubleValue(), 0.001);
		Map<String, Object> line = server.data.where("inventoryInDetail", "inventoryInId", in.get("id")).get(0);
		assertEquals(6.5, ((Number) line.get("inPrice")).doubleValue(), 0.001);
		assertEquals(4, line.get("num"));
		// The stock-in was saved online, so nothing is left unsynced.
		assertNull(new StorageService(add).getNOSYNC(BaseApplication.USER_ID, store));
		// 回到入库页: 历史、统计、明细
		shadowOf(storage).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
		TestBackend.settle();
		ListView list = (ListView) storage.findViewById(R.id.list_record);
		assertTrue(Screens.text(list).contains("入库：￥26.00"));
		View day = fragment(storage, 0).getView();
		assertEquals("26.00", ((TextView) day.findViewById(R.id.tvAmount)).getText().toString());
		day.findViewById(R.id.rl_statement).performClick();
		TestBackend.settle();
		String url = shadowOf(storage).getNextStartedActivity().getStringExtra("url");
		// The page text is added to the message so a failure shows what the page returned.
		assertTrue(url + page(url), url.contains("details?storeId=" + store) && page(url).contains("合计: 26.00元"));
		day.findViewById(R.id.rl_info).performClick();
		url = shadowOf(storage).getNextStartedActivity().getStringExtra("url");
		// The four apples at 26.00 are counted under the row for goods without a category.
		assertTrue(page(url).contains("<td>未分类</td><td>4</td><td>26.00</td>"));
		row(list, 0).performClick();
		Activity detail = next(storage);
		assertEquals(TabStorageDetailActivity.class, detail.getClass());
		assertTrue(Screens.text(detail).contains("苹果"));
		assertTrue(Screens.text(detail).contains("共计4件，合计26.00元"));
		// 长按删除
		row(list, 0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.text(list).contains("入库：￥26.00"));
		// in is the backend row fetched before the delete. The assertion expects the backend to
		// update that same map in place.
		assertEquals("D", in.get("opType"));
	}

	@Test
	public void storeSwitchOnTheSaleAndStockInScreens() throws Exception {
		// The user owns two stores: 鲜果店 from signIn and 西店 passed in. StoreList's second entry is
		// used as 西店.
		String first = signIn(1, "西店");
		String second = BaseApplication.StoreList.get(1).getId();
		saleOnServer(second, 40, "苹果");
		Activity tab = AppStartTest.tab(main, R.id.rb_sale);
		TestBackend.settle();
		// The sale screen opens on the first store.
		assertEquals("鲜果店", text(tab, R.id.tv_type_selected));
		pickStore(tab, 1);
		assertEquals("西店", text(tab, R.id.tv_type_selected));
		// Switching also sets BaseApplication.STORE, and the stock-in screen opened next is
		// expected to show that store.
		assertEquals(second, BaseApplication.STORE.getId());
		assertTrue(Screens.text(tab.findViewById(R.id.list_record)).contains("实收：￥40.00"));
		Activity storage = storageScreen();
		assertEquals("西店", text(storage, R.id.tv_type_selected));
		pickStore(storage, 0);
		assertEquals("鲜果店", text(storage, R.id.tv_type_selected));
		assertEquals(first, BaseApplication.STORE.getId());
	}

	@Test
	public void offlineSaleAndStockInAreKeptLocallyUnsynced() throws Exception {
		String store = signIn(1);
		goods("6901", "苹果", 10, 8, 7, 5);
		Activity tab = AppStartTest.tab(main, R.id.rb_sale);
		Runnable online = offline();
		try {
			type(tab, R.id.actv_sku_name, "8");
			tab.findViewById(R.id.iv_add_goods).performClick();
			popup().getContentView().findViewById(R.id.payment_cash).performClick();
			TestBackend.settle();
			// No alert dialog is expected: the offline sale is stored locally without an error
			// prompt.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(1, new SaleService(tab).getNOSYNC(BaseApplication.USER_ID, store).size());
			// The tab is fetched again so its list and day page show the local sale.
			tab = AppStartTest.tab(main, R.id.rb_sale);
			TestBackend.settle();
			assertTrue(Screens.text(tab.findViewById(R.id.list_record)).contains("实收：￥8.00"));
			assertEquals("8.00", ((TextView) fragment(tab, 0).getView().findViewById(R.id.tvAmount)).getText()
					.toString());
			Activity storage = storageScreen();
			type(storage, R.id.actv_sku_name, "6901");
			storage.findViewById(R.id.bt_add_goods).performClick();
			Activity add = next(storage);
			add.findViewById(R.id.btSave).performClick();
			TestBackend.settle();
			assertEquals(1, new StorageService(add).getNOSYNC(BaseApplication.USER_ID, store).size());
			// The backend holds no sale or stock-in for this store while offline.
			assertTrue(server.data.where("inventoryOut", "storeId", store).isEmpty());
			assertTrue(server.data.where("inventoryIn", "storeId", store).isEmpty());
		} finally {
			online.run();
		}
		// 有网后点统计: 上传未同步的销售和入库
		fragment(tab, 0).getView().findViewById(R.id.rl_statement).performClick();
		Activity storage = storageScreen();
		fragment(storage, 0).getView().findViewById(R.id.rl_statement).performClick();
		TestBackend.settle();
		assertEquals(8.0, ((Number) only(server.data.where("inventoryOut", "storeId", store), store)
				.get("tradeAmount")).doubleValue(), 0.001);
		assertEquals(1, server.data.where("inventoryIn", "storeId", store).size());
		assertNull(new SaleService(tab).getNOSYNC(BaseApplication.USER_ID, store));
		assertNull(new StorageService(tab).getNOSYNC(BaseApplication.USER_ID, store));
	}

	@Test
	public void anOfflineSaleOfGoodsDeletedBeforeItsUploadKeepsItsLine() throws Exception {
		String store = signIn(2);
		String apple = goods("6901", "苹果", 10, 8, 7, 5);
		Activity tab = AppStartTest.tab(main, R.id.rb_sale);
		Runnable online = offline();
		try {
			type(tab, R.id.actv_sku_name, "6901");
			tab.findViewById(R.id.bt_add_goods).performClick();
			Activity add = next(tab);
			TestBackend.settle();
			add.findViewById(R.id.btClearing).performClick();
			Activity clearing = next(add);
			clearing.findViewById(R.id.btSave).performClick();
			TestBackend.settle();
		} finally {
			online.run();
		}
		// The goods are deleted locally after the offline sale but before that sale is uploaded.
		new GoodsService(tab).deleteGoodsInfo(apple, 0);
		fragment(AppStartTest.tab(main, R.id.rb_sale), 0).getView().findViewById(R.id.rl_statement).performClick();
		TestBackend.settle();
		Object sale = only(server.data.where("inventoryOut", "storeId", store), store).get("id");
		// The uploaded sale still carries its one detail line.
		assertEquals(1, server.data.where("inventoryOutDetail", "inventoryOutId", sale).size());
	}

	/** Signs a new user in with a store of its own (payment mode given) and more stores; returns its id. */
	private String signIn(int paymentMode, String... moreStores) throws Exception {
		String mobile = AppStartTest.savedLogin();
		Map<String, Object> store = TestBackend.ownStore(mobile, "鲜果店");
		// ownStore returns the backend's store map. paymentMode is put on it before startSignedIn,
		// so the app sees it when it signs in and loads the store.
		store.put("paymentMode", paymentMode);
		// Each extra name becomes another store owned by the same mobile.
		for (String name : moreStores) {
			TestBackend.ownStore(mobile, name);
		}
		main = AppStartTest.startSignedIn();
		return (String) store.get("id");
	}

	/** Goods of the current store in the local t_commodity, as a sync brings them; returns its id. */
	private static String goods(String code, String name, double price, double memPrice, double wholesale, double cost)
			throws Exception {
		Commodity goods = new Commodity();
		goods.setId(UUIDGenerator.newGuid());
		// Uses the current store, so this may only be called after signIn.
		goods.setStoreId(BaseApplication.STORE.getId());
		goods.setCode(code);
		goods.setName(name);
		goods.setDisPrice(price);
		goods.setMemPrice(memPrice);
		goods.setDisPrice2(wholesale);
		goods.setDisPrice3(cost);
		goods.setIsUse(1);
		goods.setOpType("A");
		goods.setOpTime(new Date());
		// Inserted straight into the local db through GoodsDao, without posting to the backend.
		new GoodsDao(RuntimeEnvironment.getApplication()).insert(goods);
		return goods.getId();
	}

	/** A member of the current store in the local db, with the given points; returns its id. */
	private static String member(String name, String mobile, int points) throws Exception {
		MemberShip member = new MemberShip();
		member.setId(UUIDGenerator.newGuid());
		member.setStoreId(BaseApplication.STORE.getId());
		member.setName(name);
		member.setMemberMobile(mobile);
		member.setOpType("A");
		member.setOpTime(new Date());
		MemberService members = new MemberService(RuntimeEnvironment.getApplication());
		// addMemberInfo and addMemberSale store the member. updateRecord then sets its points on
		// the record read back by id, so the inserts must come first.
		members.addMemberInfo(member);
		members.addMemberSale(member);
		MemberDao dao = new MemberDao(RuntimeEnvironment.getApplication());
		dao.updateRecord(0d, points, dao.getById(member.getId()), 1);
		return member.getId();
	}

	/** A sale of two goods made a minute ago on another device: held by the stand-in only; returns its id. */
	private static String saleOnServer(String store, double amount, String goodsName) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.MINUTE, -1);
		Map<String, Object> sale = new LinkedHashMap<String, Object>();
		sale.put("storeId", store);
		sale.put("userId", BaseApplication.USER_ID);
		sale.put("tradeNum", 2);
		sale.put("tradeAmount", amount);
		sale.put("discount", 0.0);
		sale.put("useIntegral", 0);
		sale.put("deductionIntegral", 0);
		// tradeTime and the day, week, month and year fields come from the same instant, a minute
		// in the past.
		sale.put("tradeTime", time.getTimeInMillis());
		sale.put("day", time.get(Calendar.DAY_OF_MONTH));
		sale.put("week", time.get(Calendar.WEEK_OF_YEAR));
		// Calendar.MONTH is zero-based, hence the + 1.
		sale.put("month", time.get(Calendar.MONTH) + 1);
		sale.put("year", time.get(Calendar.YEAR));
		sale.put("paymentType", 1);
		sale.put("opType", "A");
		Map<String, Object> line = new LinkedHashMap<String, Object>();
		line.put("commodityId", UUIDGenerator.newGuid());
		line.put("name", goodsName);
		// Two items at half the amount each, so an amount of 20 gives a price of 10.
		line.put("tradePrice", amount / 2);
		line.put("tradeNum", 2);
		line.put("tradeAmount", amount);
		// Done under the data's lock so the sale and its line are stored together. put returns the
		// stored row, and its generated id links the line to the sale.
		synchronized (server.data) {
			line.put("inventoryOutId", server.data.put("inventoryOut", sale).get("id"));
			server.data.put("inventoryOutDetail", line);
		}
		// The id is read from sale after put, so put is expected to set the id on this same map.
		return (String) sale.get("id");
	}

	/** Turns the network off and makes the stand-in unreachable (each call fails); returns what turns it on. */
	@SuppressWarnings("unchecked")
	private static Runnable offline() throws Exception {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With a null active network info, ConnectivityManager reports no connection.
		shadowOf(manager).setActiveNetworkInfo(null);
		Field field = BackendServer.class.getDeclaredField("routes");
		field.setAccessible(true);
		final Map<String, BackendServer.Handler> routes = (Map<String, BackendServer.Handler>) field.get(server);
		// Copies every route before overwriting, so the Runnable can put each handler back.
		final Map<String, BackendServer.Handler> saved = new HashMap<String, BackendServer.Handler>(routes);
		for (String path : saved.keySet()) {
			// Every route now answers with the same failure page instead of its data.
			routes.put(path, r -> new BackendServer.Page("无法连接", ""));
		}
		return () -> {
			// putAll puts every saved handler back, and then the saved network info is restored.
			routes.putAll(saved);
			shadowOf(manager).setActiveNetworkInfo(network);
		};
	}

	/** 生意 -> 入库. */
	private Activity storageScreen() throws Exception {
		Activity business = AppStartTest.tab(main, R.id.rb_business);
		AdapterView<?> grid = (AdapterView<?>) business.findViewById(R.id.gv_business);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Cells are matched by an id equal to the stock-in icon's drawable resource. Every
			// matching cell is clicked.
			if (cell.getId() == R.drawable.g_rk) {
				grid.performItemClick(cell, i, 0);
			}
		}
		Activity storage = next(business);
		TestBackend.settle();
		return storage;
	}

	private void pickStore(Activity screen, int position) throws Exception {
		// Opens the store list popup and clicks the name view in the adapter-built row at the
		// given position.
		screen.findViewById(R.id.type_list).performClick();
		ListView stores = (ListView) popup().getContentView();
		stores.getAdapter().getView(position, null, stores).findViewById(R.id.tv_type_name).performClick();
		TestBackend.settle();
	}

	/** The day (0), week (1) or month (2) statistics page of the screen's pager. */
	private static Fragment fragment(Activity screen, int position) {
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so the tag
		// finds the day, week or month page.
		return ((FragmentActivity) screen).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pagers + ":" + position);
	}

	/** Starts the activity the given one started last, keeping its intent. */
	private Activity next(Activity from) {
		// peek leaves the intent in place for AppStartTest.next, which starts the activity from
		// it.
		lastIntent = shadowOf(from).peekNextStartedActivity();
		return AppStartTest.next(from);
	}

	private static PopupWindow popup() {
		// The popup shown most recently anywhere in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void type(Activity screen, int id, String text) throws Exception {
		((TextView) screen.findViewById(id)).setText(text);
		// Settles after typing so the lookups and totals that the text change starts finish before
		// the next check.
		TestBackend.settle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A row of a list as its adapter shows it (without the list's header). */
	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// Unwrapping skips header rows, so position 0 is the first data row.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getView(position, null, list);
	}

	/** The row of a list that shows the name, as laid out on the screen if it is. */
	private static View row(ListView list, String name) {
		// Rows already laid out are searched first, so clicks and edits land on views attached to
		// the list. A fresh adapter view is used only for rows not laid out.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.text(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (Screens.text(row(list, i)).contains(name)) {
				return row(list, i);
			}
		}
		// Fails the test when no row shows the name.
		throw new AssertionError(name + " not in the list");
	}

	/** The only row among the given ones that belongs to the store. */
	private static Map<String, Object> only(List<Map<String, Object>> rows, String store) {
		Map<String, Object> found = null;
		for (Map<String, Object> row : rows) {
			// Rows of other tests' stores on the shared backend are skipped. A second match fails,
			// as does finding none.
			if (store.equals(row.get("storeId"))) {
				assertNull("one row only", found);
				found = row;
			}
		}
		assertNotNull(found);
		return found;
	}

	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole page as UTF-8 so its text can be matched.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
