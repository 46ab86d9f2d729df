/*
 * Binds to the Gprinter print service and lets the user open or close one printer port at a time,
 * over Bluetooth (address picked in DeviceListActivity) or Ethernet (typed IP and port).
 * Connection flags come in the intent, are refreshed from the service once it is bound and after
 * every open or close, and every redraw of the list stores the current flags as the activity
 * result, so the caller gets them however this screen closes. With isSetting the port is opened
 * with TSC label commands and label size and gap settings are shown; otherwise ESC receipt
 * commands are used.
 */
package com.shop.assistant.views.activity.print.jiabo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.service.GpPrintService;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.SharedUtils;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.activity.print.leyin.DeviceListActivity;
import com.shop.assistant.views.vo.PageSize;

/**
 * 佳博打印机端口: 选择端口, 通过打印服务打开或关闭, 返回各端口的连接状态("connect.status").
 * 从标签预览进入(isSetting)时连接标签打印机(TSC指令), 否则连接票据打印机(ESC指令).
 */
public class PrinterConnectDialog extends BaseActivity implements View.OnClickListener {
	public static final String CONNECT_STATUS = "connect.status";
	private static final int REQUEST_DEVICE = 1;
	private static final int REQUEST_PAGE_SIZE = 2;
	private static final int REQUEST_GAP = 3;
	/** PageSizeDialog 和 GapDialog 的返回码 */
	private static final int RESULT_PAGE = 101;

	private GpService mGpService;
	private ServiceConnection conn;
	private boolean[] state;
	/** 各端口打印机的指令类型, 未读到时为 -1 */
	private int[] types = { -1, -1, -1 };
	/**
	 * Index of the chosen port in both state and the list.
	 */
	private int selected = 0;
	private boolean isSetting;

	private ArrayAdapter<String> portAdapter;
	private ListView lvOperateList;
	private RadioGroup rgPort;
	private LinearLayout llEthernet;
	private TextView tvPortInfo, tvSize, tvGap;
	private EditText etIpAddress, etPortNumber;
	private Button btConnect, btBluetoothScan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_port);
		// Flags from the caller; when absent every port starts disconnected.
		state = getIntent().getBooleanArrayExtra(CONNECT_STATUS);
		if (state == null) {
			state = new boolean[GpPrintService.PORT_COUNT];
		}
		isSetting = getIntent().getBooleanExtra("isSetting", false);
		initView();
		showState();
		// mGpService stays null until this callback runs, which is why connectOrClose checks it
		// first.
		conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mGpService = GpService.Stub.asInterface(service);
				if (mGpService != null) {
					readState();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mGpService = null;
			}
		};
		// BIND_AUTO_CREATE starts the service if it is not already running; onDestroy unbinds it.
		bindService(new Intent(this, GpPrintService.class), conn, Context.BIND_AUTO_CREATE);
	}

	private void initView() {
		lvOperateList = (ListView) findViewById(R.id.lvOperateList);
		rgPort = (RadioGroup) findViewById(R.id.rgPort);
		llEthernet = (LinearLayout) findViewById(R.id.llEthernet);
		tvPortInfo = (TextView) findViewById(R.id.tvPortInfo);
		etIpAddress = (EditText) findViewById(R.id.etIpAddress);
		etPortNumber = (EditText) findViewById(R.id.etPortNumber);
		btConnect = (Button) findViewById(R.id.btConnect);
		btBluetoothScan = (Button) findViewById(R.id.btBluetoothScan);
		tvSize = (TextView) findViewById(R.id.tvSize);
		tvGap = (TextView) findViewById(R.id.tvGap);

		portAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
		lvOperateList.setAdapter(portAdapter);
		lvOperateList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvOperateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				showState();
			}
		});
		rgPort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean bluetooth = checkedId == R.id.rbBluetooth;
				tvPortInfo.setVisibility(bluetooth ? View.VISIBLE : View.GONE);
				btBluetoothScan.setVisibility(bluetooth ? View.VISIBLE : View.GONE);
				llEthernet.setVisibility(bluetooth ? View.GONE : View.VISIBLE);
			}
		});
		// Checking Bluetooth fires the listener above, which sets the first visibility of the port
		// fields.
		rgPort.check(R.id.rbBluetooth);
		// 标签纸尺寸和间距只在打印标签时设置
		findViewById(R.id.lSize).setVisibility(isSetting ? View.VISIBLE : View.GONE);
		showPageSize();

		btBluetoothScan.setOnClickListener(this);
		findViewById(R.id.btOk).setOnClickListener(this);
		btConnect.setOnClickListener(this);
		tvSize.setOnClickListener(this);
		tvGap.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBluetoothScan:
			startActivityForResult(new Intent(this, DeviceListActivity.class), REQUEST_DEVICE);
			break;
		case R.id.btConnect:
			connectOrClose();
			break;
		case R.id.tvSize:
			startActivityForResult(new Intent(this, PageSizeDialog.class), REQUEST_PAGE_SIZE);
			break;
		case R.id.tvGap:
			startActivityForResult(new Intent(this, GapDialog.class), REQUEST_GAP);
			break;
		case R.id.btOk:
			finish();
			break;
		}
	}

	/**
	 * 打开或关闭所选端口
	 */
	private void connectOrClose() {
		if (mGpService == null) {
			DialogBoxUtils.showMsgShort(this, "打印服务未启动");
			return;
		}
		try {
			// A connected port is closed; otherwise it is opened with the chosen transport and
			// command type.
			if (state[selected]) {
				mGpService.closePort(selected);
			} else {
				boolean bluetooth = rgPort.getCheckedRadioButtonId() == R.id.rbBluetooth;
				// Bluetooth always passes port 0, as does Ethernet with an empty field;
				// non-numeric text makes parseInt throw NumberFormatException.
				String portNumber = etPortNumber.getText().toString().trim();
				int rel = mGpService.openPort(selected,
						bluetooth ? GpPrintService.PORT_BLUETOOTH : GpPrintService.PORT_ETHERNET,
						bluetooth ? tvPortInfo.getText().toString() : etIpAddress.getText().toString().trim(),
						bluetooth || "".equals(portNumber) ? 0 : Integer.parseInt(portNumber),
						isSetting ? GpPrintService.COMMAND_TSC : GpPrintService.COMMAND_ESC);
				// The returned int is used as an ordinal into ERROR_CODE; any value other than
				// SUCCESS shows the service's error text.
				GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
				if (r != GpCom.ERROR_CODE.SUCCESS) {
					DialogBoxUtils.showMsgShort(this, GpCom.getErrorText(r));
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Flags are re-read after either branch, including after a RemoteException.
		readState();
	}

	/**
	 * 从打印服务读取各端口的连接状态(3 为已连接)
	 */
	private void readState() {
		// A RemoteException on one port keeps that port's previous values and moves on to the
		// next.
		for (int i = 0; i < state.length; i++) {
			try {
				// Only STATE_CONNECTED counts; any other state is listed as not connected.
				state[i] = mGpService.getPrinterConnectStatus(i) == GpPrintService.STATE_CONNECTED;
				types[i] = mGpService.getPrinterCommandType(i);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		showState();
	}

	private void showState() {
		portAdapter.clear();
		for (int i = 0; i < state.length; i++) {
			// TSC shows as label, ESC as receipt; -1 or any other value adds no suffix.
			String type = types[i] == GpPrintService.COMMAND_TSC ? "(标签)"
					: types[i] == GpPrintService.COMMAND_ESC ? "(票据)" : "";
			portAdapter.add("打印机" + (i + 1) + (state[i] ? "  已连接" + type : "  未连接"));
		}
		// Keeps the chosen row marked and the button text matching its flag after the list is
		// rebuilt.
		lvOperateList.setItemChecked(selected, true);
		btConnect.setText(state[selected] ? "断开连接" : "连接");
		// Set on every redraw so the caller always receives the latest flags.
		setResult(RESULT_OK, new Intent().putExtra(CONNECT_STATUS, state));
	}

	private void showPageSize() {
		PageSize size = SharedUtils.getPageSize(getSharedPreferences("page", MODE_PRIVATE));
		tvSize.setText("标签纸尺寸: " + size.getWidth() + "×" + size.getHeight() + "mm");
		tvGap.setText("标签间距: " + size.getGap() + "mm");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_DEVICE && resultCode == RESULT_OK) {
			// The chosen device address becomes the Bluetooth address used by connectOrClose.
			tvPortInfo.setText(data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
		} else if (resultCode == RESULT_PAGE) {
			showPageSize();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(conn);
	}
}
