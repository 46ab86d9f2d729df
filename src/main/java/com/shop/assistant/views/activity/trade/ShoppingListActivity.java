/*
 * Shows one sale as a receipt screen and prints it on one of two printer kinds picked by
 * BaseApplication.PRINTER_TYPE: 1 for the printer reached through the bound GpService, 2 for the
 * printer written to through the Constant._socket stream. onCreate reads the Sale from the intent,
 * resolves the store name and time, and fills the item list and the totals. The lines from
 * getTotals feed both the screen and the printed body built by getReceipt, and pad aligns
 * two-column lines to WIDTH. For type 1, connection binds the service, and onServiceConnected and
 * onActivityResult refresh the buttons from getGpState. For type 2, onResume re-checks the socket,
 * and showPrintButton is the only method that switches which of the connect and print buttons is
 * visible.
 */
package com.shop.assistant.views.activity.trade;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.model.enums.PaymentType;
import com.brivavan.model.vo.store.StoreVO;
import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.brivavan.utils.convert.DateUtils;
import com.brivavan.utils.convert.StringUtil;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.service.GpPrintService;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.Constant;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.service.store.StoreService;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.print.jiabo.PrinterConnectDialog;
import com.shop.assistant.views.activity.print.leyin.BTClient;
import com.shop.assistant.views.vo.trade.Sale;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;

/**
 * 购物小票: "record" 为一笔销售, 显示其商品和合计, 并在已连接的打印机 (佳博或乐印) 上打印。
 */
public class ShoppingListActivity extends BaseActivity implements View.OnClickListener {

	/** 58mm 小票一行的宽度 (半角字符数) */
	private static final int WIDTH = 32;
	/**
	 * Made of exactly WIDTH dashes, so every separator fills one receipt line.
	 */
	private static final String LINE = "--------------------------------";
	/**
	 * Intent extra key under which openPortDialogueClicked hands PrinterConnectDialog the
	 * connected flag of each printer port.
	 */
	public static final String CONNECT_STATUS = "connect.status";

	/**
	 * The sale from the "record" extra; it must be present, because onCreate dereferences it at
	 * once.
	 */
	private Sale record;
	/**
	 * Never null after onCreate, since a sale without items gets an empty list, so the adapter and
	 * getReceipt iterate it without null checks.
	 */
	private List<InventoryOutDetailVO> details;
	private String storeName;
	/**
	 * The sale's own time, or the moment the screen opened when the sale has none.
	 */
	private Date tradeTime;
	private Button btConnect, btPrint;

	/**
	 * Interface of GpPrintService; it is null until onServiceConnected and is cleared again by
	 * onServiceDisconnected and by unbind.
	 */
	private GpService mGpService = null;
	/**
	 * Non-null only while this activity holds a binding; myclickListener and unbind test it so the
	 * service is not bound or unbound twice.
	 */
	private PrinterServiceConnection conn = null;
	/**
	 * Printer port used for every status query and send; nothing here changes it from 0.
	 */
	private int mPrinterIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_list);
		record = (Sale) getIntent().getSerializableExtra("record");
		details = record.getList() == null ? new ArrayList<InventoryOutDetailVO>() : record.getList();
		tradeTime = record.getTradeTime() == null ? new Date() : record.getTradeTime();
		// The name starts as the application's current store, or "" when there is none, and is
		// replaced by the sale's own store when that store loads with a name.
		storeName = BaseApplication.STORE == null ? "" : BaseApplication.STORE.getName();
		if (record.getStoreId() != null) {
			StoreVO store = new StoreService(this).getById(record.getStoreId());
			if (store != null && store.getName() != null)
				storeName = store.getName();
		}

		((TextView) findViewById(R.id.storename)).setText(storeName);
		((TextView) findViewById(R.id.tvTime)).setText("时间:" + DateUtils.dateToString(tradeTime, "yyyy-MM-dd HH:mm:ss"));
		((ListView) findViewById(R.id.lvList)).setAdapter(new ShoppingListAdapter());
		// Joins the totals with a newline only between lines, so ["A", "B"] becomes "A\nB" with no
		// leading break.
		StringBuilder totals = new StringBuilder();
		for (String line : getTotals()) {
			totals.append(totals.length() > 0 ? "\n" : "").append(line);
		}
		((TextView) findViewById(R.id.total_price)).setText(totals.toString());

		btConnect = (Button) findViewById(R.id.btConnect);
		btPrint = (Button) findViewById(R.id.btPrint);
		findViewById(R.id.btBack).setOnClickListener(this);
		btConnect.setOnClickListener(this);
		btPrint.setOnClickListener(this);

		// Type 1 binds the service and leaves the button update to onServiceConnected; any other
		// type reads the socket state right away.
		if (1 == BaseApplication.PRINTER_TYPE) {
			connection();
		} else {
			isconnected();
		}
	}

	/**
	 * 合计部分: 件数与金额, 减免, 积分抵扣, 本次积分, 支付方式
	 */
	private List<String> getTotals() {
		List<String> lines = new ArrayList<String>();
		// The first line always appears, for example "共计3件" on the left and "合计:120.00元" pushed
		// right, with a null count shown as 0.
		lines.add(pad("共计" + (record.getTradeNum() == null ? 0 : record.getTradeNum()) + "件",
				"合计:" + DecimalFormatUtils.getFormat(record.getTradeAmount()) + "元"));
		// Discount, points used and points earned each appear only when positive, and points
		// earned also require a member id on the sale.
		if (record.getDiscount() != null && record.getDiscount() > 0)
			lines.add("减免:" + DecimalFormatUtils.getFormat(record.getDiscount()) + "元");
		if (record.getUseIntegral() != null && record.getUseIntegral() > 0)
			lines.add("使用" + record.getUseIntegral() + "积分，抵扣"
					+ DecimalFormatUtils.getFormat(record.getDeductionIntegral()) + "元");
		if (record.getMemId() != null && record.getIntegral() != null && record.getIntegral() > 0)
			lines.add("本次积分:" + record.getIntegral());
		// The payment type is stored as a number and mapped to the enum for its title; a null type
		// leaves the line out.
		PaymentType payment = record.getPaymentType() == null ? null : PaymentType.valueOf(record.getPaymentType().intValue());
		if (payment != null)
			lines.add("支付方式:" + payment.title());
		return lines;
	}

	/**
	 * 打印的小票正文 (店名另行居中加粗打印)
	 */
	private List<String> getReceipt() {
		// The body has a separator, the time, a column header, two lines per item (the name, then
		// price x quantity and amount pushed right), the shared totals and a closing thanks line.
		List<String> lines = new ArrayList<String>();
		lines.add(LINE);
		lines.add("时间:" + DateUtils.dateToString(tradeTime, "yyyy-MM-dd HH:mm:ss"));
		lines.add(LINE);
		lines.add(pad("商品名称", "单价x数量    金额"));
		for (InventoryOutDetailVO detail : details) {
			lines.add(detail.getName() == null ? "" : detail.getName());
			lines.add(pad("", DecimalFormatUtils.getFormat(detail.getTradePrice()) + "x"
					+ (detail.getTradeNum() == null ? 0 : detail.getTradeNum()) + "    "
					+ DecimalFormatUtils.getFormat(detail.getTradeAmount())));
		}
		lines.add(LINE);
		lines.addAll(getTotals());
		lines.add(LINE);
		lines.add("谢谢惠顾，欢迎再次光临！");
		return lines;
	}

	/** 左右两段之间补空格, 使右段靠右 */
	private String pad(String left, String right) {
		// Lengths come from StringUtil.getRegExpLength; with left 6 and right 10 this adds 16
		// spaces for 32 in all. At least one space is always kept, so parts longer than WIDTH make
		// the line exceed WIDTH.
		int length = WIDTH - StringUtil.getRegExpLength(left) - StringUtil.getRegExpLength(right);
		StringBuilder s = new StringBuilder(left);
		for (int i = 0; i < Math.max(length, 1); i++)
			s.append(" ");
		return s.append(right).toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btConnect:
			// Both buttons share myclickListener, which tells them apart by the which argument:
			// positive selects 佳博 and negative selects 乐印.
			new AlertDialog.Builder(this).setTitle("请选择打印机")
					.setPositiveButton("佳博", myclickListener)
					.setNegativeButton("乐印", myclickListener)
					.create().show();
			break;
		case R.id.btPrint:
			// Type 1 prints through GpService. Otherwise a socket is required, and while
			// PRINT_MODE is not 2 the user must first confirm receipt mode, which sets PRINT_MODE
			// to 2 so later prints skip the prompt.
			if (1 == BaseApplication.PRINTER_TYPE) {
				printReceiptClicked();
			} else if (null == Constant._socket) {
				DialogBoxUtils.showMsgShort(this, "打印失败，请重新连接打印机");
			} else if (2 != Constant.PRINT_MODE) {
				new AlertDialog.Builder(this).setTitle("提示信息")
						.setMessage("请确认当前是否为小票模式，如果不是，请将打印机切换为小票模式！")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Constant.PRINT_MODE = 2;
								onSendButtonClicked();
							}
						}).show();
			} else {
				onSendButtonClicked();
			}
			break;
		}
	}

	private DialogInterface.OnClickListener myclickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Choosing 佳博 sets type 1, closes the Bluetooth client, binds the service if it is not
			// bound, then opens the port dialog. bindService completes later, so right after a
			// fresh bind mGpService can still be null and every port is reported as not connected.
			if (DialogInterface.BUTTON_POSITIVE == which) {
				BaseApplication.PRINTER_TYPE = 1;
				BaseApplication.btClientClose();
				if (null == conn) {
					connection();
				}
				openPortDialogueClicked();
			} else {
				// Choosing 乐印 sets type 2, drops the service binding and opens BTClient in
				// non-settings mode.
				BaseApplication.PRINTER_TYPE = 2;
				unbind();
				Intent intent = new Intent(ShoppingListActivity.this, BTClient.class);
				intent.putExtra("isSetting", false);
				startActivity(intent);
			}
		}
	};

	/*************************** 佳博打印机 *********************************/

	class PrinterServiceConnection implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mGpService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Once the binding is up, the stub is stored and the buttons refresh from the live
			// printer status.
			mGpService = GpService.Stub.asInterface(service);
			isConnection();
		}
	}

	private void connection() {
		// The service is both started and bound, so it keeps running after this activity unbinds
		// in onDestroy.
		startService(new Intent(this, GpPrintService.class));
		conn = new PrinterServiceConnection();
		bindService(new Intent(this, GpPrintService.class), conn, Context.BIND_AUTO_CREATE);
	}

	private void unbind() {
		if (null != conn) {
			unbindService(conn);
			conn = null;
			mGpService = null;
		}
	}

	private void openPortDialogueClicked() {
		// Holds one flag per port index 0 to 2; a port whose query throws, or any port while the
		// service is null, stays false.
		boolean[] state = new boolean[3];
		for (int i = 0; i < 3; i++) {
			try {
				// 3: 已连接
				state[i] = mGpService != null && mGpService.getPrinterConnectStatus(i) == 3;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(this, PrinterConnectDialog.class);
		intent.putExtra("isSetting", false);
		intent.putExtra(CONNECT_STATUS, state);
		// onActivityResult ignores this request code and refreshes the status on any return while
		// the type is 1.
		startActivityForResult(intent, 1000);
	}

	/** 佳博打印机的状态: 已连接 / 打印机错误 / 未连接 */
	private String getGpState() {
		// Stays the default when the service is null (the resulting exception is caught) or the
		// status is non-zero; a non-zero command type with a zero status gives the error text.
		String msg = "未连接,请先连接打印机";
		try {
			int type = mGpService.getPrinterCommandType(mPrinterIndex);
			int status = mGpService.queryPrinterStatus(mPrinterIndex, 200);
			// type 0: ESC 指令的打印机, status 0: 正常
			if (status == 0) {
				msg = type == 0 ? "已连接" : "打印机错误！";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	private void isConnection() {
		showPrintButton(getGpState());
	}

	private void showPrintButton(String msg) {
		// Only the exact "已连接" text counts as connected, so any other message, including a print
		// failure, shows the connect button labelled with that message.
		boolean connected = "已连接".equals(msg);
		btPrint.setVisibility(connected ? View.VISIBLE : View.GONE);
		btConnect.setVisibility(connected ? View.GONE : View.VISIBLE);
		(connected ? btPrint : btConnect).setText("打印(" + msg + ")");
	}

	private void printReceiptClicked() {
		// The status is queried again before every print, so a printer lost since the last check
		// shows its message instead of sending.
		String msg = getGpState();
		if (!"已连接".equals(msg)) {
			showPrintButton(msg);
			DialogBoxUtils.showMsgShort(this, msg);
			return;
		}
		EscCommand esc = new EscCommand();
		// One blank line first, then the store name centered and bold in font A, then the body
		// left-aligned, and finally 5 feed lines.
		esc.addPrintAndFeedLines((byte) 1);
		esc.addTurnUpsideDownModeOnOrOff(EscCommand.ENABLE.OFF);
		esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
		esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
				EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
		esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
		esc.addText(storeName);
		esc.addPrintAndLineFeed();
		esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
		esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
		for (String line : getReceipt()) {
			esc.addText(line + "\n");
		}
		esc.addPrintAndFeedLines((byte) 5);

		Vector<Byte> datas = esc.getCommand();
		// sendEscCommand takes a string, so the Vector<Byte> is unboxed to a byte[] and
		// Base64-encoded.
		byte[] bytes = ArrayUtils.toPrimitive(datas.toArray(new Byte[datas.size()]));
		String str = Base64.encodeToString(bytes, Base64.DEFAULT);
		try {
			int rel = mGpService.sendEscCommand(mPrinterIndex, str);
			// The returned number is used as an ordinal of ERROR_CODE, and any result other than
			// SUCCESS shows its error text.
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
			if (r != GpCom.ERROR_CODE.SUCCESS) {
				DialogBoxUtils.showMsgShort(this, GpCom.getErrorText(r));
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogBoxUtils.showMsgShort(this, "打印失败,请检查打印机！");
		}
	}

	/*************************** 乐印打印机 *********************************/

	private void isconnected() {
		// For type 2 the socket's presence alone decides the state; the printer itself is not
		// queried.
		showPrintButton(null != Constant._socket ? "已连接" : "未连接,请先连接打印机");
	}

	private void onSendButtonClicked() {
		try {
			// Raw bytes go straight to the socket, and each text line is turned into bytes by
			// Constant.getByte and followed by a line feed.
			OutputStream os = Constant._socket.getOutputStream();
			byte[] temp = { 0xa }; // 换行
			os.write(temp);
			os.write(new byte[] { 0x1b, 0x61, 0x1 }); // 居中
			os.write(new byte[] { 0x1d, 0x21, 0x1 }); // 倍高
			os.write(new byte[] { 0x1b, 0x33, 0x20 }); // 行间距
			os.write(Constant.getByte(storeName));
			os.write(temp);
			os.write(new byte[] { 0x1b, 0x61, 0x0 }); // 居左
			os.write(new byte[] { 0x1d, 0x21, 0x0 }); // 正常大小
			for (String line : getReceipt()) {
				os.write(Constant.getByte(line));
				os.write(temp);
			}
			// Five extra line feeds after the body.
			for (int i = 0; i < 5; i++)
				os.write(temp);
			os.write(new byte[] { 0xC });
		} catch (IOException e) {
			// On a write failure the Bluetooth client is closed and the button shows the failure
			// text, which showPrintButton treats as not connected, sending the user back to
			// reconnect.
			DialogBoxUtils.showMsgLong(this, "打印失败,请检查打印机！");
			BaseApplication.btClientClose();
			showPrintButton("打印失败,请检查打印机！");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from BTClient may have opened or closed the socket, so the buttons are re-read
		// on every resume.
		if (2 == BaseApplication.PRINTER_TYPE) {
			isconnected();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == BaseApplication.PRINTER_TYPE) {
			isConnection();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the service binding; it does nothing once unbind has already run, as after
		// switching to type 2.
		unbind();
	}

	/**
	 * 小票上的商品行: 名称, 数量, 单价, 金额
	 */
	private class ShoppingListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per sale item, backed by the same list that getReceipt prints.
			return details.size();
		}

		@Override
		public Object getItem(int position) {
			return details.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused as they are, and every field is set again below for the
				// new position.
				convertView = getLayoutInflater().inflate(R.layout.shopping_list_item, parent, false);
			}
			InventoryOutDetailVO detail = details.get(position);
			((TextView) convertView.findViewById(R.id.sale_goods_name)).setText(detail.getName());
			((TextView) convertView.findViewById(R.id.num)).setText("x" + (detail.getTradeNum() == null ? 0 : detail.getTradeNum()));
			((TextView) convertView.findViewById(R.id.sale_goods_price)).setText(DecimalFormatUtils.getFormat(detail.getTradePrice()));
			((TextView) convertView.findViewById(R.id.tvamount)).setText(DecimalFormatUtils.getFormat(detail.getTradeAmount()));
			return convertView;
		}
	}
}
