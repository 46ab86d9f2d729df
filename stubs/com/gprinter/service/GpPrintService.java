/*
 * Gprinter SDK stand-in (stubs/): the print service the app starts and binds. It stands for the
 * printers on three ports: a port opened with valid parameters answers as a connected, ready
 * printer of the command type it was opened with, and every command sent to it is decoded from
 * Base64 and kept (static, so a test can read it) instead of being printed.
 */
package com.gprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.util.ArrayList;
import java.util.List;

public class GpPrintService extends Service {
	public static final int PORT_COUNT = 3;
	/** 端口类型 */
	public static final int PORT_BLUETOOTH = 1;
	public static final int PORT_ETHERNET = 2;
	/** 指令类型 */
	public static final int COMMAND_ESC = 0;
	public static final int COMMAND_TSC = 1;
	/** 连接状态 */
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTED = 3;
	/** 打印机状态 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_OFFLINE = 1;

	/** 各端口的连接状态 */
	public static final int[] connectStatus = new int[PORT_COUNT];
	/** 各端口打印机的指令类型 */
	public static final int[] commandType = new int[PORT_COUNT];
	/** 各端口收到的指令(解码后的字节) */
	public static final List<List<byte[]>> commands = new ArrayList<List<byte[]>>();

	static {
		for (int i = 0; i < PORT_COUNT; i++) {
			commands.add(new ArrayList<byte[]>());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new PrinterBinder();
	}

	static class PrinterBinder extends GpService.Stub {

		@Override
		public int openPort(int printerId, int portType, String deviceName, int portNumber, int type) {
			synchronized (connectStatus) {
				boolean valid;
				if (portType == PORT_BLUETOOTH) {
					valid = deviceName != null && BluetoothAdapter.checkBluetoothAddress(deviceName);
				} else {
					valid = portType == PORT_ETHERNET && deviceName != null && deviceName.trim().length() > 0
							&& portNumber > 0 && portNumber <= 65535;
				}
				if (!valid) {
					return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
				}
				commandType[printerId] = type;
				connectStatus[printerId] = STATE_CONNECTED;
				return GpCom.ERROR_CODE.SUCCESS.ordinal();
			}
		}

		@Override
		public void closePort(int printerId) {
			synchronized (connectStatus) {
				connectStatus[printerId] = STATE_NONE;
			}
		}

		@Override
		public int getPrinterConnectStatus(int printerId) {
			return connectStatus[printerId];
		}

		@Override
		public int getPrinterCommandType(int printerId) {
			return commandType[printerId];
		}

		@Override
		public int queryPrinterStatus(int printerId, int timeout) {
			return connectStatus[printerId] == STATE_CONNECTED ? STATUS_OK : STATUS_OFFLINE;
		}

		@Override
		public int sendEscCommand(int printerId, String base64) {
			return send(printerId, base64);
		}

		@Override
		public int sendTscCommand(int printerId, String base64) {
			return send(printerId, base64);
		}

		private int send(int printerId, String base64) {
			if (connectStatus[printerId] != STATE_CONNECTED) {
				return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
			}
			synchronized (commands) {
				commands.get(printerId).add(Base64.decode(base64, Base64.DEFAULT));
			}
			return GpCom.ERROR_CODE.SUCCESS.ordinal();
		}
	}
}
