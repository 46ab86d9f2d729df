/*
 * Builds a file name for a new photo from the current time.
 */
package com.shop.assistant.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 头像照片
 */
public class HeadPhotoUtils {

	/**
	 * 以拍照时间命名的照片文件名，如 IMG_20151223_101530.jpg
	 */
	public static String getPhotoFileName() {
		// IMG and .jpg are quoted so their letters are not read as pattern letters. Two calls
		// within the same second return the same name.
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'", Locale.CHINA).format(new Date());
	}
}
