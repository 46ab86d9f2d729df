/*
 * Shows short or long toasts, and a one-button alert with either a fixed no-store reminder or the
 * caller's message.
 */
package com.shop.assistant.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息与对话框
 */
public class DialogBoxUtils {

	public static void showMsgShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMsgLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 没有店铺时提醒用户先到“我的”中创建或加入店铺
	 */
	public static void setDialog(Context context) {
		// An AlertDialog needs an Activity context and the UI thread. The null listener makes "确定"
		// simply close the dialog.
		new AlertDialog.Builder(context).setTitle("提示信息")
				.setMessage("您还没有店铺，请先在“我的”中创建或加入店铺！")
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 显示一条需要用户确认的消息
	 */
	public static void showDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示信息")
				.setMessage(msg == null ? "操作失败！" : msg)
				.setPositiveButton("确定", null).show();
	}
}
