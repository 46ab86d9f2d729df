/*
 * Saves and reads small app settings in a SharedPreferences passed in by the caller: a discount
 * switch, a cache time, the default store, print page size, label size and print mode. Each save
 * opens an editor, puts values under fixed keys and commits synchronously. Each get reads those
 * keys and falls back to a default when a key is absent.
 */
package com.shop.assistant.common.utils;

import android.content.SharedPreferences;

import com.brivavan.model.vo.store.StoreVO;
import com.shop.assistant.views.vo.PageSize;

public class SharedUtils {
	public static void save_Price_Discount(SharedPreferences recordShared,
			boolean price_Discount) {
		SharedPreferences.Editor editor = recordShared.edit();
		editor.putBoolean("price_Discount", price_Discount);
		editor.commit();
	}

	public static void saveCacheDate(SharedPreferences recordShared,
			Long date) {
		SharedPreferences.Editor editor = recordShared.edit();
		editor.putLong("cache_date", date);
		editor.commit();
	}
	/**
	 * 保存店铺到本地   默认 的店铺
	 * @param recordShared
	 * @param store
	 */
	public static void saveStore(SharedPreferences recordShared, StoreVO store) {
		SharedPreferences.Editor editor = recordShared.edit();
		// A null store is saved as two empty strings, which getStore later reads back as null.
		if (store != null) {
			editor.putString("StoreName", store.getName());
			editor.putString("StoreId", store.getId());
		} else {
			editor.putString("StoreName", "");
			editor.putString("StoreId", "");
		}
		editor.commit();
	}
	/**
	 * 取出 本地保存的店铺
	 * @param recordShared
	 * @return
	 */

	public static StoreVO getStore(SharedPreferences recordShared) {
		StoreVO storeVO = new StoreVO();
		String storeName = recordShared.getString("StoreName", "");
		String storeId = recordShared.getString("StoreId", "");
		// Only the name decides whether a store exists: an empty or missing name returns null even
		// if an id is saved, while a non-empty name returns a store whose id may be "".
		if ("".equals(storeName)) {
			storeVO = null;
		}else {
			storeVO.setId(storeId);
			storeVO.setName(storeName);
		}
		return storeVO;
	}
	/**
	 * 保存打印 页面尺寸
	 * @param recordShared
	 * @param width
	 * @param height
	 * @param gap
	 */
	public static void savePageSize(SharedPreferences recordShared, int width,
			int height, int gap) {
		SharedPreferences.Editor editor = recordShared.edit();
		editor.putInt("width", width);
		editor.putInt("height", height);
		editor.putInt("gap", gap);
		editor.commit();
	}
	/**
	 * 取出打印 页面尺寸
	 * @param recordShared
	 * @return
	 */
	public static PageSize getPageSize(SharedPreferences recordShared) {
		PageSize pageSize = new PageSize();
		// Defaults apply per key, so a fresh preferences file gives width 40, height 30 and gap 2.
		int width = recordShared.getInt("width", 40);
		int height = recordShared.getInt("height", 30);
		int gap = recordShared.getInt("gap", 2);
		pageSize.setWidth(width);
		pageSize.setHeight(height);
		pageSize.setGap(gap);
		return pageSize;
	}
	/**
	 *   标签 保存打印 标签尺寸
	 * @param recordShared
	 * @param lyType
	 */
	public static void saveLySize(SharedPreferences recordShared, int lyType) {
		SharedPreferences.Editor editor = recordShared.edit();
		// This is the same "height" key that savePageSize writes, so saving a label size changes
		// the page height that getPageSize reads, and the reverse.
		editor.putInt("height", lyType);
		editor.commit();
	}
	/**
	 *   标签 取出打印 标签尺寸
	 * @param recordShared
	 * @return
	 */
	public static int getLySize(SharedPreferences recordShared) {
		// With nothing saved this returns 40, while getPageSize reports 30 for the same key.
		int height = recordShared.getInt("height", 40);
		return height;
	}
	
	
	/**
	 *   保存打印 模式
	 * @param recordShared
	 * @param mode
	 */
	public static void savePrintMode(SharedPreferences recordShared, int mode) {
		SharedPreferences.Editor editor = recordShared.edit();
		editor.putInt("mode", mode);
		editor.commit();
	}
	/**
	 *   取出打印 模式 
	 * @param recordShared
	 * @return
	 */
	public static int getPrintMode(SharedPreferences recordShared) {
		int mode = recordShared.getInt("mode", 2);
		return mode;
	}
	
	
}
