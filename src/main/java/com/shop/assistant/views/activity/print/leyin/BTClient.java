/*
 * Lets the user connect a Bluetooth printer or disconnect it, and set the label paper height. The
 * connection lives in static fields on Constant (_socket, _device, is, bRun, bThread), so a later
 * instance of this screen sees a connection made by an earlier one. Tapping the setting row either
 * opens DeviceListActivity for a result or closes the current socket. onActivityResult then builds
 * an RFCOMM socket to the chosen address, connects it, takes its input stream, and starts or
 * resumes ReadThread. The paper height is kept in the "leyin" preferences through SharedUtils and
 * shown in tvSize.
 */
package com.shop.assistant.views.activity.print.leyin;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.common.Constant;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.SharedUtils;
import com.shop.assistant.views.activity.base.BaseActivity;

import java.io.IOException;
import java.util.UUID;

public class BTClient extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code sent with startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 1; // 宏定义查询设备句柄
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord when the socket is built.
	 */
	private static final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	private TextView tvSetting;
	/**
	 * Null when the phone has no Bluetooth adapter; initView checks this and closes the screen.
	 */
	private BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();
	private TextView btBack;
	private Button btSave;
	/**
	 * Shows the connected device's MAC address, and is cleared on disconnect or on a failed
	 * connection.
	 */
	public static TextView tvName;
	private RelativeLayout rlSetting;
	private SharedPreferences share;
	private RelativeLayout rlSize;
	private TextView tvSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_client);
		initView();
		setData();
		addListener();
	}

	private void initView() {
		btBack = (TextView) findViewById(R.id.btBack);
		btSave = (Button) findViewById(R.id.btSave);
		tvSize = (TextView) findViewById(R.id.tvSize);
		rlSize = (RelativeLayout) findViewById(R.id.rlSize);
		rlSetting = (RelativeLayout) findViewById(R.id.rlSetting);
		tvSetting = (TextView) findViewById(R.id.tvSetting);
		tvName = (TextView) findViewById(R.id.tvName);
		share = getSharedPreferences("leyin", MODE_PRIVATE);
		Intent intent = getIntent();
		// The extra defaults to false, and in that case the paper size row is hidden.
		boolean is = intent.getBooleanExtra("isSetting", false);
		if (!is)
			rlSize.setVisibility(View.GONE);
		// 如果已经连接打印机，按钮文字为断开连接
		if (Constant._socket != null && Constant._socket.isConnected()) {
			tvSetting.setText("断开连接");
			tvName.setText(Constant._device.getAddress());
		}
		// 如果打开本地蓝牙设备不成功，提示信息，结束程序
		if (_bluetooth == null) {
			DialogBoxUtils.showMsgShort(this, "无无法打开手机蓝牙，请确认手机是否有蓝牙功能！");
			finish();
		} else
			// 蓝牙未开启时打开蓝牙
			new Thread() {
				public void run() {
					if (_bluetooth.isEnabled() == false)
						_bluetooth.enable();
				}
			}.start();

	}

	private void setData() {
		int size = SharedUtils.getLySize(share);
		// For example, a stored value of 40 is shown as "40mm".
		tvSize.setText(size + "mm");
	}

	private void addListener() {
		btBack.setOnClickListener(this);
		btSave.setOnClickListener(this);
		rlSize.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
		// Both buttons only close the screen, because the size dialog already saves its value.
		case R.id.btSave:
			finish();
			break;
		case R.id.rlSetting:
			onConnectButtonClicked();
			break;
		case R.id.rlSize:
			setSizeDialog();
			break;
		}

	}

	/**
	 * 连接设备
	 */
	private void onConnectButtonClicked() {
		// There are three cases: Bluetooth off shows a message, no socket opens device selection,
		// and an open socket is disconnected.
		if (_bluetooth.isEnabled() == false)
			DialogBoxUtils.showMsgLong(this, " 打开蓝牙中...");
		else if (Constant._socket == null) {
			// The controls stay disabled until onActivityResult turns them back on.
			setClickable(false);
			Intent serverIntent = new Intent(this, DeviceListActivity.class); // 跳转程序设置
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE); // 设置返回宏定义
		} else // 关闭连接socket
		{
			try {
				// The stream is closed before the socket, and bRun=false parks ReadThread rather
				// than ending it, so the next connection can resume it.
				Constant.is.close();
				Constant._socket.close();
				Constant._socket = null;
				Constant.bRun = false;
				tvSetting.setText("连接打印机");
				tvName.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Started at most once (guarded by Constant.bThread); it polls available() and spins while
	 * bRun is false.
	 */
	Thread ReadThread = new Thread() {
		public void run() {
			int num = 0;
			byte[] buffer = new byte[1024];
			byte[] buffer_new = new byte[1024];
			int i = 0;
			int n = 0;
			Constant.bRun = true;
			// Keep listening to the InputStream while connected
			while (true) {
				try {
					if (Constant.is.available() == 0) {
						while (!Constant.bRun)
							;
						continue;
					}
					do {
						num = Constant.is.read(buffer); // read bytes from input
														// buffer
						n = 0;

						// 将\r\n转换为\n
						for (i = 0; i < num; i++) {
							// Each CR LF pair becomes one LF. For example, bytes 41 0d 0a 42 give
							// 41 0a 42 with n=3, and a 0d that is the last byte read is copied
							// unchanged.
							if ((buffer[i] == 0x0d) && (i + 1 < num) && (buffer[i + 1] == 0x0a)) {
								buffer_new[n] = 0x0a;
								i++;
							} else {
								buffer_new[n] = buffer[i];
							}
							n++;
						}
					} while (Constant.is.available() != 0);
				} catch (Exception e) {
					// After a stream error the thread waits here until a new connection sets bRun
					// to true.
					e.printStackTrace();
					// Stay paused until the next connection sets bRun again.
					while (!Constant.bRun)
						;
				}
			}
		}
	};

	private void setSizeDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.leyinsizedialog, null);
		final EditText etSize = (EditText) view.findViewById(R.id.etSize);
		etSize.setText(String.valueOf(SharedUtils.getLySize(share)));
		new AlertDialog.Builder(this).setTitle("设置标签纸张高度").setMessage("请输入纸张高度，单位是毫米(mm)")
				.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String size = etSize.getText().toString().trim();
						// An empty entry falls back to a height of 40.
						if ("".equals(size))
							size = "40";

						SharedUtils.saveLySize(share, Integer.parseInt(size));
						setData();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE: // 连接结果，由DeviceListActivity设置返回
			// 响应返回结果; 未选择设备时也恢复控件
			setClickable(true);
			if (resultCode == RESULT_OK) // 连接成功，由DeviceListActivity设置返回
			{
				// MAC地址，由DeviceListActivity设置返回
				String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// 得到蓝牙设备句柄
				Constant._device = _bluetooth.getRemoteDevice(address);

				// 用服务号得到socket
				try {
					Constant._socket = Constant._device.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
				} catch (IOException e) {
					DialogBoxUtils.showMsgLong(this, "连接失败！");
					tvName.setText("");
					setClickable(true);
					break;
				}
				// 连接socket
				try {
					// On failure the socket is closed and set to null, so the next tap starts
					// device selection again.
					Constant._socket.connect();
					DialogBoxUtils.showMsgLong(this, "连接成功！");
					tvSetting.setText("断开连接");
					tvName.setText(Constant._device.getAddress());
				} catch (IOException e) {
					try {
						DialogBoxUtils.showMsgLong(this, "连接失败！");
						// 关闭socket
						Constant._socket.close();
						Constant._socket = null;
					} catch (IOException e2) {
						DialogBoxUtils.showMsgLong(this, "连接失败！");
					}
					tvName.setText("");
					break;
				} finally {
					// This also runs on the break path of the catch, so the controls are always
					// enabled again.
					setClickable(true);
				}
				try {
					// ReadThread reads from this shared stream.
					Constant.is = Constant._socket.getInputStream();
				} catch (IOException e) {
					DialogBoxUtils.showMsgLong(this, "接收数据失败！");
					return;
				}
				// A Thread can be started only once, so later connections just set bRun to resume
				// the existing reader.
				if (Constant.bThread == false) {
					ReadThread.start();
					Constant.bThread = true;
				} else {
					Constant.bRun = true;
				}
			}
			break;
		default:
			break;
		}
	}

	private void setClickable(boolean is) {
		rlSetting.setClickable(is);
		btBack.setClickable(is);
		btSave.setClickable(is);
		rlSize.setClickable(is);
	}
}
