/*
 * Maps each label kind to the int from value(): 1–3 are barcodes and 4–6 are QR codes, each group
 * ordered plain, member price, wholesale price.
 */
package com.shop.assistant.common.enums;

/**
 * 打印标签的种类
 */
public enum BarcodeType {
	BARCODE("条形码", 1),
	BARCODEMEMBER("条形码会员价", 2),
	BARCODEWHOLESALE("条形码批发价", 3),
	QRCODE("二维码", 4),
	QRCODEMEMBER("二维码会员价", 5),
	QRCODEWHOLESALE("二维码批发价", 6);
	private String title;
	private int value;
	private BarcodeType(String title1, int value1) {
		title = title1;
		value = value1;
	}

	public int value() {
		return value;
	}
}
