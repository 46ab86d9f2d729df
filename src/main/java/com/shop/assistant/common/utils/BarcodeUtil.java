/*
 * Renders text as a Code128 barcode or QR code bitmap. Each public method sets ZXing encode hints,
 * and MultiFormatWriter builds a BitMatrix. toBitmap then paints set modules black and the rest
 * white.
 */
package com.shop.assistant.common.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成条形码（Code128）和二维码图片
 */
public class BarcodeUtil {

	public static Bitmap writeCode128(String content, int width, int height) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// A zero margin draws the bars from edge to edge, with no quiet zone around them.
		hints.put(EncodeHintType.MARGIN, 0);
		return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height, hints));
	}

	public static Bitmap writeQR(String content, String charset, int width, int height) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, charset);
		// Leaves one module of white border around the QR symbol; charset decides how non-ASCII
		// content becomes bytes.
		hints.put(EncodeHintType.MARGIN, 1);
		return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints));
	}

	private static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// The matrix can exceed the requested size when the content needs more modules, so its own
		// width and height are used.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The pixel array is row-major: with width 200, pixel (5, 2) lands at 2 × 200 + 5
				// = 405.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// ARGB_8888 takes four bytes per pixel, so a 400 × 400 code needs 640,000 bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
