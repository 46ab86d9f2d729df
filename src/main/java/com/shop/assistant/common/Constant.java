/*
 * Holds process-wide static state: a sync-in-progress flag, the Bluetooth printer's device, socket
 * and input stream with reader-thread flags, and the print mode. Any class reads or changes these
 * fields directly.
 */
package com.shop.assistant.common;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 全局状态：数据同步标志和乐印蓝牙打印机的连接
 */
public class Constant {
	/** 数据同步进行中 */
	public static boolean isProceed = false;

	/** 乐印打印机：已连接的设备、socket 及其输入流 */
	public static BluetoothDevice _device;
	public static BluetoothSocket _socket;
	public static InputStream is;
	/** 读线程是否在读（false 时暂停） */
	public static boolean bRun = false;
	/** 读线程是否已启动 */
	public static boolean bThread = false;
	/** 打印机当前模式：1 标签，2 小票，0 未设置 */
	public static int PRINT_MODE = 0;

	/**
	 * 打印机指令使用 GBK 编码的文字
	 */
	public static byte[] getByte(String text) {
		if (text == null) {
			return new byte[0];
		}
		try {
			// GBK takes one byte per ASCII character and two per Chinese character, so "A汉" gives
			// 3 bytes.
			return text.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			// If GBK is unavailable, the platform default charset is used instead.
			return text.getBytes();
		}
	}
}
