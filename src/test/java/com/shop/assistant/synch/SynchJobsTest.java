/*
 * Drives the sync end to end under Robolectric. Each test signs a fresh user in through
 * AppStartTest, then either seeds the backend over HTTP or makes a sale locally with no network.
 * It then starts the sync from the business grid and compares the local SQLite tables with the
 * backend's rows. The backend is started once for the class, so rows from earlier tests stay in
 * it. sync() blocks by polling Constant.isProceed. offline() returns a Runnable that the tests run
 * in finally, so the network and the upload route are back before any later step.
 */
package com.shop.assistant.synch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivavan.model.po.CCKJEntity;
import com.brivavan.model.po.store.CatalogM;
import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.po.store.MemberShip;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.utils.json.JSONUtil;
import com.brivavan.utils.uuid.UUIDGenerator;
import com.shop.assistant.AppStartTest;
import com.shop.assistant.R;
import com.shop.assistant.TestBackend;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.Constant;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.HttpUtils;
import com.shop.assistant.db.DBOpenHelper;
import com.shop.assistant.service.trade.SaleService;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Data synch jobs from the app's start against the backend stand-in: the full sync from the business tab's sync cell
 * (another device's stores, roles, categories, goods and members down; offline sales up and marked synced; only what
 * changed on a second sync) and a sync with no network.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchJobsTest {
	/**
	 * Started once for the whole class in backend(). Its data outlives each test, so rows left by
	 * other tests stay, and the assertions narrow every lookup by a store or entity id.
	 */
	private static BackendServer server;
	/**
	 * Main tab activity of the latest sign-in. It is set by signIn() and used by sync() and
	 * local() as their context, so signIn() must run first in each test.
	 */
	private TabActivity main;

	@BeforeClass
	public static void backend() throws Exception {
		server = TestBackend.start();
	}

	@Test
	public void aSecondDevicesDataReachesThisOneBySync() throws Exception {
		// signIn() returns the mobile, so this call gives the same user a second own store. With
		// the store signIn() already created, StoreList is expected to hold two stores after the
		// sync.
		String store = (String) TestBackend.ownStore(signIn(), "西店").get("id");
		String catalog = add(GlobalParameters.POST_ADD_CATALOG, catalog(store, "水果"));
		String goods = add(GlobalParameters.POST_ADD_GOODS, goods(store, catalog, "6901", "苹果"));
		MemberShip member = entity(new MemberShip(), store);
		member.setName("张三");
		member.setMemberMobile("13800001111");
		member.setSex(1);
		add(GlobalParameters.POST_ADD_MEMBER, member);
		sync();
		assertEquals("数据同步完成。", ShadowToast.getTextOfLatestToast());
		assertEquals("西店", local("select name from t_store where id = ?", store));
		assertEquals("1", local("select role from user_store where store_id = ?", store));
		assertEquals("水果", local("select name from t_catalog_m where id = ?", catalog));
		assertEquals("苹果", local("select name from t_commodity where id = ?", goods));
		assertEquals("张三", local("select name from t_memberShip where id = ?", member.getId()));
		// The sync is expected to create a member info row with a zero count for the downloaded
		// member.
		assertEquals("0", local("select count from t_memberShipInfo where member_id = ?", member.getId()));
		// The two stores are the one signIn() made and 西店. Both belong to the user, so each is
		// expected to carry role 1.
		assertEquals(2, BaseApplication.StoreList.size());
		for (StoreVO each : BaseApplication.StoreList) {
			assertEquals(1, each.getRole().intValue());
		}
	}

	@Test
	public void anOfflineSaleReachesTheStandInBySyncAndIsMarkedSynced() throws Exception {
		signIn();
		String store = BaseApplication.STORE.getId();
		Activity tab = AppStartTest.tab(main, R.id.rb_sale);
		// The sale is made with no network and with an upload route that answers null. Restoring
		// in finally keeps a failing step from leaving the later sync offline.
		Runnable online = offline();
		try {
			((TextView) tab.findViewById(R.id.actv_sku_name)).setText("8");
			tab.findViewById(R.id.iv_add_goods).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.payment_cash).performClick();
			TestBackend.settle();
		} finally {
			online.run();
		}
		// One unsynced local sale plus no backend row for the store show that the sale was kept
		// locally before the sync runs.
		assertEquals(1, new SaleService(tab).getNOSYNC(BaseApplication.USER_ID, store).size());
		assertTrue(server.data.where("inventoryOut", "storeId", store).isEmpty());
		sync();
		List<Map<String, Object>> sales = server.data.where("inventoryOut", "storeId", store);
		assertEquals(1, sales.size());
		assertEquals(8.0, ((Number) sales.get(0).get("tradeAmount")).doubleValue(), 0.001);
		// Once nothing is left unsynced, getNOSYNC is expected to return null rather than an empty
		// list.
		assertNull(new SaleService(tab).getNOSYNC(BaseApplication.USER_ID, store));
	}

	@Test
	public void aSyncWithNoNetworkSaysSo() throws Exception {
		signIn();
		Runnable online = offline();
		try {
			sync();
		} finally {
			online.run();
		}
		assertEquals("网络未连接，请检查网络！", ShadowToast.getTextOfLatestToast());
		assertFalse(Constant.isProceed);
	}

	@Test
	public void aSecondSyncAsksOnlyForWhatChanged() throws Exception {
		signIn();
		String store = BaseApplication.STORE.getId();
		String catalog = add(GlobalParameters.POST_ADD_CATALOG, catalog(store, "水果"));
		String apple = add(GlobalParameters.POST_ADD_GOODS, goods(store, catalog, "6901", "苹果"));
		sync();
		// Reads the version of the t_commodity module that the user last downloaded. It is
		// compared before and after the second sync.
		String version = "select s_version from t_module_version where s_table = 't_commodity' and user_id = ?";
		String first = local(version, BaseApplication.USER_ID);
		assertNotNull(local("select data_version from T_synch_state where user_id = ?", BaseApplication.USER_ID));
		// 本机改了苹果的名字: 后台的苹果没有变, 第二次同步不再下发它
		new DBOpenHelper(main).getWritableDatabase().execSQL("update t_commodity set name = '本机苹果' where id = ?",
				new Object[] { apple });
		// The local rename must happen after the first sync. If the second sync sent the unchanged
		// apple again, the local name would be overwritten and the check below would fail.
		String pear = add(GlobalParameters.POST_ADD_GOODS, goods(store, catalog, "6902", "梨"));
		sync();
		assertEquals("本机苹果", local("select name from t_commodity where id = ?", apple));
		assertEquals("梨", local("select name from t_commodity where id = ?", pear));
		// This is a string comparison: the stored version must sort after the first one once the
		// pear has been downloaded.
		assertTrue(local(version, BaseApplication.USER_ID).compareTo(first) > 0);
	}

	/** Signs a new user in with a store of its own (鲜果店, amount mode); returns the mobile. */
	private String signIn() throws Exception {
		String mobile = AppStartTest.savedLogin();
		TestBackend.ownStore(mobile, "鲜果店");
		main = AppStartTest.startSignedIn();
		return mobile;
	}

	/** 生意 -> 同步, then waits until the sync has ended. */
	private void sync() throws Exception {
		Activity business = AppStartTest.tab(main, R.id.rb_business);
		AdapterView<?> grid = (AdapterView<?>) business.findViewById(R.id.gv_business);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Cells are matched by an id equal to the sync icon's drawable resource, which is how
			// the grid's views are identified. Every matching cell is clicked.
			if (cell.getId() == R.drawable.g_tb) {
				grid.performItemClick(cell, i, 0);
			}
		}
		// Polls at most 600 times with 50 ms sleeps, about 30 seconds, while the flag is set.
		// Idling the main looper runs the work the sync posts back to the UI thread.
		for (int i = 0; i < 600 && Constant.isProceed; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The test fails if the sync is still running when the wait ends.
		assertFalse(Constant.isProceed);
	}

	/** Adds the entity on the stand-in as another device does; returns its id. */
	private static String add(String url, CCKJEntity entity) throws Exception {
		// Posts the entity as JSON straight to the backend URL, without going through the app's
		// screens.
		String reply = EntityUtils.toString(HttpUtils.getEntityJson(url, JSONUtil.toJSON(entity)));
		// A reply without "state":1 fails the test, with the reply as the message.
		assertTrue(reply, reply.contains("\"state\":1"));
		// The id was set by entity() before posting, so it is taken from the object and not from
		// the reply.
		return entity.getId();
	}

	private static <T extends CCKJEntity> T entity(T entity, String store) throws Exception {
		entity.setId(UUIDGenerator.newGuid());
		entity.setOpType("A");
		entity.setOpTime(new Date());
		// setStoreId is found by reflection because the type bound does not declare it. A type
		// without a public setStoreId(String) throws NoSuchMethodException.
		entity.getClass().getMethod("setStoreId", String.class).invoke(entity, store);
		return entity;
	}

	private static CatalogM catalog(String store, String name) throws Exception {
		CatalogM catalog = entity(new CatalogM(), store);
		catalog.setName(name);
		return catalog;
	}

	private static Commodity goods(String store, String catalog, String code, String name) throws Exception {
		Commodity goods = entity(new Commodity(), store);
		goods.setCatalogId(catalog);
		goods.setCode(code);
		goods.setName(name);
		goods.setDisPrice(10.0);
		goods.setIsUse(1);
		return goods;
	}

	/** The first column of the first row the query finds in the local db, or null. */
	private String local(String sql, String... args) {
		// try-with-resources closes the cursor. A query with no rows gives null.
		try (Cursor cursor = new DBOpenHelper(main).getReadableDatabase().rawQuery(sql, args)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	/** Turns the network off and makes the sale upload fail; returns what turns them on. */
	@SuppressWarnings("unchecked")
	private static Runnable offline() throws Exception {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With a null active network info, ConnectivityManager reports no connection to the app.
		shadowOf(manager).setActiveNetworkInfo(null);
		// routes is private in BackendServer, so it is reached by reflection and changed in place.
		Field field = BackendServer.class.getDeclaredField("routes");
		field.setAccessible(true);
		Map<String, BackendServer.Handler> routes = (Map<String, BackendServer.Handler>) field.get(server);
		// put returns the previous handler, which is kept so the Runnable can put it back.
		BackendServer.Handler upload = routes.put("inventoryOut/add", r -> null);
		// Restores the upload route and then the saved network info. Callers run this in finally.
		return () -> {
			routes.put("inventoryOut/add", upload);
			shadowOf(manager).setActiveNetworkInfo(network);
		};
	}
}
