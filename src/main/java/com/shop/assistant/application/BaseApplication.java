/*
 * Android Application subclass that sets up process-wide state at start: a global context, the
 * "sp" SharedPreferences file, and the image loader with a bounded disk cache. Static fields hold
 * the current store, user and session values shared across the app. Static helpers write login
 * keys to the same preferences. exit finishes every activity in the static list, closes the stream
 * and socket held in Constant, and then ends the process.
 */
package com.shop.assistant.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.brivavan.model.vo.store.StoreVO;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.shop.assistant.R;
import com.shop.assistant.common.Constant;
import com.shop.assistant.common.utils.SDCardFileUtils;
import com.shop.assistant.common.utils.SharedUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseApplication extends Application {
	public static List<StoreVO> StoreList;
	public static StoreVO STORE;

	public static Context mContext; // 全局Context

	public static SharedPreferences mSharedPreferences;
	public static int PRINTER_TYPE = 1;
	public static String USER_ID;
	public static String SESSION_ID;// session缓存
	public static  int REMEMBER;//是否记住密码
	public static Bitmap codeImg;//二维码
	public static int NUMBER_MESSAGE ;//接收消息个数

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext(); // 获得一个全局的context
		// This must run before clearSharedPreferences, clearUserName or saveUser, which
		// dereference this field and throw a NullPointerException while it is null.
		mSharedPreferences = getSharedPreferences("sp", MODE_PRIVATE);
		//imageLoader
		setImageLoder();
	}
	public static void clearSharedPreferences()
	{
		// Keeps loginNum and userId and clears only the login flag and the stored password.
		// clearUserName also blanks loginNum.
		mSharedPreferences.edit().putBoolean("isLogin", false)
		.putString("loginPassword","").commit();
	}
	public static void clearUserName(){
		mSharedPreferences.edit().putBoolean("isLogin",false).putString("loginNum","").putString("loginPassword","").commit();
	}
	public static void saveUser(String loginNum,String loginPassword,String userId){
		// commit writes all four keys in one synchronous batch, so they change together.
		mSharedPreferences.edit().putString("loginNum",loginNum).putString("loginPassword",loginPassword).putBoolean("isLogin",true).putString("userId",userId).commit();
	}

	private void setImageLoder(){
		File cacheDir = StorageUtils.getCacheDirectory(this);

		// An empty URI or a failed load shows R.drawable.moren instead of the image, and loaded
		// images are kept both in memory and on disk.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.moren) //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.moren)      //设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)                    //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)                      //设置下载的图片是否缓存在SD卡中
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.diskCache(createDiskCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(config);          //初始化ImageLoader

		// 有网络且距上次清理超过一小时时，清空外部缓存目录
		SharedPreferences cache = getSharedPreferences("cacheDate",Context.MODE_PRIVATE);
		Long date = new Date().getTime();
		Long cacheDate = cache.getLong("cache_date",0);
		cacheDate = date - cacheDate;
		// Clears the external cache only when the network is up, more than 3,600,000 ms have
		// passed since the saved time, and the directory exists. A missing cache_date reads as 0,
		// so the first run while online qualifies. The new time is saved only after the delete.
		if(NetworkUtil.isNetworkAvailable(this) && cacheDate > 1000 * 60 * 60 && getExternalCacheDir() != null){
			String path = getExternalCacheDir().toString();
			SDCardFileUtils.RecursionDeleteFile(new File(path));
			SharedUtils.saveCacheDate(cache,date);
		}
	}

	private static DiskCache createDiskCache(File cacheDir) {
		try {
			// 缓存最大容量 50 MB, 缓存的文件数量 100
			return new LruDiscCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			e.printStackTrace();
			// If the bounded cache cannot be opened, an UnlimitedDiscCache on the same directory
			// is used instead, with no size or file limit.
			return new UnlimitedDiscCache(cacheDir);
		}
	}

	/**
	 * exit walks this shared list, and no code in this class adds or removes entries.
	 */
	public static ArrayList<Activity> list = new ArrayList<Activity>();

	public void exit() {
		for (Activity activity : list) {
			activity.finish();
		}
		btClientClose();
		// The process ends right after the finish calls are issued, so lifecycle callbacks that
		// would run after finish may never run.
		System.exit(0);
	}

	public static void btClientClose() {
		try {
			// Closes only when both the stream and the socket exist. On success the socket is set
			// to null and bRun to false, while Constant.is keeps its closed reference. If closing
			// throws, the socket and bRun stay as they were.
			if (Constant.is != null && Constant._socket != null) {
				Constant.is.close();
				Constant._socket.close();
				Constant._socket = null;
				Constant.bRun = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
