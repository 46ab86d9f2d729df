/*
 * Gprinter SDK stand-in (stubs/): builds ESC/POS receipt command bytes (text in GBK) for
 * GpService.sendEscCommand.
 */
package com.gprinter.command;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EscCommand {

	public enum ENABLE {
		OFF(0), ON(1);

		final int value;

		ENABLE(int value) {
			this.value = value;
		}
	}

	public enum JUSTIFICATION {
		LEFT(0), CENTER(1);

		final int value;

		JUSTIFICATION(int value) {
			this.value = value;
		}
	}

	public enum FONT {
		FONTA(0);

		final int value;

		FONT(int value) {
			this.value = value;
		}
	}

	private final Vector<Byte> command = new Vector<Byte>();

	private void add(int... bytes) {
		for (int b : bytes) {
			command.add((byte) b);
		}
	}

	/** LF: 打印并换行 */
	public void addPrintAndLineFeed() {
		add(0x0A);
	}

	/** ESC d n: 打印并走纸 n 行 */
	public void addPrintAndFeedLines(byte lines) {
		add(0x1B, 0x64, lines);
	}

	/** ESC { n: 倒置打印 */
	public void addTurnUpsideDownModeOnOrOff(ENABLE enable) {
		add(0x1B, 0x7B, enable.value);
	}

	/** ESC a n: 对齐方式 */
	public void addSelectJustification(JUSTIFICATION justification) {
		add(0x1B, 0x61, justification.value);
	}

	/** ESC ! n: 字体, 加粗, 倍高, 倍宽, 下划线 */
	public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth,
			ENABLE underline) {
		int mode = font.value | emphasized.value << 3 | doubleHeight.value << 4 | doubleWidth.value << 5
				| underline.value << 7;
		add(0x1B, 0x21, mode);
	}

	/** ESC E n: 加粗 */
	public void addTurnEmphasizedModeOnOrOff(ENABLE enable) {
		add(0x1B, 0x45, enable.value);
	}

	public void addText(String text) {
		try {
			for (byte b : text.getBytes("GBK")) {
				command.add(b);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public Vector<Byte> getCommand() {
		return command;
	}
}
