/*
 * Gprinter SDK stand-in (stubs/): builds TSC (TSPL) label command text (GBK) for
 * GpService.sendTscCommand; a bitmap goes in as 1 bit per dot, a 0 bit printing the dot.
 */
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class TscCommand {

	/**
	 * Only BACKWARD (1) exists in this stub, while the SDK's DIRECTION also offers FORWARD (0).
	 */
	public enum DIRECTION {
		BACKWARD(1);

		final int value;

		DIRECTION(int value) {
			this.value = value;
		}
	}

	public enum MIRROR {
		NORMAL(0);

		final int value;

		MIRROR(int value) {
			this.value = value;
		}
	}

	public enum FONTTYPE {
		SIMPLIFIED_CHINESE("TSS24.BF2");

		final String value;

		FONTTYPE(String value) {
			this.value = value;
		}
	}

	public enum ROTATION {
		ROTATION_0(0);

		final int value;

		ROTATION(int value) {
			this.value = value;
		}
	}

	public enum FONTMUL {
		MUL_1(1);

		final int value;

		FONTMUL(int value) {
			this.value = value;
		}
	}

	public enum BARCODETYPE {
		CODE128("128");

		final String value;

		BARCODETYPE(String value) {
			this.value = value;
		}
	}

	/** 条码下方是否打印可读字符 */
	public enum READABEL {
		EANBEL(1);

		final int value;

		READABEL(int value) {
			this.value = value;
		}
	}

	public enum BITMAP_MODE {
		OVERWRITE(0);

		final int value;

		BITMAP_MODE(int value) {
			this.value = value;
		}
	}

	private final Vector<Byte> command = new Vector<Byte>();

	private void addBytes(byte[] bytes) {
		for (byte b : bytes) {
			command.add(b);
		}
	}

	private void addLine(String line) {
		try {
			addBytes((line + "\r\n").getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** 标签尺寸(毫米) */
	public void addSize(int width, int height) {
		addLine("SIZE " + width + " mm," + height + " mm");
	}

	/** 标签间隙(毫米) */
	public void addGap(int gap) {
		addLine("GAP " + gap + " mm,0 mm");
	}

	/** 打印 m 组标签, 每组 n 份 */
	public void addPrint(int m, int n) {
		addLine("PRINT " + m + "," + n);
	}

	public void addDirection(DIRECTION direction, MIRROR mirror) {
		addLine("DIRECTION " + direction.value + "," + mirror.value);
	}

	public void addReference(int x, int y) {
		addLine("REFERENCE " + x + "," + y);
	}

	public void addTear(EscCommand.ENABLE enable) {
		addLine("SET TEAR " + enable.name());
	}

	public void addCls() {
		addLine("CLS");
	}

	public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale,
			String text) {
		addLine("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xScale.value + ","
				+ yScale.value + ",\"" + text + "\"");
	}

	public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation,
			String content) {
		addLine("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + ","
				+ rotation.value + ",2,2,\"" + content + "\"");
	}

	/** 位图按 width 点宽等比缩放, 深色像素打点 */
	public void addBitmap(int x, int y, BITMAP_MODE mode, int width, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
		int widthBytes = (width + 7) / 8;
		byte[] data = new byte[widthBytes * height];
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < widthBytes * 8; column++) {
				boolean dot = false;
				if (column < width) {
					int pixel = scaled.getPixel(column, row);
					int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
					dot = Color.alpha(pixel) > 127 && gray < 128;
				}
				if (!dot) {
					data[row * widthBytes + column / 8] |= (byte) (0x80 >> (column % 8));
				}
			}
		}
		try {
			addBytes(("BITMAP " + x + "," + y + "," + widthBytes + "," + height + "," + mode.value + ",")
					.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		addBytes(data);
		addLine("");
	}

	/** 蜂鸣器: 音量 level, 时长 interval */
	public void addSound(int level, int interval) {
		addLine("SOUND " + level + "," + interval);
	}

	public Vector<Byte> getCommand() {
		return command;
	}
}
