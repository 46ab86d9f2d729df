/*
 * Gprinter SDK stand-in (stubs/): the interface of the printer service that the app binds
 * (GpPrintService), in the shape of an AIDL interface. Printers sit on numbered ports; the
 * command bytes travel Base64-encoded. The service runs in the app's own process, so
 * Stub.asInterface hands back the local binder.
 */
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

	/** 打开端口: portType 端口类型, deviceName 蓝牙地址或IP, portNumber 网络端口, commandType 打印机的指令类型; 返回 GpCom.ERROR_CODE 的序号 */
	int openPort(int printerId, int portType, String deviceName, int portNumber, int commandType) throws RemoteException;

	void closePort(int printerId) throws RemoteException;

	/** 端口连接状态, 3 为已连接 */
	int getPrinterConnectStatus(int printerId) throws RemoteException;

	/** 打印机指令类型: 0 ESC(票据), 1 TSC(标签) */
	int getPrinterCommandType(int printerId) throws RemoteException;

	/** 打印机状态, 0 为正常 */
	int queryPrinterStatus(int printerId, int timeout) throws RemoteException;

	/** 发送 Base64 编码的 ESC 指令; 返回 GpCom.ERROR_CODE 的序号 */
	int sendEscCommand(int printerId, String base64) throws RemoteException;

	/** 发送 Base64 编码的 TSC 指令; 返回 GpCom.ERROR_CODE 的序号 */
	int sendTscCommand(int printerId, String base64) throws RemoteException;

	abstract class Stub extends Binder implements GpService {
		private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static GpService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (GpService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
