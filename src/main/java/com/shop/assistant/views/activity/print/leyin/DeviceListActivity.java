/*
 * Lists bonded Bluetooth devices and, after the scan button, devices found by discovery, each row
 * holding the name, a newline and the MAC address. A receiver registered in onCreate and
 * unregistered in onDestroy collects discovery broadcasts into the new-devices list and resets the
 * scan button when discovery ends. Tapping a row whose last 17 characters form a valid address
 * stops discovery and returns that address under EXTRA_DEVICE_ADDRESS with RESULT_OK.
 */
package com.shop.assistant.views.activity.print.leyin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.views.activity.base.BaseActivity;

import java.util.Set;

/**
 * 蓝牙设备列表: 列出已配对和扫描到的设备, 点击后返回设备的MAC地址
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";
	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mPairedDevicesArrayAdapter;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	private Button btBluetoothScan;
	private TextView tvNewDevices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// 用户未选择设备时返回取消
		setResult(RESULT_CANCELED);
		initView();

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered before any scan can start, so no found-device broadcast is missed.
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices != null && pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			// A placeholder row, which the click listener rejects because its tail is not an
			// address.
			mPairedDevicesArrayAdapter.add("没有已配对的设备");
		}
	}

	private void initView() {
		btBluetoothScan = (Button) findViewById(R.id.btBluetoothScan);
		tvNewDevices = (TextView) findViewById(R.id.tvNewDevices);
		ListView lvPairedDevices = (ListView) findViewById(R.id.lvPairedDevices);
		ListView lvNewDevices = (ListView) findViewById(R.id.lvNewDevices);
		mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		lvPairedDevices.setAdapter(mPairedDevicesArrayAdapter);
		lvNewDevices.setAdapter(mNewDevicesArrayAdapter);
		lvPairedDevices.setOnItemClickListener(mDeviceClickListener);
		lvNewDevices.setOnItemClickListener(mDeviceClickListener);
		btBluetoothScan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btBluetoothScan) {
			doDiscovery();
		}
	}

	/**
	 * 扫描附近的蓝牙设备
	 */
	private void doDiscovery() {
		btBluetoothScan.setText("正在扫描...");
		tvNewDevices.setVisibility(View.VISIBLE);
		// Each scan starts from an empty list, and a running discovery is cancelled before it is
		// restarted.
		mNewDevicesArrayAdapter.clear();
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String info = (String) parent.getItemAtPosition(position);
			// 每行最后17个字符是MAC地址; 提示行不是设备
			String address = info.substring(Math.max(0, info.length() - 17));
			// Math.max keeps short rows from throwing: "没有找到设备" has 6 characters, so the whole
			// string is checked and rejected.
			if (!BluetoothAdapter.checkBluetoothAddress(address)) {
				return;
			}
			// Discovery is stopped before returning, since otherwise it keeps running after this
			// screen closes.
			mBtAdapter.cancelDiscovery();
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// A device without a name gives "null" before the newline, and the last 17
				// characters are still the address.
				String info = device.getName() + "\n" + device.getAddress();
				// 已配对的设备已在上面列出
				if (device.getBondState() != BluetoothDevice.BOND_BONDED
						&& mNewDevicesArrayAdapter.getPosition(info) < 0) {
					// Repeated found broadcasts for the same device are skipped, because
					// getPosition compares rows with equals.
					mNewDevicesArrayAdapter.add(info);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				btBluetoothScan.setText("扫描设备");
				// The placeholder is added only when the scan found nothing.
				if (mNewDevicesArrayAdapter.getCount() == 0) {
					mNewDevicesArrayAdapter.add("没有找到设备");
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy before the adapter was assigned; the receiver is then
		// unregistered to pair with onCreate.
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		unregisterReceiver(mReceiver);
	}
}
