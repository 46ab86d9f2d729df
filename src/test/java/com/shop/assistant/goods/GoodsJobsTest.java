/*
 * Drives the goods screens end to end under Robolectric. Each test signs in through AppStartTest,
 * seeds categories, goods and trades both in the device database and on a shared in-process
 * backend, then taps views and checks what the screens show and what the backend holds. Every
 * AsyncTask is routed onto one background thread and counted, and settle() idles the main looper
 * until that count is zero and nothing is queued, so each UI step is followed by settle() before
 * any check. Robolectric starts nothing by itself, so helpers build started activities from their
 * intents and hand finished screens' results back explicitly. business() must run first in each
 * test, since it sets store, which the seeding helpers read.
 */
package com.shop.assistant.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivavan.model.po.store.CatalogM;
import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.vo.store.CommodityVO;
import com.brivavan.utils.json.JSONUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.shop.assistant.AppStartTest;
import com.shop.assistant.R;
import com.shop.assistant.Screens;
import com.shop.assistant.TestBackend;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.enums.BarcodeType;
import com.shop.assistant.db.goods.CategoryInfoDao;
import com.shop.assistant.db.goods.GoodsDao;
import com.shop.assistant.views.activity.WebViewActivity;
import com.shop.assistant.views.activity.goods.GoodsCategoryActivty;
import com.shop.assistant.views.activity.goods.UpdateGoodsActivity;
import com.shop.assistant.views.activity.print.PrintPreviewActivity;
import com.shop.assistant.views.view.zxing.CaptureActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.map.ObjectMapper;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Data;

/**
 * Goods jobs from the app's start: the goods list (browse, search, scan, filter, store switch, on/off sale), adding,
 * detail with trade history, edit and delete, categories, and the stock list with its stock page.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {
	/**
	 * Started once for the class and shared by all tests; row() and remote() hold server.data's
	 * lock while touching it, since the backend's own threads serve the app's requests from the
	 * same data.
	 */
	private static BackendServer server;
	/**
	 * Id of the current store, set by business(); catalog(), trade() and many checks read it, so
	 * they must run after business().
	 */
	private String store;

	@BeforeClass
	public static void start() throws Exception {
		server = TestBackend.start();
	}

	/** AsyncTasks run one at a time, as on a device, and are counted so that settle() knows when they are done. */
	private static final ExecutorService TASKS = Executors.newSingleThreadExecutor();
	private static final AtomicInteger RUNNING = new AtomicInteger();

	/**
	 * Runs before each test: the executor override is installed anew, and BaseApplication.REMEMBER
	 * is reset to 0 so the value one test leaves in that static does not reach the next.
	 */
	@Before
	public void countTasksAndFirstCategoryRow() {
		// Every AsyncTask executed through the paused-looper shadow lands here instead of on a
		// real thread pool.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Counted before queueing, so settle() sees the task as running even while it waits
			// behind another on the single thread; counting inside the worker would leave a gap in
			// which the count reads zero.
			RUNNING.incrementAndGet();
			TASKS.execute(() -> {
				try {
					task.run();
				} finally {
					RUNNING.decrementAndGet();
				}
			});
		});
		BaseApplication.REMEMBER = 0;
	}

	/** Signs in with one store of one's own (two when asked) and opens 生意; returns the 生意 screen. */
	private Activity business(boolean twoStores) throws Exception {
		// The returned mobile is the account the stores are attached to on the backend before the
		// app starts, so sign-in loads them.
		String mobile = AppStartTest.savedLogin();
		TestBackend.ownStore(mobile, "东门店");
		if (twoStores) {
			// A second store gives the store menu a row 1 to switch to.
			TestBackend.ownStore(mobile, "西门店");
		}
		TabActivity main = AppStartTest.startSignedIn();
		// Read after startup, once the app has chosen its current store.
		store = BaseApplication.STORE.getId();
		return AppStartTest.tab(main, R.id.rb_business);
	}

	/** Taps a cell of the 生意 grid (0 商品, 2 库存) and returns the screen it opens. */
	private Activity cell(Activity business, int position) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) business.findViewById(R.id.gv_business);
		// The tapped view is built fresh from the adapter; the id argument simply repeats the
		// position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// next() returns the screen the tap started; settle() then lets its loading finish before
		// the caller reads it.
		Activity screen = AppStartTest.next(business);
		settle();
		return screen;
	}

	/** A category of the store, on the device and on the stand-in, as a sync leaves it. */
	private String catalog(String name, String parentId) throws Exception {
		CatalogM catalog = new CatalogM();
		catalog.setId("c" + System.nanoTime());
		catalog.setName(name);
		catalog.setParentId(parentId);
		catalog.setStoreId(store);
		catalog.setOpType("A");
		catalog.setOpTime(new Date());
		// The same object goes into the local table through CategoryInfoDao and onto the backend
		// through row(), so the app's local list and the server agree without a sync run.
		new CategoryInfoDao(RuntimeEnvironment.getApplication()).insert(catalog);
		row("catalogM", catalog);
		return catalog.getId();
	}

	/** Goods of the store, on the device and on the stand-in, as a sync leaves them. */
	private String goods(String storeId, String catalogId, String name, String code, double price, int isUse)
			throws Exception {
		Commodity goods = new Commodity();
		goods.setId("g" + System.nanoTime());
		goods.setStoreId(storeId);
		goods.setCatalogId(catalogId);
		goods.setName(name);
		goods.setCode(code);
		goods.setDisPrice(price);
		// isUse 1 lists the goods as on sale; 0 keeps them out of the default list, as the hidden
		// 旧款衬衫 in browseSearchAndScanGoods shows.
		goods.setIsUse(isUse);
		goods.setOpType("A");
		goods.setOpTime(new Date());
		new GoodsDao(RuntimeEnvironment.getApplication()).insert(goods);
		row("commodity", goods);
		return goods.getId();
	}

	/**
	 * Turns an entity into a plain map by writing it with JSONUtil and reading it back with
	 * Jackson, so the backend row has the field names and value forms the app's own JSON uses; a
	 * Map argument passes through the same way. Returns what the backend's put returns, from which
	 * trade() reads the header id.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(String table, Object entity) throws Exception {
		synchronized (server.data) {
			return server.data.put(table, new ObjectMapper().readValue(JSONUtil.toJSON(entity), Map.class));
		}
	}

	/** A stock-in (in = true) or sale line of the goods on the stand-in, as the trade area keeps them. */
	private void trade(boolean in, String goodsId, int num, double amount, long time) throws Exception {
		String id = "t" + System.nanoTime();
		// Map.of rejects null values, so store must already be set by business(). Stock-in headers
		// carry their time as time and sales as tradeTime, and their detail fields differ likewise
		// (num and amount against tradeNum and tradeAmount).
		Map<String, Object> header = in ? row("inventoryIn", Map.of("id", id, "storeId", store, "time", time))
				: row("inventoryOut", Map.of("id", id, "storeId", store, "tradeTime", time));
		// The detail joins its header through the id the backend returned for it; its own id is
		// the header's id plus d.
		row(in ? "inventoryInDetail" : "inventoryOutDetail", in
				? Map.of("id", id + "d", "inventoryInId", header.get("id"), "commodityId", goodsId, "num", num,
						"amount", amount)
				: Map.of("id", id + "d", "inventoryOutId", header.get("id"), "commodityId", goodsId, "tradeNum", num,
						"tradeAmount", amount));
	}

	/** Runs the main looper until no AsyncTask is left running and nothing more is posted. */
	private static void settle() throws InterruptedException {
		// Each round idles the main looper first and then checks, since a task that ends posts its
		// completion to the main looper and that post needs another idle; 2000 rounds with 5 ms
		// sleeps give about ten seconds before failing.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 2000; i++) {
			main.idle();
			if (RUNNING.get() == 0 && main.isIdle()) {
				return;
			}
			Thread.sleep(5);
		}
		throw new AssertionError("background work still running");
	}

	/**
	 * setText fires the field's text listeners at once and no settle() follows, so callers see
	 * only what those listeners do synchronously, such as the goods search filtering rows in
	 * place.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		settle();
	}

	/**
	 * Takes the next intent the screen started (removing it from the shadow's queue), builds the
	 * activity class it names with that same intent and runs it through setup(); the controller is
	 * returned so callers can pause and resume it later.
	 */
	private static ActivityController<? extends Activity> open(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent)
				.setup();
	}

	/** Hands the result the child finished with back to the screen that started it. */
	private static void back(Activity from, Activity child) throws Exception {
		// The child must already have finished, so its result code and data are final.
		assertTrue(child.isFinishing());
		// For children built by open(), child.getIntent() is the recorded intent itself, which
		// lets the shadow match the original startActivityForResult call and deliver
		// onActivityResult with its request code.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		settle();
	}

	private static void tapRow(Activity screen, int list, int position) throws Exception {
		// Positions count list headers: in these lists position 1 is the first data row, which is
		// how detail() uses it.
		shadowOf((ListView) screen.findViewById(list)).performItemClick(position);
		settle();
	}

	/** Taps the list's footer ("load more") and waits out the list's one-second delay. */
	private static void loadMore(Activity screen, int list) throws Exception {
		ListView view = (ListView) screen.findViewById(list);
		// The footer is the adapter's last position; its content view carries the click that asks
		// for the next page.
		view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view)
				.findViewById(R.id.xlistview_footer_content).performClick();
		// 1100 ms covers the one-second delay with a margin; settle() then waits for the page's
		// loading.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		settle();
	}

	/** In the category picker, taps the first-level row and then the second-level row named. */
	private static void pick(Activity picker, int group, String child) throws Exception {
		tapRow(picker, R.id.goods_top_category, group);
		ListView children = (ListView) picker.findViewById(R.id.goods_category_two_menu_listView);
		// Walks every second-level row and taps each whose CatalogM name matches; with no match
		// nothing is tapped and the check below fails, so the name must exist under the chosen
		// group.
		for (int i = 0; i < children.getAdapter().getCount(); i++) {
			if (child.equals(((CatalogM) children.getAdapter().getItem(i)).getName())) {
				tapRow(picker, R.id.goods_category_two_menu_listView, i);
			}
		}
		// Picking a second-level row must close the picker; callers then return its result with
		// back() or with a pause/resume of the calling screen.
		assertTrue(picker.isFinishing());
	}

	private static int rows(Activity screen, int list) {
		ListView view = (ListView) screen.findViewById(list);
		// The list wraps its adapter in a HeaderViewListAdapter, so the count includes header and
		// footer views; with 10 goods, one header and one footer the count is 12 and this returns
		// 12 − 1 − 1 = 10.
		return view.getAdapter().getCount() - ((android.widget.HeaderViewListAdapter) view.getAdapter())
				.getHeadersCount() - ((android.widget.HeaderViewListAdapter) view.getAdapter()).getFootersCount();
	}

	private static Map<String, Object> remote(String table, String id) {
		// Reads under the same lock row() takes, since the backend's threads may change its data
		// meanwhile.
		synchronized (server.data) {
			return Data.copy(server.data.get(table, id));
		}
	}

	@Test
	public void browseSearchAndScanGoods() throws Exception {
		Activity business = business(false);
		String shirts = catalog("上装", null);
		// Eleven on-sale goods with codes 6900000000010 to 6900000000020; i = 5 gives 袜子5 with
		// code 6900000000015, the one scanned below. Only i = 0 has 衬衫 in its name.
		for (int i = 0; i < 11; i++) {
			goods(store, shirts, i == 0 ? "格子衬衫" : "袜子" + i, "69000000000" + (10 + i), 10 + i, 1);
		}
		// Off sale, so it must appear neither in the list nor in the 衬衫 search.
		goods(store, shirts, "旧款衬衫", "6900000000099", 5, 0);
		Activity list = cell(business, 0);
		// Ten to a page: 10 of the 11 on-sale goods, then 11 after one more page.
		assertEquals(10, rows(list, R.id.list_add_goods));
		loadMore(list, R.id.list_add_goods);
		assertEquals(11, rows(list, R.id.list_add_goods));
		assertFalse(Screens.text(list).contains("旧款衬衫"));

		// Only 格子衬衫 matches, because the other goods named 衬衫 is off sale.
		type(list, R.id.goods_search_editText, "衬衫");
		assertEquals(1, rows(list, R.id.list_add_goods));
		assertTrue(Screens.text(list).contains("格子衬衫"));

		click(list, R.id.btn_barcode);
		CaptureActivity scanner = (CaptureActivity) open(list).get();
		// Draws the code to be scanned as a 400×120 CODE_128 image.
		BitMatrix bars = new MultiFormatWriter().encode("6900000000015", BarcodeFormat.CODE_128, 400, 120);
		// Sized as a 4:2:0 YUV frame, 400×120 luminance bytes followed by half as many chroma
		// bytes (72000 in all); only the luminance plane is drawn, bars as 0 and gaps as 255, and
		// the chroma bytes stay 0.
		byte[] frame = new byte[400 * 120 * 3 / 2];
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 400; x++) {
				frame[y * 400 + x] = (byte) (bars.get(x, y) ? 0 : 255);
			}
		}
		// decodeFrame must both return the text and finish the scanner with RESULT_OK, which
		// back() then delivers to the list.
		assertEquals("6900000000015", scanner.decodeFrame(frame, 400, 120));
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		back(list, scanner);
		// The scanned code lands in the search box and filters the list down to the one goods with
		// that code.
		assertEquals("6900000000015", ((EditText) list.findViewById(R.id.goods_search_editText)).getText().toString());
		assertEquals(1, rows(list, R.id.list_add_goods));
		assertTrue(Screens.text(list).contains("袜子5"));
	}

	@Test
	public void switchStoreAndFilterGoods() throws Exception {
		Activity business = business(true);
		String tops = catalog("上装", null);
		String shirts = catalog("衬衫", tops);
		String socks = catalog("袜子", tops);
		goods(store, shirts, "格子衬衫", "6900000000011", 99, 1);
		goods(store, socks, "棉袜", "6900000000012", 9, 1);
		// In the current store two goods are on sale and 旧款棉袜 is off sale; the second store has
		// one on-sale goods under the same category.
		goods(store, socks, "旧款棉袜", "6900000000013", 5, 0);
		// StoreList entry 1 is the store that row 1 of the store menu selects, as the check after
		// switchStore confirms.
		String other = BaseApplication.StoreList.get(1).getId();
		goods(other, socks, "西门店的袜子", "6900000000014", 8, 1);
		Activity list = cell(business, 0);
		assertEquals(2, rows(list, R.id.list_add_goods));
		switchStore(list, 1);
		assertEquals(other, BaseApplication.STORE.getId());
		assertEquals(1, rows(list, R.id.list_add_goods));
		// The store name followed by a line break is the header's store label, which a goods name
		// such as 西门店的袜子 would not match.
		assertTrue(Screens.text(list).contains("西门店\n"));
		assertTrue(Screens.text(list).contains("西门店的袜子"));
		switchStore(list, 0);
		assertEquals(2, rows(list, R.id.list_add_goods));

		click(list, R.id.bt_choose_category);
		Activity picker = open(list).get();
		// Opened from the goods list the picker gets cata 1; from the add form it gets 0 (see
		// addForm).
		assertEquals(1, picker.getIntent().getIntExtra("cata", -1));
		assertTrue(Screens.text(picker).contains("条件筛选"));
		// With cata 1, group row 0 holds filter entries such as 下架商品, and the categories follow,
		// so 上装 is group 1 in the next pick.
		pick(picker, 0, "下架商品");
		back(list, picker);
		// Only the off-sale goods remain after the 下架商品 filter.
		assertEquals(1, rows(list, R.id.list_add_goods));
		assertTrue(Screens.text(list).contains("旧款棉袜"));

		click(list, R.id.bt_choose_category);
		picker = open(list).get();
		pick(picker, 1, "衬衫");
		back(list, picker);
		assertEquals(1, rows(list, R.id.list_add_goods));
		assertTrue(Screens.text(list).contains("格子衬衫"));
	}

	/** Taps the store menu of the goods list and the store in the given row. */
	private static void switchStore(Activity list, int row) throws Exception {
		click(list, R.id.rl_type_list);
		// The store menu is a PopupWindow whose content view is the store list.
		PopupWindow stores = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView storeRows = (ListView) stores.getContentView();
		// The click listener sits on the row's name view, so the row view is built from the
		// adapter and that view is clicked rather than the list item.
		storeRows.getAdapter().getView(row, null, storeRows).findViewById(R.id.tv_type_name).performClick();
		settle();
	}

	@Test
	public void takeGoodsOffSaleAndPutBackOn() throws Exception {
		Activity business = business(false);
		String id = goods(store, catalog("上装", null), "格子衬衫", "6900000000011", 99, 1);
		// The backend's opTime before the list opens; it must be unchanged after the list binds
		// its rows, which shows that setting the box while binding starts no save.
		Object sent = remote("commodity", id).get("opTime");
		Activity list = cell(business, 0);
		ListView rows = (ListView) list.findViewById(R.id.list_add_goods);
		// Position 1 is the only goods row; the view is built straight from the adapter, and
		// clicking its check box goes through the listener the adapter set on it.
		View row = rows.getAdapter().getView(1, null, rows);
		android.widget.CheckBox onSale = (android.widget.CheckBox) row.findViewById(R.id.tv_goods_list_state);
		assertTrue(onSale.isChecked());
		assertEquals("showing a row sends nothing", sent, remote("commodity", id).get("opTime"));

		onSale.performClick();
		settle();
		// Unchecking saves isUse 0 on the backend, and locally the goods move from the ONSALE
		// query to the UNDERFRAME one.
		assertEquals(0, remote("commodity", id).get("isUse"));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		GoodsDao dao = new GoodsDao(list);
		assertEquals(0, dao.queryGoodsListInfoFromDb(0, 10, store, "", "ONSALE").size());
		assertEquals(1, dao.queryGoodsListInfoFromDb(0, 10, store, "", "UNDERFRAME").size());

		onSale.performClick();
		settle();
		assertEquals(1, remote("commodity", id).get("isUse"));
		assertEquals(1, dao.queryGoodsListInfoFromDb(0, 10, store, "", "ONSALE").size());

		// offline nothing is saved: the box and the item keep their state, with one warning
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		// Clears earlier toasts so the count below covers only the offline click.
		ShadowToast.reset();
		onSale.performClick();
		settle();
		// The click flips the box; the failed save must flip it back and leave the adapter's item
		// at isUse 1.
		assertTrue(onSale.isChecked());
		assertEquals(1, ((CommodityVO) rows.getAdapter().getItem(1)).getIsUse());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(1, dao.queryGoodsListInfoFromDb(0, 10, store, "", "ONSALE").size());
	}

	/** 添加商品: the form filled in, the category picked in the picker (handed back through "config"). */
	private ActivityController<? extends Activity> addForm(Activity list, String name, String code, String price)
			throws Exception {
		click(list, R.id.tv_add_goods);
		ActivityController<? extends Activity> add = open(list);
		click(add.get(), R.id.rl_chose_category);
		Activity picker = open(add.get()).get();
		// From the add form the picker opens with cata 0, so group 0 is the first real category,
		// 上装 in these tests.
		assertEquals(0, picker.getIntent().getIntExtra("cata", -1));
		pick(picker, 0, "衬衫");
		// The picked category reaches the form on resume rather than through onActivityResult, so
		// a pause/resume cycle takes the place of back().
		add.pause().resume();
		type(add.get(), R.id.tv_goods_Bar_code, code);
		type(add.get(), R.id.et_goods_name, name);
		type(add.get(), R.id.et_goods_color, "蓝色");
		// Despite its id, et_goods_buy_price takes the retail price: leaving it empty gives the
		// 零售价 error, and in the edit test it becomes disPrice. et_stock_price becomes disPrice3 on
		// the backend.
		type(add.get(), R.id.et_goods_buy_price, price);
		type(add.get(), R.id.et_stock_price, "40");
		return add;
	}

	@Test
	public void addGoodsOnceContinuouslyAndWithPrint() throws Exception {
		Activity business = business(false);
		catalog("衬衫", catalog("上装", null));
		Activity list = cell(business, 0);

		Activity add = addForm(list, "格子衬衫", "6900000000011", "99").get();
		// The picked category is shown as parent-child, 上装-衬衫.
		assertTrue(Screens.text(add).contains("上装-衬衫"));
		click(add, R.id.bt_addgoods);
		assertEquals("添加商品成功！", ShadowToast.getTextOfLatestToast());
		// A single add finishes the form with result code 2001, which back() passes to the list so
		// that it reloads.
		assertEquals(2001, shadowOf(add).getResultCode());
		back(list, add);
		assertTrue(Screens.text(list).contains("格子衬衫"));
		synchronized (server.data) {
			// The store's only goods so far, so the first row is the one just added.
			Map<String, Object> row = server.data.where("commodity", "storeId", store).get(0);
			assertEquals("格子衬衫", row.get("name"));
			assertEquals(40.0, row.get("disPrice3"));
			assertEquals(1, row.get("isUse"));
		}

		add = addForm(list, "条纹衬衫", "6900000000012", "89").get();
		// A series add saves and keeps the form open, clearing the name for the next goods.
		click(add, R.id.bt_series_addGoods);
		assertFalse(add.isFinishing());
		assertEquals("", ((EditText) add.findViewById(R.id.et_goods_name)).getText().toString());
		type(add, R.id.tv_goods_Bar_code, "6900000000013");
		type(add, R.id.et_goods_name, "牛津衬衫");
		type(add, R.id.et_goods_buy_price, "79");
		click(add, R.id.bt_series_addGoods);
		// imageLeft closes the form; back() delivers its result so both series goods appear in the
		// list.
		click(add, R.id.imageLeft);
		back(list, add);
		assertTrue(Screens.text(list).contains("条纹衬衫"));
		assertTrue(Screens.text(list).contains("牛津衬衫"));

		add = addForm(list, "亚麻衬衫", "6900000000014", "129").get();
		// Print opens a dialog of label kinds; its barcode button starts PrintPreviewActivity with
		// the new goods.
		click(add, R.id.rlPrint);
		AlertDialog labels = ShadowAlertDialog.getLatestAlertDialog();
		labels.findViewById(R.id.btBarcode).performClick();
		settle();
		Intent print = shadowOf(add).getNextStartedActivity();
		assertEquals(PrintPreviewActivity.class.getName(), print.getComponent().getClassName());
		assertEquals(BarcodeType.BARCODE.value(), print.getIntExtra("code", -1));
		assertEquals("亚麻衬衫", ((CommodityVO) print.getSerializableExtra("commodityVo")).getName());
		// Four goods in all: one single add, two series adds and the one saved on the way to
		// printing.
		assertEquals(4, server.data.where("commodity", "storeId", store).size());
	}

	@Test
	public void addGoodsRefusesNoRetailPriceAndDuplicateBarcode() throws Exception {
		Activity business = business(false);
		catalog("衬衫", catalog("上装", null));
		// An existing goods with code 6900000000011, used below as the duplicate.
		goods(store, null, "格子衬衫", "6900000000011", 99, 1);
		Activity list = cell(business, 0);

		Activity add = addForm(list, "条纹衬衫", "6900000000012", "").get();
		click(add, R.id.bt_addgoods);
		assertEquals("零售价输入不合法", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// The refused save sends nothing: the backend still holds only the seeded goods.
		assertEquals(1, server.data.where("commodity", "storeId", store).size());

		EditText barcode = (EditText) add.findViewById(R.id.tv_goods_Bar_code);
		// The duplicate check runs when the barcode field loses focus, so it is focused before the
		// text is set and focus then moves to the name field; the warning appears and the field is
		// cleared.
		barcode.requestFocus();
		barcode.setText("6900000000011");
		add.findViewById(R.id.et_goods_name).requestFocus();
		assertEquals("该商品已存在！", ShadowToast.getTextOfLatestToast());
		assertEquals("", barcode.getText().toString());
	}

	/** Opens the detail of the goods in row 1 of the goods list. */
	private static Activity detail(Activity list) throws Exception {
		tapRow(list, R.id.list_add_goods, 1);
		Activity info = AppStartTest.next(list);
		settle();
		return info;
	}

	@Test
	public void goodsDetailShowsStockAndPagesTradeHistory() throws Exception {
		Activity business = business(false);
		String id = goods(store, null, "格子衬衫", "6900000000011", 99, 1);
		long now = System.currentTimeMillis();
		// One stock-in of 20 pieces for 800, twenty hours ago and so older than all eleven sales
		// of 1 piece at 99, which run back from now an hour apart.
		trade(true, id, 20, 800, now - 20 * 3600000L);
		for (int i = 0; i < 11; i++) {
			trade(false, id, 1, 99, now - i * 3600000L);
		}
		Activity info = detail(cell(business, 0));
		String screen = Screens.text(info);
		// Sales come to 11 × 99 = 1089; 20 − 11 = 9 remain, and ￥360 matches those 9 at the
		// stock-in's unit cost of 800 / 20 = 40.
		assertTrue(screen, screen.contains("出库量\n11\n"));
		assertTrue(screen, screen.contains("￥1089"));
		assertTrue(screen, screen.contains("结余数量\n9\n"));
		assertTrue(screen, screen.contains("￥360"));
		// Twelve history lines (11 sales and the stock-in), ten to a page; the stock-in line shows
		// as 进货.
		assertEquals(10, rows(info, R.id.lv_sale));
		loadMore(info, R.id.lv_sale);
		assertEquals(12, rows(info, R.id.lv_sale));
		assertTrue(Screens.text(info).contains("进货"));
	}

	@Test
	public void editGoodsThenDeleteIt() throws Exception {
		Activity business = business(false);
		String tops = catalog("上装", null);
		String shirts = catalog("衬衫", tops);
		String coats = catalog("外套", tops);
		String id = goods(store, shirts, "格子衬衫", "6900000000011", 99, 1);
		// One sale line, checked again after the edit to show the history survives it.
		trade(false, id, 2, 198, System.currentTimeMillis());
		Activity list = cell(business, 0);
		Activity info = detail(list);
		assertEquals(1, rows(info, R.id.lv_sale));

		click(info, R.id.tv_goods_update);
		Activity edit = open(info).get();
		assertEquals(UpdateGoodsActivity.class, edit.getClass());
		click(edit, R.id.rl_chose_category);
		Activity picker = open(edit).get();
		// Opened from the edit screen, group 0 of the picker is 上装; this picker's result comes
		// back through back(), unlike the add form's.
		pick(picker, 0, "外套");
		back(edit, picker);
		assertTrue(Screens.text(edit).contains("上装-外套"));
		type(edit, R.id.et_goods_name, "格子外套");
		type(edit, R.id.et_goods_buy_price, "199");
		click(edit, R.id.bt_updatagoods);
		assertEquals("商品修改成功！", ShadowToast.getTextOfLatestToast());
		back(info, edit);
		assertTrue(Screens.text(info).contains("格子外套"));
		// 199.0 is the new retail price as the detail screen prints the double.
		assertTrue(Screens.text(info).contains("199.0"));
		assertEquals(1, rows(info, R.id.lv_sale));
		assertEquals(coats, remote("commodity", id).get("catalogId"));
		assertEquals(199.0, remote("commodity", id).get("disPrice"));
		// The edit keeps isUse at 1 and moves the goods to the 外套 category on the backend.
		assertEquals(1, remote("commodity", id).get("isUse"));

		click(info, R.id.tv_goods_delete);
		// The delete asks first; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("商品删除成功！", ShadowToast.getTextOfLatestToast());
		// Deleting marks the backend row with opType D rather than removing it, and the goods list
		// drops it once the detail screen's result is handed back.
		assertEquals("D", remote("commodity", id).get("opType"));
		back(list, info);
		assertFalse(Screens.text(list).contains("格子外套"));
	}

	/** Long-press 删除 on a row of a category list. */
	private static void deleteRow(Activity screen, final int position) throws Exception {
		// Calls the activity's context-menu handler directly with a menu item whose info names the
		// row, as a long press would; the info carries no target view and id 0, so only its
		// position means anything.
		screen.onContextItemSelected(new RoboMenuItem(R.id.item_catalog_delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		});
		settle();
	}

	@Test
	public void addAndDeleteTopAndSecondLevelCategories() throws Exception {
		Activity list = cell(business(false), 0);
		click(list, R.id.bt_choose_category);
		Activity picker = open(list).get();
		// From the picker, tv_add_catagory opens the top-level category list, whose add button
		// opens the add form.
		click(picker, R.id.tv_add_catagory);
		ActivityController<? extends Activity> tops = open(picker);
		click(tops.get(), R.id.tv_add_topcatalog);
		Activity add = open(tops.get()).get();
		click(add, R.id.bt_catalog_sava);
		// An empty name is refused and the form stays open for the second try.
		assertEquals("类别名称不能为空！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edit_catalog, "上装");
		click(add, R.id.bt_catalog_sava);
		assertEquals("添加类别成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// The top list reloads on resume, so a pause/resume cycle makes the new 上装 row appear.
		tops.pause().resume();
		assertTrue(Screens.text(tops.get()).contains("上装"));

		// Row 0 of the top list, 上装, opens its second-level list; the same add form, now titled
		// 添加二级类别, saves 衬衫 under it.
		tapRow(tops.get(), R.id.goods_category_one_menu_listView, 0);
		ActivityController<? extends Activity> seconds = open(tops.get());
		click(seconds.get(), R.id.tv_add_twocatalog);
		add = open(seconds.get()).get();
		assertTrue(Screens.text(add).contains("添加二级类别"));
		type(add, R.id.edit_catalog, "衬衫");
		click(add, R.id.bt_catalog_sava);
		seconds.pause().resume();
		assertTrue(Screens.text(seconds.get()).contains("衬衫"));
		// The top category is taken as the store's first catalogM row on the backend, and the
		// child as the first row whose parentId is that id.
		String top = (String) server.data.where("catalogM", "storeId", store).get(0).get("id");
		String child = (String) server.data.where("catalogM", "parentId", top).get(0).get("id");
		assertEquals("衬衫", remote("catalogM", child).get("name"));

		// The child is deleted before its parent; both stay on the backend marked D, and the local
		// top-level query for the store comes back empty.
		deleteRow(seconds.get(), 0);
		assertEquals("删除二级类别成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.text(seconds.get()).contains("衬衫"));
		deleteRow(tops.get(), 0);
		assertEquals("删除一级类别成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.text(tops.get()).contains("上装"));
		assertEquals("D", remote("catalogM", child).get("opType"));
		assertEquals("D", remote("catalogM", top).get("opType"));
		assertTrue(new CategoryInfoDao(list).queryTopGoodsCategoryInfoListFromDb(0, store).isEmpty());
	}

	@Test
	public void stockListPagesSearchesAndFilters() throws Exception {
		Activity business = business(false);
		String tops = catalog("上装", null);
		String shirts = catalog("衬衫", tops);
		String socks = catalog("袜子", tops);
		String shirt = goods(store, shirts, "格子衬衫", "6900000000011", 99, 1);
		// Eleven socks plus the shirt make 12 goods: a page of 10, then 12.
		for (int i = 0; i < 11; i++) {
			goods(store, socks, "棉袜" + i, "69000000001" + (10 + i), 9, 1);
		}
		// 30 in and 4 sold leave the shirt with 26 pieces, the figure the search checks.
		trade(true, shirt, 30, 1200, System.currentTimeMillis() - 7200000);
		trade(false, shirt, 4, 396, System.currentTimeMillis() - 3600000);
		Activity stock = cell(business, 2);
		assertEquals(10, rows(stock, R.id.list_inventory));
		loadMore(stock, R.id.list_inventory);
		assertEquals(12, rows(stock, R.id.list_inventory));

		type(stock, R.id.etKeyWord, "格子");
		click(stock, R.id.tv_search);
		assertEquals(1, rows(stock, R.id.list_inventory));
		assertTrue(Screens.text(stock).contains("26件"));

		// Clearing the keyword and searching again brings back the full list before the category
		// filter is set.
		type(stock, R.id.etKeyWord, "");
		click(stock, R.id.tv_search);
		click(stock, R.id.tv_screen);
		Activity picker = open(stock).get();
		assertEquals(GoodsCategoryActivty.class, picker.getClass());
		pick(picker, 0, "袜子");
		back(stock, picker);
		// Under 袜子 only the 11 socks match, 10 of them on the first page.
		assertEquals(10, rows(stock, R.id.list_inventory));
		assertFalse(Screens.text(stock).contains("格子衬衫"));

		type(stock, R.id.etKeyWord, "格子");
		click(stock, R.id.tv_search);
		// Keyword and category combine: 格子 within 袜子 matches nothing, and the empty-list text
		// appears.
		assertEquals(0, rows(stock, R.id.list_inventory));
		assertTrue(Screens.text(stock).contains("暂无库存商品"));
	}

	@Test
	public void stockPageOfTheTappedGoods() throws Exception {
		Activity business = business(false);
		String shirt = goods(store, null, "格子衬衫", "6900000000011", 99, 1);
		trade(true, shirt, 30, 1200, System.currentTimeMillis() - 7200000);
		trade(false, shirt, 4, 396, System.currentTimeMillis() - 3600000);
		Activity stock = cell(business, 2);
		// Row 1 is the only goods; the tap opens a WebViewActivity whose url names that goods.
		tapRow(stock, R.id.list_inventory, 1);
		Activity page = AppStartTest.next(stock);
		assertEquals(WebViewActivity.class, page.getClass());
		String url = page.getIntent().getStringExtra("url");
		assertTrue(url, url.contains("commodityId=" + shirt));
		String html;
		// Fetches the page at that url straight from the backend to check what it reports: 26 in
		// stock after 30 in and 4 sold.
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(html, html.contains("格子衬衫") && html.contains("库存: 26件") && html.contains("销售: 4件"));
		// Ten more pieces arrive while the page is open; once its result reaches the stock list,
		// the list reloads and shows 26 + 10 = 36.
		trade(true, shirt, 10, 400, System.currentTimeMillis());
		// back() requires the child to be finishing, so the page is finished first.
		page.finish();
		back(stock, page);
		assertTrue(Screens.text(stock).contains("36件"));
	}
}
