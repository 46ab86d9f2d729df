/*
 * Wraps BarcodeUtil.writeQR, passing the text with the UTF-8 charset name and the same value for
 * width and height.
 */
package com.shop.assistant.views.view.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.shop.assistant.common.utils.BarcodeUtil;

/**
 * 生成二维码图片
 */
public final class EncodingHandler {

	/** 把文字生成 size x size 的黑白二维码 */
	public static Bitmap createQRCode(String str, int size) throws WriterException {
		return BarcodeUtil.writeQR(str, "UTF-8", size, size);
	}
}
