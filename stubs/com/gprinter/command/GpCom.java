/*
 * Gprinter SDK stand-in (stubs/): the result codes of the print service (GpService answers with
 * an ERROR_CODE ordinal) and their texts.
 */
package com.gprinter.command;

public class GpCom {

	public enum ERROR_CODE {
		SUCCESS, INVALID_DEVICE_PARAMETERS, DEVICE_ALREADY_OPEN, PORT_IS_NOT_OPEN, INVALID_COMMAND
	}

	public static String getErrorText(ERROR_CODE code) {
		switch (code) {
		case SUCCESS:
			return "成功";
		case INVALID_DEVICE_PARAMETERS:
			return "端口参数错误";
		case DEVICE_ALREADY_OPEN:
			return "端口已打开";
		case PORT_IS_NOT_OPEN:
			return "端口未打开,请先连接打印机";
		default:
			return "指令数据错误";
		}
	}
}
