package com.shop.assistant.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivavan.model.enums.PaymentType;
import com.brivavan.model.po.store.Commodity;
import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.gprinter.service.GpPrintService;
import com.shop.assistant.AppStartTest;
import com.shop.assistant.R;
import com.shop.assistant.Screens;
import com.shop.assistant.TestBackend;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.Constant;
import com.shop.assistant.db.goods.GoodsDao;
import com.shop.assistant.service.trade.SaleService;
import com.shop.assistant.views.activity.print.PrintPreviewActivity;
import com.shop.assistant.views.activity.print.jiabo.PrinterConnectDialog;
import com.shop.assistant.views.vo.trade.Sale;

import java.io.PipedInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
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
 * Printing: label preview, Gprinter (stand-in print service) and Leyin (Robolectric Bluetooth) printers, label
 * paper, the stock list and the receipt; each test reads what the printer was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {
	static final Charset GBK = Charset.forName("GBK");
	static final String PRINTER = "00:11:22:33:44:55";

	@BeforeClass
	public static void backend() throws Exception {
		TestBackend.start();
	}

	/** No printer connected, the Gprinter chosen (as on a first start). */
	@After
	public void release() {
		BaseApplication.btClientClose();
		Constant._socket = null;
		Constant.PRINT_MODE = 0;
		BaseApplication.PRINTER_TYPE = 1;
		Arrays.fill(GpPrintService.connectStatus, GpPrintService.STATE_NONE);
		for (List<byte[]> port : GpPrintService.commands) {
			port.clear();
		}
	}

	@Before
	public void printers() {
		release();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), GpPrintService.class),
				new GpPrintService().onBind(null));
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(PRINTER);
		shadowOf(device).setName("打印机");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
	}

	/** Signs in with a store of one's own holding one commodity (as a sync leaves it); returns the main tabs. */
	static TabActivity signedInWithGoods() throws Exception {
		String mobile = AppStartTest.savedLogin();
		TestBackend.ownStore(mobile, "印象小店");
		TabActivity main = AppStartTest.startSignedIn();
		Commodity goods = new Commodity();
		goods.setId("goods-" + System.nanoTime());
		goods.setStoreId(BaseApplication.STORE.getId());
		goods.setCode("6901234567892");
		goods.setName("纯棉T恤");
		goods.setBrand("本店");
		goods.setSpecSize("XL");
		goods.setColor("白色");
		goods.setDisPrice(59.0);
		goods.setMemPrice(49.0);
		goods.setOpTime(new Date());
		goods.setOpType("A");
		new GoodsDao(RuntimeEnvironment.getApplication()).insertgoodsInfoDb(goods);
		BackendServer backend = TestBackend.start();
		synchronized (backend.data) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", goods.getId());
			row.put("storeId", goods.getStoreId());
			row.put("name", goods.getName());
			row.put("code", goods.getCode());
			row.put("disPrice", 59.0);
			row.put("opType", "A");
			row.put("opTime", System.currentTimeMillis());
			backend.data.put("commodity", row);
			Map<String, Object> stockIn = new LinkedHashMap<String, Object>();
			stockIn.put("commodityId", goods.getId());
			stockIn.put("num", 12);
			stockIn.put("amount", 360);
			backend.data.put("inventoryInDetail", stockIn);
		}
		return main;
	}

	static void tapGrid(Activity screen, int grid, int position) {
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(grid);
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** 生意 -> 商品 -> the commodity -> 打印 -> the label kind: the print preview. */
	static ActivityController<PrintPreviewActivity> preview(TabActivity main, int kind) throws Exception {
		Activity business = AppStartTest.tab(main, R.id.rb_business);
		tapGrid(business, R.id.gv_business, 0);
		Activity goods = AppStartTest.next(business);
		TestBackend.settle();
		shadowOf((ListView) goods.findViewById(R.id.list_add_goods)).performItemClick(1);
		Activity info = AppStartTest.next(goods);
		TestBackend.settle();
		info.findViewById(R.id.rlPrint).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(kind).performClick();
		ActivityController<PrintPreviewActivity> preview = Robolectric.buildActivity(PrintPreviewActivity.class,
				shadowOf(info).getNextStartedActivity()).setup();
		TestBackend.settle();
		return preview;
	}

	/** Picks the paired printer in DeviceListActivity, started for a result by the given screen. */
	static void pickPrinter(Activity screen) {
		Activity list = AppStartTest.next(screen);
		shadowOf((ListView) list.findViewById(R.id.lvPairedDevices)).performItemClick(0);
		returnTo(screen, list);
	}

	/** Hands the result the finished activity set back to the screen that started it. */
	static void returnTo(Activity screen, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(screen).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** 连接打印机 -> 佳博: opens port 1 of PrinterConnectDialog on the paired printer; returns the dialog. */
	static PrinterConnectDialog connectGprinter(Activity screen) throws Exception {
		screen.findViewById(R.id.btConnect).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PrinterConnectDialog dialog = (PrinterConnectDialog) AppStartTest.next(screen);
		TestBackend.settle();
		dialog.findViewById(R.id.btBluetoothScan).performClick();
		pickPrinter(dialog);
		dialog.findViewById(R.id.btConnect).performClick();
		return dialog;
	}

	static void closeDialog(Activity screen, PrinterConnectDialog dialog) {
		dialog.findViewById(R.id.btOk).performClick();
		returnTo(screen, dialog);
	}

	/** What port 0 of the print service was sent, as GBK text. */
	static String sent() {
		StringBuilder out = new StringBuilder();
		for (byte[] command : GpPrintService.commands.get(0)) {
			out.append(new String(command, GBK));
		}
		return out.toString();
	}

	@Test
	public void labelPreviewShowsCode128OrQrAndCapsCopies() throws Exception {
		TabActivity main = signedInWithGoods();
		PrintPreviewActivity preview = preview(main, R.id.btBarcode).get();
		String shown = Screens.text(preview);
		assertTrue(shown, shown.contains("纯棉T恤") && shown.contains("59.00") && shown.contains("6901234567892"));
		Bitmap code = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.ivCode)).getDrawable()).getBitmap();
		assertEquals(320, code.getWidth());
		EditText copies = (EditText) preview.findViewById(R.id.etKey);
		copies.setText("120");
		assertEquals("99", copies.getText().toString());

		preview = preview(main, R.id.btQRCodeMember).get();
		shown = Screens.text(preview);
		assertTrue(shown, shown.contains("会员价:49.00") && !shown.contains("6901234567892"));
		code = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.ivCode)).getDrawable()).getBitmap();
		assertEquals(200, code.getWidth());
	}

	@Test
	public void printingWithNoPrinterConnectedSaysSo() throws Exception {
		PrintPreviewActivity preview = preview(signedInWithGoods(), R.id.btBarcode).get();
		assertTrue(Screens.text(preview).contains("打印商品(未连接,请先连接打印机)"));
		preview.findViewById(R.id.btPrint).performClick();
		assertEquals("请打开蓝牙连接设备！", ShadowToast.getTextOfLatestToast());
		assertTrue(GpPrintService.commands.get(0).isEmpty());
	}

	@Test
	public void gprinterConnectsAndPrintsTheLabelCopies() throws Exception {
		PrintPreviewActivity preview = preview(signedInWithGoods(), R.id.btBarcode).get();
		PrinterConnectDialog dialog = connectGprinter(preview);
		assertTrue(Screens.text(dialog), Screens.text(dialog).contains("打印机1  已连接(标签)"));
		closeDialog(preview, dialog);
		assertTrue(Screens.text(preview).contains("打印商品(已连接)"));
		((EditText) preview.findViewById(R.id.etKey)).setText("3");
		preview.findViewById(R.id.btPrint).performClick();
		String label = sent();
		assertTrue(label, label.startsWith("SIZE 40 mm,30 mm\r\nGAP 2 mm,0 mm\r\n"));
		assertTrue(label, label.contains("\"纯棉T恤\"") && label.contains("\"规格尺码:XL\"")
				&& label.contains("\"价格:59.00\"") && label.contains("\"128\",60,1,0,2,2,\"6901234567892\""));
		assertEquals(label, 1, label.split("PRINT ").length - 1);
		assertTrue(label, label.contains("CLS\r\n") && label.contains("PRINT 3,1\r\nSOUND 2,100\r\n"));
	}

	@Test
	public void labelPaperSizeAndGapGoToThePrinter() throws Exception {
		PrintPreviewActivity preview = preview(signedInWithGoods(), R.id.btBarcode).get();
		PrinterConnectDialog dialog = connectGprinter(preview);
		dialog.findViewById(R.id.tvSize).performClick();
		Activity sizes = AppStartTest.next(dialog);
		assertTrue(Screens.text(sizes), Screens.text(sizes).contains("40×30mm\n40×40mm"));
		shadowOf((ListView) sizes.findViewById(R.id.lvSize)).performItemClick(5);
		returnTo(dialog, sizes);
		dialog.findViewById(R.id.tvGap).performClick();
		Activity gaps = AppStartTest.next(dialog);
		shadowOf((ListView) gaps.findViewById(R.id.lvGap)).performItemClick(2);
		returnTo(dialog, gaps);
		String shown = Screens.text(dialog);
		assertTrue(shown, shown.contains("标签纸尺寸: 50×40mm") && shown.contains("标签间距: 3mm"));
		closeDialog(preview, dialog);
		preview.findViewById(R.id.btPrint).performClick();
		assertTrue(sent(), sent().startsWith("SIZE 50 mm,40 mm\r\nGAP 3 mm,0 mm\r\n"));
		assertTrue(sent(), sent().contains("PRINT 1,1\r\n"));
	}

	@Test
	public void stockListPrintsOnGprinter() throws Exception {
		Activity business = AppStartTest.tab(signedInWithGoods(), R.id.rb_business);
		tapGrid(business, R.id.gv_business, 2);
		Activity stock = AppStartTest.next(business);
		TestBackend.settle();
		assertTrue(Screens.text(stock).contains("打印(未连接,请先连接打印机)"));
		closeDialog(stock, connectGprinter(stock));
		assertTrue(Screens.text(stock), Screens.text(stock).contains("打印(已连接)"));
		stock.findViewById(R.id.btPrint).performClick();
		TestBackend.settle();
		String list = sent();
		assertTrue(list, list.contains("印象小店库存清单(1)") && list.contains("商品名称                 库存\n"));
		assertTrue(list, list.matches("(?s).*\n纯棉T恤 +12\n.*"));
	}

	@Test
	public void receiptPrintsOnGprinter() throws Exception {
		TabActivity main = signedInWithGoods();
		Sale sale = new Sale();
		sale.setStoreId(BaseApplication.STORE.getId());
		sale.setUserId(BaseApplication.USER_ID);
		sale.setTradeTime(new Date());
		sale.setTradeNum(2);
		sale.setTradeAmount(118.0);
		sale.setDiscount(0.0);
		sale.setPaymentType(PaymentType.CASH.value());
		InventoryOutDetailVO line = new InventoryOutDetailVO();
		line.setId("line-" + System.nanoTime());
		line.setCommodityId(new GoodsDao(RuntimeEnvironment.getApplication()).queryGoodsListInfoFromDb(0, 1,
				BaseApplication.STORE.getId(), "", "").get(0).getId());
		line.setTradePrice(59.0);
		line.setTradeNum(2);
		line.setTradeAmount(118.0);
		sale.setList(new ArrayList<InventoryOutDetailVO>(Collections.singletonList(line)));
		new SaleService(RuntimeEnvironment.getApplication()).insert(sale);

		Activity sales = AppStartTest.tab(main, R.id.rb_sale);
		TestBackend.settle();
		ListView history = (ListView) sales.findViewById(R.id.list_record);
		history.getAdapter().getView(1, null, history).performClick();
		Activity detail = AppStartTest.next(sales);
		TestBackend.settle();
		detail.findViewById(R.id.rlPrint).performClick();
		Activity receipt = AppStartTest.next(detail);
		TestBackend.settle();
		closeDialog(receipt, connectGprinter(receipt));
		receipt.findViewById(R.id.btPrint).performClick();
		String printed = sent();
		assertTrue(printed, printed.contains("印象小店") && printed.contains("纯棉T恤\n")
				&& printed.contains("59.00x2    118.00\n") && printed.contains("合计:118.00元"));
	}

	@Test
	public void leyinConnectsOverBluetoothAndPrintsTheLabel() throws Exception {
		ActivityController<PrintPreviewActivity> controller = preview(signedInWithGoods(), R.id.btBarcode);
		PrintPreviewActivity preview = controller.get();
		preview.findViewById(R.id.btConnect).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity client = AppStartTest.next(preview);
		client.findViewById(R.id.rlSize).performClick();
		AlertDialog height = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) height.findViewById(R.id.etSize)).setText("50");
		height.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		client.findViewById(R.id.rlSetting).performClick();
		Activity list = AppStartTest.next(client);
		list.onBackPressed();
		returnTo(client, list);
		assertTrue(client.findViewById(R.id.rlSetting).isClickable());
		client.findViewById(R.id.rlSetting).performClick();
		pickPrinter(client);
		assertEquals("连接成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.text(client), Screens.text(client).contains("断开连接\n" + PRINTER)
				&& Screens.text(client).contains("50mm"));
		client.findViewById(R.id.btSave).performClick();
		controller.pause().resume();
		assertTrue(Screens.text(preview).contains("打印商品(已连接 )"));
		((EditText) preview.findViewById(R.id.etKey)).setText("2");
		preview.findViewById(R.id.btPrint).performClick();
		PipedInputStream printer = shadowOf(Constant._socket).getOutputStreamSink();
		byte[] bytes = new byte[printer.available()];
		printer.read(bytes);
		String label = new String(bytes, GBK);
		assertTrue(label, label.contains("纯棉T恤\n规格尺码:XL     颜色型号:白色\n价格:59.00      品牌:本店\n"));
		assertTrue(label, label.contains("6901234567892\n\u001B\u000C\u000C") && label.endsWith("\u000C\u000C"));
		assertEquals((byte) (50 * 8 - 256), bytes[11 + 10]);
	}
}
