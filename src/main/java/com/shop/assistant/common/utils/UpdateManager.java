/*
 * Compares a server version string with the installed version name, asks the user, then downloads
 * the package on a worker thread into the card's download directory and opens it with the
 * installer. The worker posts progress and the final result to a main-looper Handler. It shares
 * the volatile cancelUpdate flag with the dialog's cancel button, which stops the read loop. Calls
 * run in the order checkUpdate, notice dialog, showDownloadDialog, downloadApk, then installApk.
 */
package com.shop.assistant.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.shop.assistant.R;
import com.shop.assistant.common.GlobalParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：比较版本号，提示后从下载地址（GlobalParameters.DOWN）下载安装包并安装
 */
public class UpdateManager {
	private final Activity mContext;
	/**
	 * The handler is bound to the main looper so the worker thread can reach the dialogs and the
	 * progress bar through post.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * The cancel button writes this flag on the main thread and the download loop reads it on the
	 * worker, so it is volatile.
	 */
	private volatile boolean cancelUpdate = false;

	public UpdateManager(Activity context) {
		this.mContext = context;
	}

	/**
	 * 当前版本名，取不到时为 ""
	 */
	public String getVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 服务器上的版本是否比当前版本新（按点分隔的数字逐段比较）
	 */
	public boolean isUpdate(String serverVersion) {
		if (serverVersion == null || serverVersion.trim().length() == 0) {
			return false;
		}
		// Splits on literal dots and compares each segment as an integer, with a missing segment
		// counting as 0. So "1.2" equals "1.2.0", and "1.10" is newer than "1.9".
		String[] server = serverVersion.trim().split("\\.");
		String[] local = String.valueOf(getVersion()).split("\\.");
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			int s = i < server.length ? toInt(server[i]) : 0;
			int l = i < local.length ? toInt(local[i]) : 0;
			if (s != l) {
				// The first segment that differs decides. Server "2.0.1" against local "2.1" stops
				// at the second segment, where 0 < 1, and returns false.
				return s > l;
			}
		}
		return false;
	}

	/**
	 * 有新版本时提示更新，否则提示已是最新版本
	 */
	public void checkUpdate(String serverVersion) {
		if (isUpdate(serverVersion)) {
			showNoticeDialog();
		} else {
			DialogBoxUtils.showMsgShort(mContext, mContext.getString(R.string.soft_update_no));
		}
	}

	private static int toInt(String part) {
		try {
			// Every non-digit is stripped before parsing, so "3beta" reads as 3. An empty result
			// or an overflowing number throws and counts as 0.
			return Integer.parseInt(part.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.soft_update_later, null).show();
	}

	private void showDownloadDialog() {
		View view = mContext.getLayoutInflater().inflate(R.layout.progressbar, null);
		mProgress = (ProgressBar) view.findViewById(R.id.progress_bar);
		// Reset before each download so a cancel from an earlier dialog does not stop this one.
		cancelUpdate = false;
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(view)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				}).setCancelable(false).show();
		new Thread() {
			public void run() {
				final File apk = downloadApk();
				// The result goes back to the main thread. A null file after a cancel shows
				// nothing, while a null without a cancel shows the failure toast.
				mHandler.post(new Runnable() {
					public void run() {
						mDownloadDialog.dismiss();
						if (apk != null) {
							installApk(apk);
						} else if (!cancelUpdate) {
							DialogBoxUtils.showMsgShort(mContext, "下载失败，请稍后重试！");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 下载安装包到存储卡的 download 目录，取消或失败时返回 null
	 */
	private File downloadApk() {
		HttpURLConnection connection = null;
		try {
			// The target name depends only on the package name, so each download overwrites the
			// previous file.
			File dir = new File(SDCardFileUtils.getSDCardPath() + "download");
			dir.mkdirs();
			File apk = new File(dir, mContext.getPackageName() + ".apk");
			connection = (HttpURLConnection) new URL(GlobalParameters.DOWN).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			// This is -1 when the server sends no length, and the progress bar is then never
			// updated.
			final int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[4096];
				int count = 0;
				int read;
				// The flag is checked before each 4096-byte read, so a cancel takes effect after
				// at most one more chunk.
				while (!cancelUpdate && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					count += read;
					if (length > 0) {
						// Multiplying in long avoids int overflow: 2,000,000 bytes read out of
						// 8,000,000 gives 25.
						final int progress = (int) (count * 100L / length);
						mHandler.post(new Runnable() {
							public void run() {
								mProgress.setProgress(progress);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancelled download returns null, and the partial file stays on disk.
			return cancelUpdate ? null : apk;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 打开安装包；系统不允许直接打开文件时，改用浏览器打开下载地址
	 */
	private void installApk(File apk) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalParameters.DOWN)));
		}
	}
}
